/*
 * Mutable description of one HTTP call, filled in by RequestBuilder and read by RequestExecutor on
 * its worker threads and again on the main thread when the callback is delivered.
 */
package cn.mellator.user.request;

import com.quamedex.bases.net.request.ResponseCallback;
import com.quamedex.bases.net.request.RequestOptions;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class HttpRequest {

    public ResponseParser parser;
    public RequestOptions headers;
    public ResponseCallback callback;
    public String method;
    public boolean callbackOnMain;
    public LinkedHashMap params;
    public String url;
    public JSONObject jsonBody;
    /**
     * Checked only when a result is delivered, so a canceled request still runs but its callback
     * is skipped. It is volatile because cancel may come from another thread.
     */
    public volatile boolean canceled;
    public Object tag;

    {
        method = "GET";
        callbackOnMain = true;
        canceled = false;
        parser = new BytesToStringConverter();
    }

    public String getUrl() {
        return url;
    }


    public Object getTag() {
        return tag;
    }

    public RequestOptions getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }


    public ResponseParser getParser() {
        return parser;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isCallbackOnMain() {
        return callbackOnMain;
    }

    public void cancel() {
        canceled = true;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    /**
     * jsonBody wins over params, and params becomes a JSON object in insertion order. Returns
     * UTF-8 bytes, or null when neither is set, in which case no body is written even for POST.
     */
    public byte[] getBodyBytes() {
        JSONObject json = null;
        if (jsonBody != null) {
            json = jsonBody;
        } else if (null != params) {
            json = new JSONObject(params);
        }
        if (null != json) {
            String jsonStr = json.toString();
            return jsonStr.getBytes(Charset.forName("UTF-8"));
        }
        return null;
    }

    public static class HttpRequestBuilder extends RequestBuilder {
        @Override
        protected HttpRequest newRequest() {
            return new HttpRequest();
        }
    }

}
