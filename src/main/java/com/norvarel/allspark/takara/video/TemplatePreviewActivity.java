/*
 * Previews a video template passed as JSON in the template_mode extra. onCreate parses it into a
 * TemplateConfig, binds the header, the footer and two close controls, and hands the video URL to
 * the TemplateVideoDetailFragment declared in the layout. It registers itself as that fragment's
 * full-screen host. Full-screen requests from the player come back through setFullScreenStatus,
 * which only hides or shows the header and footer, and both close controls finish with
 * RESULT_CANCELED.
 */
package com.norvarel.allspark.takara.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allspark.app.R;
import com.norvarel.framework.core.utils.JSONUtils;

public class TemplatePreviewActivity extends AppCompatActivity implements View.OnClickListener, FullScreenStatusProvider {
    private ImageView backButton;
    private TextView exitButton;
    private LinearLayout footerView;
    private FrameLayout headerView;
    private boolean fullScreen = false;
    /**
     * Stays null when the extra is missing or empty, or when parsing yields null. In that case no
     * video is loaded.
     */
    private TemplateConfig template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spark_template_preview_layout);
        Intent intent = getIntent();
        if (intent != null) {
            String jsonData = intent.getStringExtra("template_mode");
            if (!TextUtils.isEmpty(jsonData)) {
                template = JSONUtils.fromJson(jsonData, TemplateConfig.class);
            }
        }
        initViews();
        loadTemplate(template);
        // fullScreen is still false here, so the header and footer start visible.
        updateFullScreenViews(fullScreen);
    }

    private void updateFullScreenViews(boolean fullScreen) {
        if (fullScreen) {
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }
        } else {
            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }
            if (footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews() {
        headerView = findViewById(R.id.template_preview_header);
        backButton = findViewById(R.id.template_preview_back_to_home);
        exitButton = findViewById(R.id.album_template_video_exit_btn);
        footerView = findViewById(R.id.album_template_video_footer);
        backButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    private void loadTemplate(TemplateConfig template) {
        if (template != null) {
            showTemplateDetail(template);
        }
    }

    private void showTemplateDetail(TemplateConfig template) {
        // The fragment comes from the layout inflated in onCreate, so this relies on
        // setContentView having run. The host must be set before loadVideo, because setupPlayer
        // builds the controller, and its first icon update asks the fragment, and through it this
        // activity, for the full-screen state.
        TemplateVideoDetailFragment fragment = (TemplateVideoDetailFragment) getSupportFragmentManager().findFragmentById(R.id.album_template_video_fragment);
        fragment.setFullScreenHost(this);
        fragment.loadVideo(template.videoUrl);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.template_preview_back_to_home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.album_template_video_exit_btn) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean getFullScreenStatus() {
        return fullScreen;
    }

    /**
     * Reached through the fragment's setFullScreen when the player's button is tapped. true hides
     * the header and footer, and false shows them again.
     */
    @Override
    public void setFullScreenStatus(boolean fullscreen) {
        this.fullScreen = fullscreen;
        updateFullScreenViews(fullScreen);
    }
}
