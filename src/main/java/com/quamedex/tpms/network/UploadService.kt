package com.quamedex.tpms.network

import com.quamedex.bases.net.request.CachePolicy
import com.quamedex.tpms.network.okhttp.cahce.CacheStrategy
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Tag
import retrofit2.http.Url

/**
 * 上传
 */
interface UploadService {
    /**
     * 不带进度的通用文件上传
     *
     * @param fileUrl       完整文件上传 url；必须带 &#064;Url，否则 Retrofit 会拼接到 baseUrl 导致重复域名
     * @param requestBody   请求中的数据的封装类
     * @param cacheStrategy omitted, the upload goes to the network only
     */
    @Headers("Cache-Control: no-cache")
    @POST
    suspend fun <T> upload(
        @Url fileUrl: String,
        @Body requestBody: RequestBody,
        @Tag cacheStrategy: CacheStrategy? = CacheStrategy(CachePolicy.ONLY_NETWORK)
    ): Response<T>
}
