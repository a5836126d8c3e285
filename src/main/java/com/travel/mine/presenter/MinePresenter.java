/*
 * Requests the personal centre's head and list data and keeps the latest results in public fields
 * for the page. Both loads go through request, which makes this object the response listener and
 * takes the Activity from the listener, so the listener must be a Fragment. onResponse files each
 * result by its tag and refreshes the saved account from head data. It then tells the listener, or
 * reports an error with the tag and code.
 */
package com.travel.mine.presenter;

import android.support.v4.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.qbase.account.AccountManager;
import com.travel.business.PageStateListener;
import com.travel.business.net.DataRequester;
import com.travel.business.net.RequestBuilder;
import com.travel.business.net.ResponseListener;
import com.travel.mine.model.MineItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the personal centre's head (the logged-in user) and its list of entries for the page
 * fragment that it answers.
 */
public class MinePresenter implements ResponseListener {
    public static final String TAG_HEAD = "/user/info";
    public static final String TAG_LIST = "/mine/list";

    private final PageStateListener listener;
    public UserModel headData;
    public List<MineItemModel> listData = new ArrayList<>();

    public MinePresenter(PageStateListener listener) {
        this.listener = listener;
    }

    public void loadHeadData() {
        request(RequestBuilder.Builder.get(TAG_HEAD).setResponseType(UserModel.class));
    }

    public void loadListData() {
        request(RequestBuilder.Builder.get(TAG_LIST).setResponseType(new TypeToken<List<MineItemModel>>() {
        }.getType()));
    }

    public void clearHeadData() {
        headData = null;
    }

    private void request(RequestBuilder.Builder builder) {
        // A listener that is not a Fragment fails here with a ClassCastException.
        DataRequester.request(((Fragment) listener).getActivity(), builder.setListener(this).build());
    }

    @Override
    public void onResponse(boolean isSuccess, int code, String tag, String reason, Object target) {
        // A head result that arrives after logging out counts as an error, so it never overwrites
        // the saved user.
        if (!isSuccess || code != 0 || target == null || (TAG_HEAD.equals(tag) && !AccountManager.isLogin())) {
            listener.onDataError(tag, code);
            return;
        }
        if (TAG_HEAD.equals(tag)) {
            headData = (UserModel) target;
            // The saved user follows the server's, keeping its token.
            headData.setToken(AccountManager.getToken());
            AccountManager.saveUser(headData);
        } else {
            // Any other successful tag is taken as the list.
            listData = (List<MineItemModel>) target;
        }
        listener.onDataLoaded(tag, target);
    }
}
