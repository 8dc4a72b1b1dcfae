/*
 * BaseService for Route objects on the default Realm.
 */
package com.aldaria.plugins.service;

import com.aldaria.plugins.domain.Route;

public class RouteService extends BaseService<Route>{
    public RouteService(){
        super(Route.class);
    }
}
