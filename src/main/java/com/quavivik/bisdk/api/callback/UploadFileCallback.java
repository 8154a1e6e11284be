package com.quavivik.bisdk.api.callback;

/**
 * Outcome of BIApi.uploadCommonFile: the HTTP status, the raw answer and the parsed answer.
 */
public interface UploadFileCallback<T> {

    void onSuccess(int code, String msg, T data);

    void onFail(int code, String msg, T data);
}
