/*
 * Realm model with only a string primary key; Lombok generates accessors, toString, equals,
 * hashCode.
 */
package com.aldaria.plugins.domain;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter @Setter @ToString @EqualsAndHashCode
public class Route extends RealmObject {
    @PrimaryKey
    private String key;

    public Route() {
    }
}
