// Stand-in for Realm's RealmSchema (see Realm.java): one RealmObjectSchema a class name.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    public RealmObjectSchema get(String className) {
        if (!classes.containsKey(className)) {
            classes.put(className, new RealmObjectSchema());
        }
        return classes.get(className);
    }
}
