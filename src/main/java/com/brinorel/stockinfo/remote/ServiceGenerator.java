package com.brinorel.stockinfo.remote;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds RemoteService clients. The server is the System property "stockinfo.baseUrl", else
 * RemoteService.BASE_URL. Scalars comes before Gson so Call<String> and Call<Integer> read a
 * plain-text body. Callbacks run on the main thread, as Retrofit does on a device.
 */
public class ServiceGenerator {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static Retrofit retrofit;

    /**
     * The setting is read on every call, so a changed base URL takes effect at the next service.
     */
    private static synchronized Retrofit getRetrofit() {
        String baseUrl = System.getProperty("stockinfo.baseUrl", RemoteService.BASE_URL);
        // Retrofit needs the trailing slash; the endpoint paths start with "/" and so resolve
        // from the host root either way.
        if (!baseUrl.endsWith("/")) baseUrl += "/";
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .build();
        }
        return retrofit;
    }

    public static <S> S createService(Class<S> serviceClass) {
        return getRetrofit().create(serviceClass);
    }
}
