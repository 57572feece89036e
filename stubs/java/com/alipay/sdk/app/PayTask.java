/*
 * Stand-in for the Alipay SDK's PayTask. No payment service can be reached here, so every order is
 * answered unpaid, as when the payer cancels (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
