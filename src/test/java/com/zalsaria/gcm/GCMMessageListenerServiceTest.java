/*
 * Feeds push messages straight into GCMMessageListenerService.onMessageReceived and checks what
 * GCMNotificationService stores, what reaches the notification tray and what is started or
 * signalled. The payload travels Base64-encoded under "default" with a "push: " prefix. The
 * outcome depends on whether a tenant is stored, whether a route is loaded, the isForeground
 * preference, and whether the PushNotificationManager plugin holds an onMessage callback.
 */
package com.zalsaria.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.aldaria.myorder.CordovaPlugins;
import com.aldaria.plugins.domain.GCMNotification;
import com.aldaria.plugins.domain.I18NResource;
import com.aldaria.plugins.domain.Route;
import com.aldaria.plugins.domain.Tenant;
import com.aldaria.plugins.service.GCMNotificationService;
import com.aldaria.plugins.service.I18NResourceService;
import com.aldaria.plugins.service.RouteService;
import com.aldaria.plugins.service.TenantService;
import com.google.firebase.messaging.RemoteMessage;

import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GCMMessageListenerServiceTest {

    private Context context;
    private ShadowNotificationManager tray;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        tray = shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored for every test so that ARRIVE_STOP notifications have a translated title to show.
        I18NResource arrived = new I18NResource();
        arrived.setKey("sync.stop.arrived");
        arrived.setValue("Arrived at the stop");
        new I18NResourceService().create(arrived);
    }

    /**
     * Puts the sender in "from" and the Base64 of "push: " + payload in "default", then builds a
     * new service through Robolectric for each message.
     */
    private static void receive(String payload) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender-1");
        bundle.putString("default", Base64.getEncoder().encodeToString(("push: " + payload).getBytes()));
        Robolectric.buildService(GCMMessageListenerService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    /**
     * Only resourceKey and tenant are set; having a tenant at all is what lets messages be stored.
     */
    private static void storeTenant() {
        Tenant tenant = new Tenant();
        tenant.setResourceKey("r1");
        tenant.setTenant("t1");
        new TenantService().create(tenant);
    }

    private static List<GCMNotification> stored() {
        return new GCMNotificationService().findAll();
    }

    @Test
    public void withoutTenantNothingIsStoredOrShown() {
        receive("{\"type\": \"ROUTE\", \"action\": \"ARRIVE_STOP\"}");

        assertEquals(0, stored().size());
        assertEquals(0, tray.size());
    }

    @Test
    public void inTheBackgroundTheMessageIsStoredAndShownOnlyWithARouteLoaded() {
        storeTenant();
        // In the background with no route, the message is stored with its sender but not shown.
        receive("{\"type\": \"ROUTE\", \"action\": \"ARRIVE_STOP\"}");
        assertEquals(1, stored().size());
        assertEquals("sender-1", stored().get(0).getFrom());
        assertEquals(0, tray.size());

        Route route = new Route();
        route.setKey("route-1");
        new RouteService().create(route);
        // Once a route exists, the second message is stored too, giving 2, and is shown with the
        // translated title.
        receive("{\"type\": \"ROUTE\", \"action\": \"ARRIVE_STOP\"}");

        assertEquals(2, stored().size());
        assertEquals("Arrived at the stop", tray.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aPayloadWithoutJsonOrWithAnUnknownActionIsStoredButNotShown() {
        storeTenant();
        Route route = new Route();
        route.setKey("route-1");
        new RouteService().create(route);

        // A payload that is not JSON and an action the service does not know are both stored,
        // giving 2, but neither is shown.
        receive("no json");
        receive("{\"type\": \"ROUTE\", \"action\": \"A_LATER_ACTION\"}");

        assertEquals(2, stored().size());
        assertEquals(0, tray.size());
    }

    @Test
    public void inTheForegroundTheOnMessageCallbackIsSignalledAndKept() throws Exception {
        CordovaPlugins cordova = new CordovaPlugins();
        storeTenant();
        // onMessage registers a callback and yields the first result; the two messages add one
        // each, 1 + 2 = 3.
        cordova.exec("PushNotificationManager", "onMessage", "[]");

        receive("{\"type\": \"ROUTE\", \"action\": \"ARRIVE_STOP\"}");
        receive("{\"type\": \"ROUTE\", \"action\": \"DEPART_STOP\"}");

        assertEquals(3, cordova.results.size());
        PluginResult result = cordova.results.get(2);
        assertEquals("hasNotification", result.getStrMessage());
        // keepCallback true leaves the callback open for the next message, and nothing goes to the
        // tray meanwhile.
        assertTrue(result.getKeepCallback());
        assertEquals(0, tray.size());
        // Pausing the activity clears isForeground, as isForegroundFollowsMainActivity shows.
        cordova.activity.pause().stop().destroy();
    }

    @Test
    public void inTheForegroundWithoutCallbackTheMainActivityIsStarted() {
        // Foreground is set directly in preferences with no CordovaPlugins, so no callback exists
        // and the service starts an activity instead.
        preferences.edit().putBoolean("isForeground", true).apply();
        storeTenant();
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

        receive("{\"type\": \"CHAT\", \"action\": \"NONE\"}");
        Intent chat = application.getNextStartedActivity();
        assertEquals("com.aldaria.chat.MainActivity", chat.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is started from a
        // non-activity context such as this service.
        assertTrue((chat.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        receive("{\"type\": \"ROUTE\", \"action\": \"ARRIVE_STOP\"}");
        assertEquals("com.aldaria.myorder.MainActivity", application.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void isForegroundFollowsMainActivity() {
        // Creating CordovaPlugins starts the main activity, which sets isForeground to true, and
        // pause sets it to false; each default is the opposite of the expected value, so a missing
        // key also fails.
        CordovaPlugins cordova = new CordovaPlugins();
        assertTrue(preferences.getBoolean("isForeground", false));

        cordova.activity.pause();
        assertFalse(preferences.getBoolean("isForeground", true));
    }
}
