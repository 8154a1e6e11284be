package com.quavivik.js.model;

/**
 * Kind of an HJWebViewLog entry: a plain log line or a debug trace of a bridge call.
 */
public enum HJLogType {
	LOG, DEBUG
}
