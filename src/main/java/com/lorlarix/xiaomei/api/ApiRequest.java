/*
 * Builds one shared Retrofit client for the app's HTTP API and exposes its ApiService proxy.
 * getInstance creates it lazily under the class lock, wiring Gson conversion, RxJava2 Flowable
 * adapters and an OkHttp client that adds the stored user token to each request. After
 * resetApiRequest, the next getInstance call builds a fresh client.
 */
package com.lorlarix.xiaomei.api;

import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.utils.SPUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRequest {
    /**
     * Can be overridden by the system property. Relative endpoint paths resolve against this URL,
     * so "api/order/charts" becomes ".../xiaomei/api/order/charts"; that depends on the trailing
     * slash.
     */
    private static final String BASE_URL = System.getProperty("xiaomei.api.url", "https://www.shop.example/xiaomei/");
    /**
     * In milliseconds: 10 * 1000 = 10000. It is applied only as the connect timeout.
     */
    private static final long DEFAULT_TIMEOUT = 10 * 1000L;
    private static ApiRequest instance;

    private Retrofit retrofit;
    private ApiService service;

    public static synchronized ApiRequest getInstance() {
        if (instance == null) {
            instance = new ApiRequest();
        }
        return instance;
    }

    public static void resetApiRequest() {
        instance = null;
    }

    private ApiRequest() {
        retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getClient())
                .baseUrl(BASE_URL)
                .build();
        service = retrofit.create(ApiService.class);
    }

    private OkHttpClient getClient() {
        return new OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The token is read from preferences on every request, so a new token
                        // takes effect on the next call without rebuilding the client.
                        Request newRequest = request.newBuilder()
                                .addHeader("Authorization", SPUtils.getUserToken(MyApplication.getInstance()))
                                .build();
                        return chain.proceed(newRequest);
                    }
                })
                .build();
    }

    public ApiService getService() {
        return service;
    }
}
