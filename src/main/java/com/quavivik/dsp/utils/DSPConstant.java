package com.quavivik.dsp.utils;

import android.os.Environment;

/**
 * Constants of the DSP SDK.
 */
public class DSPConstant {

    /**
     * Directory (ending with "/") where the APKs that download ads point at are saved.
     */
    public static String LOCALE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HJApp/dsp/download/";
}
