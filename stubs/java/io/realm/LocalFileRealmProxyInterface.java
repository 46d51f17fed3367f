// Stand-in for the accessor interface Realm's annotation processor writes for LocalFile (see Realm.java).
package io.realm;

import fr.dravelia.android.model.realm.Product;

public interface LocalFileRealmProxyInterface {
    String realmGet$identifier();

    void realmSet$identifier(String identifier);

    String realmGet$path();

    void realmSet$path(String path);

    long realmGet$pdfUpdate();

    void realmSet$pdfUpdate(long pdfUpdate);

    Product realmGet$product();

    void realmSet$product(Product product);

    int realmGet$state();

    void realmSet$state(int state);

    int realmGet$type();

    void realmSet$type(int type);

    String realmGet$url();

    void realmSet$url(String url);
}
