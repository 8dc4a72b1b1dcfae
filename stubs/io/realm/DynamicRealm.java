/*
 * Stand-in for Realm Java's DynamicRealm (see Realm): what a migration is handed, the schema of
 * the store being migrated.
 */
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
