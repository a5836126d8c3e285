/*
 * Robolectric checks of the share demo screen. A share button must start an ACTION_SEND intent
 * aimed at its platform's package, with title, description and link in the text. A target with no
 * configured app id must start nothing and show the failure toast.
 */
package com.norvarel.allspark.takara.share;

import android.content.Intent;

import com.allspark.app.R;
import com.norvarel.qu.open.share.QShareApi;
import com.norvarel.qu.open.share.ShareAppidConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareDemoActivityTest {

    @Test
    public void eachButtonSharesTheMessageToItsPlatform() {
        ShareDemoActivity activity = Robolectric.setupActivity(ShareDemoActivity.class);
        activity.findViewById(R.id.btn_share_2_wx).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so the call after the
        // second click sees only that click's intent.
        Intent wx = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, wx.getAction());
        assertEquals("com.tencent.mm", wx.getPackage());
        assertTrue(wx.getStringExtra(Intent.EXTRA_TEXT).startsWith("分享标题\n分享描述\nhttp://www.baidu.com"));

        activity.findViewById(R.id.btn_share_2_qq).performClick();
        assertEquals("com.qzone", shadowOf(activity).getNextStartedActivity().getPackage());
        assertEquals("分享已发出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTargetWithoutAppIdIsRefused() {
        ShareDemoActivity activity = Robolectric.setupActivity(ShareDemoActivity.class);
        // Only qqAppid is configured, so the share button clicked next has no app id for its
        // target.
        QShareApi.init(new ShareAppidConfig.Builder().qqAppid("qq").build());
        activity.findViewById(R.id.btn_share_2_wx).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
