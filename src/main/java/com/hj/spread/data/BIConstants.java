/*
 * String names for analytics events on splash-ad clicks and skips and on app-wall bubble, cancel
 * and download actions, plus the two separators used to build a record.
 */
package com.hj.spread.data;

/**
 * A record for table t with the value pairs a,b and c,d joins as t_a:b_c:d, with the underscore
 * between groups and the colon between the values of one group.
 */
public class BIConstants {
    
    /**
     * 分隔符
     * 表名_值1:值2_值1:值2
     */
    public static final String  BI_TABLE_SEPARATOR = "_";
    
    /**
     * 值分割
     * 表名_值1:值2_值1:值2
     */
    public static final String  BI_VALUES_COLON = ":";
    
    /**
     * 开屏广告点击Bi点
     * 
     */
    public static final String BI_SPREAD_CLICK= "Bi_spread_click";
    
    /**
     * 开屏广告跳过Bi点
     * 
     */
    public static final String BI_SPREAD_CANCEL= "Bi_spread_cancel";
    
    /**
     * adwall泡泡广告列表点击Bi点
     * 
     */
    public static final String BI_ADWALL_BUBBLE_CLICK= "Bi_adwall_bubble_click";
    
    /**
     * 应用墙取消Bi点
     * 
     */
    public static final String BI_ADWALL_CANCEL= "Bi_adwall_cancel";
    
    /**
     * 应用下载点击Bi点
     * 
     */
    public static final String BI_ADWALL_DOWNLOAD_CLICK= "Bi_adwall_download_onclick";
    
    /**
     * 应用下载取消点击Bi点
     * 
     */
    public static final String BI_ADWALL_DOWNLOAD_CANCEL_CLICK = "Bi_adwall_download_cancel_onclick";

}
