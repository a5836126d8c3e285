package com.norvarel.framework.core.utils;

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
        fields.put(name, value);
        return this;
    }

    public Map<String, String> build() {
        return fields;
    }
}
