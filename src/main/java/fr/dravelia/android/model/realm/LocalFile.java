/*
 * Realm record of a file stored on the device, keyed by identifier and linked to a Product. It
 * holds the path, url, a PDF/MP3 type code, a download state code and a pdfUpdate value. The
 * public getters and setters go through the realmGet$/realmSet$ accessors from the proxy
 * interface, so a managed Realm object can serve them from the database. The constructor starts
 * each new record as a not-downloaded PDF.
 */
package fr.dravelia.android.model.realm;

import io.realm.LocalFileRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * File object that saves all file's informations on the user's device. Connected with Realm database.
 *
 */
public class LocalFile extends RealmObject implements LocalFileRealmProxyInterface {

    /**
     * Codes stored in the int type field; the setter accepts any int, so nothing limits the field
     * to these two values.
     */
    public static class Type {
        public static final int PDF = 0;
        public static final int MP3 = 1;
    }

    /**
     * Codes stored in the int state field; the setters allow any transition, including skipping
     * DOWNLOADING.
     */
    public static class State {
        public static final int NOT_DOWNLOADED = 0;
        public static final int DOWNLOADING = 1;
        public static final int DOWNLOADED = 2;
    }

    @PrimaryKey
    private String identifier;

    private Product product;
    /**
     * A long with the same name and type as Product's pdfUpdate.
     */
    private long pdfUpdate;
    private String path;
    private int state;
    private int type;
    private String url;

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public String getPath() {
        return realmGet$path();
    }

    public long getPdfUpdate() {
        return realmGet$pdfUpdate();
    }

    public Product getProduct() {
        return realmGet$product();
    }

    public int getState() {
        return realmGet$state();
    }

    public int getType() {
        return realmGet$type();
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier(identifier);
    }

    public void setPath(String path) {
        realmSet$path(path);
    }

    public void setPdfUpdate(long pdfUpdate) {
        realmSet$pdfUpdate(pdfUpdate);
    }

    public void setProduct(Product product) {
        realmSet$product(product);
    }

    public void setState(int state) {
        realmSet$state(state);
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public LocalFile() {
        // Path and url start as empty strings rather than null; identifier and product stay null
        // and pdfUpdate stays 0 until they are set.
        realmSet$state(State.NOT_DOWNLOADED); // init state to not_downloaded
        realmSet$type(Type.PDF);
        realmSet$path("");
        realmSet$url("");
    }

    /**
     * Plain field accessors; the getters and setters above call these rather than touching the
     * fields, which keeps all access going through the proxy interface.
     */
    public String realmGet$identifier() {
        return this.identifier;
    }

    public String realmGet$path() {
        return this.path;
    }

    public long realmGet$pdfUpdate() {
        return this.pdfUpdate;
    }

    public Product realmGet$product() {
        return this.product;
    }

    public int realmGet$state() {
        return this.state;
    }

    public int realmGet$type() {
        return this.type;
    }

    public String realmGet$url() {
        return this.url;
    }

    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    public void realmSet$path(String path) {
        this.path = path;
    }

    public void realmSet$pdfUpdate(long pdfUpdate) {
        this.pdfUpdate = pdfUpdate;
    }

    public void realmSet$product(Product product) {
        this.product = product;
    }

    public void realmSet$state(int state) {
        this.state = state;
    }

    public void realmSet$type(int type) {
        this.type = type;
    }

    public void realmSet$url(String url) {
        this.url = url;
    }

}
