/*
 * Stand-in for Realm Java's RealmQuery (see Realm): filters the stored objects of one class by
 * field values, in the order they were stored.
 */
package io.realm;

import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private Predicate<Object> condition = object -> true;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        condition = condition.and(object -> Objects.equals(Realm.value(fieldName, object), value));
        return this;
    }

    public RealmQuery<E> isNull(String fieldName) {
        condition = condition.and(object -> Realm.value(fieldName, object) == null);
        return this;
    }

    /**
     * Fills a fixed list once here, while Realm's RealmResults stay live and update as the store
     * changes.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm, clazz);
        for (RealmObject object : realm.objects(clazz)) {
            if (condition.test(object)) {
                results.add(clazz.cast(object));
            }
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
