package com.quamedex.tpms.network

import com.quamedex.tpms.network.body.BindDeviceReqBody
import com.quamedex.tpms.network.body.ReportDevicesReqBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The app's server calls; each takes its full URL (see [ApiEndpoints] and StatsProtocol).
 */
interface TPMSApiService {
    /** Binds a sensor kit by its serial number. */
    @POST
    suspend fun bindDevice(@Url url: String, @Body body: BindDeviceReqBody): Response<CommonResponse<Any>>

    /** Whether this device's sensor kit is bound. */
    @GET
    suspend fun queryDeviceBind(@Url url: String): Response<CommonResponse<Boolean>>

    /** Reports the paired Bluetooth sensors. */
    @POST
    suspend fun reportDevice(@Url url: String, @Body body: ReportDevicesReqBody): Response<CommonResponse<Any>>

    /** Sends a batch of launch statistics. */
    @POST
    suspend fun reportActiveBatch(
        @Url url: String,
        @Header("token") token: String?,
        @Body requestBody: RequestBody
    ): Response<ResponseBody>
}
