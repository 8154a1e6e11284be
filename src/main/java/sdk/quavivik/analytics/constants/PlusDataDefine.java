package sdk.quavivik.analytics.constants;

/**
 * This class defines some constants, Mainly used as a key in event properties.
 * 
 */
public final class PlusDataDefine {

	/**
	 * Use it as event key if you need to set a time dimension to an event.
	 */
	public final static String PLUS_DURATION = "__duration__";


	/**
	 * Use it as event key if you need to set a quantified dimension to an
	 * event.
	 */
	public final static String PLUS_COUNT = "__ct__";

	/**
	 * Use it as social platform key.
	 */
	public final static String PLUS_SOCIAL_SHARE_PLATFORM = "platform";

	/**
	 * Use it as social share link key.
	 */
	public final static String PLUS_SOCIAL_SHARE_LINK = "link";

	/**
	 * Use it as key for social zan and hate.
	 */
	public final static String PLUS_SOCIAL_LIKE = "type";

	/**
	 * Key for a comment label. Unlike PLUS_COUNT and PLUS_DURATION, it has no surrounding
	 * underscores, so a caller property named label uses the same key.
	 */
	public final static String PLUS_SOCIAL_COMMENT_LABEL = "label";
}
