package com.quavivik.bisdk.api.model;

import java.util.HashMap;

/**
 * Free key-value data that travels with a BI record (event data, ext json). A HashMap, so it is
 * Serializable inside the service intents and Gson writes it as a plain JSON object.
 */
public class BIExtraData extends HashMap<String, Object> {
}
