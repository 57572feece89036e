/*
 * Derives login state from whether login_history holds a non-empty phone; an unset key counts as
 * logged out.
 */
package com.obnovan.sy.WeiKe.user.account.login;

import android.content.Context;

import com.obnovan.sy.ToolsBox.utils.SharePreferenceUtil;

public class CheckLogin {

    /**
     * 登录后保存了手机号即为已登录，退出时清空
     */
    public static boolean chechLogin(Context context) {
        return !new SharePreferenceUtil(context, "login_history").getPhone().isEmpty();
    }
}
