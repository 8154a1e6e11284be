package com.quavivik.basejournal.models;

import java.util.HashMap;

/**
 * Free-form extra fields of a journal record; Gson writes it as one JSON object.
 */
public class ExtJsonData extends HashMap<String, Object> {
}
