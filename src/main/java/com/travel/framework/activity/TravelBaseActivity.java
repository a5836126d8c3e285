/*
 * Base activity whose onCreate sets the subclass's layout and only then calls init(), so views
 * from that layout can already be looked up inside init().
 */
package com.travel.framework.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows getLayoutId()'s layout, then calls init().
 */
public abstract class TravelBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
    }

    protected abstract int getLayoutId();

    protected abstract void init();
}
