/*
 * Realm model of one chat configuration. It is keyed by userId, and all eleven other fields are
 * plain strings. Lombok generates accessors, toString, equals and hashCode.
 */
package com.aldaria.plugins.domain;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The chat configuration that ChatProvider exposes, one column per field.
 */
@Getter @Setter @ToString @EqualsAndHashCode
public class ChatDTO extends RealmObject {
    @PrimaryKey
    @Required
    private String userId;

    private String organizationId;

    private String organizationKey;

    private String companyId;

    private String gmCallbackUrl;

    private String nodeHostname;

    private String nodePort;

    private String nodeProtocol;

    private String allowChatBetweenDrivers;

    private String minutesToSyncChatMessages;

    private String localeKey;

    private String localeDescription;

    public ChatDTO() {
    }
}
