/*
 * Lazily builds one Retrofit with a plain OkHttpClient and Gson conversion, and hands out service
 * proxies from it. The base URL is read from resources once, on first use, which needs
 * MainApplication.onCreate to have run.
 */
package com.selterex.zhina.core.net;

import android.os.Handler;
import android.os.Looper;

import com.selterex.zhina.MainApplication;
import com.selterex.zhina.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit instance for the whole process, aimed at the base URL in the api_base_url string.
 */
public class ApiClient {
    private static volatile ApiClient instance;

    private final Retrofit retrofit;

    private ApiClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(MainApplication.getInstance().getString(R.string.api_base_url))
                .client(new OkHttpClient())
                // answers reach the callers on the main thread, where they update views
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static ApiClient getInstance() {
        // The second check inside the lock stops two threads from building two clients; volatile
        // lets later callers skip the lock once the instance is set.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
