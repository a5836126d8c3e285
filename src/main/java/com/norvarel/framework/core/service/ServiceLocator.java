/*
 * Maps each class key to one service object; register replaces an earlier one under the same key.
 */
package com.norvarel.framework.core.service;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide services by their interface; the app registers them at start.
 */
public class ServiceLocator {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public static <T> T getService(Class<T> type) {
        // Null when nothing was registered under exactly this class, since the lookup is by the
        // class object itself.
        return type.cast(services.get(type));
    }
}
