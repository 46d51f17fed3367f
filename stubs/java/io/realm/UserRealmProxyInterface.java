// Stand-in for the accessor interface Realm's annotation processor writes for User (see Realm.java).
package io.realm;

public interface UserRealmProxyInterface {
    String realmGet$email();

    void realmSet$email(String email);

    String realmGet$firstname();

    void realmSet$firstname(String firstname);

    String realmGet$identifier();

    void realmSet$identifier(String identifier);

    String realmGet$lastname();

    void realmSet$lastname(String lastname);

    String realmGet$name();

    void realmSet$name(String name);
}
