package com.quavivik.dsp.templates;

import java.util.HashMap;
import java.util.Map;

/**
 * One node of a JSON layout template: "type" names the component, container or element,
 * "items" holds the child nodes (maps), every other key is an attribute.
 */
public class LayoutNode extends HashMap<String, Object> {

    public LayoutNode() {
    }

    public LayoutNode(Map<String, Object> node) {
        super(node);
    }
}
