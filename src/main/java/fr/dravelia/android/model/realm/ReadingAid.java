/*
 * Realm record that pairs a reading-aid identifier with a url; Product points to it through its
 * readingAid field. Access goes through the proxy interface's realmGet$/realmSet$ accessors.
 */
package fr.dravelia.android.model.realm;

import io.realm.ReadingAidRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ReadingAid extends RealmObject implements ReadingAidRealmProxyInterface {

    /**
     * Realm keeps this unique, so several products can point to one shared ReadingAid record.
     */
    @PrimaryKey
    private String identifier;
    private String url;

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier(identifier);
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public ReadingAid() {
    }

    public String realmGet$identifier() {
        return this.identifier;
    }

    public String realmGet$url() {
        return this.url;
    }

    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    public void realmSet$url(String url) {
        this.url = url;
    }

}
