/*
 * Binds the generic BaseService to Tenant entities through a no-argument constructor.
 */
package com.aldaria.plugins.service;

import com.aldaria.plugins.domain.Tenant;

public class TenantService extends BaseService<Tenant>{
    public TenantService(){
        super(Tenant.class);
    }
}
