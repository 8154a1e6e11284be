/*
 * Marker model with no fields, used for the page's pause-play call.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

public class DevicePausePlayData implements BaseJSModelData {
}
