/*
 * Stand-in for Realm Java's RealmResults (see Realm): the objects a query found, which can be
 * deleted from the store together.
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmResults(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public boolean deleteAllFromRealm() {
        boolean deleted = realm.objects(clazz).removeIf(stored -> stream().anyMatch(found -> found == stored));
        clear();
        return deleted;
    }
}
