/*
 * Each test opens one route through WebViewLauncher into a RouteActivity and checks the fragment
 * it hosts against the stub server's mutable state JSON. login builds a UserModel from JSON
 * holding a nickname and code, adds a token and phone, and saves it through AccountManager. A null
 * token stands for a user who cannot make authorised requests. text, click and clipboard read a
 * label, capture the next started intent, and read the first primary-clip item. Checks cover the
 * cache size, contact copy, navigation rows, update check, logout, the about links, and
 * person-info copying and binding.
 */
package com.travel.mine.fragment;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvarel.allspark.takara.upgrade.UpgradeDialog;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.qbase.account.AccountManager;
import com.qtravel.mine.R;
import com.travel.business.router.RouteActivity;
import com.travel.business.router.WebViewActivity;
import com.travel.business.router.WebViewLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static com.allspark.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, about and person info, each opened by its route. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private RouteActivity activity;
    private JsonObject state;

    @Before
    public void setUp() throws Exception {
        state = StubServer.start();
    }

    private void open(String route) {
        // The route string alone picks the fragment, so every screen is reached the same way it is
        // from the app.
        Intent intent = WebViewLauncher.intentFor(RuntimeEnvironment.getApplication(), route);
        activity = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
    }

    private void login(String token, String phone) {
        // Only nickname and code come from the JSON. Token and phone are set after parsing so each
        // test can choose them.
        UserModel user = new Gson().fromJson("{\"nickname\": \"旅行者\", \"code\": \"QT1001\"}", UserModel.class);
        user.setToken(token);
        user.setPhone(phone);
        AccountManager.saveUser(user);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // This assumes a clip was set. With no primary clip, getPrimaryClip gives null and this
        // line throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void loggedInSettingsRowsDoTheirWork() throws Exception {
        login("t-1001", "");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes in the cache directory shows as "2.00KB", which is 2048 / 1024 with two
            // decimals.
            out.write(new byte[2048]);
        }
        open("qtravel://mine/fragment/setting");
        assertEquals("2.00KB", text(R.id.tv_setting_cache));
        assertEquals(activity.getResources().getColor(R.color.red), ((TextView) activity.findViewById(R.id.tv_setting_logout)).getCurrentTextColor());

        activity.findViewById(R.id.ll_setting_clean).performClick();
        // Cleaning removes the file itself, and the label falls to "0B".
        assertEquals("0B", text(R.id.tv_setting_cache));
        assertFalse(cached.exists());
        activity.findViewById(R.id.ll_setting_contactus).performClick();
        assertEquals("712345678", clipboard());

        assertEquals(WebViewActivity.class.getName(), click(R.id.ll_setting_question).getComponent().getClassName());
        // The help row opens a web page whose URL contains "feedback", while the about and
        // person-info rows route to fragments.
        assertTrue(click(R.id.ll_setting_help).getStringExtra(WebViewActivity.EXTRA_URL).contains("feedback"));
        assertEquals("qtravel://mine/fragment/about", click(R.id.ll_setting_aboutus).getStringExtra(RouteActivity.EXTRA_ROUTE));
        assertEquals("qtravel://mine/fragment/person_info", click(R.id.ll_setting_person_info).getStringExtra(RouteActivity.EXTRA_ROUTE));

        activity.findViewById(R.id.ll_setting_checkupdate).performClick();
        // The update check shows its dialog asynchronously, so the test polls for an
        // UpgradeDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);

        activity.findViewById(R.id.ll_setting_logout).performClick();
        AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming logout must finish the activity and leave AccountManager logged out.
        logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.isFinishing());
        assertFalse(AccountManager.isLogin());
    }

    @Test
    public void loggedOutSettingsGreyLogoutAndLoginForPersonInfo() {
        open("qtravel://mine/fragment/setting");
        // When logged out, the logout row is disabled and its label takes the personal_desc colour
        // instead of red.
        assertFalse(activity.findViewById(R.id.ll_setting_logout).isEnabled());
        assertEquals(activity.getResources().getColor(R.color.personal_desc), ((TextView) activity.findViewById(R.id.tv_setting_logout)).getCurrentTextColor());
        activity.findViewById(R.id.ll_setting_person_info).performClick();
        // Tapping person info while logged out starts a login, which leaves AccountManager logged
        // in.
        assertTrue(AccountManager.isLogin());
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsPages() {
        open("qtravel://mine/fragment/about");
        assertEquals("1.0.0", text(R.id.tv_about_vn));
        assertTrue(click(R.id.tv_about_argument).getStringExtra(WebViewActivity.EXTRA_URL).endsWith("yhxy.html"));
        assertTrue(click(R.id.tv_about_secret).getStringExtra(WebViewActivity.EXTRA_URL).endsWith("yszc.html"));
    }

    @Test
    public void personInfoCopiesBindsPhoneAndWechat() throws Exception {
        login("t-1001", "");
        open("qtravel://mine/fragment/person_info");
        assertEquals("旅行者", text(R.id.tv_info_name));
        activity.findViewById(R.id.ll_info_code).performClick();
        // Tapping the code row copies the user's code and toasts "已复制".
        assertEquals("QT1001", clipboard());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_info_phone).performClick();
        // With an empty phone, the phone row shows the "绑定手机号" toast.
        assertEquals("绑定手机号", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_info_wx).performClick();
        // Binding WeChat updates three places: the label, the saved user's bound flag, and the
        // server's wxNickname.
        waitFor(() -> text(R.id.tv_info_wxbind).equals("旅行者"));
        assertTrue(AccountManager.getUser().isWxBound());
        assertEquals("旅行者", state.getAsJsonObject("user").get("wxNickname").getAsString());
    }

    @Test
    public void boundPhoneIsLeftAloneAndAFailedBindToasts() {
        login(null, "13800000000");
        open("qtravel://mine/fragment/person_info");
        assertEquals("13800000000", text(R.id.tv_info_phonebind));
        activity.findViewById(R.id.ll_info_phone).performClick();
        // A phone that is already bound makes the row do nothing, so no toast is shown at all.
        assertEquals(null, ShadowToast.getLatestToast());
        activity.findViewById(R.id.ll_info_wx).performClick();
        // With a null token, the WeChat bind fails with "请先登录", and the label keeps "未绑定".
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("未绑定", text(R.id.tv_info_wxbind));
    }
}
