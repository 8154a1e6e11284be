package com.quavivik.js;

/**
 * Marks the models a page's JSON argument is read into.
 */
public interface BaseJSModelData {
}
