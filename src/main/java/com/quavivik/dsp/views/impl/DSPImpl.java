package com.quavivik.dsp.views.impl;

/**
 * An ad view that can load its ad again.
 */
public interface DSPImpl {

    void reloadData();
}
