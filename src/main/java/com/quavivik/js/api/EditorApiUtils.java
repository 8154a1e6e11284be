/*
 * Chooses the upload endpoints for audio and image files from the runtime environment in
 * RunTimeManager. Alpha and beta return fixed http addresses. Release, and any environment not
 * matched, puts the current protocol in front of a release address that has no scheme. The
 * protocol is a process-wide static that starts as http and changes only through
 * setNetworkProtocol.
 */
package com.quavivik.js.api;

import android.text.TextUtils;

import com.quavivik.framework.app.RunTimeManager;

public class EditorApiUtils {

    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    private static final String URL_UPLOAD_AUDIO_ALPHA = "http://qa.st.example/outapi/upAudioHandler.ashx";
    private static final String URL_UPLOAD_AUDIO_BETA = "http://yz.st.example/outapi/upAudioHandler.ashx";
    /**
     * Begins with a colon and two slashes, so the getters can put either protocol in front of it.
     */
    private static final String URL_UPLOAD_AUDIO_RELEASE = "://st.example/outapi/upAudioHandler.ashx";

    private static final String URL_UPLOAD_IMAGE_ALPHA = "http://qa.st.example/outapi/upImgHandler.ashx";
    private static final String URL_UPLOAD_IMAGE_BETA = "http://yz.st.example/outapi/upImgHandler.ashx";
    private static final String URL_UPLOAD_IMAGE_RELEASE = "://st.example/outapi/upImgHandler.ashx";

    private static String mNetworkProtocol = HTTP;

    public static void setNetworkProtocol(String protocol) {
        // Only the exact lowercase strings pass. TextUtils.equals also rejects null, so the field
        // only ever holds http or https.
        if (!TextUtils.equals(protocol, HTTP) && !TextUtils.equals(protocol, HTTPS)) {
            throw new IllegalArgumentException("protocol must be http or https.");
        }
        mNetworkProtocol = protocol;
    }

    public static String getUploadAudioUrl() {
        String string;
        switch (RunTimeManager.instance().getEnvironment()) {
            case ENV_ALPHA:
                string = URL_UPLOAD_AUDIO_ALPHA;
                break;
            case ENV_BETA:
                string = URL_UPLOAD_AUDIO_BETA;
                break;
            case ENV_RELEASE:
                string = mNetworkProtocol + URL_UPLOAD_AUDIO_RELEASE;
                break;
            // Any other environment falls back to the release address.
            default:
                string = mNetworkProtocol + URL_UPLOAD_AUDIO_RELEASE;
        }
        return string;
    }

    public static String getUploadImageUrl() {
        String string;
        switch (RunTimeManager.instance().getEnvironment()) {
            case ENV_ALPHA:
                string = URL_UPLOAD_IMAGE_ALPHA;
                break;
            case ENV_BETA:
                string = URL_UPLOAD_IMAGE_BETA;
                break;
            case ENV_RELEASE:
                string = mNetworkProtocol + URL_UPLOAD_IMAGE_RELEASE;
                break;
            // Any other environment falls back to the release address, the same as for audio.
            default:
                string = mNetworkProtocol + URL_UPLOAD_IMAGE_RELEASE;
        }
        return string;
    }
}
