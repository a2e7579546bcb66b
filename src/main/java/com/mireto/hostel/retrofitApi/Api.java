/*
 * Builds the Retrofit client for the hostel server once and then reuses it. The base URL comes
 * from the `hostel.base_url` system property or a built-in default, and the first call fixes the
 * timeouts of 40 s to connect and 50 s to read.
 */
package com.mireto.hostel.retrofitApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {

    public static final String BASE_URL = System.getProperty("hostel.base_url", "https://hostel.example/hostel_app/php_files/");

    private static Retrofit retrofit = null;

    // getClient Method
    public static Retrofit getClient(){

        // A new client is built on each call, but only the one built on the first call is
        // attached; later calls return the cached instance unchanged.
        OkHttpClient okhttpclient = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(50,TimeUnit.SECONDS)
                .build();

        if(retrofit==null){

            retrofit = new  Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create())
                    .client(okhttpclient).build();
        }

        return retrofit;
    }



}
