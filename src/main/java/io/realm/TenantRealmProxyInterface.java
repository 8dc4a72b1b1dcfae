/*
 * Declares getter and setter pairs for three String values: basicAuth, tenant and resourceKey.
 */
package io.realm;

public interface TenantRealmProxyInterface {
    public String realmGet$basicAuth();
    public void realmSet$basicAuth(String value);
    public String realmGet$tenant();
    public void realmSet$tenant(String value);
    public String realmGet$resourceKey();
    public void realmSet$resourceKey(String value);
}
