package com.velnono.security.rest;

import dk.z_2;

import app.dialog.ApiService;
import app.dialog.HttpInterceptor;

import app.util.MapConfig;

import java.util.concurrent.TimeUnit;

import zh.b0_2;
import zh.d0_2;
import zh.f0_2;
import zh.y_2;

public class RestService {
    public static String defaultHost="api.example";
    public static String baseUrl ="https://"+defaultHost+"/api/";
    public static z_2 apiClient = new z_2.b_2()
            .c(baseUrl)
            .b(ek.a_2.f())
            .e();
    public static ApiService createService(String host) {
        baseUrl = (host!=null && host.contains("http"))? host: "http://staging.example";
        b0_2.a_2 builder = new b0_2.a_2();
        if(MapConfig.isPaused){
            mi.a_2
                    httpLoggingInterceptor = new mi.a_2();
            httpLoggingInterceptor.d(mi.a_2.a_3.BODY);
            builder.a(httpLoggingInterceptor);
        }
        builder.d(new HttpInterceptor());
        builder.I(60L, TimeUnit.SECONDS)
                .J(60L, TimeUnit.SECONDS)
                .c(60L, TimeUnit.SECONDS);

        if(MapConfig.isPaused){
            builder.a(new y_2() {
                @Override
                public f0_2 a(y_2.a_2 chain) {
                    d0_2 original = chain.e();

                    // Request customization: add request headers
                    d0_2.a_2 requestBuilder = original.h()
                            .c("Content-Type", "application/json")
                            ;
                    d0_2 request = requestBuilder.e(original.g(), original.a())
                            .b();
                    return chain.b(request);
                }
            });
        }
        b0_2 client = builder.b();

        apiClient = new z_2.b_2()
                .c(baseUrl+"/api/")
                .a(jg.f_2.d())
                .b(ek.a_2.f())
                .g(client)
                .e();

        return apiClient.b(ApiService.class);
    }
}
