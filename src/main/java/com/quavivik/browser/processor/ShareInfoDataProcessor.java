/*
 * Hands a page's share request to the share callback registered on ShareInstance. A null request
 * is answered at once with status -1 and a failure message. Otherwise the ShareInfo, the context
 * as an Activity and the page's callback name go to onShare, which must answer the page itself,
 * since this processor sends no success reply.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class ShareInfoDataProcessor implements BaseDataProcessor {

    @SerializedName("description")
    private String mDescription;

    @SerializedName("extraData")
    private String mExtraData;

    @SerializedName("imageUrl")
    private String mImageUrl;

    @SerializedName("link")
    private String mLink;

    @SerializedName("title")
    private String mTitle;

    public String getDescription() {
        return mDescription;
    }

    public String getExtraData() {
        return mExtraData;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLink() {
        return mLink;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public <D extends BaseJSModelData> void process(final Context context, final D jsModelData, final String callback,
            final JSCallback jsCallback) {
        // A null model is the only case this class answers directly; the page gets status -1
        // through its named callback.
        if (null == jsModelData) {
            JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(-1).addMessage
                    ("share fail,maybe share data json was wrong.").build());
        } else {
            // A missing share callback is thrown as an IllegalStateException instead of being
            // reported to the page. ShareInstance must therefore have a callback set before any
            // share request arrives.
            if (null == ShareInstance.getInstance().getShareCallback()) {
                throw new IllegalStateException("no share call back");
            } else {
                // The context must be an Activity and the model a ShareInfo, or the casts throw
                // ClassCastException.
                ShareInstance.getInstance().getShareCallback().onShare((Activity) context, (ShareInfo) jsModelData,
                        callback);
            }
        }

    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setExtraData(String extraData) {
        mExtraData = extraData;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
