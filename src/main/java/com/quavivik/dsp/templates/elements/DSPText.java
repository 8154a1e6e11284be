/*
 * Renders a template text element. It applies the shared attributes, shows the data_bind tag as
 * text, and then applies line counts, size, color, style, gravity and ellipsizing from string
 * attributes. Line counts, font size and color are applied only when present, and line counts only
 * when positive. Font style and gravity are always set, falling back to normal and start. Align
 * strings such as "left|top" become gravity flags through a static lookup table.
 */
package com.quavivik.dsp.templates.elements;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavivik.dsp.R;
import com.quavivik.dsp.templates.BaseElement;
import com.quavivik.dsp.templates.utils.TemplatesUtils;

import java.util.HashMap;

/**
 * <p/>
 * 此类的用途： TextView
 */
public class DSPText extends BaseElement {


    public static final String FONT_STYLE_NORMAL = "normal";
    public static final String FONT_STYLE_BOLD = "bold";
    public static final String FONT_STYLE_ITALIC = "italic";
    public static final String ALIGN_LEFT = "left";
    public static final String ALIGN_RIGHT = "right";
    public static final String ALIGN_TOP = "top";
    public static final String ALIGN_BOTTOM = "bottom";
    public static final String ALIGN_CENTER = "center";
    public static final String ELLIPSIZE_CROP = "crop";
    public static final String ELLIPSIZE_OMIT = "omit";
    public static final String SEPARATOR = "|";
    /**
     * Maps each single align keyword to its Gravity constant. It is filled once in the static
     * block below and only read afterwards.
     */
    private static HashMap<String, Integer> sGravityMap = new HashMap<String, Integer>();

    static {
        sGravityMap.put(ALIGN_LEFT, Gravity.LEFT);
        sGravityMap.put(ALIGN_RIGHT, Gravity.RIGHT);
        sGravityMap.put(ALIGN_TOP, Gravity.TOP);
        sGravityMap.put(ALIGN_BOTTOM, Gravity.BOTTOM);
        sGravityMap.put(ALIGN_CENTER, Gravity.CENTER);
    }

    public Context mContext;
    private TextView mTextView;

    public DSPText(Context context) {
        mContext = context;
        mTextView = new TextView(mContext);
    }

    @Override
    public View getView() {
        return mTextView;
    }

    @Override
    protected void onRenderSelf() {
        if (mTextView != null) {
            // 将 id padding_left等基础属性取出 并设置
            TemplatesUtils.setBasicAttribute(mContext, getAttributeSet(), this);

            String text = String.valueOf(mTextView.getTag(R.id.data_bind));
            String fontSize = getAttributeSet().getAttribute("font_size");
            String fontColor = getAttributeSet().getAttribute("font_color");
            String fontStyle = getAttributeSet().getAttribute("font_style");
            String align = getAttributeSet().getAttribute("align");
            String ellipsize = getAttributeSet().getAttribute("ellipsize");
            String lines = getAttributeSet().getAttribute("lines");
            String maxLines = getAttributeSet().getAttribute("max_lines");


            mTextView.setText(text);

            if (!TextUtils.isEmpty(lines)) {
                int linesCount = TemplatesUtils.toInt(lines);
                // A count of zero or less is ignored, leaving the TextView's own line setting in
                // place.
                if (linesCount > 0) {
                    mTextView.setLines(linesCount);
                }
            }

            if (!TextUtils.isEmpty(maxLines)) {
                int linesCount = TemplatesUtils.toInt(maxLines);
                if (linesCount > 0) {
                    mTextView.setMaxLines(linesCount);
                }
            }

            if (!TextUtils.isEmpty(fontSize)) {
                // setTextSize(float) reads the value as scaled pixels, so "14" means 14sp.
                mTextView.setTextSize(TemplatesUtils.toInt(fontSize));
            }

            if (!TextUtils.isEmpty(fontColor)) {
                mTextView.setTextColor(TemplatesUtils.parseColor(fontColor));
            }

            // Any style other than bold or italic, including a missing one, resets the typeface to
            // normal instead of keeping the previous style.
            if (TextUtils.equals(fontStyle, FONT_STYLE_BOLD)) {
                mTextView.setTypeface(null, Typeface.BOLD);
            } else if (TextUtils.equals(fontStyle, FONT_STYLE_ITALIC)) {
                mTextView.setTypeface(null, Typeface.ITALIC);
            } else {
                mTextView.setTypeface(null, Typeface.NORMAL);
            }

            mTextView.setGravity(covertAlign2Gravity(align));

            // Only "omit" sets end ellipsizing. Any other value leaves the ellipsize setting as it
            // was.
            if (TextUtils.equals(ellipsize, ELLIPSIZE_OMIT)) {
                mTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

    }

    /**
     * Turns an align string into a gravity value. A single keyword maps directly, and two keywords
     * joined by "|" are OR-ed together, so "left|bottom" gives Gravity.LEFT | Gravity.BOTTOM. An
     * unknown keyword, more than two parts, or an empty string returns Gravity.START.
     */
    private static int covertAlign2Gravity(String align) {
        int gravity = Gravity.START;  // 默认居起始位置
        if (!TextUtils.isEmpty(align)) {
            if (align.contains(SEPARATOR)) {
                // The separator is escaped because split takes a regular expression. A bare "|"
                // would match the empty string and split between every character.
                String[] aligns = align.split("\\" + SEPARATOR);
                if (aligns.length == 2) {
                    Integer a = sGravityMap.get(aligns[0]);
                    Integer b = sGravityMap.get(aligns[1]);
                    // If either half is unknown, the whole value is dropped rather than using the
                    // known half.
                    if (a != null && b != null) {
                        gravity = a | b;
                    }
                }
            } else {
                Integer a = sGravityMap.get(align);
                if (a != null) {
                    gravity = a;
                }
            }
        }

        return gravity;
    }

}
