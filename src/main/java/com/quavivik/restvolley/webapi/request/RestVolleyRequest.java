/*
 * Collects URL, headers, params and body through chained setters; execute then wraps them in an
 * inner Volley Request<String> and adds it to a queue. Volley calls back into the outer object at
 * send time for the body (onBuildBody, gzipped when asked) and headers, and on delivery the
 * response text is turned into the caller's class and passed to RestVolleyCallback. Subclasses
 * supply the URL and body; the success rule for RestVolleyModel responses lives in
 * deliverResponse.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.RestVolleyModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A REST call over Volley, built in chained calls and sent with execute. A body is gzip-compressed
 * when the header "Content-Encoding: gzip" is set, and a gzip response is unpacked.
 *
 * @param <R> the concrete request type the builder methods return
 */
public abstract class RestVolleyRequest<R> {

    private static final String CHARSET = "UTF-8";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";

    /**
     * Created on the first execute without an engine, and shared by every such request in the
     * process after that.
     */
    private static RequestQueue sRequestQueue;

    protected Context mContext;
    protected int mMethod;
    protected String mUrl;
    /** Query pairs for requests without a body, the body's fields otherwise. */
    protected Map<String, String> mUrlParams = new LinkedHashMap<>();
    /**
     * Case-insensitive keys, so "content-type" and "Content-Type" are one entry and the lookups
     * below find either.
     */
    protected Map<String, String> mHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    protected String mBody;
    private RetryPolicy mRetryPolicy;
    private RequestQueue mRequestEngine;

    /**
     * @param volleyMethod one of {@link Request.Method}
     */
    public RestVolleyRequest(Context context, int volleyMethod) {
        // Keeping the application context means the shared queue built from it does not hold an
        // Activity; the given context is used only if that is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mMethod = volleyMethod;
    }

    /** The bytes to send, or null for none. */
    protected abstract byte[] onBuildBody();

    /** The URL to send to. */

    protected abstract String onBuildUrl();

    @SuppressWarnings("unchecked")
    private R self() {
        // Unchecked: correct only when a subclass names itself as R, as PostRequest does.
        return (R) this;
    }

    public R url(String url) {
        mUrl = url;
        return self();
    }

    /** host and path joined by exactly one "/". */
    public R url(String host, String path) {
        String h = host == null ? "" : host;
        String p = path == null ? "" : path;
        while (h.endsWith("/")) {
            h = h.substring(0, h.length() - 1);
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        mUrl = h + "/" + p;
        return self();
    }

    public R addHeader(String name, String value) {
        mHeaders.put(name, value);
        return self();
    }

    /** value is sent in its String.valueOf form (a null as ""). */
    public R addParams(String key, Object value) {
        // A repeated key replaces the value but keeps its first position.
        mUrlParams.put(key, value == null ? "" : String.valueOf(value));
        return self();
    }

    public R setBody(String body) {
        mBody = body;
        return self();
    }

    public R setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return self();
    }

    /** The queue that sends this request; the default is one queue shared by the process. */
    public R setRequestEngine(RequestQueue requestEngine) {
        mRequestEngine = requestEngine;
        return self();
    }

    protected boolean isJsonContent() {
        String type = mHeaders.get(HEADER_CONTENT_TYPE);
        // Matches any type containing json, such as "application/json; charset=UTF-8".
        return type != null && type.toLowerCase().contains("json");
    }

    /** The body set with setBody, else the params as JSON (JSON content type) or as a form. */
    protected byte[] buildBodyFromParams() {
        try {
            // Precedence: an explicit body wins even over params, and no body with no params means
            // no body at all.
            if (mBody != null) {
                return mBody.getBytes(CHARSET);
            }
            if (mUrlParams.isEmpty()) {
                return null;
            }
            if (isJsonContent()) {
                return GsonUtils.toJsonString(mUrlParams).getBytes(CHARSET);
            }
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : mUrlParams.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // URLEncoder form-encodes, so {q: "a b", n: 1} becomes "q=a+b&n=1".
                form.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
                        .append(URLEncoder.encode(e.getValue(), CHARSET));
            }
            return form.toString().getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** Sends the request; the body is parsed into clazz (String.class gives the raw text). */
    public <T> void execute(Class<T> clazz, RestVolleyCallback<T> callback) {
        VolleyRequest<T> request = new VolleyRequest<>(clazz, callback);
        if (mRetryPolicy != null) {
            request.setRetryPolicy(mRetryPolicy);
        }
        // Volley's response cache is off, so every execute goes to the network.
        request.setShouldCache(false);
        RequestQueue queue = mRequestEngine;
        if (queue == null) {
            // Creation and reads happen under the class lock, so concurrent first calls build one
            // queue.
            synchronized (RestVolleyRequest.class) {
                if (sRequestQueue == null) {
                    sRequestQueue = Volley.newRequestQueue(mContext);
                }
                queue = sRequestQueue;
            }
        }
        queue.add(request);
    }

    public void execute(RestVolleyCallback<String> callback) {
        execute(String.class, callback);
    }

    /**
     * Walks entries with equalsIgnoreCase, so it works on any map whatever its key case handling,
     * request or response.
     */
    static boolean isGzip(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (HEADER_CONTENT_ENCODING.equalsIgnoreCase(e.getKey()) && "gzip".equalsIgnoreCase(e.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    static String bodyText(NetworkResponse response) {
        if (response == null || response.data == null) {
            return null;
        }
        byte[] data = response.data;
        try {
            if (isGzip(response.headers)) {
                InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // data is replaced only after the whole stream unpacks, so a gzip error leaves the
                // original bytes for the fallback below.
                data = out.toByteArray();
            }
            return new String(data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
        } catch (IOException e) {
            // Also reached when the header names a charset the platform lacks, since that
            // exception is an IOException; the platform default charset is used.
            return new String(data);
        }
    }

    /** The Volley request that carries this one and hands the result to the callback. */
    private class VolleyRequest<T> extends Request<String> {
        private final Class<T> mClass;
        private final RestVolleyCallback<T> mCallback;
        private NetworkResponse mResponse;

        VolleyRequest(Class<T> clazz, RestVolleyCallback<T> callback) {
            // onBuildUrl is read once, when execute builds this request; the error listener is
            // null because deliverError is overridden.
            super(mMethod, onBuildUrl(), null);
            mClass = clazz;
            mCallback = callback;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new LinkedHashMap<>(mHeaders);
            // Volley takes the body type from getBodyContentType, which returns this header
            // instead.
            headers.remove(HEADER_CONTENT_TYPE);
            return headers;
        }

        @Override
        public String getBodyContentType() {
            String type = mHeaders.get(HEADER_CONTENT_TYPE);
            return type != null ? type : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            byte[] body = onBuildBody();
            // Gzip only applies when the request's own Content-Encoding header says gzip.
            if (body == null || !isGzip(mHeaders)) {
                return body;
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(body);
                // close writes the gzip trailer, so it must come before toByteArray.
                gzip.close();
                return out.toByteArray();
            } catch (IOException e) {
                // getBody may only throw AuthFailureError, so the gzip failure is wrapped in it.
                throw new AuthFailureError("gzip failed: " + e);
            }
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Runs on a Volley worker thread; the response is kept for deliverResponse, which gets
            // only the text.
            mResponse = response;
            return Response.success(bodyText(response), HttpHeaderParser.parseCacheHeaders(response));
        }

        @SuppressWarnings("unchecked")
        private T parse(String raw) {
            if (mClass == String.class) {
                // String.class passes the raw text through, even when it is null or empty.
                return (T) raw;
            }
            // Empty text, or text Gson cannot parse, gives null.
            return TextUtils.isEmpty(raw) ? null : GsonUtils.optFromJsonString(raw, mClass);
        }

        @Override
        protected void deliverResponse(String raw) {
            // With no callback nothing is delivered, onFinished included.
            if (mCallback == null) {
                return;
            }
            T data = parse(raw);
            boolean success = data != null;
            if (data instanceof RestVolleyModel) {
                RestVolleyModel model = (RestVolleyModel) data;
                // Example: HTTP 200 with a model whose code is 0 and whose successCode is 200 goes
                // to onFail; a non-model result succeeds whenever it parsed to non-null.
                success = model.getCode() == model.successCode();
            }
            if (success) {
                mCallback.onSuccess(mResponse.statusCode, data, mResponse.headers, false, mResponse.networkTimeMs, raw);
            } else {
                mCallback.onFail(mResponse.statusCode, data, mResponse.headers, false, mResponse.networkTimeMs, raw);
            }
            finish();
        }

        @Override
        public void deliverError(VolleyError error) {
            if (mCallback == null) {
                return;
            }
            NetworkResponse response = error.networkResponse;
            String raw = bodyText(response);
            // Set before onFail, so getException already returns this error inside it.
            mCallback.setException(error);
            // With no response, e.g. a timeout, the code is -1, headers are null and the time
            // comes from the error; isNoNet is true only for NoConnectionError.
            mCallback.onFail(response != null ? response.statusCode : -1, parse(raw),
                    response != null ? response.headers : null, error instanceof NoConnectionError,
                    response != null ? response.networkTimeMs : error.getNetworkTimeMs(), raw);
            finish();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private void finish() {
            // The raw cast hands the outer builder to a callback typed on the response class.
            mCallback.onFinished((RestVolleyRequest) RestVolleyRequest.this);
        }
    }
}
