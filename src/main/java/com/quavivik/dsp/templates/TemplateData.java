package com.quavivik.dsp.templates;

import java.util.HashMap;

/**
 * The data a template is filled with: under "data" the list of items, each a map with its
 * journal values ("g0") and its "element" fields.
 */
public class TemplateData extends HashMap<String, Object> {
}
