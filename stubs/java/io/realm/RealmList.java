// Stand-in for Realm's RealmList (see Realm.java): a plain list, so Gson can fill it.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
