/*
 * Lists four resource kinds, each with a lowercase name used as a path segment and an integer
 * code, with static lookups from a constant to a string and from a code to a constant.
 */
package com.quavivik.doraemon.logic;

public enum HJKitResourceType {
    HYBRID("hybrid", 0),
    CONFIG("config", 1),
    PATCH("patch", 2),
    PLUGIN("plugin", 3);

    private int mCode = 0;

    private String mName;

    /**
     * Returns the same strings the constructors set, but ignores any later setName; a null
     * argument throws NullPointerException in the switch.
     */
    public static String from(HJKitResourceType t) {
        String str = "hybrid";
        switch (t) {
            case HYBRID:
                str = "hybrid";
                break;
            case CONFIG:
                str = "config";
                break;
            case PATCH:
                str = "patch";
                break;
            case PLUGIN:
                str = "plugin";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Unknown codes, such as 7 or -1, fall back to HYBRID rather than null.
     */
    public static HJKitResourceType valueOf(int i) {
        HJKitResourceType type = null;
        switch (i) {
            case 0:
                type = HYBRID;
                break;
            case 1:
                type = CONFIG;
                break;
            case 2:
                type = PATCH;
                break;
            case 3:
                type = PLUGIN;
                break;
            default:
                type = HYBRID;
                break;
        }
        return type;
    }

    public int getCode() {
        return this.mCode;
    }

    public String getName() {
        return this.mName;
    }

    /**
     * Renames the shared constant, so toString and every path built from it change for the whole
     * app, while from() keeps the fixed strings.
     */
    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public String toString() {
        return getName();
    }

    private HJKitResourceType(String name, int code) {
        this.mName = name;
        this.mCode = code;
    }
}
