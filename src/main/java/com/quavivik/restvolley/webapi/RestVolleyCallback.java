package com.quavivik.restvolley.webapi;

import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.util.Map;

/**
 * Result of a request, called on the main thread: onSuccess or onFail, then onFinished.
 *
 * @param <T> the model class the response body is parsed into
 */
public abstract class RestVolleyCallback<T> {

    private Exception mException;

    /**
     * @param httpStatusCode    HTTP status
     * @param data              the parsed body
     * @param responseHeaders   the response headers
     * @param isNoNet           true when no connection could be made
     * @param resultCacheSource network time of the request in ms
     * @param rawContent        the body as text
     */
    public abstract void onSuccess(int httpStatusCode, T data, Map<String, String> responseHeaders, boolean isNoNet,
                                   long resultCacheSource, String rawContent);

    /** As onSuccess; httpStatusCode is -1 when no response came, and getException() tells why. */
    public abstract void onFail(int httpStatusCode, T data, Map<String, String> responseHeaders, boolean isNoNet,
                                long resultCacheSource, String rawContent);

    /** Called after onSuccess or onFail. */
    public void onFinished(RestVolleyRequest<T> request) {
    }

    /** The Volley error of a failed request (e.g. a TimeoutError), or null. */
    public Exception getException() {
        return mException;
    }

    public void setException(Exception exception) {
        mException = exception;
    }
}
