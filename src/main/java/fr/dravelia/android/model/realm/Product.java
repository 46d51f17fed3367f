/*
 * Realm record of one product, keyed by identifier and reached from a Title's products list. It
 * holds descriptive text fields (name, level, locale, type, offer, creation time), mp3 and pdf
 * strings, a long pdfUpdate, and an optional link to a ReadingAid. Each public getter and setter
 * delegates to a realmGet$/realmSet$ accessor from the proxy interface, so a managed Realm object
 * can read and write through the database. Nothing here validates or converts values; the
 * constructor leaves every field null or 0.
 */
package fr.dravelia.android.model.realm;

import io.realm.ProductRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Product object that saves all product's informations on the user's device. Connected with Realm database.
 *
 */
public class Product extends RealmObject implements ProductRealmProxyInterface {
    /**
     * Realm keeps primary keys unique per class; ProductListActivity sends this value as the
     * "product_id" extra.
     */
    @PrimaryKey
    private String identifier;
    /**
     * Kept as text; nothing here parses it into a date.
     */
    private String createdAt;
    private String displayName;
    /**
     * A link to another Realm object; it stays null when the product has no reading aid.
     */
    private ReadingAid readingAid;
    private String level;
    private String locale;
    /**
     * Plain strings with no format checks; setting one does not affect the other fields.
     */
    private String mp3;
    private String musicalOffer;
    private String pdf;
    /**
     * A long rather than a string, unlike createdAt; LocalFile has a field with the same name and
     * type.
     */
    private long pdfUpdate;
    private String productType;

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public String getDisplayName() {
        return realmGet$displayName();
    }

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public String getLevel() {
        return realmGet$level();
    }

    public String getLocale() {
        return realmGet$locale();
    }

    public String getMp3() {
        return realmGet$mp3();
    }

    public String getMusicalOffer() {
        return realmGet$musicalOffer();
    }

    public String getPdf() {
        return realmGet$pdf();
    }

    public long getPdfUpdate() {
        return realmGet$pdfUpdate();
    }

    public String getProductType() {
        return realmGet$productType();
    }

    public ReadingAid getReadingAid() {
        return realmGet$readingAid();
    }

    public void setCreatedAt(String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public void setDisplayName(String displayName) {
        realmSet$displayName(displayName);
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier(identifier);
    }

    public void setLevel(String level) {
        realmSet$level(level);
    }

    public void setLocale(String locale) {
        realmSet$locale(locale);
    }

    public void setMp3(String mp3) {
        realmSet$mp3(mp3);
    }

    public void setMusicalOffer(String musicalOffer) {
        realmSet$musicalOffer(musicalOffer);
    }

    public void setPdf(String pdf) {
        realmSet$pdf(pdf);
    }

    public void setPdfUpdate(long pdfUpdate) {
        realmSet$pdfUpdate(pdfUpdate);
    }

    public void setProductType(String productType) {
        realmSet$productType(productType);
    }

    public void setReadingAid(ReadingAid readingAid) {
        realmSet$readingAid(readingAid);
    }

    /**
     * Realm needs a public no-argument constructor to build instances; all fields start at their
     * Java defaults.
     */
    public Product() {
    }

    /**
     * Plain field reads and writes; the public getters and setters route through these so the
     * proxy interface covers every field.
     */
    public String realmGet$createdAt() {
        return this.createdAt;
    }

    public String realmGet$displayName() {
        return this.displayName;
    }

    public String realmGet$identifier() {
        return this.identifier;
    }

    public String realmGet$level() {
        return this.level;
    }

    public String realmGet$locale() {
        return this.locale;
    }

    public String realmGet$mp3() {
        return this.mp3;
    }

    public String realmGet$musicalOffer() {
        return this.musicalOffer;
    }

    public String realmGet$pdf() {
        return this.pdf;
    }

    public long realmGet$pdfUpdate() {
        return this.pdfUpdate;
    }

    public String realmGet$productType() {
        return this.productType;
    }

    public ReadingAid realmGet$readingAid() {
        return this.readingAid;
    }

    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void realmSet$displayName(String displayName) {
        this.displayName = displayName;
    }

    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    public void realmSet$level(String level) {
        this.level = level;
    }

    public void realmSet$locale(String locale) {
        this.locale = locale;
    }

    public void realmSet$mp3(String mp3) {
        this.mp3 = mp3;
    }

    public void realmSet$musicalOffer(String musicalOffer) {
        this.musicalOffer = musicalOffer;
    }

    public void realmSet$pdf(String pdf) {
        this.pdf = pdf;
    }

    public void realmSet$pdfUpdate(long pdfUpdate) {
        this.pdfUpdate = pdfUpdate;
    }

    public void realmSet$productType(String productType) {
        this.productType = productType;
    }

    public void realmSet$readingAid(ReadingAid readingAid) {
        this.readingAid = readingAid;
    }

}
