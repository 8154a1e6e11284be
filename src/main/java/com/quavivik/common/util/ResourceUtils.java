/*
 * Finds Android resource ids by name through reflection on the nested R classes under the
 * context's package name, such as <package>.R$drawable. Each type-specific getter passes its
 * resource type name to getResId. Any failure is logged and gives 0, or null for styleable arrays.
 */
package com.quavivik.common.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * 通过反射获取资源id的工具类
 */
public class ResourceUtils {   

    public static int getAttrId(Context context, String idName) {
        return getResId(context, "attr", idName);
    }

    public static int getDimenId(Context context, String idName) {
        return getResId(context, "dimen", idName);
    }

    public static int getDrawableId(Context context, String idName) {
        return getResId(context, "drawable", idName);
    }

    public static int getId(Context context, String idName) {
       return getResId(context, "id", idName);
    }

    public static int getLayoutId(Context context, String idName) {
        return getResId(context, "layout", idName);
    }

    public static int getResId(Context context, String typeName, String idName) {
        int result = 0;
        try {
            // The "$" forms the binary name of the nested class; if no R class exists under
            // getPackageName, this throws and the method returns 0.
            Class<?> cls = Class.forName(context.getPackageName() + ".R$" + typeName);
            Field field = cls.getField(idName);
            // R fields are static, so get ignores its argument; the boxed value is turned into a
            // string and parsed back to int.
            result = Integer.parseInt(field.get(field.getName()).toString());
        } catch (Exception e) {
            Log.e("getIdByReflection error", e.getMessage());
        }
        return result;
    }

    public static int getStringId(Context context, String idName) {
        return getResId(context, "string", idName);
    }

    public static int getStyleId(Context context, String idName) {
        // Style names with dots such as "Theme.App" become "Theme_App", the form used for the
        // field names.
        return getResId(context, "style", idName.replaceAll("\\.", "_"));
    }

    public static int[] getStyleableArr(Context context, String styleableName) {
        int[] result = null;
        try {
            Class<?> cls = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = cls.getField(styleableName);
            // Styleable arrays are int[] fields; a name that points to an int field fails the cast
            // and gives null.
            result = (int[]) field.get(field.getName());
        } catch (Exception e) {
            Log.e("getIdByReflection error", e.getMessage());
        }
        return result;
    }

    public static int getStyleableAttrIndex(Context context, String styleableName, String attrName) {
        // Reads the field named styleableName_attrName; the result is an index into the array from
        // getStyleableArr, not a resource id.
        return getResId(context, "styleable", styleableName + "_" + attrName);
    }

}
