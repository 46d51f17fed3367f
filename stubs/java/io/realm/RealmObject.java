// Stand-in for Realm's RealmObject (see Realm.java): the base of the stored models.
package io.realm;

public abstract class RealmObject {
    /** Cleared by Realm once the object is deleted or replaced by another with its primary key. */
    transient boolean valid = true;

    public boolean isValid() {
        return valid;
    }
}
