/*
 * Gives this app its assigned environment (release, beta or alpha) and run mode by reading its own
 * row, matched on package name, from a content provider table. getEnvCode and getMode each query
 * one column and turn the stored integer into a constant through an int lookup. They fall back to
 * ENV_RELEASE or MODE_NON_DEV when nothing usable comes back.
 */
package com.quavivik.framework.env;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public enum HJEnvironment
{
	/**
	 * 正式环境 编码：0
	 */
	ENV_RELEASE(0),
	
	/**
	 * beta环境 编码：1
	 */
	ENV_BETA(1),
	
	/**
	 * alpha环境 编码：2
	 */
	ENV_ALPHA(2);
	
	/**
	 * 正式环境
	 */
	private static final int CODE_RELEASE	= 0;
	
	/**
	 * beta环境
	 */
	private static final int CODE_BETA		= 1;
	
	/**
	 * alpha环境
	 */
	private static final int CODE_ALPHA		= 2;
	
	/**
	 * 环境发生变化时的广播Action
	 */
	public static final String ACTION_ENV_CHANGED = "com.quavivik.appmanager.env_changed";

	/**
	 * 当前应用运行模式的Key
	 */
	public static final String EXTRA_MODE= "mode";
	
	/**
	 * 当前应用包名的Key
	 */
	public static final String EXTRA_PACKAGE_NAME= "package_name";
	
	/**
	 * 当前应用运行环境的Key
	 */
	public static final String EXTRA_ENV_CODE = "env_code";
	
	/**
	 * App信息表设置给应用开发使用的Uri
	 */
	private static final Uri ENV_URI = Uri.parse("content://com.quavivik.appmanager/app_info");
	
	/**
	 * App信息表的记录Id
	 */
	private static final String COLUMN_ID = "_id";
	
	/**
	 * App信息表的应用包名
	 */
	private static final String COLUMN_PACKAGE_NAME = "package_name";
	
	/**
	 * App信息表的应用名称
	 */
	private static final String COLUMN_NAME = "app_name";
	
	/**
	 * App信息表的应用运行模式（非开发模式、开发模式）
	 */
	private static final String COLUMN_MODE = "mode";
	
	/**
	 * App信息表的运行环境标记
	 */
	private static final String COLUMN_ENV_CODE = "env_code";
	
	/**
	 * Integer code given in each constant's declaration; valueOf(int) maps it back to the
	 * constant.
	 */
	private int mCode = 0;
	
	private HJEnvironment(int code)
	{
		mCode = code;
	}
	
	/**
	 * 应用运行模式
	 *
	 */
	public enum Mode
	{
		/**
		 * 上线工作模式
		 */
		MODE_NON_DEV(0),
		
		/**
		 * 开发模式
		 */
		MODE_DEV(1);

		private int mMode = 0;
		
		private Mode(int mode)
		{
			mMode = mode;
		}
		
		/**
		 * 根据编码值返回模式枚举值
		 * 
		 * @param code
		 * @return
		 */
		public static Mode valueOf(int code)
		{
			// Only code 1 gives MODE_DEV; 0, negatives or any other value give MODE_NON_DEV.
			Mode mode = Mode.MODE_NON_DEV;
			switch(code)
			{
			case 1:
				mode = Mode.MODE_DEV;
				break;
			default:
				break;
			}
			return mode;
		}
		
		public int getCode()
		{
			return mMode;
		}
	}

	/**
	 * 获取当前App运行环境
	 * 
	 * @param context 上下文
	 * @return
	 */
	public static HJEnvironment getEnvCode(Context context)
	{
		// Returned unchanged when the cursor is null or empty, or when the query throws.
		HJEnvironment env = ENV_RELEASE;
		
		Cursor cursor = null;
		try
		{
			// Projects only the env_code column for this app's package, which is why column index
			// 0 is read below.
			cursor = context.getContentResolver().query(ENV_URI, new String[] 
			{ 
					COLUMN_ENV_CODE
			}, COLUMN_PACKAGE_NAME + "=?", new String[] { context.getPackageName() }, null);
			
			// If several rows match, only the first is used.
			if (cursor != null && cursor.moveToFirst())
			{	
				int envCode = cursor.getInt(0);
				
				// Uses the int overload below, not the enum's valueOf(String), so an unknown code
				// such as 7 becomes ENV_RELEASE.
				env = valueOf(envCode);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on both the normal and the exception path, so the cursor is closed even if
			// getInt throws.
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return env;
	}
	
	/**
	 * 获取当前App运行模式
	 * 
	 * @param context
	 * @return
	 */
	public static Mode getMode(Context context)
	{
		Mode mode = Mode.MODE_NON_DEV;
		
		Cursor cursor = null;
		try
		{
			// Same lookup as getEnvCode, but reads the mode column and converts it through
			// Mode.valueOf.
			cursor = context.getContentResolver().query(ENV_URI, new String[] 
			{ 
					COLUMN_MODE
			}, COLUMN_PACKAGE_NAME + "=?", new String[] { context.getPackageName() }, null);
			
			if (cursor != null && cursor.moveToFirst())
			{	
				int modeValue = cursor.getInt(0);
				
				mode = Mode.valueOf(modeValue);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return mode;
	}
	
	/**
	 * 根据编码找到对应的环境
	 * 
	 * @param code
	 * @return
	 */
	public static HJEnvironment valueOf(int code)
	{
		HJEnvironment env;
		// For example, 1 gives ENV_BETA, 2 gives ENV_ALPHA, and 0 or 9 give ENV_RELEASE.
		switch(code)
		{
		case 1:
			env = ENV_BETA;
			break;
		case 2:
			env = ENV_ALPHA;
			break;
		default:
			env = ENV_RELEASE;
			break;
		}
		return env;
	}
	
	public int getCode()
	{
		return mCode;
	}
	
}
