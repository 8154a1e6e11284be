package com.quavivik.bisdk.api;

public final class R {

    public static final class string {
        /**
         * The application name.
         */
        public static final int app_name = 2131034159;
    }
}
