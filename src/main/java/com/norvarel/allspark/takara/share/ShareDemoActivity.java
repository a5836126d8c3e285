/*
 * Demo screen with two buttons that send the same fixed text-and-image share through QShareApi,
 * one to SharePlatform.SHARE_WX and the other to SharePlatform.SHARE_QZONE. onCreate sets app IDs
 * for three platforms before it wires the buttons, so QShareApi.init has run before any click can
 * reach doShare. doShare puts a QTextImageObject carrying one Pic into a QMediaMessage and passes
 * it to QShareApi.sendReq. The callback only shows a toast for success or for failure.
 */
package com.norvarel.allspark.takara.share;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.allspark.app.R;
import com.norvarel.qu.open.share.QShareApi;
import com.norvarel.qu.open.share.QShareCallback;
import com.norvarel.qu.open.share.ShareAppidConfig;
import com.norvarel.qu.open.share.model.Pic;
import com.norvarel.qu.open.share.model.QMediaMessage;
import com.norvarel.qu.open.share.model.QTextImageObject;
import com.norvarel.qu.open.share.model.ShareModel;
import com.norvarel.qu.open.share.model.SharePlatform;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qukan.ui.common.MsgUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareDemoActivity extends AppCompatActivity {
    private Button wxButton;
    private Button qqButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Init runs before initView so that the share API is set up before either button can
        // trigger doShare.
        QShareApi.init(new ShareAppidConfig.Builder()
                .qqAppid("YOUR_QQ_APP_ID")
                .sinaAppid("YOUR_SINA_APP_ID")
                .wxAppid("YOUR_WX_APP_ID")
                .build());
        // The JSON describes the same message that doShare builds field by field: wayType, target,
        // title, desc, imgUrl, link, a single pic entry and a type.
        String jsonString = "{\n" +
                "\t\"wayType\": \"sdk\",\n" +
                "\t\"target\": 1,\n" +
                "\t\"title\": \"qq share title\",\n" +
                "\t\"desc\": \"qq share desc\",\n" +
                "\t\"imgUrl\": \"https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1554996892434&di=5b34acd229c7c9f4ed5672b1a745ad59&imgtype=0&src=http%3A%2F%2Fgss1.bdstatic.com%2F9vo3dSag_xI4khGkpoWK1HF6hhy%2Fbaike%2Fs%3D220%2Fsign%3D08822efe5bee3d6d26c680c973176d41%2Fc75c10385343fbf2ebae9b7ab27eca8064388fec.jpg\",\n" +
                "\t\"link\": \"http://www.baidu.com\",\n" +
                "\t\"pics\": [{\n" +
                "\t\t\"type\": \"image\",\n" +
                "\t\t\"background\": \"http://pic15.nipic.com/20110628/1369025_192645024000_2.jpg\"\n" +
                "\t}],\n" +
                "\t\"type\": 1\n" +
                "}";
        ShareModel shareModel = JSONUtils.fromJson(jsonString, ShareModel.class);
        initView();
    }

    /**
     * Looks up both buttons in activity_share, so it must run after setContentView. Each click
     * passes a SharePlatform constant to doShare as the int target.
     */
    private void initView() {
        qqButton = findViewById(R.id.btn_share_2_qq);
        wxButton = findViewById(R.id.btn_share_2_wx);
        wxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare(SharePlatform.SHARE_WX);
            }
        });
        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare(SharePlatform.SHARE_QZONE);
            }
        });
    }

    /**
     * Builds a text-and-image message for the given SharePlatform target.
     */
    public void doShare(int target) {
        // wayType "sdk", imgUrl and target are set on the message itself, while title, desc, link
        // and pics go on the media object below.
        QMediaMessage message = new QMediaMessage();
        message.wayType = "sdk";
        message.imgUrl = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1554996892434&di=5b34acd229c7c9f4ed5672b1a745ad59&imgtype=0&src=http%3A%2F%2Fgss1.bdstatic.com%2F9vo3dSag_xI4khGkpoWK1HF6hhy%2Fbaike%2Fs%3D220%2Fsign%3D08822efe5bee3d6d26c680c973176d41%2Fc75c10385343fbf2ebae9b7ab27eca8064388fec.jpg";
        message.target = target;
        QTextImageObject mediaObject = new QTextImageObject();
        Pic pic = new Pic();
        pic.background = "http://pic15.nipic.com/20110628/1369025_192645024000_2.jpg";
        pic.type = "image";
        // The pic list always holds exactly one entry, of type "image", with a background URL.
        List<Pic> pics = new ArrayList<>();
        pics.add(pic);
        mediaObject.pics = pics;
        mediaObject.title = "分享标题";
        mediaObject.desc = "分享描述";
        mediaObject.link = "http://www.baidu.com";
        message.mediaObject = mediaObject;
        // The callback ignores target, result and extra. Any shareResult shows the "sent" toast
        // and any shareError shows the "failed" toast. ShareDemoActivity.this is needed because a
        // bare this inside the anonymous class refers to the callback.
        QShareApi.sendReq(this, message, new QShareCallback() {
            @Override
            public void shareResult(int target, int result, JSONObject extra) {
                MsgUtils.showToast(ShareDemoActivity.this, "分享已发出");
            }

            @Override
            public void shareError(int target, Exception exception) {
                MsgUtils.showToast(ShareDemoActivity.this, "分享失败");
            }
        });
    }

}
