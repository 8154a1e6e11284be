package com.quavivik.imageselector.load;

/**
 * State of a data request that DataRequestView and LoadingView show.
 */
public enum LoadingStatus {
    STATUS_IDLE, STATUS_LOADING, STATUS_SUCCESS, STATUS_NO_DATA, STATUS_ERROR
}
