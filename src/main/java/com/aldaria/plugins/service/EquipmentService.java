/*
 * BaseService for Equipment objects on the default Realm.
 */
package com.aldaria.plugins.service;

import com.aldaria.plugins.domain.Equipment;

public class EquipmentService extends BaseService<Equipment>{
    public EquipmentService(){
        super(Equipment.class);
    }
}
