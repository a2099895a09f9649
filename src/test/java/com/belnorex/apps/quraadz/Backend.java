package com.belnorex.apps.quraadz;

import com.belnorex.apps.quraadz.network.RetrofitClient;

import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import stubserver.BackendServer;

/**
 * The backend replacement (stubs/server) for tests. Call {@code Backend.start()} before each test
 * that reaches the backend: the first call in the JVM starts the server on a free port of
 * 127.0.0.1, every call puts its store back to the seed (stubs/server/data/stubserver/seed.json),
 * and the app is pointed at it through the system properties quraadz.api.url (.../api/),
 * quraadz.media.url (.../uploads/), quraadz.brands.url (.../brands/) and
 * quraadz.config.host_upload (.../upload/fileUpload.php). It returns the server's root URL
 * (http://127.0.0.1:port). RetrofitClient keeps the first base URL it reads, so call this before
 * anything builds it. On a device Retrofit delivers callbacks on the main thread; it tells Android
 * by the VM name, so this names the VM as Android's and the callbacks reach Robolectric's main looper.
 * Robolectric loads test classes once per sandbox, so the running
 * server's reset is kept in the JVM's properties and shared by every sandbox.
 */
public final class Backend {
    private static final String RESET = "quraadz.backend.reset";

    private Backend() {
    }

    public static String start() {
        System.setProperty("java.vm.name", "Dalvik");
        Properties props = System.getProperties();
        if (!(props.get(RESET) instanceof Runnable)) {
            try {
                String root = "http://127.0.0.1:" + BackendServer.start(0);
                System.setProperty("quraadz.api.url", root + "/api/");
                System.setProperty("quraadz.media.url", root + "/uploads/");
                System.setProperty("quraadz.brands.url", root + "/brands/");
                System.setProperty("quraadz.config.host_upload", root + "/upload/fileUpload.php");
                props.put(RESET, (Runnable) BackendServer::reset);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ((Runnable) props.get(RESET)).run();
        String api = System.getProperty("quraadz.api.url");
        return api.substring(0, api.length() - "/api/".length());
    }

    /**
     * Retrofit's client with an interceptor in front of the backend replacement (started if it is
     * not yet; its store is left as it is), until the test's tearDown sets
     * {@code RetrofitClient.retrofit} back to null.
     */
    public static void intercept(Interceptor interceptor) {
        if (!(System.getProperties().get(RESET) instanceof Runnable)) {
            start();
        }
        Retrofit real = RetrofitClient.getRetrofit();
        RetrofitClient.retrofit = real.newBuilder()
                .client(((OkHttpClient) real.callFactory()).newBuilder().addInterceptor(interceptor).build()).build();
    }

    /** The backend answers each request whose path ends with one of the names with HTTP 500 and no body. */
    public static void failing(String... names) {
        intercept(chain -> Arrays.stream(names).anyMatch(chain.request().url().encodedPath()::endsWith)
                ? new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(500)
                .message("Internal Server Error").body(ResponseBody.create(null, "")).build()
                : chain.proceed(chain.request()));
    }
}
