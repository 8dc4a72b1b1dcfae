/*
 * Exposes one stored chat configuration to other components through the ContentProvider interface,
 * backed by a Realm file named "chat". onCreate installs the default Realm configuration. query,
 * insert and delete each open that configuration with getDefaultInstance and close it in a finally
 * block. insert overwrites the first ChatDTO object, creating one only when none exists. query
 * copies every ChatDTO into a twelve-column MatrixCursor, and delete removes them all. insert and
 * delete notify observers on the request URI, and query registers its cursor on that same URI so
 * observers learn of later writes.
 */
package com.aldaria.chat;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.aldaria.plugins.constants.ProviderConstants;
import com.aldaria.plugins.domain.ChatDTO;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmResults;
import io.realm.RealmSchema;

public class ChatProvider extends ContentProvider implements ProviderConstants {

    /**
     * URIs other than the chat path match NO_MATCH (-1), which falls to the default branch of each
     * switch below and throws.
     */
    private static final UriMatcher sUriMatcher;
    /**
     * Base URI to which insert appends the id it returns.
     */
    public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority("").appendPath("chat").build();

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // CHAT_CONFIGURATION is the only match. Every method switches on it and rejects any other
        // URI.
        sUriMatcher.addURI("", "chat", CHAT_CONFIGURATION);
    }


    @Override
    public boolean onCreate() {

        // Realm.init has to run before the builder below, which needs the library initialised with
        // a context.
        Realm.init(getContext());

        // At schema version 2, opening a file stored at a lower version runs ChatMigration with
        // that old version and 2 before any instance is handed out.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("chat")
                .schemaVersion(2)
                .migration(new ChatMigration())
                .build();

        // With this as the default, query, insert and delete reach the same file through
        // getDefaultInstance without passing the configuration around.
        Realm.setDefaultConfiguration(config);

        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        Realm realm = Realm.getDefaultInstance();
        // Column names are listed in the same order as the getters in each row below, and callers
        // read values by these names or positions, so the two lists must change together.
        MatrixCursor myCursor = new MatrixCursor(new String[]{"userId", "organizationId", "organizationKey", "companyId", "gmCallbackUrl", "nodeHostname", "nodePort", "nodeProtocol", "allowChatBetweenDrivers", "minutesToSyncChatMessages", "localeKey", "localeDescription"});

        try {

            switch (sUriMatcher.match(uri)) {

                case CHAT_CONFIGURATION:

                    // Every stored object becomes one row. insert creates an object only when none
                    // exists, so through this provider the cursor holds zero or one row.
                    RealmResults<ChatDTO> chatConfigurationResults = realm.where(ChatDTO.class).findAll();

                    for (ChatDTO chatConfiguration : chatConfigurationResults) {

                        Object[] rowData = new Object[]{
                                chatConfiguration.getUserId(),
                                chatConfiguration.getOrganizationId(),
                                chatConfiguration.getOrganizationKey(),
                                chatConfiguration.getCompanyId(),
                                chatConfiguration.getGmCallbackUrl(),
                                chatConfiguration.getNodeHostname(),
                                chatConfiguration.getNodePort(),
                                chatConfiguration.getNodeProtocol(),
                                chatConfiguration.getAllowChatBetweenDrivers(),
                                chatConfiguration.getMinutesToSyncChatMessages(),
                                chatConfiguration.getLocaleKey(),
                                chatConfiguration.getLocaleDescription()
                        };

                        myCursor.addRow(rowData);
                    }

                    break;

                default:

                    throw new IllegalArgumentException("Illegal delete URI");
            }

            // Ties the cursor to the request URI so that the notifyChange calls in insert and
            // delete reach anyone observing it.
            myCursor.setNotificationUri(getContext().getContentResolver(), uri);

        } finally {

            // Closing before returning works because MatrixCursor keeps its own array of each
            // row's values. This runs too when the switch throws for an unmatched URI.
            realm.close();
        }

        return myCursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull final Uri uri, @Nullable final ContentValues contentValues) {

        int uriType = sUriMatcher.match(uri);

        Uri returnUri;

        Realm realm = Realm.getDefaultInstance();

        try {

            switch (uriType) {

                case CHAT_CONFIGURATION:

                    // executeTransaction commits when execute returns and cancels the write if it
                    // throws, so a partly filled configuration is not saved.
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {

                            // Works as an upsert: the first existing object is overwritten, so
                            // repeated inserts do not add a second configuration.
                            ChatDTO currentChatConfiguration = realm.where(ChatDTO.class).findFirst();

                            if(currentChatConfiguration == null) {

                                // userId is read only here, as the primary key of a new object. An
                                // existing object keeps its userId even when contentValues carries
                                // a different one.
                                currentChatConfiguration = realm.createObject(ChatDTO.class, contentValues.get("userId").toString());
                            }

                            // Every key must be present, and contentValues must not be null. A
                            // missing key makes get return null, so toString throws
                            // NullPointerException and the whole transaction is cancelled.
                            // Non-string values are stored in their toString form, for example an
                            // Integer 8080 becomes "8080".
                            currentChatConfiguration.setOrganizationId(contentValues.get("organizationId").toString());
                            currentChatConfiguration.setOrganizationKey(contentValues.get("organizationKey").toString());
                            currentChatConfiguration.setCompanyId(contentValues.get("companyId").toString());
                            currentChatConfiguration.setGmCallbackUrl(contentValues.get("gmCallbackUrl").toString());
                            currentChatConfiguration.setNodeHostname(contentValues.get("nodeHostname").toString());
                            currentChatConfiguration.setNodePort(contentValues.get("nodePort").toString());
                            currentChatConfiguration.setNodeProtocol(contentValues.get("nodeProtocol").toString());
                            currentChatConfiguration.setAllowChatBetweenDrivers(contentValues.get("allowChatBetweenDrivers").toString());
                            currentChatConfiguration.setMinutesToSyncChatMessages(contentValues.get("minutesToSyncChatMessages").toString());
                            currentChatConfiguration.setLocaleKey(contentValues.get("localeKey").toString());
                            currentChatConfiguration.setLocaleDescription(contentValues.get("localeDescription").toString());
                        }
                    });

                    // The returned id is this fixed constant and is not read from Realm, so every
                    // successful insert yields the same URI.
                    final long insertedId = 49;

                    returnUri = ContentUris.withAppendedId(CONTENT_URI, insertedId);

                    // This is only reached after the transaction committed, because an exception
                    // inside it skips the rest of the case.
                    getContext().getContentResolver().notifyChange(uri, null);

                    break;

                default:

                    throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        } finally {

            realm.close();
        }

        return returnUri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {

        int deletedRecords = 0;

        Realm realm = Realm.getDefaultInstance();

        try {

            switch (sUriMatcher.match(uri)) {

                case CHAT_CONFIGURATION:

                    // The results are a live query. deleteAllFromRealm must run inside the
                    // transaction opened next, or Realm throws.
                    RealmResults<ChatDTO> chatConfigurationResults = realm.where(ChatDTO.class).findAll();

                    realm.beginTransaction();

                    chatConfigurationResults.deleteAllFromRealm();

                    // The count rises once per matched call, so the method returns 1 whether zero,
                    // one or several objects were removed.
                    deletedRecords++;

                    realm.commitTransaction();

                    break;

                default:

                    throw new IllegalArgumentException("Illegal delete URI");
            }
        } finally {

            realm.close();
        }

        // Only a matched URI reaches this check, since any other URI threw above.
        if (deletedRecords > 0) {

            getContext().getContentResolver().notifyChange(uri, null);
        }

        return deletedRecords;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Changes go through insert, which overwrites the stored configuration. This method
        // changes nothing and reports 0.
        return 0;
    }

    /**
     * Realm calls this with the stored version and the target version 2 when an older file is
     * opened.
     */
    class ChatMigration implements RealmMigration {

        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

            RealmSchema schema = realm.getSchema();

            // A file stored at version 0 is left as it is. Any other old version gets an object
            // class named "chat" with twelve String fields, named like the cursor columns.
            if (oldVersion != 0) {

                schema.create("chat")
                        .addField("userId", String.class)
                        .addField("organizationId", String.class)
                        .addField("organizationKey", String.class)
                        .addField("companyId", String.class)
                        .addField("gmCallbackUrl", String.class)
                        .addField("nodeHostname", String.class)
                        .addField("nodePort", String.class)
                        .addField("nodeProtocol", String.class)
                        .addField("allowChatBetweenDrivers", String.class)
                        .addField("minutesToSyncChatMessages", String.class)
                        .addField("localeKey", String.class)
                        .addField("localeDescription", String.class);
            }
        }
    }
}
