/*
 * Template node that holds child elements: addChild records each non-null child and passes it to
 * the subclass's addView, and render draws the group itself before its children.
 */
package com.quavivik.dsp.templates;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseElementGroup extends BaseElement {

    public List<BaseElement> mChildElements = new ArrayList<BaseElement>();
    /**
     * Set by TemplateParser to the number of data items a component renders.
     */
    public int mItemSize = 0;

    public BaseElementGroup() {
        super();
    }

    public void addChild(BaseElement child) {
        if (child != null) {
            mChildElements.add(child);
            addView(child);
        }
    }

    public abstract void addView(BaseElement element);

    public List<BaseElement> getChildren() {
        return mChildElements;
    }

    public int getItemSize() {
        return mItemSize;
    }

    @Override
    public void render() {
        super.render();
        renderChildren(mChildElements);
    }

    protected abstract void renderChildren(List<BaseElement> children);

    public void setItemSize(int size) {
        this.mItemSize = size;
    }
}
