// Stand-in for Realm's RealmQuery (see Realm.java): conditions on field paths, read when the
// results are used.
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions are checked by reflection only when results are read, so an unknown field name throws
 * only then, and only if objects of the class are stored, unlike Realm, which throws as soon as
 * equalTo adds the condition.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> condition(String path, Object value, boolean equal) {
        conditions.add(new Object[]{path, value, equal});
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        return condition(fieldName, (long) value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, int value) {
        return condition(fieldName, (long) value, false);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, null, null);
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    List<E> find() {
        List<E> found = new ArrayList<>();
        for (E object : realm.objects(clazz)) {
            if (matches(object)) {
                found.add(object);
            }
        }
        return found;
    }

    private boolean matches(E object) {
        for (Object[] condition : conditions) {
            Object value = Realm.read(object, (String) condition[0]);
            if (value instanceof Number) {
                value = ((Number) value).longValue();
            }
            boolean equal = value == null ? condition[1] == null : value.equals(condition[1]);
            if (equal != (Boolean) condition[2]) {
                return false;
            }
        }
        return true;
    }
}
