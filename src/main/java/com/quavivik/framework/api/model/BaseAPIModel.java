package com.quavivik.framework.api.model;

import java.io.Serializable;

/**
 * A JSON answer carrying a status code; 0 means success.
 */
public abstract class BaseAPIModel implements Serializable {

    public static final int SUCCESS_CODE = 0;

    public abstract int getCode();

    public abstract void setCode(int code);

    public boolean isSuccessCode(int code) {
        return code == SUCCESS_CODE;
    }
}
