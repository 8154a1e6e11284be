/*
 * Runs as a thread that repeatedly takes a feature from its channel, executes it, and reports the
 * feature to observers; success completes it, failure rolls it back into the queue. The type of
 * the feature in hand is exposed so the channel can drop duplicates. The loop ends once destoryed
 * sets terminated or the channel reference is cleared; the interrupt it sends throws
 * InterruptedException out of a blocked takeFeature, which run catches.
 */
package com.quavivik.bisdk.channel;

import android.util.Log;

import com.quavivik.bisdk.channel.constant.FeatureType;
import com.quavivik.bisdk.channel.constant.NotifyCode;

import java.lang.ref.SoftReference;
import java.util.Observable;
import java.util.Observer;

public class Worker extends Thread {
	
	private Observable observable;
	
	private volatile boolean terminated;
	
	/**
	 * A soft reference: the garbage collector may clear it under memory pressure once nothing else
	 * holds the channel, which ends the loop.
	 */
	private SoftReference<SdkChannel> channel;
	
	private FeatureType featureType;
	
	public Worker(String name, SdkChannel channel) {
		super(name);
		this.channel = new SoftReference<SdkChannel>(channel);
		init();
	}
	
	private void init() {
		// notifyObservers tells observers only after setChanged, which Observable keeps protected.
		this.observable = new Observable() {
			@Override
			public void notifyObservers(Object data) {
				setChanged();
				super.notifyObservers(data);
			}
		};
		this.terminated = false;
	}
	
	@Override
	public void run() {
		try {
			execute();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	protected void execute() throws InterruptedException {
		Feature feature;
		while (!terminated && !(channel.get() == null)) {
			if (featureType != null) {
				featureType = null;
			}
			feature = channel.get().takeFeature();
			// Set before execute so putFeature sees the type in progress; cleared at the top of
			// the next pass.
			featureType = feature.getType();			
			if (feature == null || !feature.execute()) {
				notified(NotifyCode.ERROR_, "saved failed", feature);
				// The failed feature goes to the queue tail and can be taken again, possibly by
				// this same worker.
				channel.get().rollbackFeature(feature);
				continue;
			}
			Log.i("Worker", "save by worker:" + this.getName() + "-" + feature.getType().name() + "-" + channel.get().getCount());
			notified(NotifyCode.SUCCESS, "success", feature);
			channel.get().completeFeature(feature);
		}
	}
	
	protected void notified(NotifyCode code, Throwable t, Feature data) {
		notified(code, t.getMessage(), data);
	}
	
	/**
	 * Observers receive only the feature; code and info are not passed on.
	 */
	protected void notified(NotifyCode code, String info, Feature data) {
		// destoryed clears observable while a feature may still be running.
		Observable current = observable;
		if (current != null) {
			current.notifyObservers((Object) data);
		}
	}
	
	public void addObserver(Observer obs) {
		if (observable != null && obs != null) {
			observable.addObserver(obs);
		}
	}
	
	public Observable getObservable() {
		return observable;
	}
	
	/**
	 * interrupt wakes a thread blocked in takeFeature, dropping observers stops further reports,
	 * and terminated stops the loop at its next check.
	 */
	public void destoryed() {
		interrupt();
		if (observable != null) {
			observable.deleteObservers();
			observable = null;
		}
		terminated = true;
	}
	
	public FeatureType getFeatureType() {
		return featureType;
	}
	
}
