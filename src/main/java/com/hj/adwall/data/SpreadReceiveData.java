package com.hj.adwall.data;

/**
 * The ad wall reads the same answer as the interstitial: its Content and AppListItem are the spread
 * model's.
 */
public class SpreadReceiveData extends com.hj.spread.data.SpreadReceiveData {
}
