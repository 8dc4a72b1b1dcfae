/*
 * Checks under Robolectric that a new CordovaPlugins has each of four plugin names bound to an
 * instance of the expected plugin class.
 */
package com.aldaria.myorder;

import static org.junit.Assert.assertTrue;

import com.aldaria.plugins.database.middleware.DatabaseMiddlewareManager;
import com.aldaria.plugins.localnotification.LocalNotification;
import com.aldaria.plugins.notification.NotificationManager;
import com.zalsaria.gcm.PushNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityStartsCordovaWithThePluginsOfConfigXml() {
        CordovaPlugins cordova = new CordovaPlugins();

        // instanceof is false for null, so each assertion also fails when the name is not
        // registered at all.
        assertTrue(cordova.plugin("DatabaseMiddlewareManager") instanceof DatabaseMiddlewareManager);
        assertTrue(cordova.plugin("NotificationManager") instanceof NotificationManager);
        assertTrue(cordova.plugin("LocalNotification") instanceof LocalNotification);
        assertTrue(cordova.plugin("PushNotificationManager") instanceof PushNotificationManager);
    }
}
