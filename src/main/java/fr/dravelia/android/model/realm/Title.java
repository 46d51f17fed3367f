/*
 * Realm record of a title: artist, title text, mp3, sleeve, lastUpdate and an ordered RealmList of
 * its products, keyed by identifier. ProductListActivity loads it by identifier, shows artist and
 * title in the header, and lists the products in this list's order. Getters and setters delegate
 * to realmGet$/realmSet$ accessors from the proxy interface.
 */
package fr.dravelia.android.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.TitleRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * Title object that saves all title's informations on the user's device. Connected with Realm database.
 *
 */
public class Title extends RealmObject implements TitleRealmProxyInterface {
    @PrimaryKey
    private String identifier;
    private String artist;
    /**
     * Ordered list; a product's index here is its position in the product grid and in openProduct.
     * For an unmanaged Title it stays null until setProducts is called.
     */
    private RealmList<Product> products;
    private String mp3;
    private String title;
    private String sleeve;
    /**
     * Stored as a string, like Product.createdAt; nothing here parses or compares it.
     */
    private String lastUpdate;

    public String getArtist() {
        return realmGet$artist();
    }

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public String getLastUpdate() {
        return realmGet$lastUpdate();
    }

    public String getMp3() {
        return realmGet$mp3();
    }

    /**
     * Returns the typed RealmList, although the accessor it calls returns a raw RealmList.
     */
    public RealmList<Product> getProducts() {
        return realmGet$products();
    }

    public String getSleeve() {
        return realmGet$sleeve();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setArtist(String artist) {
        realmSet$artist(artist);
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier(identifier);
    }

    public void setLastUpdate(String lastUpdate) {
        realmSet$lastUpdate(lastUpdate);
    }

    public void setMp3(String mp3) {
        realmSet$mp3(mp3);
    }

    public void setProducts(RealmList<Product> products) {
        realmSet$products(products);
    }

    public void setSleeve(String sleeve) {
        realmSet$sleeve(sleeve);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public Title() {
    }

    public String realmGet$artist() {
        return this.artist;
    }

    public String realmGet$identifier() {
        return this.identifier;
    }

    public String realmGet$lastUpdate() {
        return this.lastUpdate;
    }

    public String realmGet$mp3() {
        return this.mp3;
    }

    /**
     * Raw RealmList type; the element type Product comes only from the typed getter and setter
     * above.
     */
    public RealmList realmGet$products() {
        return this.products;
    }

    public String realmGet$sleeve() {
        return this.sleeve;
    }

    public String realmGet$title() {
        return this.title;
    }

    public void realmSet$artist(String artist) {
        this.artist = artist;
    }

    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    public void realmSet$lastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void realmSet$mp3(String mp3) {
        this.mp3 = mp3;
    }

    /**
     * Stores the given list itself, so later changes to it show through getProducts.
     */
    public void realmSet$products(RealmList products) {
        this.products = products;
    }

    public void realmSet$sleeve(String sleeve) {
        this.sleeve = sleeve;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

}
