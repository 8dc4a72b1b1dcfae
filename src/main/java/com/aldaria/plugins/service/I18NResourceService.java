package com.aldaria.plugins.service;

import com.aldaria.plugins.domain.I18NResource;

public class I18NResourceService extends BaseService<I18NResource>{
    public I18NResourceService(){
        super(I18NResource.class);
    }

    /**
     * The text stored under the key, or null when there is none.
     */
    public String get(String key) {
        I18NResource resource = getRealmInstance().where(I18NResource.class).equalTo("key", key).findFirst();
        return resource == null ? null : resource.getValue();
    }
}
