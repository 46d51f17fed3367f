// Stand-in for Realm's RealmResults (see Realm.java): live results, read again from the store
// each time they are used.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Each get, size and iterator call runs the query again on the shared store and sorts the fresh
 * list.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;

    RealmResults(Realm realm, RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.realm = realm;
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    private List<E> read() {
        List<E> found = query.find();
        if (sortField != null) {
            Collections.sort(found, new Comparator<E>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(E first, E second) {
                    Comparable<Object> a = (Comparable<Object>) Realm.read(first, sortField);
                    Comparable<Object> b = (Comparable<Object>) Realm.read(second, sortField);
                    int order = a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
                    return sortOrder == Sort.DESCENDING ? -order : order;
                }
            });
        }
        return found;
    }

    @Override
    public E get(int location) {
        return read().get(location);
    }

    @Override
    public int size() {
        return read().size();
    }

    @Override
    public Iterator<E> iterator() {
        return read().iterator();
    }

    public E first() {
        return get(0);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, query, fieldName, sortOrder);
    }

    /**
     * A null listener is stored here without a check, unlike Realm, which throws
     * IllegalArgumentException; here it fails only when a commit later tells it.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.store.listeners.add(new Realm.Listener<>(realm, this, listener));
    }

    public void removeAllChangeListeners() {
        for (Realm.Listener<?> listener : new ArrayList<>(realm.store.listeners)) {
            if (listener.results == this) {
                realm.store.listeners.remove(listener);
            }
        }
    }
}
