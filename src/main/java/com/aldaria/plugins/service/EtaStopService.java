/*
 * BaseService for EtaStop objects on the default Realm.
 */
package com.aldaria.plugins.service;

import com.aldaria.plugins.domain.EtaStop;

public class EtaStopService extends BaseService<EtaStop>{
    public EtaStopService(){
        super(EtaStop.class);
    }
}
