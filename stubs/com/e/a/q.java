/*
 * Stands in for com.e.a.q, an outside HTTP library's headers type that the download callbacks of
 * com.quavivik.restvolley.download.RestVolleyDownload hand to their listeners (none reads it).
 * Here it carries the response headers of the download.
 */
package com.e.a;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class q {
    private final Map<String, List<String>> headers;

    public q(Map<String, List<String>> headers) {
        this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
    }
}
