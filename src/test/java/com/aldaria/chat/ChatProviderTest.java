package com.aldaria.chat;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.aldaria.plugins.domain.ChatDTO;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ChatProviderTest {

    private static final String[] COLUMNS = {"userId", "organizationId", "organizationKey", "companyId", "gmCallbackUrl", "nodeHostname",
            "nodePort", "nodeProtocol", "allowChatBetweenDrivers", "minutesToSyncChatMessages", "localeKey", "localeDescription"};

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** Registers the provider under the authority of its content URI, as Android does for another app. */
    private static void startProvider() {
        ChatProvider provider = new ChatProvider();
        provider.attachInfo(RuntimeEnvironment.getApplication(), null);
        ShadowContentResolver.registerProviderInternal(ChatProvider.CONTENT_URI.getAuthority(), provider);
    }

    private static ContentValues configuration(String prefix) {
        ContentValues values = new ContentValues();
        for (String column : COLUMNS) {
            values.put(column, prefix + column);
        }
        return values;
    }

    private String[] firstRow() {
        try (Cursor cursor = resolver.query(ChatProvider.CONTENT_URI, null, null, null, null)) {
            if (!cursor.moveToFirst()) return null;
            String[] row = new String[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) row[i] = cursor.getString(i);
            assertEquals(1, cursor.getCount());
            return row;
        }
    }

    @Before
    public void setUp() {
        startProvider();
    }

    @Test
    public void otherAppsInsertQueryAndDeleteTheOneChatConfiguration() {
        resolver.insert(ChatProvider.CONTENT_URI, configuration("a-"));
        resolver.insert(ChatProvider.CONTENT_URI, configuration("b-"));

        String[] row = firstRow();
        assertEquals("a-userId", row[0]);
        assertEquals("b-nodeHostname", row[5]);
        assertEquals("b-localeDescription", row[11]);
        assertEquals(0, resolver.update(ChatProvider.CONTENT_URI, configuration("c-"), null, null));

        assertEquals(1, resolver.delete(ChatProvider.CONTENT_URI, null, null));
        assertEquals(null, firstRow());
    }

    @Test
    public void aStoreOfTheOlderSchemaVersionIsMigratedAndKeepsItsRows() {
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("chat").schemaVersion(1).build());
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(transaction -> transaction.createObject(ChatDTO.class, "old-user").setLocaleKey("es"));
        realm.close();

        startProvider();

        String[] row = firstRow();
        assertEquals("old-user", row[0]);
        assertEquals("es", row[10]);
    }
}
