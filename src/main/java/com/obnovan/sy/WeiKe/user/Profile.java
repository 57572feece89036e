/*
 * Edits the logged-in user's profile against the values cached in the "login_history" preferences.
 * initData loads and shows the stored values. Each row then gathers a new value: the text rows go
 * through SingleInputActivity and onActivityResult, sex through a choice dialog, and birthday
 * through a date picker. Pending edits live in the temp_ fields, with one hasChange flag per
 * field, and leave the stored values alone until Save. Save merges the pending values and posts
 * all six fields on a worker thread through PostHttp.modifyProfile; the main-thread handler writes
 * them back to preferences when it gets message 1.
 */
package com.obnovan.sy.WeiKe.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.obnovan.sy.R;
import com.obnovan.sy.ToolsBox.http.PostHttp;
import com.obnovan.sy.ToolsBox.utils.SharePreferenceUtil;
import com.obnovan.sy.ToolsBox.view.SildingFinishLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Profile extends Activity {

    private String TAG;
    private Button back;
    private Button save;
    /**
     * One row per entry of rl_id, matched by index. Both arrays must keep the same length, because
     * initview walks rl and reads rl_id at the same index.
     */
    private RelativeLayout[] rl = new RelativeLayout[8];
    private int[] rl_id = {R.id.setting1, R.id.setting2, R.id.setting3, R.id.setting4,
            R.id.setting5, R.id.setting6, R.id.setting7, R.id.setting8};
    private Context context;
    private String tem_birthday;

    private String nickname, email, phone, school, domain, birthday;
    private int sex;
    /**
     * Per-field dirty flags: 0 nickname, 1 sex, 2 phone, 3 email, 4 domain, 5 school. Save only
     * sends when at least one of them is true.
     */
    private boolean[] hasChange = {false, false, false, false, false, false, false};

    /**
     * Pending edits. Null means the field was not edited or was set back to its stored value.
     */
    private String temp_nickname, temp_email, temp_phone, temp_school, temp_domain;
    /**
     * Pending sex choice. It stays 0 until the dialog is used, then holds 1 for the first item or
     * 2 for the second.
     */
    private int temp_sex;

    /**
     * Created on the main thread while the activity is built, so messages from the save worker
     * thread are handled on the UI thread, where toasts and views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.show(context, "修改失败", 2000);
                    break;
                case 1:
                    ToastUtils.show(context, "修改成功", 2000);
                    // On what 1, the merged fields that Save assigned before the request are
                    // copied to the same preferences initData reads, so the next visit shows them.
                    SharePreferenceUtil spu = new SharePreferenceUtil(context, "login_history");
                    spu.setNickname(nickname);
                    spu.setSex(sex);
                    spu.setPhone(phone);
                    spu.setEmail(email);
                    spu.setSchool(school);
                    spu.setDomain(domain);
                    break;
                default:
                    break;
            }
        }
    };

    private TextView tv_nickname, tv_sex, tv_email, tv_phone, tv_school, tv_domain, tv_birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofile);

        TAG = getPackageName();
        context = this;

        initview();
        initData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a slide to the right. It must follow
        // super.onBackPressed, which finishes the activity.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    public void initview() {
        back = (Button) findViewById(R.id.top_btn_back);
        save = (Button) findViewById(R.id.save);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_domain = (TextView) findViewById(R.id.tv_domain);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);

        back.setOnClickListener(listener);
        save.setOnClickListener(listener);
        // Each row id must exist in the editprofile layout; otherwise findViewById returns null
        // and setOnClickListener fails.
        for (int i = 0; i < rl.length; i++) {
            rl[i] = (RelativeLayout) findViewById(rl_id[i]);
            rl[i].setOnClickListener(listener);
        }

        SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                Profile.this.finish();
                overridePendingTransition(R.anim.base_slide_remain, 0);
            }
        });

        // The sliding layout registers itself as its touch view. A completed swipe finishes the
        // screen with the remain animation instead of the back-button transition.
        mSildingFinishLayout.setTouchView(mSildingFinishLayout);
    }

    public void initData() {
        SharePreferenceUtil spu = new SharePreferenceUtil(context, "login_history");
        nickname = spu.getNickname();
        sex = spu.getSex();
        phone = spu.getPhone();
        email = spu.getEmail();
        school = spu.getSchool();
        domain = spu.getDomain();

        tv_nickname.setText(nickname);
        // Any stored value other than 1 shows the second label.
        tv_sex.setText(sex == 1 ? "男" : "女");
        tv_phone.setText(phone);
        tv_email.setText(email);
        tv_school.setText(school);
        tv_domain.setText(domain);
    }

    public View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh bundle per click carries "who", the row label, and "value", the text to
            // prefill, to SingleInputActivity.
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.top_btn_back:
                    Profile.this.finish();
                    overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_right_out);
                    break;

                case R.id.save:
                    boolean last_haschange = false;
                    // Becomes true if any field has a pending change.
                    for (boolean temp : hasChange) {
                        if (temp)
                            last_haschange = true;
                    }
                    if (last_haschange) {
                        // Merges pending edits into the stored fields: a null temp, or temp_sex 0,
                        // keeps the old value. Example: if only sex was picked, as the second
                        // item, temp_sex is 2, so sex becomes 2 and the five strings stay as
                        // loaded.
                        nickname = temp_nickname == null ? nickname : temp_nickname;
                        sex = temp_sex == 0 ? sex : temp_sex;
                        phone = temp_phone == null ? phone : temp_phone;
                        email = temp_email == null ? email : temp_email;
                        school = temp_school == null ? school : temp_school;
                        domain = temp_domain == null ? domain : temp_domain;
                        // The request runs on a new thread because Android forbids network I/O on
                        // the main thread. PostHttp.modifyProfile receives the handler so it can
                        // report back. sex + "" sends the number as text, e.g. "2".
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                                parameters.add(new BasicNameValuePair("nickname", nickname));
                                parameters.add(new BasicNameValuePair("sex", sex + ""));
                                parameters.add(new BasicNameValuePair("phone", phone));
                                parameters.add(new BasicNameValuePair("email", email));
                                parameters.add(new BasicNameValuePair("school", school));
                                parameters.add(new BasicNameValuePair("domain", domain));
                                PostHttp.modifyProfile(context, handler, parameters);
                            }
                        }).start();
                    } else
                        ToastUtils.show(context, "信息没有变动");
                    break;

                case R.id.setting1:
                    bundle.putString("who", "昵称");
                    // Prefills the pending value if there is one, so reopening the editor shows
                    // the last entry rather than the stored one. Request code 1 selects the
                    // nickname branch in onActivityResult.
                    bundle.putString("value", temp_nickname == null ? nickname : temp_nickname);
                    startActivityForResult(new Intent(Profile.this, SingleInputActivity.class).putExtras(bundle), 1);
                    break;

                case R.id.setting2:
                    AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);
                    builder.setTitle("请选择性别");
                    final String[] arr_sex = new String[]{"男", "女"};
                    builder.setItems(arr_sex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tv_sex.setText(arr_sex[which]);
                            // Maps the item index to the sex code: index 0 gives 1 and index 1
                            // gives 2, matching initData's rule that 1 shows the first label.
                            // Picking the stored value again clears the flag.
                            temp_sex = which + 1;
                            if (temp_sex != sex) {
                                hasChange[1] = true;
                            } else
                                hasChange[1] = false;
                        }
                    });
                    builder.show();
                    break;

                case R.id.setting8://生日DatePickerDialog
                    Calendar calendar = Calendar.getInstance();
                    // The dialog opens on today's date, and the chosen date only updates
                    // tv_birthday. Example: year 2001, mMonth 2, mDay 5 shows as 2001-03-05.
                    DatePickerDialog dpdDatePickerDialog = new DatePickerDialog(Profile.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int mMonth, int mDay) {
                            // DatePicker months are 0-based, so 1 is added: mMonth 0 shows as 01.
                            tv_birthday.setText(year + "-" +
                                    ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)) + "-" +
                                    (mDay < 10 ? "0" + mDay : mDay));
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    dpdDatePickerDialog.show();
                    break;

                // Request codes 3, 4, 6 and 7 follow the row number and select the matching branch
                // in onActivityResult.
                case R.id.setting3:
                    bundle.putString("who", "电话");
                    bundle.putString("value", temp_phone == null ? phone : temp_phone);
                    startActivityForResult(new Intent(Profile.this, SingleInputActivity.class).putExtras(bundle), 3);
                    break;

                case R.id.setting4:
                    bundle.putString("who", "邮箱");
                    bundle.putString("value", temp_email == null ? email : temp_email);
                    startActivityForResult(new Intent(Profile.this, SingleInputActivity.class).putExtras(bundle), 4);
                    break;

                case R.id.setting6:
                    bundle.putString("who", "学校");
                    bundle.putString("value", temp_school == null ? school : temp_school);
                    startActivityForResult(new Intent(Profile.this, SingleInputActivity.class).putExtras(bundle), 6);
                    break;

                case R.id.setting7:
                    bundle.putString("who", "领域");
                    bundle.putString("value", temp_domain == null ? domain : temp_domain);
                    startActivityForResult(new Intent(Profile.this, SingleInputActivity.class).putExtras(bundle), 7);
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled. Any other code, such as RESULT_OK (-1) or RESULT_CANCELED
        // (0) from a back press, leaves all pending edits as they were. With result 1, data must
        // carry a "result" string.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            switch (requestCode) {
                case 1://修改昵称

                    // Each branch sets its flag and temp field when the result differs from the
                    // stored value, and clears them when it matches, so editing a field and then
                    // restoring it counts as no change. Example: with stored nickname "a",
                    // entering "b" sets hasChange[0]; entering "a" again resets the flag to false
                    // and temp_nickname to null.
                    if (!result.equals(nickname)) {
                        hasChange[0] = true;
                        temp_nickname = result;
                        tv_nickname.setText(result);
                    } else {
                        hasChange[0] = false;
                        temp_nickname = null;
                        tv_nickname.setText(nickname);
                    }
                    break;
                case 3:
                    if (!phone.equals(result)) {
                        hasChange[2] = true;
                        temp_phone = result;
                        tv_phone.setText(result);
                    } else {
                        hasChange[2] = false;
                        temp_phone = null;
                        tv_phone.setText(phone);
                    }
                    break;
                case 4:
                    if (!email.equals(result)) {
                        hasChange[3] = true;
                        temp_email = result;
                        tv_email.setText(result);
                    } else {
                        hasChange[3] = false;
                        temp_email = null;
                        tv_email.setText(email);
                    }
                    break;
                case 6:
                    if (!school.equals(result)) {
                        hasChange[5] = true;
                        temp_school = result;
                        tv_school.setText(result);
                    } else {
                        hasChange[5] = false;
                        temp_school = null;
                        tv_school.setText(school);
                    }
                    break;
                case 7:
                    if (!domain.equals(result)) {
                        // Domain uses flag index 4 and school uses index 5, the reverse order of
                        // their request codes 7 and 6.
                        hasChange[4] = true;
                        temp_domain = result;
                        tv_domain.setText(result);
                    } else {
                        hasChange[4] = false;
                        temp_domain = null;
                        tv_domain.setText(domain);
                    }
                    break;
            }
        }
    }
}
