package com.velnono.security.rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.dialog.ApiService;
import app.dialog.DnsResolver;

import app.util.MapConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import java.io.IOException;

public class RestService {
    public static String defaultHost="api.example";
    public static String baseUrl ="https://"+defaultHost+"/api/";
    public static Retrofit apiClient = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    public static ApiService createService(String host) {
        baseUrl = (host!=null && host.contains("http"))? host: "http://staging.example";
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if(MapConfig.isPaused){
            HttpLoggingInterceptor
                    httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
        }
        builder.dns(new DnsResolver());
        builder.readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS);

        if(MapConfig.isPaused){
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request original = chain.request();

                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .header("Content-Type", "application/json")
                            ;
                    Request request = requestBuilder.method(original.method(), original.body())
                            .build();
                    return chain.proceed(request);
                }
            });
        }
        OkHttpClient client = builder.build();

        apiClient = new Retrofit.Builder()
                .baseUrl(baseUrl+"/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return apiClient.create(ApiService.class);
    }
}
