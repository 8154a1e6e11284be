/*
 * Builds an Android view tree from a JSON-parsed layout node tree and a list of data maps, and
 * wires click handling and journaling onto it. render tries ComponentFactory at the root: with a
 * component, each data item becomes a child rendered from the root's first child node; otherwise
 * only the first data item is rendered with the root node itself. renderChildren recurses, making
 * container nodes into groups via ContainerFactory and other nodes into leaves via ElementFactory.
 * setClickAction resolves each element's click attribute against the data item and installs a
 * listener that runs the action, notifies the callback and journals the click.
 */
package com.quavivik.dsp.templates;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.common.util.LogUtils;
import com.quavivik.dsp.DSPLog;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPCreativeContentEntity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.models.DSPSize;
import com.quavivik.dsp.templates.components.ComponentFactory;
import com.quavivik.dsp.templates.containers.ContainerFactory;
import com.quavivik.dsp.templates.elements.ElementFactory;
import com.quavivik.dsp.templates.utils.TemplatesUtils;
import com.quavivik.dsp.utils.DSPUtils;
import com.quavivik.dsp.utils.PreferencesUtil;
import com.quavivik.restvolley.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TemplateParser {

    /**
     * Key of the per-item bi map, whose fields are copied into the click journal event.
     */
    static final String KEY_BI = "g0";
    /**
     * Key of the per-item map holding the values that leaf elements and click attributes look up
     * by name.
     */
    private static final String KEY_ELEMENT = "element";
    private static final String KEY_CLICK = "click";

    /**
     * Used when the click value carries no "type^" prefix.
     */
    private static final int DEFAULT_CLICK_TYPE = 1;

    /**
     * Returns null when node is null, data is null or empty, or nothing could be built; each data
     * item is a map expected to hold an element map and a bi map.
     */
    public static View render(Context context, LayoutNode node, List<LinkedTreeMap> data, DSPEntity dspEntity, MeasureSize parentMeasureSize, TemplateView.OnDSPClickListener callback, boolean isCachedData, TemplateView.OnTemplateRefreshListener templateRefreshListener) {
        View rootView = null;
        if (node != null && data != null && !data.isEmpty()) {
            String key = (String) node.get("type");
            TemplateAttributeSet attributeSet = new TemplateAttributeSet();
            // Every node field except the child list "items" becomes a string attribute, so a node
            // {"type":"list","gap":"4"} yields the attributes type=list and gap=4.
            for (Map.Entry entry : node.entrySet()) {
                if (!entry.getKey().equals("items")) {
                    attributeSet.putAttribute((String) entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            BaseElementGroup preViewGroup = ComponentFactory.getComponent(context, key, attributeSet);
            if (preViewGroup != null) {
                preViewGroup.setParentMeasureSize(parentMeasureSize);
                // The full data list is tagged on the component view and the item count is set
                // before render, so both are in place when the component renders itself.
                preViewGroup.getView().setTag(R.id.data_bind, data);
                preViewGroup.setItemSize(data.size());
                // Rendered before any children are added; its getSelfMeasureSize is then passed to
                // each child as the parent size.
                preViewGroup.render();

                ArrayList<Map> childNodes = (ArrayList<Map>) node.get("items");
                if (childNodes != null && !childNodes.isEmpty()) {
                    // every data item is rendered with the first child node as its template
                    LayoutNode templateNode = new LayoutNode(childNodes.get(0));
                    // pos advances only for non-null items, so for data [a, null, b] item a gets
                    // position 0 and item b gets position 1.
                    int pos = 0;
                    for (LinkedTreeMap d : data) {
                        if (d != null) {
                            LinkedTreeMap bi = (LinkedTreeMap) d.get(KEY_BI);
                            LinkedTreeMap element = (LinkedTreeMap) d.get(KEY_ELEMENT);
                            BaseElement preView = renderChildren(context, preViewGroup.getSelfMeasureSize(), templateNode,
                                    (LinkedTreeMap) d.get(KEY_ELEMENT), bi, dspEntity, callback, pos, isCachedData, templateRefreshListener);
                            // A child whose template could not be built is dropped, but pos still
                            // advances for it.
                            if (preView != null) {
                                preViewGroup.addChild(preView);
                                // The click is set on the child root with this item's element map,
                                // bi map and position.
                                setClickAction(context, preView, element, bi, dspEntity, pos, callback, isCachedData);
                            }
                            pos++;
                        }
                    }
                }

                rootView = preViewGroup.getView();
            } else {
                // Without a component, the root node is rendered directly against the first data
                // item only; any further items are ignored.
                BaseElement preView = null;

                if (data.size() > 0 && data.get(0) != null) {
                    LinkedTreeMap element = (LinkedTreeMap) data.get(0).get(KEY_ELEMENT);
                    LinkedTreeMap bi = (LinkedTreeMap) data.get(0).get(KEY_BI);
                    preView = renderChildren(context, parentMeasureSize, node, element, bi, dspEntity, callback, 0, isCachedData, templateRefreshListener);
                    if (preView != null && preView.getView() != null) {
                        // This overload reports position 0 to the click listener.
                        setClickAction(context, preView, element, bi, dspEntity, callback, isCachedData);
                    }
                }

                if (preView != null) {
                    rootView = preView.getView();
                }
            }
        }

        return rootView;
    }

    /**
     * Builds one element for node against a single data item, with index as the item position
     * forwarded to click listeners. Returns null when neither ContainerFactory nor ElementFactory
     * recognizes the node type.
     */
    private static BaseElement renderChildren(Context context, MeasureSize parentMeasureSize, LayoutNode node,
                                              LinkedTreeMap element, LinkedTreeMap bi, DSPEntity dspEntity, TemplateView.OnDSPClickListener callback, int index, boolean isCachedData, TemplateView.OnTemplateRefreshListener templateRefreshListener) {
        BaseElement rs = null;

        String key = (String) node.get("type");
        TemplateAttributeSet attributeSet = new TemplateAttributeSet();

        for (Map.Entry entry : node.entrySet()) {
            if (!entry.getKey().equals("items")) {
                attributeSet.putAttribute((String) entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // A container is tried first; the node is treated as a leaf only when ContainerFactory
        // returns null.
        BaseElementGroup viewGroup = ContainerFactory.getContainer(context, key, attributeSet);
        if (viewGroup != null) {
            viewGroup.setParentMeasureSize(parentMeasureSize);
            // Rendered before its children are built, and its getSelfMeasureSize is handed to each
            // child as the parent size.
            viewGroup.render();
            rs = viewGroup;

            setClickAction(context, viewGroup, element, bi, dspEntity, index, callback, isCachedData);

            @SuppressWarnings("unchecked")
            ArrayList<LinkedTreeMap> childNodes = (ArrayList<LinkedTreeMap>) node.get("items");
            if (childNodes != null && !childNodes.isEmpty()) {
                // Every child node is rendered against the same element and bi maps, so all nested
                // elements read from one data item; a null child is dropped by addChild.
                for (LinkedTreeMap childNode : childNodes) {
                    LayoutNode templateNode = new LayoutNode(childNode);
                    BaseElement childElement = renderChildren(context, viewGroup.getSelfMeasureSize(), templateNode,
                            element, bi, dspEntity, callback, index, isCachedData, templateRefreshListener);
                    viewGroup.addChild(childElement);
                    // The bi map is tagged on the container view only when it has at least one
                    // child node.
                    viewGroup.getView().setTag(R.id.bi_bind, bi);
                }
            }
        } else {
            BaseElement baseElement = ElementFactory.getElement(context, key, attributeSet, templateRefreshListener);
            if (baseElement != null) {
                baseElement.setParentMeasureSize(parentMeasureSize);
                // Binding needs both a view and a non-empty element map; otherwise the leaf is
                // still rendered, but it gets no tag, no attribute set and no click.
                if (baseElement.getView() != null && element != null && element.size() > 0) {
                    // The node's "key" attribute names the field of the element map that this view
                    // shows; the raw value, which can be null, becomes the tag.
                    String realKey = attributeSet.getAttribute("key");
                    Object value = element.get(realKey);
                    baseElement.getView().setTag(R.id.data_bind, value);
                    DSPLog.i("add tag:" + baseElement.getView().getClass().getName() + "-" + value);
                    // Installing the node's attribute set here lets setClickAction read this
                    // node's click attribute on the next line.
                    baseElement.setAttributeSet(attributeSet);
                    setClickAction(context, baseElement, element, bi, dspEntity, index, callback, isCachedData);
                }
                baseElement.render();
                rs = baseElement;
            }
        }

        return rs;
    }

    /**
     * Returns an empty LayoutNode for null or empty input; otherwise returns whatever
     * GsonUtils.optFromJsonString yields.
     */
    public static LayoutNode parseLayoutNode(String jsContent) {
        LayoutNode node = new LayoutNode();
        if (!TextUtils.isEmpty(jsContent)) {
            node = GsonUtils.optFromJsonString(jsContent, new TypeToken<LayoutNode>() {
            }.getType());
        }

        return node;
    }

    /**
     * Same pattern as parseLayoutNode, applied to TemplateData.
     */
    public static TemplateData parseTemplateData(String resourceContent) {
        TemplateData res = new TemplateData();
        if (!TextUtils.isEmpty(resourceContent)) {
            res = GsonUtils.optFromJsonString(resourceContent,
                    new TypeToken<TemplateData>() {
                    }.getType());
        }

        return res;
    }

    private static void setClickAction(final Context context, BaseElement baseElement, final LinkedTreeMap element, final LinkedTreeMap bi,
                                       final DSPEntity dspEntity, final TemplateView.OnDSPClickListener clickListener, final boolean isCachedData) {
        setClickAction(context, baseElement, element, bi, dspEntity, 0, clickListener, isCachedData);
    }

    /**
     * Does nothing unless the element has a click attribute that names a field of the element map,
     * and that field yields a non-blank url.
     */
    private static void setClickAction(final Context context, final BaseElement baseElement, final LinkedTreeMap element, final LinkedTreeMap bi, final DSPEntity dspEntity,
                                       final int position, final TemplateView.OnDSPClickListener clickListener, final boolean isCachedData) {
        final String clickAttr = baseElement.getAttributeSet().getAttribute(KEY_CLICK);
        if (!TextUtils.isEmpty(clickAttr)) {
            // click value is either "<type>^<url>" or a plain url
            Object clickValue = element != null ? element.get(clickAttr) : null;
            String clickStr = clickValue != null ? String.valueOf(clickValue) : "";
            int clickType = DEFAULT_CLICK_TYPE;
            String clickUrl = "";
            if (!TextUtils.isEmpty(clickStr)) {
                // For example, "2^page" gives type 2 and url "page", and "2^x^y" keeps only "x".
                // "2^" splits into a single piece because trailing empty parts are dropped, so the
                // url stays empty and no listener is set.
                if (clickStr.contains("^")) {
                    String[] clickUrlSplit = clickStr.split("\\^");
                    if (clickUrlSplit.length >= 2) {
                        clickType = TemplatesUtils.toInt(clickUrlSplit[0]);
                        clickUrl = clickUrlSplit[1];
                    }
                } else {
                    clickUrl = clickStr;
                }
            }

            if (!TextUtils.isEmpty(clickUrl)) {
                // The action and the listener receive the trimmed url, without the type prefix.
                final String clickUrl2 = clickUrl.trim();

                // A url made only of spaces trims to empty, so no listener is set for it.
                if (!TextUtils.isEmpty(clickUrl2)) {
                    final int finalClickType = clickType;
                    baseElement.getView().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            LogUtils.i(baseElement.getView().getClass().getSimpleName() + " be clicked，url:" + clickUrl2);

                            // The action runs only when dspEntity and its data are present; the
                            // callback below is notified either way.
                            if (!TextUtils.isEmpty(clickUrl2) && dspEntity != null && dspEntity.getData() != null) {
                                DSPUtils.doDSPDynamicTemplateAction(context, finalClickType, clickUrl2);
                            }

                            if (clickListener != null) {
                                clickListener.onClick(position, clickUrl2);
                            }

                            // Journaling needs the dspEntity data and the bi map. The request id
                            // is read from preferences under "request" followed by the sid, with
                            // empty as the default.
                            if (null != dspEntity && null != dspEntity.getData() && null != bi) {
                                String rid = String.valueOf(dspEntity.getData().getSid());
                                String requestId = PreferencesUtil.getString("request" + rid, "");
                                DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(context,
                                        dspEntity.getData().getSid(), requestId, dspEntity.getData().isIsDefault(), dspEntity.getData().getAType());
                                // The size is read from the view at click time, after it has been
                                // laid out.
                                builder.setSize(new DSPSize(baseElement.getView().getWidth(), baseElement.getView().getHeight()));

                                // The bi map is round-tripped through JSON so its fields can be
                                // read as a DSPActivityElement.
                                String json = GsonUtils.optToJsonString(bi);
                                DSPCreativeContentEntity.DSPCreativeContentData.DSPActivityElement dspActivityElement = GsonUtils.optFromJsonString(json, DSPCreativeContentEntity.DSPCreativeContentData.DSPActivityElement.class);
                                builder.setCAID(dspActivityElement.getCAID()).setSTID(dspActivityElement.getSTID()).setCID(dspActivityElement.getCID())
                                        .setResourceId(dspActivityElement.getResourceId()).setCost(dspActivityElement.getCost()).setStrategyType(dspActivityElement.getStrategyType())
                                        .setContentId(dspActivityElement.getContentId()).setOrder(dspActivityElement.getOrder()).setTemplateId(dspActivityElement.getCreativeTemplateId())
                                        .setClickSign(clickAttr)
                                        .setTargetUrl(clickUrl2);

                                ExtJsonData extJsonData = new ExtJsonData();
                                // Records whether the rendered data came from cache.
                                extJsonData.put("cache", isCachedData);
                                builder.setExtJsonData(extJsonData);
                                DSPJournalCapture.instance().onClickEvent(context, builder.build());
                            }
                        }
                    });
                }
            }
        }
    }

    public interface TemplateCallback {

        public void onClick(View adView, String clickUrl);

        public void onRenderFinished();
    }
}
