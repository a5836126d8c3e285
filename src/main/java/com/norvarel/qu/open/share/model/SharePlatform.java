/*
 * The target numbers for share messages, and the package lookup QShareApi uses to aim its intent.
 */
package com.norvarel.qu.open.share.model;

public class SharePlatform {
    public static final int SHARE_QZONE = 2;
    public static final int SHARE_WX = 3;

    /**
     * The Android package of the app that receives a share to the target.
     */
    public static String packageOf(int target) {
        // Any target other than SHARE_WX maps to the second package.
        return target == SHARE_WX ? "com.tencent.mm" : "com.qzone";
    }
}
