/*
 * String helpers for the personal centre: one keeps only the digits and dots of a text, the other
 * puts plain text on the system clipboard.
 */
package com.travel.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class MineStringUtils {

    /** The digits and decimal points of the text: "160厘米" gives "160". */
    public static String extractNumber(String text) {
        // Every dot is kept, so "1.6.0" stays as it is; a null text gives an empty string.
        return text == null ? "" : text.replaceAll("[^0-9.]", "");
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
