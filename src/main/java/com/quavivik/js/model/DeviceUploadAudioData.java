/*
 * Marker model with no fields, used for the page's audio upload call.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

public class DeviceUploadAudioData implements BaseJSModelData {
}
