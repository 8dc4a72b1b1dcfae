/*
 * Holds one relative service path with a {deviceID} placeholder to fill in before use.
 */
package com.aldaria.plugins.constants;

public interface AldariaService {

    String UPDATE_REGISTRATION_ID = "MobileDevice/{deviceID}/UpdatePushKey?module=AldaRiaMyOrder";
}
