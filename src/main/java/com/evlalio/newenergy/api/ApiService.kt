/*
 * Declares the server's endpoints as suspend Retrofit calls, with Gson decoding each JSON reply,
 * and builds the client for them.
 */
package com.evlalio.newenergy.api

import com.evlalio.newenergy.ui.activity.entity.ResActivityEntity
import com.evlalio.newenergy.ui.home.viewmodel.HomeViewModel
import com.evlalio.newenergy.ui.inquiry.entity.InquiryProjectEntity
import com.evlalio.newenergy.ui.mine.viewmodel.UserInfoEntity
import com.tencent.mmkv.MMKV
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.*

open class ApiResponse<T>(val code: String? = null, val msg: String? = null, val data: T? = null)

interface ApiService {
    @GET("Activity/getActivityList")
    suspend fun getActivityList(@Query("page") page: Int?): ResActivityEntity

    @GET
    suspend fun getInquiryList(@Url url: String): ApiResponse<List<InquiryProjectEntity>>

    @POST("User/changePersonalData")
    suspend fun changePersonalData(@Body profile: UserInfoEntity): ApiResponse<UserInfoEntity>
}

/**
 * A new client is built on every call from the BASE_URL stored in MMKV, else
 * HomeViewModel.BASE_URL, so a changed stored URL takes effect at once; Retrofit needs the
 * trailing slash.
 */
fun getApiService(): ApiService = Retrofit.Builder()
    .baseUrl(MMKV.defaultMMKV().getString("BASE_URL", HomeViewModel.BASE_URL) + "/")
    .addConverterFactory(GsonConverterFactory.create())
    .build().create(ApiService::class.java)
