// Stand-in for the Realm database, whose Android library holds only native code: an in-memory
// object store, one per database file (files directory + configuration name), shared by every
// Realm instance opened on that file. Stored objects are the ones handed to copyToRealmOrUpdate,
// found again through their @PrimaryKey field; listeners are told on the main looper after each
// commit that changed data. Nothing is kept on disk, so no older file is ever there to migrate.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();

    /** The objects of one database file, by class and primary key, and the listeners on them. */
    static class Store {
        final Map<Class<?>, Map<Object, RealmObject>> tables = new LinkedHashMap<>();
        final List<Listener<?>> listeners = new ArrayList<>();
    }

    static class Listener<T> {
        final Realm realm;
        final T results;
        final RealmChangeListener<T> listener;

        Listener(Realm realm, T results, RealmChangeListener<T> listener) {
            this.realm = realm;
            this.results = results;
            this.listener = listener;
        }
    }

    final Store store;
    private List<Object> stateAtBegin;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init and setDefaultConfiguration first");
        }
        Store store = stores.get(defaultConfiguration.path);
        if (store == null) {
            store = new Store();
            stores.put(defaultConfiguration.path, store);
        }
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        stateAtBegin = state();
    }

    public void commitTransaction() {
        if (stateAtBegin != null && !stateAtBegin.equals(state())) {
            final List<Listener<?>> told = new ArrayList<>(store.listeners);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (Listener<?> listener : told) {
                        if (store.listeners.contains(listener)) {
                            tell(listener);
                        }
                    }
                }
            });
        }
        stateAtBegin = null;
    }

    private static <T> void tell(Listener<T> listener) {
        listener.listener.onChange(listener.results);
    }

    /** Stores the object with every object it links to, each replacing the one of its key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        for (Field field : fields(object.getClass())) {
            Object value = read(field, object);
            if (value instanceof RealmObject) {
                copyToRealmOrUpdate((RealmObject) value);
            } else if (value instanceof RealmList) {
                for (Object element : (RealmList<?>) value) {
                    copyToRealmOrUpdate((RealmObject) element);
                }
            }
        }
        Map<Object, RealmObject> table = store.tables.get(object.getClass());
        if (table == null) {
            table = new LinkedHashMap<>();
            store.tables.put(object.getClass(), table);
        }
        RealmObject replaced = table.put(primaryKey(object), object);
        if (replaced != null && replaced != object) {
            replaced.valid = false;
        }
        object.valid = true;
        return object;
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    public void deleteAll() {
        for (Map<Object, RealmObject> table : store.tables.values()) {
            for (RealmObject object : table.values()) {
                object.valid = false;
            }
        }
        store.tables.clear();
    }

    /** Closing drops the change listeners added through this instance. */
    public void close() {
        for (Listener<?> listener : new ArrayList<>(store.listeners)) {
            if (listener.realm == this) {
                store.listeners.remove(listener);
            }
        }
    }

    <E> List<E> objects(Class<E> clazz) {
        List<E> objects = new ArrayList<>();
        Map<Object, RealmObject> table = store.tables.get(clazz);
        if (table != null) {
            for (RealmObject object : table.values()) {
                objects.add(clazz.cast(object));
            }
        }
        return objects;
    }

    /** Every stored object with its field values, to tell whether a transaction changed data. */
    private List<Object> state() {
        List<Object> state = new ArrayList<>();
        for (Map<Object, RealmObject> table : store.tables.values()) {
            for (RealmObject object : table.values()) {
                state.add(object);
                for (Field field : fields(object.getClass())) {
                    Object value = read(field, object);
                    state.add(value instanceof List ? new ArrayList<>((List<?>) value) : value);
                }
            }
        }
        return state;
    }

    private static Object primaryKey(RealmObject object) {
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return read(field, object);
            }
        }
        return new Object();
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The value at a field path such as "product.identifier"; null past a null link. */
    static Object read(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            Field field = null;
            for (Field candidate : fields(object.getClass())) {
                if (candidate.getName().equals(name)) {
                    field = candidate;
                }
            }
            if (field == null) {
                throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getSimpleName());
            }
            object = read(field, object);
        }
        return object;
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
