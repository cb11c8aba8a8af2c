/*
 * Thin wrappers: each creates the ApiService from the shared ApiClient, makes one call with the
 * given body and enqueues it, so the request runs off the caller's thread. Nothing is returned, so
 * a call cannot be cancelled from here.
 */
package com.selterex.zhina.core.manager;

import com.selterex.zhina.callback.ApiCallback;
import com.selterex.zhina.callback.ApiListener;
import com.selterex.zhina.core.net.ApiClient;
import com.selterex.zhina.core.net.ApiService;
import com.selterex.zhina.entity.LoginInfo;

import okhttp3.RequestBody;

/**
 * Calls whose answers go to an ApiListener through ApiCallback.
 */
public class ApiRequests {

    private static ApiService service() {
        // Retrofit builds a new proxy on each call, but all of them share the one Retrofit
        // instance.
        return ApiClient.getInstance().create(ApiService.class);
    }

    public static void loginByToken(RequestBody body, ApiListener<LoginInfo> listener) {
        service().loginByToken(body).enqueue(new ApiCallback<>(listener));
    }

    public static void loginWithCode(RequestBody body, ApiListener<LoginInfo> listener) {
        service().loginWithCode(body).enqueue(new ApiCallback<>(listener));
    }

    public static void requestSmsCode(RequestBody body, ApiListener<Object> listener) {
        service().requestSmsCode(body).enqueue(new ApiCallback<>(listener));
    }

    public static void invite(RequestBody body, ApiListener<Object> listener) {
        service().invite(body).enqueue(new ApiCallback<>(listener));
    }

    public static void bindMobile(RequestBody body, ApiListener<Object> listener) {
        service().bindMobile(body).enqueue(new ApiCallback<>(listener));
    }

    public static void handleRequest(RequestBody body, ApiListener<Object> listener) {
        service().handleRequest(body).enqueue(new ApiCallback<>(listener));
    }
}
