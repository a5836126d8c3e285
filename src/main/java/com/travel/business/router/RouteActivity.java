/*
 * Reads the route extra and resolves it through WebViewLauncher.pageOf. It then shows the matching
 * fragment filling the content area; a missing route means the home route.
 */
package com.travel.business.router;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.norvarel.allspark.takara.upgrade.UpgradeChecker;
import com.travel.business.R;

import java.util.HashMap;

/**
 * The one container of routed fragments, and the app's start: without a route it shows the
 * personal centre and runs the automatic upgrade check once.
 */
public class RouteActivity extends AppCompatActivity {
    public static final String EXTRA_ROUTE = "route";
    public static final String HOME_ROUTE = "qtravel://mine/fragment/mine";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager restores the fragment itself. Adding it again would
        // stack a second copy, and the upgrade check would run again.
        if (savedInstanceState != null) {
            return;
        }
        String route = getIntent().getStringExtra(EXTRA_ROUTE);
        if (route == null) {
            UpgradeChecker.create(this).startCheck(this, getString(R.string.upgrade_url), new HashMap<>(), false, false);
        }
        Class<?> page = WebViewLauncher.pageOf(route == null ? HOME_ROUTE : route);
        // A route to an unknown page or to an activity closes this screen at once, because it can
        // only host fragments.
        if (page == null || !Fragment.class.isAssignableFrom(page)) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, Fragment.instantiate(this, page.getName()))
                .commit();
    }
}
