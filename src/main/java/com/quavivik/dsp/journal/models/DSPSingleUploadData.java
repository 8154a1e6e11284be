/*
 * Single-record upload payload: a DSPJournalInfo subclass that adds the same device fields
 * DSPBatchUploadData sends once per batch, so one record can be posted on its own as a single flat
 * JSON object. It is created either empty or by copying an existing DSPJournalInfo, and the device
 * fields are then filled through its fluent setters.
 */
package com.quavivik.dsp.journal.models;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.common.anotation.Must;

@Keep
public class DSPSingleUploadData extends DSPJournalInfo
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
	 * Defaults to "and", as in DSPBatchUploadData.
	 */
	@SerializedName("bs")
	@Must
	private String mPlatform = "and";

	@SerializedName("bu")
	private String mUserAgent;

	public DSPSingleUploadData()
	{

	}

	/**
	 * Copies every inherited field through the chained setters; a null info leaves all of them
	 * unset. The BIAD list and ext data are shared by reference, not copied. Size is rebuilt by
	 * parsing the stored text, so "320*50" comes back unchanged, while a null or empty size parses
	 * to 0*0 and is stored as "0*0" rather than as empty text.
	 */
	public DSPSingleUploadData(DSPJournalInfo info)
	{
		if (info != null)
		{
			this.setHJId(info.getHJId()).setChannel(info.getChannel()).setCarrier(info.getCarrier()).setActivity(info.getActivity()).setAType(info.getAType()).setEID(info.getEID()).setBIADInfoList(info.getBIADInfoList()).setSID(info.getSID()).setDateTime(info.getDateTime()).setEXTJsonData(info.getEXTJsonData()).setIsDefault(info.getIsDefault()).setLatitude(info.getLatitude()).setLongitude(info.getLongitude()).setNetwork(info.getNetwork()).setOSVersion(info.getOSVersion()).setReqId(info.getReqId()).setSize(new DSPSize(info.getSize())).setTimeStamp(info.getTimeStamp()).setVersion(info.getVersion());
		}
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

	public DSPSingleUploadData setAppKey(String mAppKey)
	{
		this.mAppKey = mAppKey;
		return this;
	}

	public DSPSingleUploadData setBrand(String mBrand)
	{
		this.mBrand = mBrand;
		return this;
	}

	public DSPSingleUploadData setDID(String mDID)
	{
		this.mDID = mDID;
		return this;
	}

	public DSPSingleUploadData setIMEI(String mIMEI)
	{
		this.mIMEI = mIMEI;
		return this;
	}

	public DSPSingleUploadData setMac(String mMac)
	{
		this.mMac = mMac;
		return this;
	}

	public DSPSingleUploadData setModel(String mModel)
	{
		this.mModel = mModel;
		return this;
	}

	/**
	 * Null keeps the previous value, as in the batch version.
	 */
	public DSPSingleUploadData setResolution(DSPResolution resolution)
	{
		if (resolution != null)
		{
			this.mResolution = resolution.toString();
		}

		return this;
	}

	public DSPSingleUploadData setUserAgent(String mUserAgent)
	{
		this.mUserAgent = mUserAgent;
		return this;
	}
}
