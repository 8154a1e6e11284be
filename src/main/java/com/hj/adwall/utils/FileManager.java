package com.hj.adwall.utils;

/**
 * The ad wall keeps its files where the interstitial does (<external cache>/tmp/{icon,ad,apk}) and
 * reads the same server markers: the spread FileManager's static methods serve both.
 */
public class FileManager extends com.hj.spread.utils.FileManager {
}
