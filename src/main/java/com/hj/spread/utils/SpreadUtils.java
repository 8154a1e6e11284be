package com.hj.spread.utils;

/**
 * The interstitial's ad request carries the same user agent as the ad wall's: the adwall
 * SpreadUtils' static methods serve both.
 */
public class SpreadUtils extends com.hj.adwall.utils.SpreadUtils {
}
