package com.quavivik.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * <p>
 * common data 的抽象类，定义了基于 android 的内容提供者需要实现的基本接口。
 * <p>
 * 实现类需要提供参数为 {@link android.content.Context} 的构造方法，
 * 由 {@link CommonDataProvider} 反射创建。
 */

@Keep
public abstract class AbstractDataProvider implements Serializable {

    protected transient Context mContext;

    public AbstractDataProvider (Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract int delete (Uri uri, String selection, String[] selectionArgs);

    public abstract String getType (Uri uri);

    public abstract Uri insert (Uri uri, ContentValues values);

    public abstract Cursor query (Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    public abstract int update (Uri uri, ContentValues values, String selection, String[] selectionArgs);

    /**
     * 该方法用于返回当前 {@link AbstractDataProvider} 的内容提供者路径。
     * 
     * 该路径将会用于生成基于 {@link android.content.UriMatcher} 的匹配规则；
     * 因此每个 {@link AbstractDataProvider} 的路径不应该存在重复
     * 
     * @return
     */
    public abstract String[] getContentPaths();

    /**
     * 生成前缀统一的 Uri：content://{authority}/{contentPath}。
     * 
     * @param context
     * @param contentPath
     *            为空时返回 null
     * @return
     */
    public static Uri buildUri (Context context, String contentPath) {
        if (TextUtils.isEmpty(contentPath)) {
            return null;
        }
        return Uri.parse("content://" + CommonDataProvider.getAuthority(context) + "/" + contentPath);
    }
}
