/*
 * True for any non-null string of length one or more, even whitespace.
 */
package com.norvarel.framework.core.utils;

public class StringUtil {

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
