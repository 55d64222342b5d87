/*
 * Recovers from token-expired responses by attaching a fresh token to the failed request, so that
 * RequestExecutor can queue it again. authenticate, called by the executor for a 401 response,
 * continues only when the body's JSON code is CD001005. It then rate-limits attempts through
 * allowRetry and reuses currentToken if that token is still valid; otherwise it calls refreshToken
 * with the token held by UserManager. A successful refresh replaces currentToken and saves it back
 * to UserManager. All of this runs under lock, so one thread refreshes while the others wait and
 * then pick up the new token.
 */
package cn.mellator.user.net;

import android.text.TextUtils;

import app.account.ApiConfig;
import cn.mellator.user.account.UserManager;
import cn.mellator.user.bean.Token;
import cn.mellator.user.request.HttpRequest;

import com.quamedex.bases.net.request.HttpHeaderUtils;
import com.quamedex.bases.net.utils.ByteArrayPool;
import com.quamedex.bases.net.utils.PooledByteArrayOutputStream;
import com.quamedex.bases.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

import http.HttpResponse;

/**
 * token认证，刷新token
 * 401 invalid token
 *
 */
public class TokenAuthenticator {

    /**
     * Wall-clock time of the previous attempt, in milliseconds; read and written only by
     * allowRetry.
     */
    private long lastAuthenticateTime;

    /**
     * Number of consecutive attempts that each came within 2000 ms of the previous one.
     */
    private int authenticateCount;

    /**
     * Token from the last refresh; null until a refresh succeeds, and reset to null when one
     * fails.
     */
    private Token currentToken;

    /**
     * Serializes authenticate across the executor's worker threads, so parallel 401 responses lead
     * to one refresh rather than several.
     */
    private final Object lock = new Object();

    private final UserManager accountManager;

    private final ByteArrayPool bufferPool = new ByteArrayPool(4096);

    /**
     * 1:D-T-F，其他:Authorization
     */
    private final int headerMode;

    {
        authenticateCount = 0;
    }

    public TokenAuthenticator(UserManager accountManager, int headerMode) {
        this.accountManager = accountManager;
        this.headerMode = headerMode;
    }

    private boolean allowRetry() {
        // An attempt within 2000 ms of the previous one extends the streak; a longer gap restarts
        // it at 0. With attempts 500 ms apart the count runs 0, 1 … 10, so the eleventh attempt is
        // refused and the count resets, letting the next burst start fresh.
        if ((System.currentTimeMillis() - lastAuthenticateTime) <= 2000) {
            authenticateCount++;
        } else {
            authenticateCount = 0;
        }
        LogUtils.error("TokenAuthenticator", "authenticate count %s", authenticateCount);
        lastAuthenticateTime = System.currentTimeMillis();
        boolean authenticateCountExceeded = authenticateCount >= 10;
        if (authenticateCountExceeded) {
            authenticateCount = 0;
        }
        return !authenticateCountExceeded;
    }

    private HttpRequest attachValidToken(HttpRequest request) {
        LogUtils.debug("TokenAuthenticator", "checkTokenIsRefresh %s", currentToken);
        if (currentToken == null || TextUtils.isEmpty(currentToken.getToken())) {
            return null;
        }
        long tokenCreateTimestamp = currentToken.getTokenTime();
        // getExpireTime is in seconds and getTokenTime in milliseconds. Example: expires_in 7200
        // puts expiry 7,200,000 ms after creation.
        long tokenExpireTimestamp = tokenCreateTimestamp + (currentToken.getExpireTime() * 1000L);
        LogUtils.debug("TokenAuthenticator", "token expireTime %s", tokenExpireTimestamp);
        LogUtils.debug("TokenAuthenticator", "current time %s", System.currentTimeMillis());
        // The token is reused only while more than 300000 ms (5 minutes) of validity remain, so a
        // 7200 s token is reused for its first 6900 s. A null return makes the caller refresh.
        if (tokenExpireTimestamp > (System.currentTimeMillis() + 300000)) {
            LogUtils.debug("TokenAuthenticator", "token有效");
            request.getHeaders().putHeader(headerMode == 1 ? "D-T-F" : "Authorization", currentToken.getToken());
            //检查过了直接返回
            return request;
        }
        return null;
    }

    /**
     * Reads the whole stream into a byte array through a pooled 1024-byte buffer; contentLength
     * only sizes the output. The stream is closed and the buffer returned to the pool even when
     * reading throws.
     */
    private byte[] readStream(InputStream in, int contentLength) throws IOException {
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(bufferPool, contentLength);
        byte[] buffer = null;
        if (in == null) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    LogUtils.debug("Error occurred when closing InputStream");
                }
            }
            bufferPool.returnBuffer(null);
            bytes.close();
            return null;
        }
        try {
            buffer = bufferPool.getBuffer(1024);
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            try {
                in.close();
            } catch (IOException ioe) {
                LogUtils.debug("Error occurred when closing InputStream");
            }
            bufferPool.returnBuffer(buffer);
            bytes.close();
        }
    }

    /**
     * 刷新token
     */
    private void refreshToken(Token oldToken) {
        // oldToken must not be null, because its refresh token is read before the try block. The
        // refresh token goes into the query string, and the current token goes into the same
        // header that normal requests use.
        StringBuilder builder = new StringBuilder(ApiConfig.REFRESH_TOKEN_URL).append("refreshToken=").append(oldToken.getRefreshToken());
        HttpURLConnection connection = null;
        try {
            URL url = new URL(builder.toString());
            connection =  ((HttpURLConnection) url.openConnection());
            connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.addRequestProperty("Origin-Flag","car");
            connection.addRequestProperty(headerMode == 1 ? "D-T-F" : "Authorization", oldToken.getToken());
            connection.setRequestMethod("GET");
            // Only HTTP 200 with a JSON code of "0" yields a new token. Every other response, and
            // any exception, falls through to clear currentToken.
            int respCode =connection.getResponseCode();
            LogUtils.debug("TokenAuthenticator", "refreshToken responseCode %s", respCode);
            if (respCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                int contentLength = connection.getContentLength();
                byte[] data = readStream(inputStream, contentLength);
                String content = new String(data, Charset.forName("UTF-8"));
                LogUtils.debug("TokenAuthenticator", "refresh token success");
                JSONObject object = new JSONObject(content);
                String retCode = object.optString("code");
                if ("0".equals(retCode)) {
                    JSONObject resultObj = object.optJSONObject("data");
                    // A success response without data also clears the token.
                    if (resultObj == null) {
                        currentToken = null;
                        return;
                    }
                    int expire = resultObj.optInt("expires_in");
                    String refreshToken = resultObj.optString("refresh_token");
                    String newToken = resultObj.optString("token");
                    // The creation time is stamped locally, so the expiry check in
                    // attachValidToken counts from this moment.
                    currentToken = new Token().setTokenTime(System.currentTimeMillis())
                            .setToken(newToken)
                            .setExpireTime(expire)
                            .setRefreshToken(refreshToken);
                    accountManager.setToken(currentToken);
                    LogUtils.debug("TokenAuthenticator", "拿到新的token");
                    return;
                }
            }
        } catch (Exception e) {
            LogUtils.error("TokenAuthenticator", e, "refreshToken");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        currentToken = null;
    }

    /**
     * Returns the request carrying a valid token for the executor to queue again, or null so that
     * the failure reaches the caller. The body is decoded with the charset named in the response
     * headers, defaulting to UTF-8.
     */
    public HttpRequest authenticate(HttpRequest request, HttpResponse response) throws UnsupportedEncodingException {
        synchronized (lock) {
            String charset = HttpHeaderUtils.parseCharset(response.headers, "UTF-8");
            String responseBody = new String(response.data, charset);

            try {
                JSONObject jsonObj = new JSONObject(responseBody);
                String code = jsonObj.optString("code");
                LogUtils.debug("TokenAuthenticator", "authenticate code %s", code);
                //"CD001005" token失效，需要刷新
                if (!"CD001005".equals(code)) {
                    return null;
                }
            } catch (JSONException e) {
                LogUtils.error("TokenAuthenticator", e, "authenticate");
                // A body that is not JSON is treated as a failure unrelated to the token.
                return null;
            }
            if (!allowRetry()) {
                return null;
            }
            // A thread that waited on lock while another refreshed finds the fresh token here and
            // skips a second refresh.
            HttpRequest newRequest = attachValidToken(request);
            if (newRequest != null) {
                return newRequest;
            }
            LogUtils.error("TokenAuthenticator", "开始刷新token %s", request);
            //刷新token
            refreshToken(accountManager.getToken());
            if ((currentToken == null) || TextUtils.isEmpty(currentToken.getToken())) {
                return null;
            }
            // The original request object is modified and returned, so the retry keeps its url,
            // body and callback; its headers must already be non-null.
            request.getHeaders().putHeader(headerMode == 1 ? "D-T-F" : "Authorization", currentToken.getToken());
            return request;
        }
    }

}
