/*
 * Sends requests through an OkHttp client carrying HeaderInterceptor to a MockWebServer and checks
 * what the server records. A tenant with an encrypted basicAuth is stored before each test. The
 * test checks the headers and consumer query parameter the interceptor adds, the body text its
 * bodyToString gives, and the request a Retrofit MobileDeviceNetwork builds.
 */
package com.aldaria.plugins.network;

import static org.junit.Assert.assertEquals;

import com.aldaria.plugins.domain.MobileDevice;
import com.aldaria.plugins.domain.Tenant;
import com.aldaria.plugins.helper.CryptHelper;
import com.aldaria.plugins.interceptor.HeaderInterceptor;
import com.aldaria.plugins.service.TenantService;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private final MockWebServer server = new MockWebServer();
    private final HeaderInterceptor interceptor = new HeaderInterceptor();
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Two empty responses with status 200 are queued because the header test sends two
        // requests; the other tests use one.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        Tenant tenant = new Tenant();
        tenant.setResourceKey("r1");
        tenant.setTenant("t1");
        // Stored encrypted as the plugin stores it; the Authorization header is expected to carry
        // the decrypted text.
        tenant.setBasicAuth(CryptHelper.encrypt("Basic dXNlcjpwYXNz"));
        new TenantService().create(tenant);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void headerInterceptorAddsModuleAuthorizationAndConsumer() throws Exception {
        client.newCall(new Request.Builder().url(server.url("/Route")).build()).execute().close();

        RecordedRequest request = server.takeRequest();
        assertEquals("MY_ORDER", request.getHeader("Aldaria-Module"));
        assertEquals("Basic dXNlcjpwYXNz", request.getHeader("Authorization"));
        // The consumer parameter is appended after any existing query: /Route becomes
        // /Route?consumer=..., while /Route?id=7 becomes /Route?id=7&consumer=....
        assertEquals("/Route?consumer=MY_ORDER", request.getPath());

        client.newCall(new Request.Builder().url(server.url("/Route?id=7")).build()).execute().close();
        assertEquals("/Route?id=7&consumer=MY_ORDER", server.takeRequest().getPath());
    }

    @Test
    public void bodyToStringGivesTheTextTheServerReceives() throws Exception {
        Request request = new Request.Builder().url(server.url("/Log"))
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"message\":\"m1\"}")).build();
        client.newCall(request).execute().close();

        // bodyToString runs after the call on the same Request and must still give exactly the
        // text the server received.
        assertEquals(server.takeRequest().getBody().readUtf8(), interceptor.bodyToString(request));
        assertEquals("{\"message\":\"m1\"}", interceptor.bodyToString(request));
    }

    @Test
    public void updatePushKeyPostsTheDeviceToItsPath() throws Exception {
        MobileDeviceNetwork network = new Retrofit.Builder().baseUrl(server.url("/api/")).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(MobileDeviceNetwork.class);
        MobileDevice device = new MobileDevice();
        device.setKey("m1");

        // The device goes as the JSON body and "42" into the path, and both module and consumer
        // must appear in the query.
        assertEquals(200, network.updatePushKey(device, "42").execute().code());

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/api/MobileDevice/42/UpdatePushKey?module=AldaRiaMyOrder&consumer=MY_ORDER", request.getPath());
        assertEquals("{\"key\":\"m1\"}", request.getBody().readUtf8());
    }
}
