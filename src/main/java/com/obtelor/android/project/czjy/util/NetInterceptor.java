/*
 * Sets the User-Agent header of each outgoing request, then passes the request on down the
 * interceptor chain.
 */
package com.obtelor.android.project.czjy.util;

import com.obtelor.android.project.czjy.MyApplication;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Puts the app's User-Agent on every request of ToolNet.
 */
public class NetInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                        ClientHttpRequestExecution execution) throws IOException {
        // set replaces any User-Agent already present rather than adding a second value. The value
        // is read for every request, so a change in MyApplication applies to the next call.
        request.getHeaders().set("User-Agent", MyApplication.getUserAgent());
        return execution.execute(request, body);
    }
}
