/*
 * Collects form fields in a LinkedHashMap so they keep their insertion order; encode then turns
 * any map into URL-encoded form text.
 */
package com.norvarel.framework.core.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request's form fields, in the order they are appended.
 */
public class NameValueUtils {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public static NameValueUtils create() {
        return new NameValueUtils();
    }

    public NameValueUtils append(String name, String value) {
        // A repeated name overwrites its value but keeps its first position.
        fields.put(name, value);
        return this;
    }

    public Map<String, String> build() {
        // Returns the builder's own map, so later append calls still change it.
        return fields;
    }

    /** The fields as URL-encoded "name=value&name=value" text. */
    public static String encode(Map<String, String> fields) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
        }
        return form.toString();
    }
}
