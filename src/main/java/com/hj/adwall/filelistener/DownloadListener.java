package com.hj.adwall.filelistener;

/**
 * Transfer callbacks: progress updates, then completed, cancel or fail.
 */
public interface DownloadListener {
	public void pushProgress(int progress, int max);

	public void completed();

	public void cancel();

	public void fail();
}
