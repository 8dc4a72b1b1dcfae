/*
 * BaseService for Log objects on the default Realm.
 */
package com.aldaria.plugins.service;

import com.aldaria.plugins.domain.Log;

public class LogService extends BaseService<Log>{
    public LogService(){
        super(Log.class);
    }
}
