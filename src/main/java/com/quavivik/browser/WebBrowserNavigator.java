package com.quavivik.browser;

/**
 * The navigator object WebBrowserManager holds for the browser pages.
 */
public class WebBrowserNavigator {
}
