package com.quavivik.framework.account;

import java.io.Serializable;

/**
 * The signed-in user as AbsAccountManager keeps it (stored as JSON); subclasses hold the fields.
 */
public abstract class BaseUserInfo implements Serializable {

    public abstract long getUserId();

    public abstract String getToken();
}
