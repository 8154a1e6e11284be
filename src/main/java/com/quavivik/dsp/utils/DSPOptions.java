package com.quavivik.dsp.utils;

import com.quavivik.browser.JSWebViewActivityListener;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.js.JSEvent;

/**
 * Options every DSP ad view shares: whether the host handles clicks itself, and how a click of
 * type 1 opens the browser (without mWebBrowserOptions, the other fields are passed one by one).
 */
public class DSPOptions {

    public boolean dealWithClickingEvent = false;

    public JSEvent jsEvent;

    public boolean isActionBarShown = true;

    public boolean isPassBack = false;

    public boolean supportShare = true;

    public JSWebViewActivityListener mWebBrowserListener;

    public WebBrowserOptions mWebBrowserOptions;
}
