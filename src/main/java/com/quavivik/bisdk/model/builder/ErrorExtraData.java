/*
 * Builds the extra-data map for an error, holding three entries: module, error code and error
 * info. The static newData chains the builder's three setters, builds, and returns the resulting
 * HashMap directly instead of the wrapper object.
 */
package com.quavivik.bisdk.model.builder;

import java.util.HashMap;

/**
 * 错误信息的extraDate
 */

@Deprecated
public class ErrorExtraData {
    private final HashMap<String, String> data;

    private ErrorExtraData(Builder builder) {
        data = builder.data;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static HashMap<String, String> newData(String module, String code, String info) {
        // A null argument is still stored as a null value under its key, because HashMap accepts
        // null values.
        return newBuilder().setModule(module).setErrCode(code).setErrInfo(info).build().data;
    }

    static class Builder {
        /**
         * A capacity of 4 holds the three keys without a resize under the default load factor of
         * 0.75, since 4 × 0.75 = 3.
         */
        private HashMap<String, String> data = new HashMap<>(4);


        public Builder() {

        }

        public ErrorExtraData build() {
            return new ErrorExtraData(this);
        }

        public Builder setErrCode(String errCode) {
            data.put(KEY.EXT_ERROR_CODE, errCode);
            return this;
        }

        public Builder setErrInfo(String errInfo) {
            data.put(KEY.EXT_ERROR_INFO, errInfo);
            return this;
        }

        public Builder setModule(String module) {
            data.put(KEY.EXT_MODULE, module);
            return this;
        }
    }

    /**
     * These strings are the keys under which the error entries appear in the returned map.
     */
    interface KEY {
        String EXT_MODULE = "module"; //当前Module
        String EXT_ERROR_CODE = "error_code";
        String EXT_ERROR_INFO = "error_info";
    }
}
