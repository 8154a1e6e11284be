/*
 * Batch upload payload that sends one set of device fields (app key, device id, resolution, model,
 * brand, platform and others) once, next to a list of DSPJournalInfo records under "log". Callers
 * chain the fluent setters and addLog, each returning this, and Gson then writes the object using
 * the short @SerializedName keys as JSON field names.
 */
package com.quavivik.dsp.journal.models;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.basejournal.models.BaseJournalData;
import com.quavivik.common.anotation.Must;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DSPBatchUploadData implements BaseJournalData
{
	@SerializedName("bf")
	@Must
	private String mAppKey;

	@SerializedName("b1")
	@Must
	private String mDID;

	// 分辨率 例：480*800
	@SerializedName("be")
	@Must
	private String mResolution;

	@SerializedName("bm")
	private String mIMEI;

	@SerializedName("bl")
	private String mMac;

	@SerializedName("bh")
	@Must
	private String mModel;

	@SerializedName("bg")
	@Must
	private String mBrand;

	/**
	 * Defaults to "and", so the platform is filled even if setPlatform is never called.
	 */
	@SerializedName("bs")
	@Must
	private String mPlatform = "and";

	@SerializedName("bu")
	private String mUserAgent;

	/**
	 * Starts as an empty list, so addLog works on a fresh object and an empty batch serialises as
	 * an empty array.
	 */
	@SerializedName("log")
	private List<DSPJournalInfo> mLogs = new ArrayList<>();


	/**
	 * Null items are dropped rather than stored; if mLogs is null at this point, a new list is
	 * created before the add.
	 */
	public DSPBatchUploadData addLog(DSPJournalInfo item)
	{
		if (item != null)
		{
			if (this.mLogs == null)
				this.mLogs = new ArrayList<>();

			this.mLogs.add(item);
		}

		return this;
	}

	public String getAppKey()
	{
		return mAppKey;
	}

	public String getBrand()
	{
		return mBrand;
	}

	public String getDID()
	{
		return mDID;
	}

	public String getIMEI()
	{
		return mIMEI;
	}

	public List<DSPJournalInfo> getLogs()
	{
		return mLogs;
	}


	public String getMac()
	{
		return mMac;
	}

	public String getModel()
	{
		return mModel;
	}

	public String getPlatform()
	{
		return mPlatform;
	}

	public String getResolution()
	{
		return mResolution;
	}

	public String getUserAgent()
	{
		return mUserAgent;
	}

	public DSPBatchUploadData setAppKey(String mAppKey)
	{
		this.mAppKey = mAppKey;
		return this;
	}

	public DSPBatchUploadData setBrand(String mBrand)
	{
		this.mBrand = mBrand;
		return this;
	}

	public DSPBatchUploadData setDID(String mDID)
	{
		this.mDID = mDID;
		return this;
	}

	public DSPBatchUploadData setIMEI(String mIMEI)
	{
		this.mIMEI = mIMEI;
		return this;
	}

	/**
	 * A null argument leaves the current list in place; a non-null list is stored by reference, so
	 * later changes the caller makes to it show up in this batch.
	 */
	public DSPBatchUploadData setLogs(List<DSPJournalInfo> logs)
	{
		if (logs != null)
			this.mLogs = logs;

		return this;
	}

	public DSPBatchUploadData setMac(String mMac)
	{
		this.mMac = mMac;
		return this;
	}

	public DSPBatchUploadData setModel(String mModel)
	{
		this.mModel = mModel;
		return this;
	}

	public DSPBatchUploadData setPlatform(String mPlatform)
	{
		this.mPlatform = mPlatform;
		return this;
	}

	/**
	 * Stores the resolution's toString text; null keeps the previous value.
	 */
	public DSPBatchUploadData setResolution(DSPResolution resolution)
	{
		if (resolution != null)
		{
			this.mResolution = resolution.toString();
		}

		return this;
	}

	public DSPBatchUploadData setUserAgent(String mUserAgent)
	{
		this.mUserAgent = mUserAgent;
		return this;
	}
}
