/*
 * BaseService for Driver objects on the default Realm.
 */
package com.aldaria.plugins.service;

import com.aldaria.plugins.domain.Driver;

public class DriverService extends BaseService<Driver>{
    public DriverService(){
        super(Driver.class);
    }
}
