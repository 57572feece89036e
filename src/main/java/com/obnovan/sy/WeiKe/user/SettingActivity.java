/*
 * Settings screen of the user center. onCreate removes the title bar, inflates the layout and
 * calls initview. initview wires the back button and eight setting rows to one shared listener,
 * shows the external cache size and lets a swipe close the screen. The listener opens the profile,
 * account-binding, feedback and update screens, clears the caches and refreshes the shown size, or
 * starts logout on a worker thread.
 */
package com.obnovan.sy.WeiKe.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovan.sy.R;
import com.obnovan.sy.ThirdParty.login_Wechat.wxapi.WXEntryActivity;
import com.obnovan.sy.ToolsBox.http.PostHttp;
import com.obnovan.sy.ToolsBox.utils.CustomApplication;
import com.obnovan.sy.ToolsBox.utils.DataCleanManager;
import com.obnovan.sy.ToolsBox.view.SildingFinishLayout;
import com.obnovan.sy.WeiKe.user.update.CheckUpdate;

import java.io.File;

import net.tsz.afinal.FinalHttp;

/**
 * 用户中心的设置界面
 */
public class SettingActivity extends Activity {


    static FinalHttp finalHttp = new FinalHttp();
    CustomApplication app;
    private Button back;
    private RelativeLayout[] settingItem = new RelativeLayout[8];
    private int[] rl_ids = new int[]{R.id.setting0, R.id.setting1, R.id.setting2, R.id.setting3, R.id.setting4,
            R.id.setting5, R.id.setting6, R.id.setting7};
    private TextView tv_cachesize;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView; calling it after content is added
        // throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting);
        app = (CustomApplication) getApplication();
        initview();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit slide is set after super.onBackPressed finishes the activity, matching the back
        // button's transition.
        overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_right_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initview() {
        back = (Button) findViewById(R.id.top_btn_back);
        back.setOnClickListener(listener);
        // rl_ids and settingItem both hold eight entries, matched by index. Each id must be
        // present in user_setting.
        for (int i = 0; i < rl_ids.length; i++) {
            settingItem[i] = (RelativeLayout) findViewById(rl_ids[i]);
            settingItem[i].setOnClickListener(listener);
        }
        tv_cachesize = (TextView) findViewById(R.id.tv_cachesize);
        // getExternalCacheDir returns null when external storage is unavailable. Any exception
        // from getCacheSize is logged, and the label keeps its layout text.
        File file = getExternalCacheDir();
        try {
            tv_cachesize.setText(DataCleanManager.getCacheSize(file));
        } catch (Exception e) {
            Log.e("ss", e.toString());
        }

        SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                SettingActivity.this.finish();
            }
        });
        mSildingFinishLayout.setTouchView(mSildingFinishLayout);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.top_btn_back:
                    SettingActivity.this.finish();
                    overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_right_out);
                    break;
                case R.id.setting0://个人信息
                    startActivity(new Intent(SettingActivity.this, Profile.class));
                    // Sub-screens slide in from the right while this screen stays in place.
                    overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
                    break;

                case R.id.setting2://绑定社交账号
                    startActivity(new Intent(SettingActivity.this, WXEntryActivity.class));
                    overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
                    break;

                case R.id.setting4:
                    // Both caches are cleared, but the label is then recomputed from the external
                    // cache directory only.
                    DataCleanManager.cleanInternalCache(SettingActivity.this);
                    DataCleanManager.cleanExternalCache(SettingActivity.this);
                    try {
                        tv_cachesize.setText(DataCleanManager.getCacheSize(getExternalCacheDir()));
                    } catch (Exception e) {
                        Log.e("ss", e.toString());
                    }
                    break;

                case R.id.setting5:
                    startActivity(new Intent(SettingActivity.this, Feedback.class));
                    break;

                case R.id.setting6://检测升级信息
                    startActivity(new Intent(SettingActivity.this, CheckUpdate.class));
                    break;

                case R.id.setting7://退出登录
                    // Logout goes through PostHttp.setlogout on a new thread so the network call
                    // stays off the main thread. The activity itself stays open.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("ddddddd", "1");
                            PostHttp.setlogout(SettingActivity.this, handler);
                        }
                    }).start();
                    break;
            }
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.v("Himi", "ACTION_DOWN");
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.v("Himi", "ACTION_UP");
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Log.v("Himi", "ACTION_MOVE");
        }
        return true;
    }
}
