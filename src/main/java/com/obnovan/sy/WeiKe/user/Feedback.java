/*
 * Screen that lets the user type a feedback message and submit it. initview wires the back and
 * submit buttons to one shared listener. Back closes the screen. Submit trims the text, puts it in
 * the "words" parameter and hands it with the feedback URL to HttpUtil.commonsend when NetState
 * reports a network; otherwise it shows the no-network string.
 */
package com.obnovan.sy.WeiKe.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obnovan.sy.R;
import com.obnovan.sy.ToolsBox.http.HttpUtil;
import com.obnovan.sy.ToolsBox.utils.NetState;
import com.obnovan.sy.ToolsBox.view.MyToast;

import net.tsz.afinal.http.AjaxParams;

public class Feedback extends Activity {

    private String url = "http://m.api-host.example/api/personalcenter/addfeedback";
    private Button back;
    private EditText editText;
    private Button tijiao;


    public View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.top_btn_back:

                    Feedback.this.finish();
                    break;

                case R.id.tijiao:
                    String words = editText.getText().toString().trim();
                    AjaxParams params = new AjaxParams();
                    params.put("words", words);
                    // The connectivity check runs before sending. An empty trimmed text is still
                    // sent, since no length check happens here.
                    if (NetState.isNetworkAvailable(Feedback.this)) {
                        HttpUtil.commonsend(Feedback.this, url, params);
                    } else {
                        MyToast.getInstance(Feedback.this, getResources().getString(R.string.no_net_toast));
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        initview();
    }

    public void initview() {
        back = (Button) findViewById(R.id.top_btn_back);
        editText = (EditText) findViewById(R.id.feadback_et);
        tijiao = (Button) findViewById(R.id.tijiao);
        back.setOnClickListener(listener);
        tijiao.setOnClickListener(listener);
    }
}
