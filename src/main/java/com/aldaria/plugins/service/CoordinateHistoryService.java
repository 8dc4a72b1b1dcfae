/*
 * BaseService over CoordinateHistory objects, stored in the default Realm.
 */
package com.aldaria.plugins.service;

import com.aldaria.plugins.domain.CoordinateHistory;

public class CoordinateHistoryService extends BaseService<CoordinateHistory>{
    public CoordinateHistoryService(){
        super(CoordinateHistory.class);
    }
}
