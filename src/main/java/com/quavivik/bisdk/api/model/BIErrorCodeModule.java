package com.quavivik.bisdk.api.model;

/**
 * Module, code and text of one error, as ErrorBuilder.setErrorCodeModel puts them into the extra
 * data.
 */
public class BIErrorCodeModule {

    private String mErrorModule;

    private String mErrorCode;

    private String mErrorInfo;

    public String getErrorModule() {
        return mErrorModule;
    }

    public void setErrorModule(String errorModule) {
        mErrorModule = errorModule;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        mErrorInfo = errorInfo;
    }
}
