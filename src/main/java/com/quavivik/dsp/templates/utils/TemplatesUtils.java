/*
 * Turns string attributes read from a template into Android view properties: ids, sizes, colors,
 * gradient or corner backgrounds, alpha, padding, margins and RelativeLayout rules.
 * setBasicAttribute drives the flow. It gives the view a new generated id and records it under the
 * template's "id" string in IdUtils. It then sizes the view through computeMeasureSize against the
 * element's parent size, and builds RelativeLayout.LayoutParams whose relative rules look other
 * template ids up in that same IdUtils map. Because the lookup happens when the rule is built, an
 * element that refers to another must be processed after it. The small parsers return 0 or white
 * on bad input instead of throwing.
 */
package com.quavivik.dsp.templates.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivik.dsp.DSPLog;
import com.quavivik.dsp.templates.BaseElement;
import com.quavivik.dsp.templates.MeasureSize;
import com.quavivik.dsp.templates.TemplateAttributeSet;
import com.quavivik.dsp.templates.containers.CornerLinearLayout;
import com.quavivik.dsp.templates.containers.CornerRelativeLayout;
import com.quavivik.imagerequest.utils.ScreenUtils;
import com.quavivik.imageselector.view.RoundedImageView;

/**
 * 模板和布局
 */
public class TemplatesUtils {

    /**
     * Suffix marking a size in density-independent pixels; getMeasure and removeTheEndOfDP strip
     * it before the number is parsed.
     */
    public static final String DP = "dp";
    /**
     * Only this exact lowercase text turns on the align_parent* and center_inParent rules; "True"
     * or "1" is ignored because TextUtils.equals compares exactly.
     */
    private static final String TRUE = "true";
    /**
     * Matched exactly, so a value with extra spaces or different case falls through to the default
     * in getMeasure.
     */
    private static final String WRAP_CONTENT = "wrap_content";
    private static final String MATCH_PARENT = "match_parent";
    private static final String SUFFIX_PERCENT = "%";
    private static final String COORDINATE_X = "x";
    private static final String COORDINATE_Y = "y";
    /**
     * Only the length of this constant (4) is used, to detect the "#RGB" shorthand in parseColor.
     */
    private static final String SHARP_STRING = "#";
    private static final String SHORT_WHITE_COLOR_VALUE = "#FFF";

    /**
     * 根据模板属性计算元素的尺寸，并设置到元素上
     *
     * @param context
     * @param attributes
     * @param element
     * @return
     */
    public static MeasureSize computeMeasureSize(Context context, TemplateAttributeSet attributes,
                                                 BaseElement element) {
        // A missing or empty value leaves that dimension at 0, because getMeasure is called with a
        // default of 0.
        String widthStr = attributes.getAttribute("width");
        String heightStr = attributes.getAttribute("height");

        // The element itself is passed as getMeasureSize's parent argument; its parent measure
        // size supplies the reference for percentages and match_parent.
        MeasureSize result = getMeasureSize(context, widthStr, heightStr, element);
        element.setSelfMeasureSize(result);

        DSPLog.i("width string:" + widthStr + ", width:" + result.getWidth() + "height string:" + heightStr + ",height:" + result.getHeight());

        return result;
    }

    /**
     * toInt truncates before conversion, so "1.5" is converted as 1 and null, empty or unparsable
     * text is converted as 0.
     */
    public static int dp2px(Context context, String size) {
        return ScreenUtils.dp2px(context, toInt(size));
    }

    /**
     * Example with max 720: "16dp" gives dp2px("16"), "50%" gives 50 * 720 / 100 = 360,
     * "match_parent" gives 720, and "wrap_content" gives the LayoutParams constant. Any other
     * text, including a bare number like "100", returns defaultValue.
     */
    private static int getMeasure(Context context, String measureStr, int defaultValue, int max) {
        int result = defaultValue;
        if (!TextUtils.isEmpty(measureStr)) {
            if (measureStr.endsWith(DP)) {
                result = dp2px(context, measureStr.substring(0, measureStr.length() - DP.length()));
            } else if (measureStr.endsWith(SUFFIX_PERCENT)) {
                // Multiplying before dividing keeps small percentages from truncating to 0: "33%"
                // of 101 is 3333 / 100 = 33, whereas (33 / 100) * 101 would be 0.
                result = toInt(measureStr.substring(0, measureStr.length() - SUFFIX_PERCENT.length())) * max / 100;
            } else if (TextUtils.equals(measureStr, MATCH_PARENT)) {
                result = max;
            } else if (TextUtils.equals(measureStr, WRAP_CONTENT)) {
                result = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        return result;
    }

    /**
     * 根据设置的宽度和高度，计算出view实际的宽度和高度
     *
     * @param context
     * @param width
     * @param height
     * @param parent
     * @return
     */
    private static MeasureSize getMeasureSize(Context context, String width, String height, BaseElement parent) {
        // Without a parent size the reference stays 0, so percentages and match_parent give 0
        // while dp values and wrap_content still work.
        int w = 0;
        int h = 0;

        if (parent != null && parent.getParentMeasureSize() != null) {
            w = parent.getParentMeasureSize().getWidth();
            h = parent.getParentMeasureSize().getHeight();
        }
        w = getMeasure(context, width, 0, w);
        h = getMeasure(context, height, 0, h);
        return new MeasureSize(w, h);
    }

    /**
     * parse color
     *
     * @param colorStr
     * @return
     */
    public static int parseColor(String colorStr) {
        // White is returned both for empty input and for any text Color.parseColor rejects, since
        // its exception is caught below.
        int color = Color.WHITE;
        if (!TextUtils.isEmpty(colorStr)) {
            // A missing '#' is added, so "FF0000" parses like "#FF0000".
            if (!colorStr.startsWith(SHARP_STRING)) {
                colorStr = SHARP_STRING + colorStr;
            }
            // Runs after the '#' is added, so both "F0A" and "#F0A" expand to "#FF00AA" by
            // doubling each digit.
            if (colorStr.length() == SHORT_WHITE_COLOR_VALUE.length()) {
                colorStr = SHARP_STRING + colorStr.charAt(1) + colorStr.charAt(1)
                        + colorStr.charAt(2) + colorStr.charAt(2)
                        + colorStr.charAt(3) + colorStr.charAt(3);
            }

            try {
                color = Color.parseColor(colorStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return color;
    }

    /**
     * "12dp" becomes "12"; text without the suffix is returned unchanged.
     */
    public static String removeTheEndOfDP(String size) {
        return removeTheEndString(size, DP);
    }

    /**
     * Returns source as is, including null or empty, when end is empty or source does not end with
     * it.
     */
    public static String removeTheEndString(String source, String end) {
        String result = source;
        if (!TextUtils.isEmpty(source)
                && !TextUtils.isEmpty(end)
                && source.endsWith(end)) {
            result = source.substring(0, source.length() - end.length());
        }

        return result;
    }

    /**
     * 设置基本属性
     *
     * @param context
     * @param attributes 参数xml中读取到的attribute set
     * @param element
     */
    public static void setBasicAttribute(Context context, TemplateAttributeSet attributes, BaseElement element) {
        setBasicAttribute(context, attributes, element, element.getView());
    }

    /**
     * targetView may differ from element.getView(), but the computed size is still stored on
     * element.
     */
    public static void setBasicAttribute(Context context, TemplateAttributeSet attributes, BaseElement element, View targetView) {
        String id = attributes.getAttribute("id");
        // A new id is generated on every call, even without an "id" attribute. put ignores empty
        // ids, so such views cannot be named by other elements. A repeated id string overwrites
        // the earlier mapping, so later rules point at the most recently processed view.
        int generateId = IdUtils.generateViewId();
        IdUtils.put(id, generateId);
        targetView.setId(generateId);

        MeasureSize measureSize = computeMeasureSize(context, attributes, element);
        // 获取到所有的属性
        String margin = removeTheEndOfDP(attributes.getAttribute("margin"));
        String marginTop = removeTheEndOfDP(attributes.getAttribute("margin_top"));
        String marginBottom = removeTheEndOfDP(attributes.getAttribute("margin_bottom"));
        String marginLeft = removeTheEndOfDP(attributes.getAttribute("margin_left"));
        String marginRight = removeTheEndOfDP(attributes.getAttribute("margin_right"));

        String padding = removeTheEndOfDP(attributes.getAttribute("padding"));
        String paddingTop = removeTheEndOfDP(attributes.getAttribute("padding_top"));
        String paddingBottom = removeTheEndOfDP(attributes.getAttribute("padding_bottom"));
        String paddingLeft = removeTheEndOfDP(attributes.getAttribute("padding_left"));
        String paddingRight = removeTheEndOfDP(attributes.getAttribute("padding_right"));

        String backgroundColor = attributes.getAttribute("background_color");
        String corner = attributes.getAttribute("corner");
        String alpha = attributes.getAttribute("alpha");
        String gradient = attributes.getAttribute("gradient");

        // A valid gradient below replaces this background, so the gradient wins when both are
        // given.
        if (!TextUtils.isEmpty(backgroundColor)) {
            targetView.setBackgroundColor(parseColor(backgroundColor));
        }
        boolean cornerValid = !TextUtils.isEmpty(corner);
        // A gradient needs an inner space, as in "x #FFF #000"; trimming first means a single
        // token with surrounding spaces does not count.
        boolean gradientValid = !TextUtils.isEmpty(gradient) && gradient.trim().contains(" ");
        // The gradient branch also applies the corner radius, converted through dp2px. The
        // container branch below passes the raw number from toFloat instead.
        if (gradientValid) {
            setGradientAndCorner(context, targetView, corner, gradient, cornerValid);
        } else if (cornerValid) {
            if (targetView instanceof CornerLinearLayout) {
                ((CornerLinearLayout) targetView).setCornerRadius(toFloat(corner));
            }
            if (targetView instanceof CornerRelativeLayout) {
                ((CornerRelativeLayout) targetView).setCornerRadius(toFloat(corner));
            }
        }
        // Runs whether or not corner is set; an empty corner makes toFloat log an error and return
        // 0.
        if (targetView instanceof RoundedImageView) {
            ((RoundedImageView) targetView).setCornerRadius(toFloat(corner));
        }
        // Unparsable alpha becomes 0, which makes the view fully transparent.
        if (!TextUtils.isEmpty(alpha)) {
            targetView.setAlpha(toFloat(alpha));
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(measureSize.getWidth(), measureSize.getHeight());

        // Each side uses its own value when set and otherwise the shared padding. With padding "8"
        // and padding_left "4", the left side gets 4 dp and the other sides 8 dp; with neither
        // set, a side gets dp2px of 0.
        targetView.setPadding(
                TextUtils.isEmpty(paddingLeft) ? dp2px(context, padding) : dp2px(context, paddingLeft),
                TextUtils.isEmpty(paddingTop) ? dp2px(context, padding) : dp2px(context, paddingTop),
                TextUtils.isEmpty(paddingRight) ? dp2px(context, padding) : dp2px(context, paddingRight),
                TextUtils.isEmpty(paddingBottom) ? dp2px(context, padding) : dp2px(context, paddingBottom));

        // Margins follow the same per-side fallback to the shared margin value.
        layoutParams.setMargins(
                TextUtils.isEmpty(marginLeft) ? dp2px(context, margin) : dp2px(context, marginLeft),
                TextUtils.isEmpty(marginTop) ? dp2px(context, margin) : dp2px(context, marginTop),
                TextUtils.isEmpty(marginRight) ? dp2px(context, margin) : dp2px(context, marginRight),
                TextUtils.isEmpty(marginBottom) ? dp2px(context, margin) : dp2px(context, marginBottom)
        );

        String targetToTopOfId = attributes.getAttribute("to_topOf");
        String targetToBottomOfId = attributes.getAttribute("to_bottomOf");
        String targetToLeftOfId = attributes.getAttribute("to_leftOf");
        String targetToRightOfId = attributes.getAttribute("to_rightOf");

        String targetToAlignTopOfId = attributes.getAttribute("align_topOf");
        String targetToAlignBottomOfId = attributes.getAttribute("align_bottomOf");
        String targetToAlignLeftOfId = attributes.getAttribute("align_leftOf");
        String targetToAlignRightOfId = attributes.getAttribute("align_rightOf");

        String targetAlignParentTop = attributes.getAttribute("align_parentTop");
        String targetAlignParentBottom = attributes.getAttribute("align_parentBottom");
        String targetAlignParentLeft = attributes.getAttribute("align_parentLeft");
        String targetAlignParentRight = attributes.getAttribute("align_parentRight");

        String targetCenterInParent = attributes.getAttribute("center_inParent");

        // An id that has not been registered yet resolves to 0, which RelativeLayout treats as the
        // rule being absent.
        if (!TextUtils.isEmpty(targetToTopOfId)) {
            layoutParams.addRule(RelativeLayout.ABOVE, IdUtils.get(targetToTopOfId));
        }
        if (!TextUtils.isEmpty(targetToBottomOfId)) {
            layoutParams.addRule(RelativeLayout.BELOW, IdUtils.get(targetToBottomOfId));
        }
        if (!TextUtils.isEmpty(targetToLeftOfId)) {
            layoutParams.addRule(RelativeLayout.LEFT_OF, IdUtils.get(targetToLeftOfId));
        }
        if (!TextUtils.isEmpty(targetToRightOfId)) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, IdUtils.get(targetToRightOfId));
        }
        if (!TextUtils.isEmpty(targetToAlignTopOfId)) {
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, IdUtils.get(targetToAlignTopOfId));
        }
        if (!TextUtils.isEmpty(targetToAlignBottomOfId)) {
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, IdUtils.get(targetToAlignBottomOfId));
        }
        if (!TextUtils.isEmpty(targetToAlignLeftOfId)) {
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, IdUtils.get(targetToAlignLeftOfId));
        }
        if (!TextUtils.isEmpty(targetToAlignRightOfId)) {
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, IdUtils.get(targetToAlignRightOfId));
        }
        // -1 is RelativeLayout.TRUE, the value that switches on rules that take no anchor view.
        if (TextUtils.equals(targetAlignParentTop, TRUE)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        }
        if (TextUtils.equals(targetAlignParentBottom, TRUE)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        }
        if (TextUtils.equals(targetAlignParentLeft, TRUE)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        }
        if (TextUtils.equals(targetAlignParentRight, TRUE)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        }
        if (TextUtils.equals(targetCenterInParent, TRUE)) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        }
        targetView.setLayoutParams(layoutParams);
    }

    /**
     * Expects "direction color1 color2", split on single spaces. Tokens after the third are
     * ignored. A double space creates an empty token: "x  #FFF #000" yields colors from "" (white)
     * and "#FFF".
     */
    private static void setGradientAndCorner(Context context, View targetView, String corner,
                                             String gradient, boolean cornerValid) {
        String[] gradientArray = gradient.split(" ");
        if (gradientArray.length >= 3) {
            String gradientDirection = gradientArray[0];
            int[] colors = new int[]{parseColor(gradientArray[1]), parseColor(gradientArray[2])};
            GradientDrawable targetDrawable = null;
            // A direction other than "x" or "y" creates no drawable, so the existing background
            // stays.
            if (TextUtils.equals(gradientDirection, COORDINATE_X)) {
                targetDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            } else if (TextUtils.equals(gradientDirection, COORDINATE_Y)) {
                targetDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            }
            if (targetDrawable != null) {
                if (cornerValid) {
                    targetDrawable.setCornerRadius(dp2px(context, corner));
                }
                // setBackground exists from API 16; older releases need setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    targetView.setBackground(targetDrawable);
                } else {
                    targetView.setBackgroundDrawable(targetDrawable);
                }
            }
        }
    }

    /**
     * Same truncation as dp2px: "14.5" is converted as 14.
     */
    public static int sp2px(Context context, String size) {
        return ScreenUtils.sp2px(context, toInt(size));
    }

    /**
     * Null or unparsable text is logged and returns 0 instead of throwing.
     */
    public static float toFloat(String floatStr) {
        float result = 0f;
        try {
            result = Float.parseFloat(floatStr);
        } catch (Exception e) {
            DSPLog.e("to float error: " + floatStr + "," + e.getMessage());
        }
        return result;
    }

    public static int toInt(String intStr) {
        // The cast truncates toward zero: "2.9" becomes 2 and "-2.9" becomes -2.
        return TextUtils.isEmpty(intStr) ? 0 : (int) toFloat(intStr);
    }

}
