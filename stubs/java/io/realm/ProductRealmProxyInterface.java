// Stand-in for the accessor interface Realm's annotation processor writes for Product (see Realm.java).
package io.realm;

import fr.dravelia.android.model.realm.ReadingAid;

public interface ProductRealmProxyInterface {
    String realmGet$createdAt();

    void realmSet$createdAt(String createdAt);

    String realmGet$displayName();

    void realmSet$displayName(String displayName);

    String realmGet$identifier();

    void realmSet$identifier(String identifier);

    String realmGet$level();

    void realmSet$level(String level);

    String realmGet$locale();

    void realmSet$locale(String locale);

    String realmGet$mp3();

    void realmSet$mp3(String mp3);

    String realmGet$musicalOffer();

    void realmSet$musicalOffer(String musicalOffer);

    String realmGet$pdf();

    void realmSet$pdf(String pdf);

    long realmGet$pdfUpdate();

    void realmSet$pdfUpdate(long pdfUpdate);

    String realmGet$productType();

    void realmSet$productType(String productType);

    ReadingAid realmGet$readingAid();

    void realmSet$readingAid(ReadingAid readingAid);
}
