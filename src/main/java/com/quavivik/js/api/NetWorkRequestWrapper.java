/*
 * Adds device and user-agent headers to a BaseAPIRequest when constructed, then hands the same
 * request back. Headers from the caller's map are kept unless they use one of the three keys
 * written here, which always win.
 */
package com.quavivik.js.api;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.framework.app.RunTimeManager;

import java.util.HashMap;
import java.util.Map;

public class NetWorkRequestWrapper {

    private BaseAPIRequest mAPIRequest;

    private static final String PARAM_DEVICE_ID = "hj_deviceId";

    public NetWorkRequestWrapper(BaseAPIRequest request, HashMap<String,String> headerMap) {
        mAPIRequest = request;
        // The whole header map is attached in one call, after the device entries are added.
        mAPIRequest.addHeader(buildAccountAPIRequestHeaders(headerMap));
    }

    public BaseAPIRequest getWrappedRequest() {
        return mAPIRequest;
    }

    /**
     * Changes and returns the caller's map, creating a new one for null. The device id is sent
     * twice, under hj_deviceId and under Device-Id, and User-Agent comes from RunTimeManager.
     */
    public Map<String, String> buildAccountAPIRequestHeaders(HashMap<String,String> headerMap) {
        if(headerMap == null) {
            headerMap = new HashMap<>();
        }
        headerMap.put(PARAM_DEVICE_ID, DeviceUtils.getDeviceID(RunTimeManager.instance().
                getApplicationContext()));
        headerMap.put("User-Agent", RunTimeManager.instance().getUserAgent());
        headerMap.put("Device-Id", DeviceUtils.getDeviceID(RunTimeManager.instance().
                getApplicationContext()));
        return headerMap;
    }
}
