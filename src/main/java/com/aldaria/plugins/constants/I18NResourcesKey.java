/*
 * Holds lookup keys for localized strings: dotted sync.stop and sync.route keys for route and stop
 * events, and one key for chat notification content.
 */
package com.aldaria.plugins.constants;

public interface I18NResourcesKey {

    String SYNC_ARRIVE_STOP = "sync.stop.arrived";
    String SYNC_DEPART_ROUTE = "sync.route.departed";
    String SYNC_DEPART_STOP = "sync.stop.departed";
    String SYNC_CLONE_STOP = "sync.stop.cloned";
    String SYNC_CANCEL_STOP = "sync.stop.canceled";
    /**
     * Its value extends SYNC_CANCEL_STOP's value with a further segment, unlike the other sync
     * keys.
     */
    String SYNC_REORDER_STOP = "sync.stop.canceled.nextStop";
    String SYNC_RETURN_STOP = "sync.stop.returned";
    String SYNC_REDELIVERY_STOP = "sync.stop.redelivered";
    String SYNC_NEXT_STOP = "sync.stop.nextStop";

    String SYNC_CHAT_CONTENT = "driver.chat.notification.content";

}
