package com.quavivik.framework.api;

/**
 * What the app does when a request's token is refused: refresh it, or, when that fails, handle
 * the signed-out state.
 */
public interface TokenExceptionHandler
{
    void onProcessTokenException();

    void onRefreshToken();
}
