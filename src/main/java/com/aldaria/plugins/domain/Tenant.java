/*
 * Realm record keyed by resourceKey, with Lombok generating accessors, toString, equals and
 * hashCode; tenant is required, and the optional basicAuth holds the encrypted value that
 * HeaderInterceptor decrypts.
 */
package com.aldaria.plugins.domain;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter @Setter @ToString @EqualsAndHashCode
public class Tenant extends RealmObject {
    @PrimaryKey
    @Required
    private String resourceKey;

    @Required
    private String tenant;

    private String basicAuth;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public Tenant() {
    }
}
