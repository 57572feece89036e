/*
 * Signs the user in with phone and password. onCreate registers the page with ActivityUtil and
 * wires the login button. Each tap copies both fields into a parameter list and runs
 * PostHttp.login on a new thread. The result returns through handler on the main thread, which
 * picks its toast from isFinishing(). Unlike the WeChat entry page, this handler never closes the
 * page itself.
 */
package com.obnovan.sy.WeiKe.user.account.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obnovan.sy.R;
import com.obnovan.sy.ToolsBox.http.PostHttp;
import com.obnovan.sy.ToolsBox.view.MyToast;
import com.sy_library.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录
 */
public class LoginFirstActivity extends Activity {

    private EditText et_phone;
    private EditText et_passwd;
    private Button login;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // PostHttp.login 只在登录成功时关闭本页
            MyToast.getInstance(LoginFirstActivity.this, isFinishing() ? "登录成功" : "账号或密码错误");
        }
    };

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login:
                    // The text is read here on the UI thread before the worker starts, so edits
                    // made during the request do not change it. Empty fields are sent as empty
                    // strings.
                    final List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("phone", et_phone.getText().toString()));
                    params.add(new BasicNameValuePair("passwd", et_passwd.getText().toString()));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PostHttp.login(LoginFirstActivity.this, handler, params);
                        }
                    }).start();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Registered so ActivityUtil can later finish it together with the other activities it
        // holds.
        ActivityUtil.addActivity(this);
        initview();
    }

    public void initview() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_passwd = (EditText) findViewById(R.id.et_passwd);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(listener);
    }
}
