package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * The page's argument to service_refreshToken; the call carries no fields.
 */
public class ServiceRefreshToken implements BaseJSModelData {
}
