/*
 * Defines string action names for database middleware operations: login and logout, a full clean,
 * tenant transfer, and cleanAndTransfer actions each scoped to one data kind such as route or
 * driver, plus logging, database file URL and queue size actions.
 */
package com.aldaria.plugins.database.middleware;

public interface DatabaseMiddlewareAction {

    String LOGIN = "login";
    String LOGOUT = "logout";
    String CLEAN_ALL = "cleanAll";
    String TRANSFER_TENANT = "transferTenant";
    /**
     * Every cleanAndTransfer value shares that prefix, so one prefix check separates these actions
     * from the others.
     */
    String CLEAN_AND_TRANSFER_CONFIGURATION = "cleanAndTransferConfiguration";
    String CLEAN_AND_TRANSFER_TENANT = "cleanAndTransferTenant";
    String CLEAN_AND_TRANSFER_EQUIPMENT = "cleanAndTransferEquipment";
    String CLEAN_AND_TRANSFER_ROUTE = "cleanAndTransferRoute";
    String CLEAN_AND_TRANSFER_MOBILE_DEVICE = "cleanAndTransferMobileDevice";
    String CLEAN_AND_TRANSFER_DRIVER = "cleanAndTransferDriver";
    String CLEAN_AND_TRANSFER_RESOURCES = "cleanAndTransferResources";
    String CLEAN_AND_TRANSFER_ETA_STOPS = "cleanAndTransferETAStops";
    String LOG_TRANSFERRED_DATA = "logTransferredData";
    String GET_DATABASE_FILE_URL = "getDatabaseFileUrl";
    String UPDATE_QUEUE_SIZE = "updateQueueSize";
}
