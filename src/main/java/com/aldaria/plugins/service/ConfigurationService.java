/*
 * BaseService for Configuration objects on the default Realm.
 */
package com.aldaria.plugins.service;

import com.aldaria.plugins.domain.Configuration;

public class ConfigurationService extends BaseService<Configuration>{
    public ConfigurationService(){
        super(Configuration.class);
    }
}
