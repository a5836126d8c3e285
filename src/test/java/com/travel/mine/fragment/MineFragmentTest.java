/*
 * Robolectric tests for the mine page as hosted by RouteActivity's default screen. Its entry list
 * and user come from the stub server's mutable state JSON. start builds the activity and waits
 * until the server's two entries are laid out. headName reads the second child of the head view,
 * and openEntry clicks an entry and returns the intent it started. Tests cover entry navigation,
 * reloading after a pause and resume, and how the head tracks login and logout through
 * AccountManager.
 */
package com.travel.mine.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.ui.LoginUi;
import com.norvarel.open.qbase.account.AccountManager;
import com.qtravel.mine.R;
import com.travel.business.router.RouteActivity;
import com.travel.framework.BaseRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static com.allspark.app.TestSupport.idle;
import static com.allspark.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private RouteActivity activity;
    private ActivityController<RouteActivity> page;
    private JsonObject state;

    @Before
    public void setUp() throws Exception {
        state = StubServer.start();
    }

    private void start() throws Exception {
        page = Robolectric.buildActivity(RouteActivity.class).setup();
        activity = page.get();
        RecyclerView list = activity.findViewById(R.id.mine_recyclerview);
        // The list fills asynchronously from the server's "mine" array, which starts with two
        // entries.
        waitFor(() -> list.getChildCount() == 2);
    }

    private String headName() {
        View head = activity.findViewById(R.id.mine_headview);
        // The name is expected in the head view's second child, so a layout change there breaks
        // this helper.
        return ((TextView) ((android.view.ViewGroup) head).getChildAt(1)).getText().toString();
    }

    private Intent openEntry(int position) {
        ((RecyclerView) activity.findViewById(R.id.mine_recyclerview)).getChildAt(position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loggedOutShowsTheListAndItsEntriesOpenTheirPages() throws Exception {
        start();
        assertEquals("点击登录", headName());
        // The refresh indicator must be stopped once the load has finished.
        assertFalse(((BaseRefreshLayout) activity.findViewById(R.id.refresh_layout)).isRefreshing());
        assertEquals("身体数据", ((TextView) activity.findViewById(R.id.banner)).getText().toString());

        assertEquals(BodyDataActivity.class.getName(), openEntry(0).getComponent().getClassName());
        Intent settings = openEntry(1);
        assertEquals("qtravel://mine/fragment/setting", settings.getStringExtra(RouteActivity.EXTRA_ROUTE));
        // Building a RouteActivity from the intent that the settings entry produced shows that the
        // route is resolved into a SettingFragment.
        RouteActivity setting = Robolectric.buildActivity(RouteActivity.class, settings).setup().get();
        assertEquals(SettingFragment.class, setting.getSupportFragmentManager().getFragments().get(0).getClass());

        page.pause();
        // The sleep and idle let work from the pause settle before the server state changes, so
        // only the resume can pick up the new entry.
        Thread.sleep(300);
        idle();
        JsonObject entry = new JsonObject();
        entry.addProperty("title", "新入口");
        entry.addProperty("url", "qtravel://mine/fragment/about");
        state.getAsJsonArray("mine").add(entry);
        page.resume();
        RecyclerView list = activity.findViewById(R.id.mine_recyclerview);
        // A third child appears only if resume reloads the list from the server.
        waitFor(() -> list.getChildCount() == 3);
    }

    @Test
    public void headFollowsLoginAndLogout() throws Exception {
        UserModel user = new UserModel();
        user.setToken("t-1001");
        AccountManager.saveUser(user);
        start();
        // A saved token makes the page load the user from the server, so the head shows the
        // server's nickname.
        waitFor(() -> headName().equals("旅行者"));

        AccountManager.saveUser(UserModel.EMPTY);
        // Logging out takes effect at once: after the notification, the head shows "点击登录" without
        // waiting.
        AccountManager.notifyLogout();
        assertEquals("点击登录", headName());

        activity.findViewById(R.id.mine_headview).performClick();
        // Clicking the head while logged out must end logged in again, with the nickname back in
        // the head.
        waitFor(() -> headName().equals("旅行者"));
    }
}
