/*
 * Delivers call-state changes to TelephonyEventListener objects through a PhoneStateListener on
 * the TelephonyManager rather than through a broadcast. It therefore overrides both addListener
 * and removeListener, and neither of its own paths uses buildIntentFilter or the monitor's
 * receiver registration.
 */
package com.quavivik.framework.monitor;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quavivik.common.util.ArrayUtils;

/**
 * 通话状态事件接受者
 * 
 */
public class TelephonyEvenReceiver extends SystemEventReceiver<TelephonyEventListener>
{
	/**
	 * TelephonyManager服务的实例
	 */
	private TelephonyManager mTelephonyManager;
	
	/**
	 * 接受通话状态的监听器
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener()
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			super.onCallStateChanged(state, incomingNumber);
			// Each of the three states fans out to every registered listener; any other state
			// value is ignored.
			switch (state)
			{
			case TelephonyManager.CALL_STATE_IDLE:
				for(TelephonyEventListener listener : mEventListeners)
				{
					listener.onCallStateIdle();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				for(TelephonyEventListener listener : mEventListeners)
				{
					listener.onCallStateRinging();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				for(TelephonyEventListener listener : mEventListeners)
				{
					listener.onCallStateOffHook();
				}
				break;
			}
		}
	};

	/**
	 * @param monitor
	 */
	public TelephonyEvenReceiver(SystemEventMonitor monitor)
	{
		super(monitor);
		// Fetched through the monitor's context, which must already be set when the monitor builds
		// this receiver.
		mTelephonyManager = (TelephonyManager) monitor.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public void addListener(TelephonyEventListener listener)
	{
		if(ArrayUtils.isEmpty(mEventListeners))
		{
			// Call-state callbacks start when the list is empty at the time of this call.
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		if(listener != null)
		{
			mEventListeners.add(listener);
		}
	}
	
	@Override
	public IntentFilter buildIntentFilter()
	{
		return null;
	}

	@Override
	public void removeListener(TelephonyEventListener listener)
	{
		mEventListeners.remove(listener);
		// Stops callbacks whenever the list is empty after the removal, whether or not the
		// listener was present.
		if(ArrayUtils.isEmpty(mEventListeners))
		{
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}
}
