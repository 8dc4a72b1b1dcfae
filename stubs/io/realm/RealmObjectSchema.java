/*
 * Stand-in for Realm Java's RealmObjectSchema (see Realm): the fields of one class, by name, with
 * the name of their type.
 */
package io.realm;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema implements Serializable {

    private final Map<String, String> fields = new LinkedHashMap<>();

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        fields.put(fieldName, fieldType.getName());
        return this;
    }
}
