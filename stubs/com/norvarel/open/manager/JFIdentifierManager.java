package com.norvarel.open.manager;

/**
 * Stand-in for the device-identity SDK's OAID lookup. No OAID provider runs here, so the id is
 * empty, as on a device without one.
 */
public class JFIdentifierManager {
    private static final JFIdentifierManager INSTANCE = new JFIdentifierManager();

    public static JFIdentifierManager getInstance() {
        return INSTANCE;
    }

    public String getOaid() {
        return "";
    }
}
