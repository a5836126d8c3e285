/*
 * Shows the logged-in user's avatar, nickname, code, phone and WeChat binding from the account
 * stored in AccountManager, and lets the user act on three rows. The code row copies the code to
 * the clipboard, and the phone row opens phone binding. The WeChat row runs authorisation and then
 * binding. The phone and WeChat actions run only while the matching bound flag is false. A
 * successful WeChat bind updates the row and copies the returned account fields into the stored
 * user.
 */
package com.travel.mine.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.LoginResult;
import com.norvarel.open.biz.login.ui.LoginUi;
import com.norvarel.open.qbase.account.AccountManager;
import com.norvarel.qukan.ui.common.MsgUtils;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.qtravel.mine.R;
import com.travel.framework.fragment.TravelBaseFragment;
import com.travel.mine.MineStringUtils;

@Route("qtravel://mine/fragment/person_info")
public class PersonInfoFragment extends TravelBaseFragment implements View.OnClickListener {

    private TextView titleText;
    private NetworkImageView avatarView;
    private LinearLayout avatarLayout;
    private TextView nameText;
    private LinearLayout nameLayout;
    private TextView codeText;
    private LinearLayout codeLayout;
    private TextView phoneText;
    private LinearLayout phoneLayout;
    private TextView wxText;
    private LinearLayout wxLayout;

    /**
     * Set to true once a phone number or WeChat nickname is shown. Nothing in this class sets them
     * back to false, and they gate the bind actions in onClick.
     */
    private boolean phoneBound;
    private boolean wxBound;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before listeners and data, because both use the fields.
        setupViews();
        initListeners();
        loadUserInfo();
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_activity_person_info;
    }

    public void setupViews() {
        bindViews();
    }

    public void initListeners() {
        codeLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
    }

    public void loadUserInfo() {
        UserModel userModel = AccountManager.getUser();
        // With no stored user, the rows keep their layout defaults and both flags stay false, so
        // both bind rows stay active.
        if (userModel == null) {
            return;
        }
        // The nickname row loses its compound drawables whenever a user exists.
        nameText.setCompoundDrawables(null, null, null, null);
        String phone = userModel.getPhone();
        // An empty phone leaves the row and its drawables as laid out. A non-empty one is shown,
        // marks the phone as bound and removes the drawables.
        if (!TextUtils.isEmpty(phone)) {
            phoneText.setText(phone);
            phoneBound = true;
            phoneText.setCompoundDrawables(null, null, null, null);
        }
        String wxnick = AccountManager.getUser().getWxNickname();
        if (!TextUtils.isEmpty(wxnick)) {
            wxText.setText(wxnick);
            wxBound = true;
            wxText.setCompoundDrawables(null, null, null, null);
        }
        // The avatar is circular, with a 60 dp radius converted to pixels. The bundled head image
        // is shown if loading fails.
        avatarView
                .asCircle()
                .setRoundingRadius(ScreenUtil.dip2px(60.0f))
                .setError(R.drawable.mine_fragment_img_userhead)
                .setImage(userModel.getAvatar());
        nameText.setText(userModel.getNickname());
        codeText.setText(userModel.getCode());
    }

    public void bindViews() {
        titleText = rootView.findViewById(R.id.text_title);
        avatarView = rootView.findViewById(R.id.iv_info_head);
        avatarLayout = rootView.findViewById(R.id.ll_info_head);
        nameText = rootView.findViewById(R.id.tv_info_name);
        nameLayout = rootView.findViewById(R.id.ll_info_name);
        codeText = rootView.findViewById(R.id.tv_info_code);
        codeLayout = rootView.findViewById(R.id.ll_info_code);
        phoneText = rootView.findViewById(R.id.tv_info_phonebind);
        phoneLayout = rootView.findViewById(R.id.ll_info_phone);
        wxText = rootView.findViewById(R.id.tv_info_wxbind);
        wxLayout = rootView.findViewById(R.id.ll_info_wx);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_info_code) {
            // Copies whatever the code row currently shows.
            MineStringUtils.copyToClipboard(getActivity(), codeText.getText().toString());
            MsgUtils.showToast(getActivity(), "已复制");
        } else if (id == R.id.ll_info_phone) {
            if (!phoneBound) {
                LoginUi.toBindPhone(getActivity());
            }
        } else if (id == R.id.ll_info_wx) {
            if (!wxBound) {
                // Two steps run with the current token: wechatAuth first, then bindWechat only if
                // authorisation succeeds. Cancelling either step does nothing.
                LoginManager.getInstance().wechatAuth(getActivity(), AccountManager.getToken(), new LoginCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        // The token is read from AccountManager again at this point.
                        LoginManager.getInstance().bindWechat(getActivity(), AccountManager.getToken(), new LoginCallback<LoginResult<UserModel>>() {
                            @Override
                            public void onSuccess(LoginResult<UserModel> result) {
                                // A null result or null data is ignored without a message.
                                if (result != null && result.data != null) {
                                    // 绑定成功
                                    UserModel userModel = result.data;
                                    wxText.setText(userModel.getWxNickname());
                                    wxText.setCompoundDrawables(null, null, null, null);
                                    wxBound = true;
                                    // 同步用户信息
                                    UserModel user = AccountManager.getUser();
                                    // Six fields from the reply are copied into the stored user,
                                    // with the booleans stored as 1 or 0, and saved through
                                    // AccountManager.saveUser.
                                    user.setWxBound(userModel.isWxBound() ? 1 : 0);
                                    user.setPhoneBound(userModel.isPhoneBound() ? 1 : 0);
                                    user.setPhone(userModel.getPhone());
                                    user.setWxNickname(userModel.getWxNickname());
                                    user.setAvatar(userModel.getAvatar());
                                    user.setNickname(userModel.getNickname());
                                    AccountManager.saveUser(user);

                                }
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                MsgUtils.showToast(getActivity(), "绑定失败，请稍后重试");
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // Authorisation failures show the exception's own message, while bind
                        // failures show a fixed one.
                        MsgUtils.showToast(getActivity(), e.getMessage());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser, boolean isParentVisible) {
        super.onVisibleChanged(isVisibleToUser, isParentVisible);
        // Re-runs the view lookups on every visibility change. Text, flags and listeners are not
        // reset, and no data is reloaded.
        bindViews();
    }
}
