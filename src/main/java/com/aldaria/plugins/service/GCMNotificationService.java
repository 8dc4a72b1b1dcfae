/*
 * BaseService for GCMNotification objects on the default Realm.
 */
package com.aldaria.plugins.service;

import com.aldaria.plugins.domain.GCMNotification;

public class GCMNotificationService extends BaseService<GCMNotification>{
    public GCMNotificationService(){
        super(GCMNotification.class);
    }
}
