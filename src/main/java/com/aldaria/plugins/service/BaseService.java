package com.aldaria.plugins.service;

import java.util.Collection;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Reads and writes one stored class on the default Realm; every write runs in its own
 * transaction. The Realm stays open until closeAll.
 */
public class BaseService<T extends RealmObject> {

    private final Class<T> clazz;
    private final Realm realm;

    public BaseService(Class<T> clazz) {
        this.clazz = clazz;
        this.realm = Realm.getDefaultInstance();
    }

    public void createOrUpdate(T object) {
        insertOrUpdate(object);
    }

    public void createOrUpdate(Collection<T> objects) {
        insertOrUpdate(objects);
    }

    public void insertOrUpdate(T object) {
        realm.executeTransaction(transactionRealm -> transactionRealm.insertOrUpdate(object));
    }

    public void insertOrUpdate(Collection<T> objects) {
        realm.executeTransaction(transactionRealm -> transactionRealm.insertOrUpdate(objects));
    }

    public void create(T object) {
        insertOrUpdate(object);
    }

    public void deleteAll() {
        realm.executeTransaction(transactionRealm -> transactionRealm.delete(clazz));
    }

    public RealmResults<T> findAll() {
        return realm.where(clazz).findAll();
    }

    public T findFirst() {
        return realm.where(clazz).findFirst();
    }

    /**
     * A missing object, such as an empty findFirst, gives null.
     */
    public T copyFromRealm(T object) {
        return object == null ? null : realm.copyFromRealm(object);
    }

    public Realm getRealmInstance() {
        return realm;
    }

    public void closeAll() {
        realm.close();
    }
}
