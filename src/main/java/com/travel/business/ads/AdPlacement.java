/*
 * A key wrapper. forKey makes a new instance on every call and equals isn't overridden, so compare
 * keys, not instances.
 */
package com.travel.business.ads;

/**
 * An ad placement, named by its key.
 */
public class AdPlacement {
    public final String key;

    private AdPlacement(String key) {
        this.key = key;
    }

    public static AdPlacement forKey(String key) {
        return new AdPlacement(key);
    }
}
