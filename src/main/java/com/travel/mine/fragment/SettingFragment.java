/*
 * Shows the settings list. Depending on the row, a click opens a page, copies a contact number,
 * clears the cache, checks for an update, asks to confirm logout or opens feedback. On creation it
 * binds the views, attaches one shared click listener and shows the cache size and the logout
 * row's state. refreshCache updates these again after a cache clear. Confirmed logout clears the
 * account through the static logout method and closes the page.
 */
package com.travel.mine.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.ui.LoginUi;
import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.open.qbase.account.AccountManager;
import com.norvarel.qukan.pop.DialogManager;
import com.norvarel.qukan.ui.common.MsgUtils;
import com.qtravel.mine.R;
import com.travel.business.router.WebViewLauncher;
import com.travel.framework.fragment.TravelBaseFragment;
import com.travel.mine.MineStringUtils;
import com.travel.mine.dialog.LogoutDialog;
import com.norvarel.allspark.takara.upgrade.UpgradeChecker;

import java.util.HashMap;

@Route("qtravel://mine/fragment/setting")
public class SettingFragment extends TravelBaseFragment implements View.OnClickListener {

    private LinearLayout personInfoLayout;
    private LinearLayout questionLayout;
    private LinearLayout aboutUsLayout;
    private LinearLayout contactUsLayout;
    private LinearLayout cleanLayout;
    private LinearLayout checkUpdateLayout;
    private LinearLayout logoutLayout;
    private LinearLayout helpLayout;

    private TextView cacheText;
    private TextView logoutText;
    private TextView contactText;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        initListeners();
        refreshCache();
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_activity_setting;
    }

    public void setupViews() {
        bindViews();
    }

    /**
     * All eight rows share this fragment as their listener and are told apart by id in onClick.
     */
    public void initListeners() {
        personInfoLayout.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
    }

    public void refreshCache() {
        // Starts empty, so a failed size read shows an empty cache label instead of throwing.
        String size = "";
        try {
            size = FileUtil.getCacheSize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        cacheText.setText(size);
        // The logout row is enabled and coloured by login state. A disabled view gets no clicks,
        // so the dialog cannot open for a logged-out user.
        if (AccountManager.isLogin()) {
            logoutLayout.setEnabled(true);
            logoutText.setTextColor(getResources().getColor(R.color.red));
        } else {
            logoutLayout.setEnabled(false);
            logoutText.setTextColor(getResources().getColor(R.color.personal_desc));
        }
    }

    public void bindViews() {
        personInfoLayout = rootView.findViewById(R.id.ll_setting_person_info);
        questionLayout = rootView.findViewById(R.id.ll_setting_question);
        aboutUsLayout = rootView.findViewById(R.id.ll_setting_aboutus);
        contactUsLayout = rootView.findViewById(R.id.ll_setting_contactus);
        cleanLayout = rootView.findViewById(R.id.ll_setting_clean);
        checkUpdateLayout = rootView.findViewById(R.id.ll_setting_checkupdate);
        logoutLayout = rootView.findViewById(R.id.ll_setting_logout);
        helpLayout = rootView.findViewById(R.id.ll_setting_help);

        cacheText = rootView.findViewById(R.id.tv_setting_cache);
        logoutText = rootView.findViewById(R.id.tv_setting_logout);
        contactText = rootView.findViewById(R.id.tv_setting_contactus);

        // The logout row is made visible on every bind, whatever the login state; refreshCache
        // decides whether it is enabled.
        logoutLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_setting_person_info) {
            // A logged-out user is sent to login instead of the profile page.
            if (!AccountManager.isLogin()) {
                WebViewLauncher.openLogin(getActivity());
            } else {
                WebViewLauncher.open(getActivity(), "qtravel://mine/fragment/person_info");
            }
        } else if (id == R.id.ll_setting_question) {
            WebViewLauncher.open(getActivity(), "https://app-info.example/about/yszc.html");
        } else if (id == R.id.ll_setting_aboutus) {
            WebViewLauncher.open(getActivity(), "qtravel://mine/fragment/about");
        } else if (id == R.id.ll_setting_contactus) {
            // Copies the number extracted from the contact row text, not the full label.
            MineStringUtils.copyToClipboard(getActivity(), MineStringUtils.extractNumber(contactText.getText().toString()));
            MsgUtils.showToast(getActivity(), "群号已复制，请打开QQ加群");
        } else if (id == R.id.ll_setting_clean) {
            // Calling refreshCache after clearing shows the new size and re-applies the logout row
            // state.
            FileUtil.clearCache(getActivity());
            refreshCache();
            MsgUtils.showToast(getActivity(), "已清理");
        } else if (id == R.id.ll_setting_checkupdate) {
            // Uses the upgrade_url string resource and an empty map of extra parameters.
            UpgradeChecker.create(getActivity()).startCheck(getActivity(), getString(R.string.upgrade_url), new HashMap<>(), true, false);
        } else if (id == R.id.ll_setting_logout) {
            showLogoutDialog();
        } else if (id == R.id.ll_setting_help) {
            // Feedback page address with query parameters, opened in the web view.
            String helpuri = "https://feedback-web.example/inapp/feedback/index.html?channel=onlinetravel&app_name=iwalk.onlinetravel&chinese_name=\u638c\u4e0a\u65c5\u884c";
            WebViewLauncher.open(getActivity(), helpuri);
        }
    }

    private void showLogoutDialog() {
        LogoutDialog dialog = new LogoutDialog(getActivity());
        dialog.setOnConfirmListener(() -> {
            // On confirm, the account is cleared first and then the page is closed.
            logout();
            finishPage();
        });
        DialogManager.showDialog(getActivity(), dialog);
    }

    /**
     * Static, so it runs without a fragment instance. It ends the session with the application
     * context and the current token, stores UserModel.EMPTY, then calls
     * AccountManager.notifyLogout. The token is read before the stored user is replaced.
     */
    public static void logout() {
        LoginUi.logout(BaseApplication.getInstance(), AccountManager.getToken());
        AccountManager.saveUser(UserModel.EMPTY);
        AccountManager.notifyLogout();
    }
}
