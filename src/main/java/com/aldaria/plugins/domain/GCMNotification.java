/*
 * Realm model holding a sender and a message, with no primary key; Lombok generates accessors,
 * toString, equals and hashCode.
 */
package com.aldaria.plugins.domain;

import io.realm.RealmObject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter @Setter @ToString @EqualsAndHashCode
public class GCMNotification extends RealmObject {
    private String from;

    private String message;

    public GCMNotification() {
    }
}
