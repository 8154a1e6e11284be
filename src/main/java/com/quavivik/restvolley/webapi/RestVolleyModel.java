package com.quavivik.restvolley.webapi;

import java.io.Serializable;

/**
 * Base of the response models. A response counts as a success only when getCode() equals
 * successCode().
 */
public abstract class RestVolleyModel implements Serializable {

    public abstract int getCode();

    public abstract void setCode(int code);

    public abstract String getMessage();

    public abstract void setMessage(String message);

    public abstract int successCode();
}
