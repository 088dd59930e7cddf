/*
 * Settings screen that shows a login or logout label from the stored isLogion flag, opens the
 * feedback, about and login screens, and sends version and contact-number requests whose replies
 * onFinish handles by thread name. The contact number is kept in Constant.tel: phone() uses it
 * when it is present and otherwise requests it, and the "tel" reply stores the number and then
 * asks for confirmation through isPhone. logout either clears the stored user values or opens the
 * login screen, and it finishes this screen in both cases.
 */
package com.evrorex.tp005.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.ToolUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SetActivity extends BaseActivity {

    private Intent mIntent;
    private MCResource res;
    /**
     * Read once in initView, so a login change made while this screen is open does not change the
     * label or what logout does.
     */
    private boolean isLogion;
    private TextView tv_log;
    private FrameLayout mAd;
    private ImageView mIvAd;
    private Button mClearAd;
    private DisplayImageOptions options;

    @Override
    protected void setContentView() {
        this.res = MCResource.getInstance(this);
        setContentView(res.getLayoutId("activity_set"));
        options = new DisplayImageOptions.Builder().showStubImage(res.getDrawableId("ymhad")).showImageOnFail(res.getDrawableId("ymhad")).imageScaleType(ImageScaleType.EXACTLY).showImageForEmptyUri(res.getDrawableId("ymhad")).cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300)).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    protected void initView() {
        tv_log = (TextView) findViewById(res.getViewId("tv_log"));
        isLogion = IApplication.getInstance().getBooleanValue("isLogion");
        if (isLogion) {
            tv_log.setText("退出登录");
        } else {
            tv_log.setText("登录");
        }
        mIvAd = (ImageView) findViewById(res.getViewId("iv_ad"));
        mAd = (FrameLayout) findViewById(res.getViewId("rl_right_ad"));
        mClearAd = (Button) findViewById(res.getViewId("btn_right_clearad"));
    }

    @Override
    protected void setOnClickListener() {
        mClearAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only hides the ad frame in the current instance; nothing is saved, so the
                // frame shows again the next time the screen opens.
                mAd.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onFinish(boolean ok, String respond, String threadName) {
        super.onFinish(ok, respond, threadName);
        if (ok) {
            if ("version".equals(threadName)) {
                // Any non-empty "version" reply shows the up-to-date toast without its content
                // being checked, and an empty reply shows nothing.
                if (!TextUtils.isEmpty(respond)) {
                        alertToast("已是最新版本");
                }
            } else if ("tel".equals(threadName)) {
                try {
                    JSONObject jo = new JSONObject(respond);
                    // optString returns an empty string for a missing key, so a reply without
                    // "tel" shows the no-contact toast, while malformed JSON reaches the catch.
                    Constant.tel = jo.optString("tel");
                    if (!TextUtils.isEmpty(Constant.tel)) {
                        isPhone();
                    } else {
                        alertToast("暂无联系方式");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    alertToast("暂无联系方式");
                }
            }
        }
    }

    public void goBack(View v) {
        this.finish();
    }

    public void setPush(View v) {
        alertToast("功能暂未开放");
    }

    public void setOffLine(View v) {
        alertToast("离线");
    }

    public void approveDownloadOnWifi(View v) {
        alertToast("wifi");
    }

    public void clearCache(View v) {
        alertToast("缓存已清空");
    }

    public void feedbackAdvise(View v) {
        mIntent = new Intent(SetActivity.this, AdviceFedback.class);
        startActivity(mIntent);
    }

    public void phone(View v) {
        // Without a number yet, the "tel" reply fills Constant.tel and then offers the call.
        if (!TextUtils.isEmpty(Constant.tel)) {
            isPhone();
        } else {
            request = HttpFactory.getMainList(this, this, "tel", "tel");
            request.setDebug(true);
        }
    }

    private void isPhone() {
        // A confirmation dialog comes first, because ACTION_CALL dials as soon as it starts, with
        // no screen of its own.
        ToolUtils.showInfoDialog(SetActivity.this, "是否拨打:" + Constant.tel, "温馨提示:", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Constant.tel)));
                dialog.dismiss();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void goNote(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The SMS app is chosen by MIME type alone, with no recipient or message body.
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);
    }

    public void filialeManage(View v) {
    }

    public void update(View v) {
        // The thread name "version" sends the reply to the version branch of onFinish.
        request = HttpFactory.getNewVersion(this, this, "123", "version");
        request.setDebug(true);
    }

    public void scan(View v) {
        Intent intent = new Intent();
        startActivityForResult(intent, 0);
    }

    public void goAbout(View v) {
        mIntent = new Intent(SetActivity.this, AboutUs.class);
        startActivity(mIntent);
    }

    public void logout(View v) {
        // When logged in, the login flag and stored user values are cleared. Otherwise the login
        // screen opens, and finishing here keeps Back from returning to these settings.
        if (isLogion) {
            IApplication.getInstance().saveValue("isLogion", false);
            IApplication.getInstance().saveValue("userid", "");
            IApplication.getInstance().saveValue("Integration", "");
            IApplication.getInstance().saveValue("userbean", null);
            finish();
        } else {
            Intent it = new Intent(SetActivity.this, LoginActivity.class);
            startActivity(it);
            finish();
        }
    }
}
