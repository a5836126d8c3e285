/*
 * Shows the about screen. After the view is created, it looks up three text views, makes two of
 * them clickable and fills the third with the version name from VersionUtils. A click on either
 * clickable line opens a fixed web page through WebViewLauncher. The fragment holds no state
 * beyond the view references.
 */
package com.travel.mine.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.annotation.Route;
import com.qtravel.mine.R;
import com.travel.business.router.WebViewLauncher;
import com.travel.framework.utils.VersionUtils;
import com.travel.framework.fragment.TravelBaseFragment;

@Route("qtravel://mine/fragment/about")
public class AboutFragment extends TravelBaseFragment implements View.OnClickListener {

    private TextView agreementText;
    private TextView privacyText;
    private TextView versionText;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookups must run first, because initListeners and showVersion both use the fields
        // that initViews fills from rootView.
        initViews();
        initListeners();
        showVersion();
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_activity_about;
    }

    public void initListeners() {
        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
    }

    public void showVersion() {
        versionText.setText(VersionUtils.getVersionName(getActivity()));
    }

    public void initViews() {
        agreementText = rootView.findViewById(R.id.tv_about_argument);
        privacyText = rootView.findViewById(R.id.tv_about_secret);
        versionText = rootView.findViewById(R.id.tv_about_vn);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, so a click from any other view that uses this listener is
        // ignored.
        int id = v.getId();
        if (id == R.id.tv_about_argument) {
            WebViewLauncher.open(getActivity(), "https://app-info.example/about/yhxy.html");
        } else if (id == R.id.tv_about_secret) {
            WebViewLauncher.open(getActivity(), "https://app-info.example/about/yszc.html");
        }
    }
}
