/*
 * Builds the shared Retrofit instance that turns ApiService into live calls, creating it lazily on
 * the first call to getRetrofit().
 */
package com.belnorex.apps.quraadz.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    public static Retrofit retrofit = null;

    /**
     * Each call builds a lenient Gson and an OkHttpClient, but they are used only while retrofit
     * is still null. After the first call the cached instance is returned, so later changes to
     * timeouts or the base URL have no effect.
     */
    public static Retrofit getRetrofit() {
        GsonBuilder builder = new GsonBuilder();
        // Lenient mode lets Gson accept relaxed JSON, such as unquoted names, instead of throwing.
        builder.setLenient();
        Gson gson = builder.create();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Login and registration request bodies carry passwords, so nothing is logged
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);


        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(100, TimeUnit.SECONDS);
        httpClient.readTimeout(100, TimeUnit.SECONDS);
        httpClient.addInterceptor(interceptor);

        OkHttpClient client = httpClient.build();
        if (retrofit == null) {
            // The base URL comes from the quraadz.api.url system property when it is set,
            // otherwise from the default. Retrofit requires the URL to end in a slash so that
            // relative paths such as vote/addVote.php resolve beneath it.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("quraadz.api.url", "https://backend.example/custom/dzdzza/"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }
}
