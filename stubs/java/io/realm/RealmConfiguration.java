// Stand-in for Realm's RealmConfiguration (see Realm.java): names the store's file in the app's
// files directory.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final String path;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        path = new File(Realm.applicationContext.getFilesDir(), builder.name).getPath();
        migration = builder.migration;
    }

    public static class Builder {
        private String name = "default.realm";
        private RealmMigration migration;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** Nothing is kept on disk (see Realm.java), so no file is older than this version. */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
