package com.quavivik.imageselector.load;

/**
 * Told when the status view is tapped; the views call it only in the error state.
 */
public interface OnLoadingViewClickListener {
    void onLoadingViewClicked(LoadingStatus status);
}
