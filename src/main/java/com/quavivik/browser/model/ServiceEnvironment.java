package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * The page's argument to service_getEnvironment; the call carries no fields.
 */
public class ServiceEnvironment implements BaseJSModelData {
}
