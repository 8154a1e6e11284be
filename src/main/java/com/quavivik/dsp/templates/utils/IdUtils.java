package com.quavivik.dsp.templates.utils;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * AD sdk中使用的id工具类，主要用于生成一个全局唯一的id，用于view设置id属性
 */

public class IdUtils {
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    private static HashMap<String, Integer> sIdMap = new HashMap<>();

    /**
     * 生成一个全局的id
     *
     * @return
     */
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < 17) {
            for (; ; ) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    /**
     * 通过String类型的id获取当前的int id
     *
     * @param id
     * @return
     */
    public static int get(String id) {
        if (sIdMap == null | TextUtils.isEmpty(id)) {
            return 0;
        } else {
            Integer result = sIdMap.get(id);
            return result != null ? result : 0;
        }
    }

    /**
     * 保存String->int id映射
     *
     * @param id
     * @param generateId
     */
    public static void put(String id, int generateId) {
        if (sIdMap == null || TextUtils.isEmpty(id)) {
            return;
        } else {
            sIdMap.put(id, generateId);
        }
    }
}
