/*
 * Holds a queue of Feature tasks shared by a fixed set of Worker threads. putFeature appends and
 * wakes waiting workers, takeFeature blocks until a task exists and moves it to the running list,
 * and the worker then calls completeFeature or rollbackFeature. CRASH_LOG and REPORT features are
 * dropped while some worker is executing one of the same type. Queue methods synchronize on the
 * channel itself.
 */
package com.quavivik.bisdk.channel;

import android.util.Log;

import com.quavivik.bisdk.channel.constant.FeatureType;

import java.util.ArrayList;
import java.util.Observer;

public final class SdkChannel {
	
	public static final int MAX_THREAD_POOL_SIZE = 3;
	//number of queued features not yet taken by a worker
	private volatile int count = 0;
	
	private int threads;
	
	private Observer observer;
	
	private Worker[] threadPool;
	
	private ArrayList<Feature> features;
	
	private ArrayList<Feature> running;
	
	/**
	 * threadNum fixes the pool size; the array holds nulls until startAll creates the workers.
	 */
	public SdkChannel(int threadNum, Observer observer) {
		this.observer = observer;
		this.threads = threadNum;
		threadPool = new Worker[threads];
		features = new ArrayList<Feature>(8);
		running = new ArrayList<Feature>(8);
	}
	
	public void startAll() {
		for (int i = 0; i < threads; i++) {
			threadPool[i] = new Worker("worker" + i, this);
			threadPool[i].addObserver(observer);
			threadPool[i].start();
		}
	}
	
	public void stopAll() {
		for (Worker worker : threadPool) {
			if (worker != null) {
				worker.destoryed();
			}
		}
	}
	
	/**
	 * The duplicate check looks only at the type each worker is executing, not at features still
	 * queued, so two queued CRASH_LOG features can coexist.
	 */
	public synchronized <T extends Feature> void putFeature(T feature) throws InterruptedException {
		//check only run feature exists
		if (checkOnlyRun(feature.getType())) {
			//check that feature is running
			for (Worker worker : threadPool) {
				// Before startAll every slot is null, so the feature is simply queued.
				if (worker == null) {
					Log.d("sss", "features" + features.size());
					continue;
				}
				FeatureType type = worker.getFeatureType();
				if (type != null && type == feature.getType()) {
					//ignore this request
					return;
				}
			}
		}
		//add feature to list
		features.add(feature);
		count++;
		//wake waiting workers only while pending features fit the pool
		if (count <= threadPool.length) {
			// With 3 workers, adding a fourth pending feature makes count 4 and skips notifyAll.
			notifyAll();
		}
	}
	
	@SuppressWarnings("unchecked")
	protected synchronized <T extends Feature> T takeFeature() throws InterruptedException {
		while (features.isEmpty()) {
			wait();
		}
		count--;
		T take = (T) features.get(0);
		features.remove(take);
		running.add(take);
		return take;
	}
	
	/**
	 * Returns false when the feature was not in the running list.
	 */
	protected synchronized <T extends Feature> boolean completeFeature(T feature) throws InterruptedException {
		return running.remove(feature);
	}
	
	/**
	 * Requeues at the tail, behind features already waiting, and counts it pending again.
	 */
	protected synchronized <T extends Feature> void rollbackFeature(T feature) throws InterruptedException {
		running.remove(feature);
		features.add(feature);
		count++;
	}
	
	/**
	 * Returns the live queue itself, not a copy.
	 */
	public synchronized ArrayList<Feature> getFeatures() {
		return features;
	}
	
	public int getCount() {
		return count;
	}
	
	private boolean checkOnlyRun(FeatureType type) {
		return type == FeatureType.CRASH_LOG || type == FeatureType.REPORT;
	}
}
