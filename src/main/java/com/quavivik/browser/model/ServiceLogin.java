package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * The page's argument to service_login; the call carries no fields.
 */
public class ServiceLogin implements BaseJSModelData {
}
