/*
 * Holds the data for one entry in an action list: id, icon, title, subtitle, tag, message count,
 * enabled flag and type. Constructors take either objects or resource ids; an id of 0 leaves that
 * field unset. Most setters return the item itself, cast to the caller's expected type, so calls
 * can be chained, including on subclasses.
 */
package com.quavivik.framework.app;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {

    /**
     * 
     * Icon of Action Item
     */
    private Drawable    mIcon;
    /**
     * Resource id behind mIcon, or 0 when the icon came from a Drawable or was never given.
     */
    private int        mIconRes;

    /**
     * Title of Action Item
     */
    private CharSequence    mTitle;

    /**
     * Tag for Action Item,any Object is available
     */
    private Object  mTag;

    private CharSequence mSubtitle;

    private int mMessageCount;

    /**
     * Id of Action Item
     */
    private int mId;

    /**
     * Whether Action Icon should be dealt with
     */
    private boolean mEnable = true;

    public final static int TYPE_DEFAULT = 0;

    public final static int TYPE_SWITCH = 1;

    /**
     * One more than the highest type value.
     */
    public final static int TYPE_COUNT = 2;

    private int mType = TYPE_DEFAULT;

    /**
     * Callback for a click on an item, passing its index in the containing list.
     */
    public interface OnActionItemClickListener {

        void onItemClick(ActionItem item, int position);
    }

    public ActionItem(int id, Drawable icon, CharSequence title) {
        this.mId = id;
        this.mIcon = icon;
        this.mTitle = title;
    }

    public ActionItem(Context context, int id, int iconRes, int titleRes) {
        mId = id;
        if (iconRes != 0) {
            mIconRes = iconRes;
            mIcon = context.getResources().getDrawable(iconRes);
        }
        if (titleRes != 0) {
            // This form of getText returns the empty default instead of throwing when the resource
            // is missing; the other constructors use getText(int), which throws
            // Resources.NotFoundException.
            mTitle = context.getResources().getText(titleRes, "");
        }
    }

    public ActionItem(Context context, int id, int iconRes, int titleRes, int type) {
        mId = id;
        if (titleRes != 0) {
            mTitle = context.getResources().getText(titleRes);
        }

        if (iconRes != 0) {
            mIconRes = iconRes;
            mIcon = context.getResources().getDrawable(iconRes);
        }

        // The type is stored as given, with no check against the TYPE_ constants.
        mType = type;
    }

    public ActionItem(Context context, int id, int iconRes, CharSequence title) {
        this.mId = id;
        this.mTitle = title;
        if (iconRes != 0) {
            mIconRes = iconRes;
            mIcon = context.getResources().getDrawable(iconRes);
        }
    }

    public <T extends ActionItem> T setTitle(Context context, int titleRes) {
        if (titleRes != 0) {
            mTitle = context.getResources().getText(titleRes);
        }
        // Unchecked cast: T is inferred from the assignment target, so assigning to a subclass
        // this item is not an instance of throws ClassCastException at the call site.
        return (T) this;
    }

    public ActionItem(Context context, int id, Drawable icon, int titleRes) {
        this.mId = id;
        this.mIcon = icon;
        if (titleRes != 0) {
            this.mTitle = context.getResources().getText(titleRes);
        }
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public int getId() {
        return mId;
    }

    public int getMessageCount() {
        return mMessageCount;
    }

    public CharSequence getSubTitle() {
        return mSubtitle;
    }

    public Object getTag() {
        return mTag;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    /**
     * @return mEnable
     */
    public boolean isEnable() {
        return mEnable;
    }

    /**
     * set from other fields return this object self
     * 
     */
    public <T extends ActionItem> T setIcon(Context context, int iconRes) {
        if (iconRes != 0) {
            mIconRes = iconRes;
            mIcon = context.getResources().getDrawable(iconRes);
        }
        return (T) this;
    }

    /**
     * set from other fields return this object self
     * 
     */
    public <T extends ActionItem> T setIcon(Drawable icon) {
        this.mIcon = icon;
        // Clears the resource id so getIconRes does not report a stale resource for the new
        // drawable.
        this.mIconRes = 0;
        return (T) this;
    }

    /**
     * set from other fields return this object self
     * 
     */
    public <T extends ActionItem> T setId(int id) {
        this.mId = id;
        return (T) this;
    }

    /**
     * set from other fields return this object self
     * 
     */
    public <T extends ActionItem> T setIsEnable(boolean enable) {
        this.mEnable = enable;
        return (T) this;
    }

    /**
     * Not chainable, unlike most of the other setters here.
     */
    public void setMessageCount(int messageCount) {
        this.mMessageCount = messageCount;
    }

    /**
     * An id of 0 leaves the current subtitle unchanged; setSubtitle(null) is the way to clear it.
     */
    public <T extends ActionItem> T setSubtitle(Context context, int subtitleRes) {
        if (subtitleRes != 0) {
            this.mSubtitle = context.getResources().getText(subtitleRes);
        }
        return (T) this;
    }

    public <T extends ActionItem> T setSubtitle(CharSequence subtitle) {
        this.mSubtitle = subtitle;
        return (T) this;
    }

    /**
     * set from other fields,don't forget to return this object self
     */
    public <T extends ActionItem> T setTag(Object tag) {
        this.mTag = tag;
        return (T) this;
    }

    public <T extends ActionItem> T setTitle(CharSequence title) {
        this.mTitle = title;
        return (T) this;
    }

    public <T extends ActionItem> T setType(int type) {
        this.mType = type;
        return (T) this;
    }
}
