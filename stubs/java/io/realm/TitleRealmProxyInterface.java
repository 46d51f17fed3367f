// Stand-in for the accessor interface Realm's annotation processor writes for Title (see Realm.java).
package io.realm;

public interface TitleRealmProxyInterface {
    String realmGet$artist();

    void realmSet$artist(String artist);

    String realmGet$identifier();

    void realmSet$identifier(String identifier);

    String realmGet$lastUpdate();

    void realmSet$lastUpdate(String lastUpdate);

    String realmGet$mp3();

    void realmSet$mp3(String mp3);

    RealmList realmGet$products();

    void realmSet$products(RealmList products);

    String realmGet$sleeve();

    void realmSet$sleeve(String sleeve);

    String realmGet$title();

    void realmSet$title(String title);
}
