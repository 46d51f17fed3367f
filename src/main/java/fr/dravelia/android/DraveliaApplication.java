/*
 * Sets up app-wide services when the process starts: crash reporting first, then Realm with a
 * named database file at schema version 1 and a migration. It also builds a single analytics
 * tracker lazily, on first request.
 */
package fr.dravelia.android;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;
import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class DraveliaApplication extends Application {

    // PROPERTIES

    private Tracker tracker;


    // ACCESSORS

    public synchronized Tracker getTracker() {
        // The method is synchronized, so concurrent callers still share one tracker that is
        // created only once.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }

        return tracker;
    }

    /**
     * Upgrades a version-0 database by adding a String displayName field to Product. With
     * schemaVersion(1) set in onCreate, only the 0-to-1 step exists.
     */
    RealmMigration migration = new RealmMigration() {
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            RealmSchema schema = realm.getSchema();

            if (oldVersion == 0) {
                schema.get("Product")
                        .addField("displayName", String.class);
                oldVersion++;
            }
        }
    };



    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // Realm must be initialised before the configuration below is built and set as the
        // default.
        Realm.init(this);


        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("default.realm")
                .schemaVersion(1)
                .migration(migration)
                .build();

        Realm.setDefaultConfiguration(config);
    }

}
