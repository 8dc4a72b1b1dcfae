/*
 * Stand-in for Realm Java's RealmMigration (see Realm): called when a saved store has a lower
 * schema version than its configuration.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
