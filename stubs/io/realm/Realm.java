/*
 * Stand-in for Realm Java, which cannot run here: its Android build needs native libraries and a
 * build-time bytecode transformer. It keeps the objects of each configuration in memory, saves
 * them with Java serialization to the file that getPath names whenever a transaction commits, and
 * reads them back when that store is next opened after its last instance was closed. Only the
 * members the project calls are here.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;

public class Realm implements Closeable {

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();

    private final RealmConfiguration configuration;
    private final Store store;

    /** The saved content of one configuration: its schema version, objects by class and schema. */
    static class Store implements Serializable {
        long version;
        Map<String, List<RealmObject>> objects = new HashMap<>();
        Map<String, RealmObjectSchema> schema = new HashMap<>();
        transient int instances;

        Store(long version) {
            this.version = version;
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static File directory() {
        return applicationContext.getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        Store store = stores.get(configuration.getPath());
        if (store == null) {
            store = load(configuration, configuration.schemaVersion);
            stores.put(configuration.getPath(), store);
        }
        store.instances++;
        Realm realm = new Realm(configuration, store);
        // When the schema version rises and no migration is set, this stub just takes the new
        // version, unlike Realm Java, which throws RealmMigrationNeededException.
        if (store.version < configuration.schemaVersion) {
            if (configuration.migration != null) {
                configuration.migration.migrate(new DynamicRealm(new RealmSchema(store.schema)), store.version, configuration.schemaVersion);
            }
            store.version = configuration.schemaVersion;
            realm.commitTransaction();
        }
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    List<RealmObject> objects(Class<?> clazz) {
        return store.objects.computeIfAbsent(clazz.getName(), name -> new ArrayList<>());
    }

    /**
     * A primary key that is already stored is added again here, unlike Realm Java, which throws
     * RealmPrimaryKeyConstraintException; no write transaction is required either.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            primaryKey(clazz).set(object, primaryKeyValue);
            objects(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        }
    }

    /** Stores a copy of the object, replacing the stored one with the same primary key. */
    public void insertOrUpdate(RealmObject object) {
        RealmObject copy = copyFromRealm(object);
        Field key = primaryKey(object.getClass());
        if (key != null) {
            objects(object.getClass()).removeIf(stored -> Objects.equals(value(key, stored), value(key, copy)));
        }
        objects(object.getClass()).add(copy);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            insertOrUpdate(object);
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        objects(clazz).clear();
    }

    /**
     * Empty in this stub, so objects can be written outside a transaction, unlike Realm Java,
     * which throws IllegalStateException for writes made outside a write transaction.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        try {
            java.nio.file.Files.write(configuration.file.toPath(), serialize(store));
        } catch (IOException e) {
            throw new IllegalStateException(getPath(), e);
        }
    }

    /** Drops what was changed since the last commit by reading the saved store back. */
    public void cancelTransaction() {
        Store saved = load(configuration, store.version);
        store.objects = saved.objects;
        store.schema = saved.schema;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    /**
     * Any object is copied here through serialization, unlike Realm Java, which throws
     * IllegalArgumentException for an object that is not managed by a Realm.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        return (E) deserialize(serialize(object));
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    public String getPath() {
        return configuration.getPath();
    }

    /** Instances are counted per store; the last close drops it from memory, as its file holds it. */
    @Override
    public void close() {
        synchronized (Realm.class) {
            if (store.instances > 0 && --store.instances == 0) {
                stores.remove(getPath());
            }
        }
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    static Object value(String fieldName, Object object) {
        try {
            return value(object.getClass().getDeclaredField(fieldName), object);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(fieldName, e);
        }
    }

    private static Object value(Field field, Object object) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The store saved in the configuration's file, or an empty one at that version when there is none. */
    private static Store load(RealmConfiguration configuration, long version) {
        if (!configuration.file.exists()) {
            return new Store(version);
        }
        try {
            return (Store) deserialize(java.nio.file.Files.readAllBytes(configuration.file.toPath()));
        } catch (IOException e) {
            throw new IllegalStateException(configuration.getPath(), e);
        }
    }

    private static byte[] serialize(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static Object deserialize(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass description) throws IOException, ClassNotFoundException {
                return Class.forName(description.getName(), false, Realm.class.getClassLoader());
            }
        }) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
