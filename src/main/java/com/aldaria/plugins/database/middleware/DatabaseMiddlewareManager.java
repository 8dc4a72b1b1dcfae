/*
 * Bridges a Cordova web layer to the app's local Realm-backed store: execute maps each action name
 * to a handler that wipes one kind of record and stores the JSON sent with the call, or that flips
 * a shared preference flag. Most handlers parse the JSON on the calling thread inside an
 * Observable and then write it through a fresh service in an observer run on the Android main
 * thread. Every service is opened for one step and closed with closeAll. Handlers that clear a
 * store do so synchronously before they subscribe, so the delete always comes before the matching
 * write.
 */
package com.aldaria.plugins.database.middleware;

import com.zalsaria.preferences.manager.Preferences;
import com.zalsaria.preferences.manager.PreferencesImpl;
import com.crashlytics.android.Crashlytics;
import com.aldaria.plugins.application.AldaRiaApplication;
import com.aldaria.plugins.domain.Configuration;
import com.aldaria.plugins.domain.DeviceStatisticLog;
import com.aldaria.plugins.domain.Driver;
import com.aldaria.plugins.domain.Equipment;
import com.aldaria.plugins.domain.EtaStop;
import com.aldaria.plugins.domain.I18NResource;
import com.aldaria.plugins.domain.Log;
import com.aldaria.plugins.domain.MobileDevice;
import com.aldaria.plugins.domain.Route;
import com.aldaria.plugins.domain.Tenant;
import com.aldaria.plugins.exception.AldaRiaRuntimeException;
import com.aldaria.plugins.helper.CryptHelper;
import com.aldaria.plugins.helper.GsonHelper;
import com.aldaria.plugins.helper.RxHelper;
import com.aldaria.plugins.logger.Logger;
import com.aldaria.plugins.logger.impl.LoggerImpl;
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
import com.scottyab.aescrypt.AESCrypt;

import io.realm.Realm;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DatabaseMiddlewareManager extends CordovaPlugin {

    /**
     * Shared logger, used only by logDataTransferred to dump the stored data.
     */
    private Logger logger = LoggerImpl.getInstance();
    /**
     * Shared Gson wrapper that turns the raw JSON argument text into domain objects.
     */
    private GsonHelper gsonHelper = GsonHelper.getInstance();

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        switch (action) {
            case "transferTenant":
                transferTenant(args);
                break;
            case "cleanAndTransferTenant":
                cleanAndTransferTenant(args);
                break;
            case "cleanAndTransferETAStops":
                cleanAndTransferEtaStops(args);
                break;
            case "logTransferredData":
                logDataTransferred();
                break;
            case "cleanAndTransferResources":
                cleanAndCreateOrUpdateResourcesSync(args);
                break;
            case "cleanAndTransferDriver":
                cleanAndCreateOrUpdateDriver(args);
                break;
            case "cleanAndTransferConfiguration":
                cleanAndCreateOrUpdateConfiguration(args);
                break;
            case "cleanAndTransferEquipment":
                cleanAndCreateOrUpdateEquipment(args);
                break;
            case "cleanAndTransferRoute":
                cleanAndCreateOrUpdateRoute(args);
                break;
            case "cleanAll":
                cleanAll();
                break;
            // Returns early so the JavaScript side gets the database path rather than the empty
            // success below.
            case "getDatabaseFileUrl":
                callbackContext.success(getDatabaseFileUrl());
                return true;
            case "cleanAndTransferMobileDevice":
                cleanAndTransferMobileDevice(args);
                break;
            case "login":
                loginDriver();
                break;
            case "logout":
                logoutDriver();
                break;
            case "updateQueueSize":
                updateQueueSize(args);
                break;
        }
        callbackContext.success();
        return true;
    }


    /**
     * Emits one Tenant built from the first argument object, with basicAuth passed through
     * CryptHelper.encrypt before it is stored. A missing first object or a missing key raises
     * JSONException, which is sent to onError. With the immediate scheduler this body runs during
     * subscribe, on the caller's thread.
     */
    private Observable<Tenant> createTenantObservable(JSONArray args) {
        return Observable.<Tenant>unsafeCreate(subscriber -> {
            try {
                JSONObject tenantJson = args.getJSONObject(0);
                Tenant tenant = new Tenant();
                tenant.setResourceKey(tenantJson.getString("resourceKey"));
                tenant.setTenant(tenantJson.getString("tenant"));
                tenant.setBasicAuth(CryptHelper.encrypt(tenantJson.getString("basicAuth")));
                subscriber.onNext(tenant);
            } catch (JSONException e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.immediate()).observeOn(AndroidSchedulers.mainThread());
    }

    private void transferTenant(JSONArray args) {
        // The store runs later on the main thread with its own TenantService. A parse error
        // becomes an AldaRiaRuntimeException thrown from the error callback on that thread, not
        // back through execute.
        createTenantObservable(args).subscribe(tenant -> {
            TenantService tenantService = new TenantService();
            tenantService.createOrUpdate(tenant);
            tenantService.closeAll();
        }, throwable -> {
            throw new AldaRiaRuntimeException(throwable.getMessage(), throwable);
        });
    }

    /**
     * The delete is synchronous, but the new tenant is written in a later main-thread turn, so
     * closeAll here runs before that write. The write does not depend on it because the observer
     * opens its own service. With an empty args the delete still happens and the parse then fails
     * inside the observable.
     */
    private void cleanAndTransferTenant(JSONArray args) {
        TenantService tenantService = new TenantService();
        tenantService.deleteAll();
        transferTenant(args);
        tenantService.closeAll();
    }

    private void transferEtaStops(JSONArray args) {
        createOrUpdateEtaStop(args).subscribe(etaStops -> {
            EtaStopService service = new EtaStopService();
            service.createOrUpdate(etaStops);
            service.closeAll();
        }, throwable -> {
            throw new AldaRiaRuntimeException(throwable.getMessage(), throwable);
        });
    }

    /**
     * Parses the whole argument array as an EtaStop array, so each element must be one stop
     * object; for example, two objects give a two-element list. Gson failures are not caught here
     * and propagate out of subscribe.
     */
    private Observable<ArrayList<EtaStop>> createOrUpdateEtaStop(JSONArray args) {
        return Observable.<ArrayList<EtaStop>>unsafeCreate(subscriber -> {
            ArrayList<EtaStop> etaStopList = new ArrayList<>(Arrays.asList(gsonHelper.fromJson(args.toString(), EtaStop[].class)));
            subscriber.onNext(etaStopList);
        }).subscribeOn(Schedulers.immediate()).observeOn(AndroidSchedulers.mainThread());
    }

    private void cleanAndTransferEtaStops(JSONArray args) {
        EtaStopService etaStopService = new EtaStopService();
        etaStopService.deleteAll();
        // With no stops sent, the call only empties the EtaStop store.
        if (args != null && args.length() > 0) {
            transferEtaStops(args);
        }
        etaStopService.closeAll();
    }

    /**
     * Stores the first argument under "queueSize". If it is missing or not a number, the stack
     * trace is printed, the preference is left unchanged, and execute still reports success.
     */
    private void updateQueueSize(JSONArray args) {
        try {
            Integer queueSize = args.getInt(0);
            Preferences preferences = new PreferencesImpl(AldaRiaApplication.getContext());
            preferences.putInt("queueSize", queueSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only toggles the shared "isLogged" flag; no driver record is touched here.
     */
    private void loginDriver() {
        new PreferencesImpl(AldaRiaApplication.getContext()).putBoolean("isLogged", true);
    }

    private void logoutDriver() {
        new PreferencesImpl(AldaRiaApplication.getContext()).putBoolean("isLogged", false);
    }

    /**
     * Clears tenants, mobile devices, routes, ETA stops and coordinate history, closing each
     * service right after its delete. Drivers, configuration, equipment and i18n resources are
     * left as they are. It also resets "mobileDeviceOnCoordinate" to false, the flag that the
     * equipment transfer sets to true.
     */
    private void cleanAll() {
        CoordinateHistoryService coordinateHistoryService = new CoordinateHistoryService();
        EtaStopService etaStopService = new EtaStopService();
        RouteService routeService = new RouteService();
        TenantService tenantService = new TenantService();
        MobileDeviceService mobileDeviceService = new MobileDeviceService();
        tenantService.deleteAll();
        tenantService.closeAll();
        mobileDeviceService.deleteAll();
        mobileDeviceService.closeAll();
        routeService.deleteAll();
        routeService.closeAll();
        etaStopService.deleteAll();
        etaStopService.closeAll();
        coordinateHistoryService.deleteAll();
        coordinateHistoryService.closeAll();
        new PreferencesImpl(AldaRiaApplication.getContext()).putBoolean("mobileDeviceOnCoordinate", false);
    }

    /**
     * Deletes and re-inserts the resources on the calling thread, with no Observable, so the new
     * rows are stored before execute reports success. A Gson failure here propagates out of
     * execute, and the callback then gets no success.
     */
    private void cleanAndCreateOrUpdateResourcesSync(JSONArray args) {
        I18NResourceService i18NResourceService = new I18NResourceService();
        i18NResourceService.deleteAll();
        if (args != null && args.length() > 0) {
            I18NResource[] i18NResources = gsonHelper.fromJson(args.toString(), I18NResource[].class);
            i18NResourceService.createOrUpdate(Arrays.asList(i18NResources));
        }
        i18NResourceService.closeAll();
    }

    /**
     * Observable counterpart of the synchronous version above. The store is closed before the
     * reinsert because createOrUpdateI18NResources writes through its own service on the main
     * thread.
     */
    private void cleanAndCreateOrUpdateResources(JSONArray args) {
        I18NResourceService i18NResourceService = new I18NResourceService();
        i18NResourceService.deleteAll();
        i18NResourceService.closeAll();
        if (args != null && args.length() > 0) {
            createOrUpdateI18NResources(args);
        }
    }

    /**
     * The old driver is removed at once; the new one, with its password moved into preferences, is
     * written later by createOrUpdateDriver.
     */
    private void cleanAndCreateOrUpdateDriver(JSONArray args) {
        DriverService driverService = new DriverService();
        driverService.deleteAll();
        driverService.closeAll();
        if (args != null && args.length() > 0) {
            createOrUpdateDriver(args);
        }
    }

    private void cleanAndCreateOrUpdateConfiguration(JSONArray args) {
        ConfigurationService configurationService = new ConfigurationService();
        configurationService.deleteAll();
        configurationService.closeAll();
        if (args != null && args.length() > 0) {
            createOrUpdateConfiguration(args);
        }
    }

    /**
     * A new equipment also empties the coordinate history and sets "mobileDeviceOnCoordinate" to
     * true. This happens even when args is empty and no equipment is stored afterwards.
     */
    private void cleanAndCreateOrUpdateEquipment(JSONArray args) {
        EquipmentService equipmentService = new EquipmentService();
        equipmentService.deleteAll();
        equipmentService.closeAll();
        CoordinateHistoryService coordinateHistoryService = new CoordinateHistoryService();
        coordinateHistoryService.deleteAll();
        coordinateHistoryService.closeAll();
        new PreferencesImpl(AldaRiaApplication.getContext()).putBoolean("mobileDeviceOnCoordinate", true);
        if (args != null && args.length() > 0) {
            createOrUpdateEquipment(args);
        }
    }

    private void cleanAndCreateOrUpdateRoute(JSONArray args) {
        RouteService routeService = new RouteService();
        routeService.deleteAll();
        routeService.closeAll();
        if (args != null && args.length() > 0) {
            createOrUpdateRoute(args);
        }
    }

    /**
     * Copies everything out of Realm before logging, so the toString calls read detached objects.
     * All the lists are copied through the route service's Realm instance. The finally block
     * closes every service even if a copy or a log call throws.
     */
    private void logDataTransferred() {
        I18NResourceService i18NResourceService = new I18NResourceService();
        DriverService driverService = new DriverService();
        ConfigurationService configurationService = new ConfigurationService();
        EquipmentService equipmentService = new EquipmentService();
        RouteService routeService = new RouteService();
        Realm realm = routeService.getRealmInstance();
        LogService logService = new LogService();
        try {
            List<I18NResource> i18NResources = realm.copyFromRealm(i18NResourceService.findAll());
            List<Log> logs = realm.copyFromRealm(logService.findAll());
            Driver driver = driverService.copyFromRealm(driverService.findFirst());
            Configuration configuration = configurationService.copyFromRealm(configurationService.findFirst());
            Equipment equipment = equipmentService.copyFromRealm(equipmentService.findFirst());
            Route route = routeService.copyFromRealm(routeService.findFirst());
            for (I18NResource i18NResource : i18NResources) {
                logger.i(Logger.I18N, i18NResource.toString());
            }

            for (Log log : logs) {
                logger.i(Logger.INTERCEPTOR_LOGGER, log.toString());
            }
            // A record that was never stored, or was cleared, is logged as "null".
            logger.i(Logger.DRIVER, String.valueOf(driver));
            logger.i(Logger.CONFIGURATION, String.valueOf(configuration));
            logger.i(Logger.EQUIPMENT, String.valueOf(equipment));
            logger.i(Logger.ROUTE, String.valueOf(route));
        } finally {
            logService.closeAll();
            i18NResourceService.closeAll();
            driverService.closeAll();
            configurationService.closeAll();
            equipmentService.closeAll();
            routeService.closeAll();
        }

    }

    private void transferMobileDevice(JSONArray args) {
        if (args != null && args.length() > 0) {
            createOrUpdateMobileDevice(args);
        }
    }

    /**
     * Empties the device store first. An empty args leaves it empty, because transferMobileDevice
     * skips the write.
     */
    private void cleanAndTransferMobileDevice(JSONArray args) {
        MobileDeviceService mobileDeviceService = new MobileDeviceService();
        mobileDeviceService.deleteAll();
        mobileDeviceService.closeAll();
        transferMobileDevice(args);
    }

    /**
     * Deserialises only the first argument object into a MobileDevice; any further elements are
     * ignored.
     */
    private Observable<MobileDevice> createMobileDeviceObservable(JSONArray args) {
        return Observable.<MobileDevice>unsafeCreate(subscriber -> {
            try {
                JSONObject mobileDeviceJSON = args.getJSONObject(0);
                MobileDevice mobileDevice = gsonHelper.fromJson(mobileDeviceJSON.toString(), MobileDevice.class);
                subscriber.onNext(mobileDevice);
            } catch (JSONException e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.immediate()).observeOn(AndroidSchedulers.mainThread());
    }

    private void createOrUpdateMobileDevice(JSONArray args) {
        createMobileDeviceObservable(args).subscribe(new Action1<MobileDevice>() {
            @Override
            public void call(MobileDevice mobileDevice) {
                MobileDeviceService deviceService = new MobileDeviceService();
                DeviceStatisticLogService deviceStatisticLogService = new DeviceStatisticLogService();
                try {
                    deviceService.insertOrUpdate(mobileDevice);
                    List<DeviceStatisticLog> logs = deviceStatisticLogService.getAllMobileDeviceIsNull();
                    for (DeviceStatisticLog log : logs) {
                        log.setDevice(mobileDevice);
                    }
                    deviceStatisticLogService.insertOrUpdate(logs);
                } finally {
                    deviceService.closeAll();
                    deviceStatisticLogService.closeAll();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throw new AldaRiaRuntimeException(throwable.getMessage(), throwable);
            }
        });
    }

    private void createOrUpdateRoute(JSONArray args) {
        createRouteObservable(args).subscribe(routeList -> {
            RouteService routeService = new RouteService();
            try {
                routeService.createOrUpdate(routeList);
            } finally {
                routeService.closeAll();
            }
        }, throwable -> {
            throw new AldaRiaRuntimeException(throwable.getMessage(), throwable);
        });
    }

    /**
     * Emits nothing when args is empty, so no route write happens, though
     * cleanAndCreateOrUpdateRoute already filters that case. Otherwise the whole array is parsed,
     * one Route per element.
     */
    private Observable<ArrayList<Route>> createRouteObservable(JSONArray args) {
        return Observable.<ArrayList<Route>>unsafeCreate(subscriber -> {
            if (args.length() > 0) {
                ArrayList<Route> routeList = new ArrayList<>(Arrays.asList(gsonHelper.fromJson(args.toString(), Route[].class)));
                subscriber.onNext(routeList);
            }
        }).subscribeOn(Schedulers.immediate()).observeOn(AndroidSchedulers.mainThread());
    }

    private void createOrUpdateEquipment(JSONArray args) {
        createEquipmentObservable(args).subscribe(equipment -> {
            EquipmentService equipmentService = new EquipmentService();
            // Records the equipment key in Crashlytics before the insert, so a failing insert is
            // reported with that key attached.
            Crashlytics.setString("Equipment key", equipment.getKey());
            try {
                equipmentService.insertOrUpdate(equipment);
            } finally {
                equipmentService.closeAll();
            }
        }, throwable -> {
            throw new AldaRiaRuntimeException(throwable.getMessage(), throwable);
        });
    }

    private Observable<Equipment> createEquipmentObservable(JSONArray args) {
        return Observable.<Equipment>unsafeCreate(subscriber -> {
            try {
                JSONObject equipmentJSON = args.getJSONObject(0);
                Equipment equipment = gsonHelper.fromJson(equipmentJSON.toString(), Equipment.class);
                subscriber.onNext(equipment);
            } catch (JSONException e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.immediate()).observeOn(AndroidSchedulers.mainThread());
    }

    private void createOrUpdateConfiguration(JSONArray args) {
        createConfigurationObservable(args).subscribe(configuration -> {
            ConfigurationService configurationService = new ConfigurationService();
            try {
                configurationService.insertOrUpdate(configuration);
            } finally {
                configurationService.closeAll();
            }
        }, throwable -> {
            throw new AldaRiaRuntimeException(throwable.getMessage(), throwable);
        });
    }

    /**
     * Emits a default-constructed Configuration when args is empty and the first object's parsed
     * form otherwise. Unlike the other builders, the threads come from RxHelper.applySchedulers
     * rather than the immediate/main-thread pair.
     */
    private Observable<Configuration> createConfigurationObservable(JSONArray args) {
        return Observable.<Configuration>unsafeCreate(subscriber -> {
            try {
                Configuration configuration = new Configuration();
                if (args.length() > 0) {
                    JSONObject configurationJSON = args.getJSONObject(0);
                    configuration = gsonHelper.fromJson(configurationJSON.toString(), Configuration.class);
                }
                subscriber.onNext(configuration);
            } catch (JSONException e) {
                subscriber.onError(e);
            }
        }).compose(RxHelper.applySchedulers());
    }

    private void createOrUpdateDriver(JSONArray args) {
        createDriverObservable(args).subscribe(driver -> {
            Preferences preferences = new PreferencesImpl(AldaRiaApplication.getContext());
            DriverService driverService = new DriverService();
            // The stored driver is marked logged in. This is separate from the "isLogged"
            // preference written by the login action.
            driver.setLogged(true);
            String encodedPass = null;
            try {
                // The password is AES-encrypted and kept only in the "credentials" preference. If
                // encryption throws, the stack trace is printed and null is stored there instead.
                encodedPass = AESCrypt.encrypt("<CREDENTIALS_PASSWORD>", driver.getPassword());
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            preferences.putString("credentials", encodedPass);
            // Cleared so the Driver row saved below holds no password, only the encrypted
            // preference copy.
            driver.setPassword(null);
            Crashlytics.setUserName(driver.getKey());
            try {
                driverService.insertOrUpdate(driver);
            } finally {
                driverService.closeAll();
            }
        }, throwable -> {
            throw new AldaRiaRuntimeException(throwable.getMessage(), throwable);
        });
    }

    private Observable<Driver> createDriverObservable(JSONArray args) {
        return Observable.<Driver>unsafeCreate(subscriber -> {
            try {
                JSONObject driverJSON = args.getJSONObject(0);
                Driver driver = gsonHelper.fromJson(driverJSON.toString(), Driver.class);
                subscriber.onNext(driver);
            } catch (JSONException e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.immediate()).observeOn(AndroidSchedulers.mainThread());
    }

    private void createOrUpdateI18NResources(JSONArray args) {
        createI18NObservable(args).subscribe(i18NResources -> {
            I18NResourceService i18NResourceService = new I18NResourceService();
            i18NResourceService.createOrUpdate(Arrays.asList(i18NResources));
            i18NResourceService.closeAll();
        }, throwable -> {
            throw new AldaRiaRuntimeException(throwable.getMessage(), throwable);
        });
    }

    /**
     * Parses the whole argument array into I18NResource objects and emits the array unchanged;
     * createOrUpdateI18NResources wraps it in a list for the store.
     */
    private Observable<I18NResource[]> createI18NObservable(JSONArray args) {
        return Observable.<I18NResource[]>unsafeCreate(subscriber -> {
            I18NResource[] i18NResources = gsonHelper.fromJson(args.toString(), I18NResource[].class);
            subscriber.onNext(i18NResources);
        }).compose(RxHelper.applySchedulers());
    }

    /**
     * Opens the default Realm only to read its file path, then closes that instance before
     * returning the path.
     */
    private String getDatabaseFileUrl() {
        Realm realm = Realm.getDefaultInstance();
        String fileUrl = realm.getPath();
        realm.close();
        return fileUrl;
    }
}
