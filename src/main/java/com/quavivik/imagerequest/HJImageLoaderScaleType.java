package com.quavivik.imagerequest;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 为了兼容库中的代码，将库中的缩放方式映射为方便使用的对应方式
 *
 */
public enum HJImageLoaderScaleType
{
	/** No scaling : image is loaded in its original size. (if image is very big OutOfMemoryError can occur) */
	NONE,
	/**
	 * 对应库中的 NONE_SAFE
	 */
	NONE_SAFE,
	/** Image will be decoded with original size or down-sampled with power of 2 scale when memory size is exceeded (specifying exact
	 * size won't make any sense) */
	IN_SAMPLE_POWER_OF_2,
	/**
	 * 对应库中的 IN_SAMPLE_INT
	 */
	IN_SAMPLE_INT,
	/** Image will be scaled with keeping image aspect ratio, so it will be exactly as
	 * big as ImageView
	 */
	EXACTLY,
	/** Image will be scaled without keeping image aspect ratio, so it will be stretched to fit
	 * ImageView
	 */
	EXACTLY_STRETCHED,
    ;
	
	/**
	 * Maps each constant one-to-one to the ImageScaleType constant of the same name. The argument decides the
	 * result, not this; a null argument throws NullPointerException from the switch.
	 */
	public ImageScaleType build(HJImageLoaderScaleType scaleType) {
		ImageScaleType mode = ImageScaleType.NONE;
		switch (scaleType)
		{
		case NONE:
			mode = ImageScaleType.NONE;
			break;
			
		case NONE_SAFE:
			mode = ImageScaleType.NONE_SAFE;
			break;
			
		case IN_SAMPLE_POWER_OF_2:
			mode = ImageScaleType.IN_SAMPLE_POWER_OF_2;
			break;
			
		case IN_SAMPLE_INT:
			mode = ImageScaleType.IN_SAMPLE_INT;
			break;
			
		case EXACTLY:
			mode = ImageScaleType.EXACTLY;
			break;
			
		case EXACTLY_STRETCHED:
			mode = ImageScaleType.EXACTLY_STRETCHED;
			break;

		default:
			break;
		}
		return mode;
	}
}
