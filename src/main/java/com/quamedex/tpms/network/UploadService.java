package com.quamedex.tpms.network;

import com.quamedex.bases.net.request.CachePolicy;
import com.quamedex.tpms.network.okhttp.cahce.CacheStrategy;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Tag;
import retrofit2.http.Url;

/**
 * 上传
 */
public interface UploadService {
    /**
     * 不带进度的通用文件上传
     *
     * @param fileUrl       完整文件上传 url；必须带 &#064;Url，否则 Retrofit 会拼接到 baseUrl 导致重复域名
     * @param requestBody   请求中的数据的封装类
     */
    @Headers("Cache-Control: no-cache")
    @POST
    @Nullable
    <T> Object upload(@Url @NotNull String fileUrl, @Body @NotNull RequestBody requestBody,
                      @Tag @Nullable CacheStrategy cacheStrategy,
                      @NotNull Continuation<? super Response<T>> continuation);

    final class DefaultImpls {
        // Bit 2 of the mask marks an omitted cacheStrategy, which then defaults to network only.
        public static Object upload$default(UploadService service, String fileUrl, RequestBody requestBody,
                                            CacheStrategy cacheStrategy, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: upload");
            }
            return service.upload(fileUrl, requestBody,
                    (mask & 4) != 0
                            ? new CacheStrategy(CachePolicy.ONLY_NETWORK) : cacheStrategy,
                    continuation);
        }
    }
}
