package com.travel.mine;

public class MineStringUtils {

    /** The digits and decimal points of the text: "160厘米" gives "160". */
    public static String extractNumber(String text) {
        return text == null ? "" : text.replaceAll("[^0-9.]", "");
    }
}
