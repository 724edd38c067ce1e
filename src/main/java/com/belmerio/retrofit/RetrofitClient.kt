/*
 * Builds one Retrofit service for two POST endpoints that each send and receive a Gson JsonObject.
 * The service is created once, when RetrofitClient is first used, and the callbacks of enqueued
 * calls run on the main looper.
 */
package com.belmerio.retrofit

import android.os.Handler
import android.os.Looper

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    /**
     * Paths have no leading slash, so they resolve under BASE_URL, which Retrofit requires to end
     * in a slash.
     */
    @POST("getUserbankdetails")
    fun getUserbankdetails(@Body body: JsonObject): Call<JsonObject>

    @POST("adduserbankdetails")
    fun adduserbankdetails(@Body body: JsonObject): Call<JsonObject>
}

object RetrofitClient {
    // The app's server: on this machine, where the stand-in in stubs/server listens.
    const val BASE_URL = "http://127.0.0.1:8080/"

    // Callbacks are posted to the main thread, as Retrofit does by itself on a device.
    val service: ApiService = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
