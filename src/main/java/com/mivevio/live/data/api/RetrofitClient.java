package com.mivevio.live.data.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The backend's ApiService by type: 3 is the IM-sig server (system property mivevio.api.im),
 * any other type the main API (mivevio.api.base). Both default to the stub backend on this
 * machine. One service is kept per type and base URL.
 */
public class RetrofitClient {

    private static final String DEFAULT_BASE = "http://localhost:8089/";
    private static final Map<String, ApiService> SERVICES = new ConcurrentHashMap<>();

    private final ApiService service;

    public RetrofitClient() {
        this(1);
    }

    public RetrofitClient(int type) {
        boolean im = type == 3;
        String base = System.getProperty(im ? "mivevio.api.im" : "mivevio.api.base", DEFAULT_BASE);
        service = SERVICES.computeIfAbsent((im ? "im " : "api ") + base, k -> {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(im ? new TokenInterceptor2() : new TokenInterceptor())
                    .build();
            return new Retrofit.Builder()
                    .baseUrl(base)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        });
    }

    public ApiService getService() {
        return service;
    }
}
