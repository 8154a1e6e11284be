/*
 * One journal record describing an event on the device: site and request ids, device context
 * (network, carrier, location, app and OS version, time) and a list of BIADInfo entries, all
 * mapped to short JSON keys through Gson. The Builder creates the record and fills the device
 * context at construction from the Context and the DSPSDK and DSPCommonData helpers. It collects
 * per-entry fields into one pending BIADInfo, and build() attaches that entry only when no list
 * was supplied. The protected constructor limits direct creation to this package, subclasses such
 * as DSPSingleUploadData and the nested Builder.
 */
package com.quavivik.dsp.journal.models;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.basejournal.models.BaseJournalData;
import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.common.anotation.Must;
import com.quavivik.dsp.DSPCommonData;
import com.quavivik.dsp.DSPSDK;
import com.quavivik.dsp.utils.DSPUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Keep
public class DSPJournalInfo implements BaseJournalData
{
	/**
	 * Filled from DSPSDK.getUserId() by the Builder.
	 */
	@SerializedName("b4")
	private long mHJId;

	@SerializedName("b2")
	@Must
	private long mSID;

	@SerializedName("b3")
	@Must
	private String mReqId;

	@SerializedName("f1")
	@Must
	private String mEID;

	@SerializedName("bj")
	private String mCarrier;

	@SerializedName("bq")
	@Must
	private String mChannel;

	@SerializedName("bi")
	@Must
	private String mNetwork;

	@SerializedName("bn")
	@Must
	private String mVersion;

	@SerializedName("f0")
	private String mActivity;

	/**
	 * Set only from the Builder constructor's atype argument.
	 */
	@SerializedName("d4")
	@Must
	private int mAType;

	/**
	 * Starts empty; Builder.build() checks its size to decide whether to add the Builder's own
	 * BIADInfo.
	 */
	@SerializedName("g0")
	private List<BIADInfo> mBIADInfoList = new ArrayList<BIADInfo>();

	/**
	 * Held as text in the "w*h" form that DSPSize.toString produces.
	 */
	@SerializedName("f2")
	@Must
	private String mSize;

	@SerializedName("d3")
	@Must
	private boolean mIsDefault;

	/**
	 * Coordinates are kept as Double.toString text, so 31.2 becomes "31.2".
	 */
	@SerializedName("bo")
	private String mLongitude;

	@SerializedName("bp")
	private String mLatitude;

	@SerializedName("br")
	@Must
	private String mOSVersion;

	/**
	 * Null until putExtJsonData or setExtJsonData supplies one.
	 */
	@SerializedName("f4")
	private ExtJsonData mEXTJsonData;

	@SerializedName("bt")
	@Must
	private long mTimeStamp;

	@SerializedName("bv")
	@Must
	private String mDateTime;

	protected DSPJournalInfo()
	{

	}

	public int getAType()
	{
		return mAType;
	}

	public String getActivity()
	{
		return mActivity;
	}

	public List<BIADInfo> getBIADInfoList()
	{
		return mBIADInfoList;
	}

	public String getCarrier()
	{
		return mCarrier;
	}

	public String getChannel()
	{
		return mChannel;
	}

	public String getDateTime()
	{
		return mDateTime;
	}

	public String getEID()
	{
		return mEID;
	}

	public ExtJsonData getEXTJsonData()
	{
		return mEXTJsonData;
	}

	public long getHJId()
	{
		return mHJId;
	}

	public boolean getIsDefault()
	{
		return mIsDefault;
	}

	public String getLatitude()
	{
		return mLatitude;
	}

	public String getLongitude()
	{
		return mLongitude;
	}

	public String getNetwork()
	{
		return mNetwork;
	}

	public String getOSVersion()
	{
		return mOSVersion;
	}

	public String getReqId()
	{
		return mReqId;
	}

	public long getSID()
	{
		return mSID;
	}

	public String getSize()
	{
		return mSize;
	}

	public long getTimeStamp()
	{
		return mTimeStamp;
	}

	public String getVersion()
	{
		return mVersion;
	}

	public DSPJournalInfo setAType(int aType)
	{
		this.mAType = aType;
		return this;
	}

	public DSPJournalInfo setActivity(String activity)
	{
		this.mActivity = activity;
		return this;
	}

	/**
	 * Stores the given list itself, so the caller and this record share the same list.
	 */
	public DSPJournalInfo setBIADInfoList(List<BIADInfo> offerInfo)
	{
		this.mBIADInfoList = offerInfo;
		return this;
	}

	public DSPJournalInfo setCarrier(String carrier)
	{
		this.mCarrier = carrier;
		return this;
	}

	public DSPJournalInfo setChannel(String channel)
	{
		this.mChannel = channel;
		return this;
	}

	public DSPJournalInfo setDateTime(String dateTime)
	{
		this.mDateTime = dateTime;
		return this;
	}

	public DSPJournalInfo setEID(String eid)
	{
		this.mEID = eid;
		return this;
	}

	public DSPJournalInfo setEXTJsonData(ExtJsonData jsonData)
	{
		this.mEXTJsonData = jsonData;
		return this;
	}

	public DSPJournalInfo setHJId(long hjId)
	{
		this.mHJId = hjId;
		return this;
	}

	public DSPJournalInfo setIsDefault(boolean isDefault)
	{
		this.mIsDefault = isDefault;
		return this;
	}

	public DSPJournalInfo setLatitude(String latitude)
	{
		this.mLatitude = latitude;
		return this;
	}

	public DSPJournalInfo setLongitude(String longitude)
	{
		this.mLongitude = longitude;
		return this;
	}


	public DSPJournalInfo setNetwork(String network)
	{
		this.mNetwork = network;
		return this;
	}

	public DSPJournalInfo setOSVersion(String osVersion)
	{
		this.mOSVersion = osVersion;
		return this;
	}

	public DSPJournalInfo setReqId(String reqId)
	{
		this.mReqId = reqId;
		return this;
	}

	public DSPJournalInfo setSID(long sid)
	{
		this.mSID = sid;
		return this;
	}

	/**
	 * A null size stores the empty string; otherwise width and height become text, e.g. new
	 * DSPSize(320, 50) gives "320*50".
	 */
	public DSPJournalInfo setSize(DSPSize size)
	{
		this.mSize = size != null ? size.toString() : "";

		return this;
	}

	public DSPJournalInfo setTimeStamp(long timeStamp)
	{
		this.mTimeStamp = timeStamp;
		return this;
	}

	public DSPJournalInfo setVersion(String version)
	{
		this.mVersion = version;
		return this;
	}

	/**
	 * Holds the record under construction and one pending BIADInfo. The entry-level setters write
	 * into that pending entry, while setEID, setSize and the ext-data methods write straight onto
	 * the record.
	 */
	public static class Builder
	{
		private DSPJournalInfo mInfo = null;

		private BIADInfo mBIADInfo = null;

		/**
		 * Collects device context once, at construction: the class name only when context is an
		 * Activity, coordinates only when DSPCommonData returns a location, then the timestamp,
		 * formatted date, user id, channel, network name, carrier and versions. These values are
		 * captured now, so a Builder that is kept for a while reports the moment it was created,
		 * not the moment build() runs.
		 */
		public Builder(final Context context, long siteId, String reqId, boolean isDefault, int atype)
		{
			mInfo = new DSPJournalInfo();
			mBIADInfo = new BIADInfo();

			final ArrayList<BIADInfo> infoList = new ArrayList<BIADInfo>();

			if (context instanceof Activity)
			{
				mInfo.setActivity(context.getClass().getName());
			}

			mInfo.setSID(siteId).setReqId(reqId).setIsDefault(isDefault).setAType(atype);

			Location location = DSPCommonData.getLocation(context);

			// Without a location, both coordinate fields stay null.
			if (location != null)
			{
				mInfo.setLongitude(Double.toString(location.getLongitude())).setLatitude(Double.toString(location.getLatitude()));
			}

			mInfo.setTimeStamp(DSPUtils.getTimeStampInMills()).setDateTime(DSPUtils.getDateTime(Calendar.getInstance().getTimeInMillis())).setHJId(DSPSDK.getUserId()).setChannel(DSPSDK.getChannel()).setNetwork(DSPCommonData.getNetWork(context).getName()).setCarrier(DSPCommonData.getCarrier(context)).setVersion(DSPCommonData.getAppVersion(context)).setOSVersion(DSPCommonData.getOSVersion());
		}

		/**
		 * Attaches the pending BIADInfo as a one-item list only when the record's list is empty.
		 * If setBIADInfoList supplied a non-empty list, values set through setCAID, setCID and the
		 * other entry setters are not sent. Each call returns the same record object, so calling
		 * build() again after the list is filled changes nothing.
		 */
		public DSPJournalInfo build()
		{
			if (mInfo.getBIADInfoList().size() == 0)
			{
				ArrayList<BIADInfo> infoList = new ArrayList<>();
				infoList.add(mBIADInfo);

				mInfo.setBIADInfoList(infoList);
			}

			return mInfo;
		}

		/**
		 * Creates the ExtJsonData on first use and reuses it after that, so repeated calls add
		 * keys into one object; a later setExtJsonData replaces everything put so far.
		 */
		public Builder putExtJsonData(String key, Object value)
		{
			ExtJsonData jsonData = mInfo.getEXTJsonData();

			if (jsonData == null)
			{
				jsonData = new ExtJsonData();
				mInfo.setEXTJsonData(jsonData);
			}

			jsonData.put(key, value);

			return this;
		}

		/**
		 * Replaces the record's list; a non-empty list set here takes precedence over the pending
		 * BIADInfo in build().
		 */
		public Builder setBIADInfoList(List<BIADInfo> offerInfoList)
		{
			mInfo.setBIADInfoList(offerInfoList);

			return this;
		}

		/**
		 * Like the other entry setters below, this writes only into the pending BIADInfo, which
		 * reaches the record at build() and only if the record's list is still empty.
		 */
		public Builder setCAID(long caid)
		{
			mBIADInfo.setCAID(caid);
			return this;
		}

		public Builder setCID(long cid)
		{
			mBIADInfo.setCID(cid);
			return this;
		}

		public Builder setClickSign(String sign)
		{
			mBIADInfo.setClickSign(sign);
			return this;
		}

		public Builder setContentId(long cId)
		{
			mBIADInfo.setContentId(cId);
			return this;
		}

		public Builder setContentType(String type)
		{
			mBIADInfo.setContentType(type);
			return this;
		}

		public Builder setCost(String cost)
		{
			mBIADInfo.setCost(cost);
			return this;
		}

		public Builder setEID(String eid)
		{
			mInfo.setEID(eid);
			return this;
		}

		public Builder setExtJsonData(ExtJsonData jsonData)
		{
			mInfo.setEXTJsonData(jsonData);
			return this;
		}

		public Builder setOrder(int order)
		{
			mBIADInfo.setOrder(order);
			return this;
		}


		public Builder setResourceId(long resourceId)
		{
			mBIADInfo.setResourceId(resourceId);

			return this;
		}

		public Builder setSTID(long stId)
		{
			mBIADInfo.setSTID(stId);
			return this;
		}

		public Builder setSize(DSPSize size)
		{
			mInfo.setSize(size);

			return this;
		}

		public Builder setStrategyType(int type)
		{
			mBIADInfo.setStrategyType(type);
			return this;
		}

		public Builder setTargetUrl(String url)
		{
			mBIADInfo.setTargetUrl(url);
			return this;
		}

		public Builder setTemplateId(long tId)
		{
			mBIADInfo.setTemplateId(tId);
			return this;
		}
	}

	/**
	 * One entry inside a journal record; it is Serializable and Gson-mapped, and its setters
	 * return void because the Builder does the chaining.
	 */
	public static class BIADInfo implements Serializable
	{
		@SerializedName("d1")
		private long mSTID;

		@SerializedName("d0")
		private long mCAID;

		@SerializedName("d2")
		private long mCID;

		@SerializedName("g1")
		private String mContentType;

		@SerializedName("g2")
		private long mContentId;

		@SerializedName("sign")
		private String mClickSign;

		@SerializedName("dz")
		private int mStrategyType;

		@SerializedName("dh")
		private String mTargetUrl;

		@SerializedName("d10")
		private long mResourceId;

		@SerializedName("g3")
		private int mOrder;


		@SerializedName("g4")
		private long mTemplateId;

		@SerializedName("dq")
		private String mCost;

		public long getCAID()
		{
			return mCAID;
		}

		public long getCID()
		{
			return mCID;
		}

		public String getClickSign()
		{
			return mClickSign;
		}

		public long getContentId()
		{
			return mContentId;
		}

		public String getContentType()
		{
			return mContentType;
		}

		public String getCost()
		{
			return mCost;
		}

		public int getOrder()
		{
			return mOrder;
		}

		public long getResourceId()
		{
			return mResourceId;
		}

		public long getSTID()
		{
			return mSTID;
		}

		public int getStrategyType()
		{
			return mStrategyType;
		}

		public String getTargetUrl()
		{
			return mTargetUrl;
		}

		public long getTemplateId()
		{
			return mTemplateId;
		}

		public void setCAID(long CAID)
		{
			this.mCAID = CAID;
		}

		public void setCID(long CID)
		{
			this.mCID = CID;
		}

		public void setClickSign(String clickSign)
		{
			this.mClickSign = clickSign;
		}

		public void setContentId(long contentId)
		{
			this.mContentId = contentId;
		}

		public void setContentType(String contentType)
		{
			this.mContentType = contentType;
		}

		public void setCost(String cost)
		{
			this.mCost = cost;
		}

		public void setOrder(int order)
		{
			this.mOrder = order;
		}

		public void setResourceId(long resourceId)
		{
			this.mResourceId = resourceId;
		}

		public void setSTID(long STID)
		{
			this.mSTID = STID;
		}

		public void setStrategyType(int strategyType)
		{
			this.mStrategyType = strategyType;
		}

		public void setTargetUrl(String targetUrl)
		{
			this.mTargetUrl = targetUrl;
		}

		public void setTemplateId(long templateId)
		{
			this.mTemplateId = templateId;
		}
	}

	/**
	 * Unchecked exception type for journal errors, so code that throws it needs no throws clause.
	 */
	public static class DSPJournalException extends RuntimeException
	{
		public DSPJournalException()
		{

		}

		public DSPJournalException(String detailMessage)
		{
			super(detailMessage);
		}

		public DSPJournalException(String detailMessage, Throwable throwable)
		{
			super(detailMessage, throwable);
		}

		public DSPJournalException(Throwable throwable)
		{
			super(throwable);
		}
	}
}
