/*
 * Drives DatabaseMiddlewareManager actions through CordovaPlugins.exec with JSON array arguments,
 * then reads the results back through the service classes and the default SharedPreferences. A
 * cleanAndTransfer action replaces a table's content, and an empty array only clears it. Some
 * actions reach beyond their own table: equipment clears coordinate history and sets a flag, a
 * mobile device is attached to stored logs, and cleanAll keeps four kinds of data. Failures of one
 * action are checked through the thread's uncaught-exception handler, because exec still reports
 * OK for it.
 */
package com.aldaria.plugins.database.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.aldaria.myorder.CordovaPlugins;
import com.aldaria.plugins.domain.CoordinateHistory;
import com.aldaria.plugins.domain.DeviceStatisticLog;
import com.aldaria.plugins.domain.Driver;
import com.aldaria.plugins.domain.Log;
import com.aldaria.plugins.domain.Tenant;
import com.aldaria.plugins.exception.AldaRiaRuntimeException;
import com.aldaria.plugins.helper.CryptHelper;
import com.aldaria.plugins.service.BaseService;
import com.aldaria.plugins.service.ConfigurationService;
import com.aldaria.plugins.service.CoordinateHistoryService;
import com.aldaria.plugins.service.DeviceStatisticLogService;
import com.aldaria.plugins.service.DriverService;
import com.aldaria.plugins.service.EquipmentService;
import com.aldaria.plugins.service.EtaStopService;
import com.aldaria.plugins.service.I18NResourceService;
import com.aldaria.plugins.service.LogService;
import com.aldaria.plugins.service.MobileDeviceService;
import com.aldaria.plugins.service.RouteService;
import com.aldaria.plugins.service.TenantService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import rx.exceptions.CompositeException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseMiddlewareManagerTest {

    /**
     * Rebuilt before every test; preferences is the activity's default SharedPreferences, where
     * the plugin keeps login state, credentials, queue size and flags.
     */
    private CordovaPlugins cordova;
    private SharedPreferences preferences;

    @Before
    public void startApp() {
        cordova = new CordovaPlugins();
        preferences = PreferenceManager.getDefaultSharedPreferences(cordova.activity.get());
    }

    /**
     * Asserts both that exec accepted the action and that the newest entry in cordova.results is
     * OK, so it only fits actions that answer successfully during the call; an error raised after
     * execute returns goes unseen here.
     */
    private void exec(String action, String args) throws Exception {
        assertTrue(cordova.exec("DatabaseMiddlewareManager", action, args));
        assertEquals(PluginResult.Status.OK.ordinal(), cordova.results.get(cordova.results.size() - 1).getStatus());
    }

    /**
     * Takes the size from findAll first and only then calls closeAll, so each count leaves the
     * service closed.
     */
    private static int count(BaseService<?> service) {
        int count = service.findAll().size();
        service.closeAll();
        return count;
    }

    @Test
    public void tenantIsStoredWithBasicAuthEncryptedAndCleanTransferKeepsOnlyTheNewOne() throws Exception {
        // transferTenant adds and cleanAndTransferTenant replaces, so exactly one tenant, t2, must
        // remain.
        exec("transferTenant", "[{resourceKey: 'r1', tenant: 't1', basicAuth: 'Basic one'}]");
        exec("cleanAndTransferTenant", "[{resourceKey: 'r2', tenant: 't2', basicAuth: 'Basic two'}]");

        List<Tenant> tenants = new TenantService().findAll();
        assertEquals(1, tenants.size());
        assertEquals("t2", tenants.get(0).getTenant());
        // The raw stored value must not contain "two", yet CryptHelper.decrypt must give back
        // "Basic two", so basicAuth is stored encrypted.
        assertFalse(tenants.get(0).getBasicAuth().contains("two"));
        assertEquals("Basic two", CryptHelper.decrypt(tenants.get(0).getBasicAuth()));
    }

    @Test
    public void driverIsStoredLoggedWithoutPasswordAndThePasswordOnlyEncryptedInPreferences() throws Exception {
        // The password must be dropped from the stored driver and kept only under the credentials
        // preference, in a form that does not contain the plain text.
        exec("cleanAndTransferDriver", "[{key: 'd1', password: 'secret'}]");

        Driver driver = new DriverService().findFirst();
        assertEquals("d1", driver.getKey());
        assertTrue(driver.isLogged());
        assertNull(driver.getPassword());
        String credentials = preferences.getString("credentials", null);
        assertNotNull(credentials);
        assertFalse(credentials.contains("secret"));
    }

    @Test
    public void configurationIsStoredAndAnEmptyArrayOnlyClears() throws Exception {
        exec("cleanAndTransferConfiguration", "[{key: 'c1'}]");
        assertEquals("c1", new ConfigurationService().findFirst().getKey());

        // An empty array is accepted and only clears the table, leaving 0 rows.
        exec("cleanAndTransferConfiguration", "[]");
        assertEquals(0, count(new ConfigurationService()));
    }

    @Test
    public void equipmentReplacesTheOldOneAndClearsCoordinateHistory() throws Exception {
        exec("cleanAndTransferEquipment", "[{key: 'e1'}]");
        // The coordinate is stored between the two transfers to show that replacing the equipment
        // also empties CoordinateHistory and sets mobileDeviceOnCoordinate to true.
        CoordinateHistory coordinate = new CoordinateHistory();
        coordinate.setKey("h1");
        new CoordinateHistoryService().create(coordinate);

        exec("cleanAndTransferEquipment", "[{key: 'e2'}]");

        EquipmentService equipmentService = new EquipmentService();
        assertEquals(1, equipmentService.findAll().size());
        assertEquals("e2", equipmentService.findFirst().getKey());
        assertEquals(0, count(new CoordinateHistoryService()));
        assertTrue(preferences.getBoolean("mobileDeviceOnCoordinate", false));
    }

    @Test
    public void routesAndEtaStopsReplaceTheOldOnesAndAnEmptyArrayOnlyClears() throws Exception {
        exec("cleanAndTransferRoute", "[{key: 'r0'}]");
        // r0 from the first call must be gone: 2 routes remain, and findFirst gives r1, the first
        // element of the new array.
        exec("cleanAndTransferRoute", "[{key: 'r1'}, {key: 'r2'}]");
        exec("cleanAndTransferETAStops", "[{key: 's1'}, {key: 's2'}, {key: 's3'}]");
        assertEquals("r1", new RouteService().findFirst().getKey());
        assertEquals(2, count(new RouteService()));
        assertEquals(3, count(new EtaStopService()));

        exec("cleanAndTransferRoute", "[]");
        exec("cleanAndTransferETAStops", "[]");
        assertEquals(0, count(new RouteService()));
        assertEquals(0, count(new EtaStopService()));
    }

    @Test
    public void resourcesAreStoredBeforeExecuteReturns() throws Exception {
        DatabaseMiddlewareManager plugin = (DatabaseMiddlewareManager) cordova.plugin("DatabaseMiddlewareManager");
        // execute is called directly, without the exec helper's status check, and "b" is read as
        // soon as it returns, so the resources must already be stored at that point.
        plugin.execute("cleanAndTransferResources", new JSONArray("[{key: 'a', value: 'A'}, {key: 'b', value: 'B'}]"), new CallbackContext("cb", cordova.webView));

        assertEquals("B", new I18NResourceService().get("b"));

        plugin.execute("cleanAndTransferResources", new JSONArray("[]"), new CallbackContext("cb", cordova.webView));
        assertEquals(0, count(new I18NResourceService()));
    }

    @Test
    public void mobileDeviceIsStoredAndNamedByTheLogsStoredWithoutOne() throws Exception {
        // The log is stored while no mobile device exists; after the transfer its device must be
        // m1.
        DeviceStatisticLog log = new DeviceStatisticLog();
        log.setKey("l1");
        new DeviceStatisticLogService().create(log);

        exec("cleanAndTransferMobileDevice", "[{key: 'm1'}]");

        assertEquals("m1", new MobileDeviceService().findFirst().getKey());
        List<DeviceStatisticLog> logs = new DeviceStatisticLogService().findAll();
        assertEquals(1, logs.size());
        assertEquals("m1", logs.get(0).getDevice().getKey());
    }

    @Test
    public void loginLogoutAndQueueSizeAreKeptInPreferences() throws Exception {
        exec("login", "[]");
        // Each default is the opposite of the expected value, so a missing key also fails the
        // assertion.
        assertTrue(preferences.getBoolean("isLogged", false));
        exec("logout", "[]");
        assertFalse(preferences.getBoolean("isLogged", true));

        exec("updateQueueSize", "[7]");
        // A non-numeric size is still answered OK but must leave the earlier 7 in place.
        exec("updateQueueSize", "['many']");
        assertEquals(7, preferences.getInt("queueSize", 0));
    }

    @Test
    public void cleanAllKeepsOnlyDriverConfigurationEquipmentAndResources() throws Exception {
        // Eight transfers fill every table, and one coordinate is added by hand.
        exec("transferTenant", "[{resourceKey: 'r1', tenant: 't1', basicAuth: 'Basic one'}]");
        exec("cleanAndTransferMobileDevice", "[{key: 'm1'}]");
        exec("cleanAndTransferRoute", "[{key: 'r1'}]");
        exec("cleanAndTransferETAStops", "[{key: 's1'}]");
        exec("cleanAndTransferDriver", "[{key: 'd1', password: 'secret'}]");
        exec("cleanAndTransferConfiguration", "[{key: 'c1'}]");
        exec("cleanAndTransferEquipment", "[{key: 'e1'}]");
        exec("cleanAndTransferResources", "[{key: 'a', value: 'A'}]");
        CoordinateHistory coordinate = new CoordinateHistory();
        new CoordinateHistoryService().create(coordinate);

        exec("cleanAll", "[]");

        // Tenant, device, route, ETA stop and coordinate tables must sum to 0, and the flag set by
        // the equipment transfer must be cleared.
        assertEquals(0, count(new TenantService()) + count(new MobileDeviceService()) + count(new RouteService())
                + count(new EtaStopService()) + count(new CoordinateHistoryService()));
        assertFalse(preferences.getBoolean("mobileDeviceOnCoordinate", true));
        // Driver, configuration, equipment and resources keep one row each: 1 + 1 + 1 + 1 = 4.
        assertEquals(4, count(new DriverService()) + count(new ConfigurationService()) + count(new EquipmentService())
                + count(new I18NResourceService()));
    }

    @Test
    public void logTransferredDataWritesTheStoredDataToTheLog() throws Exception {
        exec("cleanAndTransferResources", "[{key: 'a', value: 'A'}]");
        exec("cleanAndTransferDriver", "[{key: 'd1', password: 'secret'}]");
        exec("cleanAndTransferConfiguration", "[{key: 'c1'}]");
        exec("cleanAndTransferEquipment", "[{key: 'e1'}]");
        exec("cleanAndTransferRoute", "[{key: 'r1'}]");
        // A stored Log row with message "GET /route" is expected under the GM_INTERCEPTOR_LOGGER
        // tag, while each table goes out under its own tag.
        Log log = new Log();
        log.setKey("l1");
        log.setMessage("GET /route");
        new LogService().create(log);

        exec("logTransferredData", "[]");

        // ShadowLog collects Android log lines per tag; the first line of each tag must contain
        // the stored key or message.
        assertTrue(ShadowLog.getLogsForTag("GM_I18N").get(0).msg.contains("key=a"));
        assertTrue(ShadowLog.getLogsForTag("GM_INTERCEPTOR_LOGGER").get(0).msg.contains("GET /route"));
        assertTrue(ShadowLog.getLogsForTag("GM_DRIVER").get(0).msg.contains("key=d1"));
        assertTrue(ShadowLog.getLogsForTag("GM_CONFIGURATION").get(0).msg.contains("key=c1"));
        assertTrue(ShadowLog.getLogsForTag("GM_EQUIPMENT").get(0).msg.contains("key=e1"));
        assertTrue(ShadowLog.getLogsForTag("GM_ROUTE").get(0).msg.contains("key=r1"));
    }

    @Test
    public void logTransferredDataWithNothingStoredLogsNull() throws Exception {
        exec("logTransferredData", "[]");

        // With empty tables the driver and route lines are still written and end in " null", so an
        // absent row is logged rather than skipped.
        assertTrue(ShadowLog.getLogsForTag("GM_DRIVER").get(0).msg.endsWith(" null"));
        assertTrue(ShadowLog.getLogsForTag("GM_ROUTE").get(0).msg.endsWith(" null"));
    }

    @Test
    public void databaseFileUrlIsThePathOfTheStoreFile() throws Exception {
        // A route is stored first so that the store file exists on disk before its path is asked
        // for.
        exec("cleanAndTransferRoute", "[{key: 'r1'}]");
        exec("getDatabaseFileUrl", "[]");

        // The reply must name an existing file and equal the path that RouteService's Realm
        // instance reports.
        assertTrue(new File(cordova.lastMessage()).isFile());
        assertEquals(new RouteService().getRealmInstance().getPath(), cordova.lastMessage());
    }

    @Test
    public void aMalformedTenantFailsThroughAldaRiaRuntimeExceptionAfterExecuteReturned() throws Exception {
        // The error surfaces through the thread's uncaught-exception handler and not through exec,
        // so a collecting handler is installed for the call; finally puts the previous handler
        // back even if exec throws.
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, throwable) -> uncaught.add(throwable));
        try {
            // The tenant lacks basicAuth, yet exec still sees OK, because the failure comes after
            // execute has returned.
            exec("transferTenant", "[{resourceKey: 'r1', tenant: 't1'}]");
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }

        // The first uncaught throwable must trace back to the project's runtime exception, and no
        // tenant may have been stored.
        assertTrue(causedBy(uncaught.get(0)));
        assertEquals(0, count(new TenantService()));
    }

    /**
     * Follows getCause recursively and searches every error bundled in an RxJava
     * CompositeException. For example, a composite of an IOException and a wrapper caused by the
     * project exception gives true through the second entry. The end of a chain, null, gives
     * false.
     */
    private static boolean causedBy(Throwable throwable) {
        if (throwable instanceof CompositeException) {
            return ((CompositeException) throwable).getExceptions().stream().anyMatch(DatabaseMiddlewareManagerTest::causedBy);
        }
        return throwable instanceof AldaRiaRuntimeException || (throwable != null && causedBy(throwable.getCause()));
    }
}
