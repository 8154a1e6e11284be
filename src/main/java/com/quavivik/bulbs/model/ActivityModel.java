/*
 * Public-field holder for one fetched entry: server code and message, title, date, image URLs,
 * decoded bitmaps and target URL.
 */
package com.quavivik.bulbs.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 数据实体类
 */
public class ActivityModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public int code;
	public String message;
	public String title;
	public String startDate;
	public String image1;
	public String image2;
	public Bitmap bitmap1;
	public Bitmap bitmap2;
	public String url;
}
