/*
 * Gson-mapped response body for journal uploads, carrying the server's "status" and "message"
 * fields.
 */
package com.quavivik.dsp.journal.models;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.webapi.RestVolleyModel;

@Keep
public class BaseDSPJournalResponseData extends RestVolleyModel
{
	public static final int STATUS_OK = 0;
	@SerializedName("status")
	private int mStatus;
	@SerializedName("message")
	private String mMessage;
	
	/**
	 * getCode returns 0 and setCode discards its argument, so the outcome lives only in mStatus;
	 * successCode agrees with STATUS_OK at 0.
	 */
	@Override
	public int getCode()
	{
		return 0;
	}

	@Override
	public void setCode(int code)
	{
		
	}
	
	public int getStatus()
	{
		return mStatus;
	}
	
	@Override
	public String getMessage()
	{
		return mMessage;
	}
	
	public void setStatus(int status)
	{
		this.mStatus = status;
	}
	
	@Override
	public void setMessage(String message)
	{
		this.mMessage = message;
	}

	@Override
	public int successCode()
	{
		return 0;
	}
}
