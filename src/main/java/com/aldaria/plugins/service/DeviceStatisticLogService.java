package com.aldaria.plugins.service;

import com.aldaria.plugins.domain.DeviceStatisticLog;

import java.util.List;

public class DeviceStatisticLogService extends BaseService<DeviceStatisticLog>{
    public DeviceStatisticLogService(){
        super(DeviceStatisticLog.class);
    }

    /**
     * Detached copies of the logs recorded before any device was stored.
     */
    public List<DeviceStatisticLog> getAllMobileDeviceIsNull() {
        return getRealmInstance().copyFromRealm(getRealmInstance().where(DeviceStatisticLog.class).isNull("device").findAll());
    }
}
