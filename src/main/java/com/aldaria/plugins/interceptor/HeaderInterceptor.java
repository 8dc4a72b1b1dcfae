/*
 * OkHttp interceptor that rebuilds each outgoing request before passing it on. It adds a fixed
 * module header and an Authorization header holding the first stored Tenant's decrypted basicAuth.
 * It also appends a consumer query parameter to the URL.
 */
package com.aldaria.plugins.interceptor;

import com.aldaria.plugins.domain.Tenant;
import com.aldaria.plugins.helper.CryptHelper;
import com.aldaria.plugins.service.TenantService;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String gmModule = "MY_ORDER";
        Request original = chain.request();

        Request request = original.newBuilder()
                .addHeader("Aldaria-Module", gmModule)
                .addHeader("Authorization", buildAuthorization())
                .url(addConsumer(original.url()))
                .build();

        return chain.proceed(request);
    }

    private String buildAuthorization() {
        TenantService tenantService = new TenantService();
        Tenant tenant;
        try {
            // The finally block closes the service even when the lookup throws, and the tenant is
            // taken through copyFromRealm before that close runs.
            tenant = tenantService.copyFromRealm(tenantService.findFirst());
        } finally {
            tenantService.closeAll();
        }
        return CryptHelper.decrypt(tenant.getBasicAuth());
    }

    private String addConsumer(HttpUrl url) {
        String consumer = "?consumer=MY_ORDER";
        // The check looks at the whole URL text, so ".../orders" becomes
        // ".../orders?consumer=MY_ORDER" while ".../orders?x=1" becomes
        // ".../orders?x=1&consumer=MY_ORDER".
        if (url.toString().contains("?")) {
            consumer = consumer.replace("?", "&");
        }
        return url.toString() + consumer;
    }

    /**
     * Writes the request body into an okio Buffer and returns it as UTF-8 text, or an empty string
     * when writing fails.
     */
    public String bodyToString(final Request request){
        try {
            final Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "";
        }
    }
}
