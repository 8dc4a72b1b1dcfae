/*
 * BaseService for MobileDevice objects on the default Realm.
 */
package com.aldaria.plugins.service;

import com.aldaria.plugins.domain.MobileDevice;

public class MobileDeviceService extends BaseService<MobileDevice>{
    public MobileDeviceService(){
        super(MobileDevice.class);
    }
}
