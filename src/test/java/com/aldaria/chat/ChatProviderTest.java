/*
 * Robolectric tests of ChatProvider's contract. They cover a single row of twelve string columns,
 * a second insert replacing values but keeping the first userId, all-or-nothing inserts, update
 * changing nothing, delete, refusal of other URIs, reading back from a fresh provider, and
 * migrating an older store. setUp attaches a fresh provider; each test writes through insert and
 * reads back through rows().
 */
package com.aldaria.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.aldaria.plugins.constants.ProviderConstants;
import com.aldaria.plugins.domain.ChatDTO;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part for the provider (its authority is kept out of the sources, so it can't be
 * declared): attaches it with a ProviderInfo and calls it with CONTENT_URI as a ContentResolver would.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatProviderTest {

    /**
     * Expected column names in cursor order; rows() checks the cursor against them, so row[0] is
     * userId and row[10] is localeKey.
     */
    private static final String[] COLUMNS = {"userId", "organizationId", "organizationKey", "companyId", "gmCallbackUrl", "nodeHostname",
            "nodePort", "nodeProtocol", "allowChatBetweenDrivers", "minutesToSyncChatMessages", "localeKey", "localeDescription"};

    private ChatProvider provider;

    private static ChatProvider startProvider() {
        ProviderInfo info = new ProviderInfo();
        // The authority comes from ProviderConstants.PACKAGE_NAME, matching what the provider is
        // asked for through CONTENT_URI.
        info.authority = ProviderConstants.PACKAGE_NAME;
        ChatProvider provider = new ChatProvider();
        provider.attachInfo(RuntimeEnvironment.getApplication(), info);
        return provider;
    }

    /**
     * Each column's value is its name with the prefix, so configuration("a-") puts "a-userId",
     * "a-organizationId" and so on.
     */
    private static ContentValues configuration(String prefix) {
        ContentValues values = new ContentValues();
        for (String column : COLUMNS) {
            values.put(column, prefix + column);
        }
        return values;
    }

    /**
     * The expected row takes userPrefix for userId only: row("a-", "b-") is "a-userId" followed by
     * "b-organizationId" through "b-localeDescription".
     */
    private static String[] row(String userPrefix, String prefix) {
        String[] row = new String[COLUMNS.length];
        for (int i = 0; i < row.length; i++) row[i] = (i == 0 ? userPrefix : prefix) + COLUMNS[i];
        return row;
    }

    /** The rows of a query, each with its values in the cursor's column order. */
    private List<String[]> rows() {
        List<String[]> rows = new ArrayList<>();
        // A null projection, selection and sort order; try-with-resources closes the cursor even
        // when the column assertion fails.
        try (Cursor cursor = provider.query(ChatProvider.CONTENT_URI, null, null, null, null)) {
            assertArrayEquals(COLUMNS, cursor.getColumnNames());
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) row[i] = cursor.getString(i);
                rows.add(row);
            }
        }
        return rows;
    }

    @Before
    public void setUp() {
        provider = startProvider();
    }

    @Test
    public void insertStoresTheTwelveValuesAndNotifiesObservers() {
        List<Uri> changes = new ArrayList<>();
        // The observer records every URI it is notified of, so the test can check exactly one
        // change, on CONTENT_URI.
        RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });

        provider.insert(ChatProvider.CONTENT_URI, configuration("a-"));

        assertEquals(1, rows().size());
        assertArrayEquals(row("a-", "a-"), rows().get(0));
        assertEquals(List.of(ChatProvider.CONTENT_URI), changes);
    }

    @Test
    public void insertAgainReplacesTheValuesAndKeepsTheUserId() {
        provider.insert(ChatProvider.CONTENT_URI, configuration("a-"));
        provider.insert(ChatProvider.CONTENT_URI, configuration("b-"));

        assertEquals(1, rows().size());
        // The second insert replaces the eleven other values with their "b-" versions, while
        // userId keeps its first value, "a-userId".
        assertArrayEquals(row("a-", "b-"), rows().get(0));
    }

    @Test
    public void insertWithAKeyMissingThrowsAndStoresNothing() {
        provider.insert(ChatProvider.CONTENT_URI, configuration("a-"));
        ContentValues incomplete = configuration("b-");
        // Dropping one of the twelve keys must make insert throw and leave the earlier "a-" row
        // whole, so an insert stores either all values or none.
        incomplete.remove("localeKey");

        assertThrows(RuntimeException.class, () -> provider.insert(ChatProvider.CONTENT_URI, incomplete));

        assertEquals(1, rows().size());
        assertArrayEquals(row("a-", "a-"), rows().get(0));
    }

    @Test
    public void deleteRemovesTheRowAndUpdateChangesNothing() {
        provider.insert(ChatProvider.CONTENT_URI, configuration("a-"));

        // update reports 0 rows and changes nothing; delete then reports 1, and a query finds no
        // rows.
        assertEquals(0, provider.update(ChatProvider.CONTENT_URI, configuration("b-"), null, null));
        assertEquals(1, provider.delete(ChatProvider.CONTENT_URI, null, null));
        assertEquals(0, rows().size());
    }

    @Test
    public void aUriOtherThanTheChatOneIsRefused() {
        // A URI the provider does not serve: query and delete throw IllegalArgumentException, and
        // insert throws UnsupportedOperationException.
        Uri other = ProviderConstants.SURVEY_CONTENT_URI;

        assertThrows(IllegalArgumentException.class, () -> provider.query(other, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> provider.delete(other, null, null));
        assertThrows(UnsupportedOperationException.class, () -> provider.insert(other, configuration("a-")));
    }

    @Test
    public void aNewProviderReadsTheStoreBackFromItsFile() {
        provider.insert(ChatProvider.CONTENT_URI, configuration("a-"));

        // A second provider reads the row the first one stored, so the data lives in the store
        // file rather than in the provider object.
        provider = startProvider();

        assertArrayEquals(row("a-", "a-"), rows().get(0));
    }

    @Test
    public void aStoreSavedAtSchemaVersionOneIsMigratedToTwoAndKeepsItsRow() {
        // Creates the "chat" Realm at schema version 1 with one row, user "old-user" and locale
        // "es", and closes it before the provider opens it.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("chat").schemaVersion(1).build());
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(transaction -> transaction.createObject(ChatDTO.class, "old-user").setLocaleKey("es"));
        realm.close();

        provider = startProvider();

        // After the provider opens the old store, the row keeps its id and locale, read by COLUMNS
        // position.
        String[] row = rows().get(0);
        assertEquals("old-user", row[0]);
        assertEquals("es", row[10]);
        long[] savedVersion = new long[1];
        // Opening the file again at version 3 with a migration that records oldVersion shows which
        // version the provider left it at; 2 means the provider migrated it from 1 to 2.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("chat").schemaVersion(3)
                .migration((dynamicRealm, oldVersion, newVersion) -> savedVersion[0] = oldVersion).build());
        Realm.getDefaultInstance().close();
        assertEquals(2, savedVersion[0]);
    }
}
