/*
 * Realm record of a user's identifier, email, first name, last name and name. The static
 * getDefaultUser returns the first User a Realm query finds, and the rest is plain storage through
 * realmGet$/realmSet$ accessors.
 */
package fr.dravelia.android.model.realm;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.UserRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * User object that saves all users's informations on the user's device. Connected with Realm database.
 *
 */
public class User extends RealmObject implements UserRealmProxyInterface {

    /**
     * The query has no filter or sort, so it picks a clear "default" only when at most one User is
     * stored; with no User it returns null.
     */
    public static User getDefaultUser(Realm realm) {
        return realm.where(User.class).findFirst();
    }

    /**
     * Realm enforces uniqueness, so storing a second user with the same identifier is treated as
     * the same record.
     */
    @PrimaryKey
    private String identifier;
    private String email;
    private String firstname;
    private String lastname;
    /**
     * A separate field; nothing here builds it from firstname and lastname or keeps them in sync.
     */
    private String name;

    public String getEmail() {
        return realmGet$email();
    }

    public String getFirstname() {
        return realmGet$firstname();
    }

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public String getLastname() {
        return realmGet$lastname();
    }

    public String getName() {
        return realmGet$name();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public void setFirstname(String firstname) {
        realmSet$firstname(firstname);
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier(identifier);
    }

    public void setLastname(String lastname) {
        realmSet$lastname(lastname);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    /**
     * Realm needs this public no-argument constructor; every field starts null.
     */
    public User() {
    }

    public String realmGet$email() {
        return this.email;
    }

    public String realmGet$firstname() {
        return this.firstname;
    }

    public String realmGet$identifier() {
        return this.identifier;
    }

    public String realmGet$lastname() {
        return this.lastname;
    }

    public String realmGet$name() {
        return this.name;
    }

    public void realmSet$email(String email) {
        this.email = email;
    }

    public void realmSet$firstname(String firstname) {
        this.firstname = firstname;
    }

    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    public void realmSet$lastname(String lastname) {
        this.lastname = lastname;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

}
