/*
 * Runs the personal centre home screen: a pull-to-refresh layout with a head view, a banner and a
 * list, all bound to data held by MinePresenter. Loads start when the fragment becomes visible, on
 * pull to refresh and on login. The presenter reports back through onDataLoaded and onDataError,
 * which stop the refresh and rebind the views for the tag that arrived. Logout events clear the
 * head data and rebind the head view.
 */
package com.travel.mine.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.norvarel.open.qbase.account.AccountEvent;
import com.norvarel.open.qbase.account.AccountManager;
import com.qtravel.mine.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.travel.business.PageStateListener;
import com.travel.framework.BaseRefreshLayout;
import com.travel.framework.fragment.TravelBaseFragment;
import com.travel.mine.presenter.MinePresenter;
import com.travel.mine.widget.MineFragmentBannerView;
import com.travel.mine.widget.MineFragmentHeadView;
import com.travel.mine.widget.MineRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心首页
 */
@Route("qtravel://mine/fragment/mine")
public class MineFragment extends TravelBaseFragment implements OnRefreshListener, PageStateListener {
    /**
     * Created in initData. The init methods in onViewCreated read presenter.listData and
     * presenter.headData, so the presenter must exist before the view is created.
     */
    MinePresenter presenter;
    MineRecyclerView recyclerView;
    MineFragmentBannerView bannerView;
    private MineFragmentHeadView headView;
    private BaseRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The refresh layout is bound first because loadData and the data callbacks call
        // finishRefresh on it.
        initRefresh();
        initHeadView();
        initBanner();
        initRecyclerView();
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser, boolean isParentVisible) {
        super.onVisibleChanged(isVisibleToUser, isParentVisible);
        // Data loads only when both this fragment and its parent are visible, so each return to
        // view reloads it.
        if (isVisibleToUser && isParentVisible) {
            loadData();
        }
    }

    private void initBanner() {
        bannerView = rootView.findViewById(R.id.banner);
        bannerView.setData(presenter.listData);
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.mine_recyclerview);
        recyclerView.setData(presenter.listData);
    }

    private void initHeadView() {
        headView = rootView.findViewById(R.id.mine_headview);
        // The same lookup and setData call also serve as the rebind after a load or a logout.
        headView.setData(presenter.headData);
    }

    private void initRefresh() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshListener(this);
        refreshLayout.beginRefresh();
    }

    @Override
    public void initData() {
        presenter = new MinePresenter(this);
    }

    public void loadData() {
        // A logged-out user gets no head request, so the refresh is stopped here. The list request
        // runs in both cases.
        if (AccountManager.isLogin()) {
            presenter.loadHeadData();
        } else {
            refreshLayout.finishRefresh();
        }
        presenter.loadListData();
    }

    //-------------------------------------------Event---------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(AccountEvent event) {
        if (!isFragmentAlive()) {
            return;
        }
        // 1: 登录成功
        if (event.type == 1) {
            handleLogin();
        } else {
            handleLogout();
        }
    }

    private void handleLogout() {
        presenter.clearHeadData();
        initHeadView();
    }

    private void handleLogin() {
        loadData();
    }

    //-------------------------------------------Ref-----------------------------------------------
    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }

    //ref end--------------------------------------------------------------------------------------

    //-------------------------------------------Interface-----------------------------------------
    @Override
    public void onDataLoaded(String tag, Object data) {
        // Callbacks can arrive after the fragment is gone, and in that case the views are not
        // touched.
        if (!isFragmentAlive()) {
            return;
        }
        refreshLayout.finishRefresh();
        // Tags are matched by prefix. A tag starting with TAG_HEAD rebinds the head, and one
        // starting with TAG_LIST rebinds the banner and list. Any other tag only stops the
        // refresh.
        if (tag.startsWith(MinePresenter.TAG_HEAD)) {
            initHeadView();
        } else if (tag.startsWith(MinePresenter.TAG_LIST)) {
            initBanner();
            initRecyclerView();
        }
    }

    @Override
    public void onDataError(String tag, int showCode) {
        if (isFragmentAlive()) {
            refreshLayout.finishRefresh();
        }
    }
//--------------------------------------------interface end------------------------------------------
}
