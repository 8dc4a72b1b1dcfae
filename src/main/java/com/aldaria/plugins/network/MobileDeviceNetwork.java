/*
 * Retrofit service with one POST call that sends a MobileDevice as the JSON body and fills the
 * deviceID placeholder of the path constant.
 */
package com.aldaria.plugins.network;

import com.aldaria.plugins.constants.AldariaService;
import com.aldaria.plugins.domain.MobileDevice;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MobileDeviceNetwork {

    @POST(AldariaService.UPDATE_REGISTRATION_ID)
    Call<Void> updatePushKey(@Body MobileDevice mobileDevice,
                                   @Path("deviceID") String deviceID);

}
