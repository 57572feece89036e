/*
 * Shows an order passed in by intent extras and pays for it through the Alipay SDK. Tapping the
 * pay button builds a quoted order string from subject, body and price and calls PayTask.pay on a
 * worker thread, because that call blocks until the payment flow returns. The raw result string
 * comes back to the main thread as an SDK_PAY_FLAG message. handleMessage then pulls out
 * resultStatus and picks one of three toasts.
 */
package com.obnovan.sy.ThirdParty.pay_Alipay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obnovan.sy.R;
import com.obnovan.sy.ToolsBox.view.MyToast;

/**
 * 支付宝支付页面
 */
public class PayDemoActivity extends Activity {

    private static final int SDK_PAY_FLAG = 1;
    private String subject, body, price;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    String resultStatus = "";
                    // Example: "resultStatus={9000};memo={};result={}" splits on semicolons, and
                    // the first part yields 9000 once the key with its opening brace and the last
                    // character are cut off.
                    for (String part : ((String) msg.obj).split(";")) {
                        if (part.startsWith("resultStatus=")) {
                            resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
                        }
                    }
                    // 9000 counts as paid and 8000 as still being confirmed. Any other code counts
                    // as failure, as does a result with no resultStatus part, which leaves the
                    // empty string.
                    if (resultStatus.equals("9000")) {
                        MyToast.getInstance(PayDemoActivity.this, "支付成功");
                    } else if (resultStatus.equals("8000")) {
                        MyToast.getInstance(PayDemoActivity.this, "支付结果确认中");
                    } else {
                        MyToast.getInstance(PayDemoActivity.this, "支付失败");
                    }
                    break;
            }
        }
    };

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pay:
                    // Each field sits in double quotes and fields are joined by &, e.g.
                    // subject="课程"&body="Java 入门"&total_fee="9.9".
                    final String orderInfo = "subject=\"" + subject + "\"&body=\"" + body
                            + "\"&total_fee=\"" + price + "\"";
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result = new PayTask(PayDemoActivity.this).pay(orderInfo, true);
                            handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
                        }
                    }).start();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);
        subject = getIntent().getStringExtra("subject");
        body = getIntent().getStringExtra("body");
        price = getIntent().getStringExtra("price");
        initview();
    }

    public void initview() {
        ((TextView) findViewById(R.id.tv_subject)).setText(subject);
        ((TextView) findViewById(R.id.tv_body)).setText(body);
        ((TextView) findViewById(R.id.tv_price)).setText(price + "元");
        findViewById(R.id.pay).setOnClickListener(listener);
    }
}
