// Stand-in for the accessor interface Realm's annotation processor writes for ReadingAid (see Realm.java).
package io.realm;

public interface ReadingAidRealmProxyInterface {
    String realmGet$identifier();

    void realmSet$identifier(String identifier);

    String realmGet$url();

    void realmSet$url(String url);
}
