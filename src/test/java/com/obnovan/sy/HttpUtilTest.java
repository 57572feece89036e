/*
 * Drives the HttpUtil and PostHttp request helpers against StubServer, with LoginFirstActivity as
 * the host screen, and checks what each call leaves behind: toasts, started screens, stored login
 * data and the session cookie. The first test runs one account through the order the helpers need:
 * request an SMS code, fail and then pass registration with the code the stub recorded in
 * smsOutbox, set a password, then log in with it. The second test covers a refused login, logout
 * undoing what CheckLogin.chechLogin reports, and a bare POST whose raw body is inspected.
 */
package com.obnovan.sy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.obnovan.sy.ToolsBox.http.HttpUtil;
import com.obnovan.sy.ToolsBox.http.PostHttp;
import com.obnovan.sy.ToolsBox.utils.CustomApplication;
import com.obnovan.sy.ToolsBox.utils.SharePreferenceUtil;
import com.obnovan.sy.ToolsBox.view.Loading_Dialog;
import com.obnovan.sy.WeiKe.home.Main_FA;
import com.obnovan.sy.WeiKe.user.account.login.CheckLogin;
import com.obnovan.sy.WeiKe.user.account.login.LoginFirstActivity;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.StubServer;

public class HttpUtilTest extends AppCase {

    private static final String DADA = "http://dada.example:15000/DadaWeb/";

    /**
     * Builds AjaxParams from alternating key and value arguments, so params("phone", p, "code", c)
     * puts two entries. The arguments must come in pairs, because pairs[i + 1] is read for every
     * even index without a length check.
     */
    private static AjaxParams params(String... pairs) {
        AjaxParams params = new AjaxParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /**
     * Returns the class name of the next activity the host started, or null when none is queued.
     * Robolectric removes each intent it hands out, so a second call sees the next started
     * activity, not the same one.
     */
    private static String next(LoginFirstActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void signUpWithSmsCodeThenSetPasswordAndLogIn() {
        String phone = "13900000009";
        LoginFirstActivity host = Robolectric.setupActivity(LoginFirstActivity.class);
        // The countdown button is handed to confirmPhone, and the test then waits for it to be
        // disabled and to show text ending in the seconds unit.
        Button countdown = new Button(host);
        HttpUtil.confirmPhone(host, "fragment_register1", DADA + "sendCode.action?phone=" + phone, countdown);
        waitForToast("验证码已发送");
        waitFor(() -> !countdown.isEnabled() && countdown.getText().toString().endsWith("秒"));

        EditText input = new EditText(host);
        input.setText(phone);
        // The phone box passed to register is filled with the number. The first attempt uses a
        // wrong code and must leave the host open.
        HttpUtil.register(host, DADA + "register.action", params("phone", phone, "code", "wrong"),
                new Loading_Dialog(host, "注册中").createLoadingDialog(), input);
        waitForToast("验证码错误");
        assertFalse(host.isFinishing());

        // smsOutbox holds the code the stub sent to this number, so this second attempt succeeds.
        // It finishes the host, opens Main_FA and stores the phone under login_history.
        HttpUtil.register(host, DADA + "register.action", params("phone", phone, "code", StubServer.smsOutbox.get(phone)),
                new Loading_Dialog(host, "注册中").createLoadingDialog(), input);
        waitFor(host::isFinishing);
        assertEquals("注册成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(Main_FA.class.getName(), next(host));
        assertEquals(phone, new SharePreferenceUtil(host, "login_history").getPhone());

        // Setting the new password must lead back to the login screen, which the test checks by
        // polling for the next started activity.
        HttpUtil.sendNewPasswd(host, "pw123456");
        waitFor(() -> LoginFirstActivity.class.getName().equals(next(host)));

        // A fresh login screen is needed because the previous host has finished. On success, the
        // session cookie kept in the static CustomApplication.cookie is named JSESSIONID.
        LoginFirstActivity login = Robolectric.setupActivity(LoginFirstActivity.class);
        HttpUtil.send(login, DADA + "login.action", params("passwd", "pw123456", "phone", phone));
        waitForToast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals("JSESSIONID", CustomApplication.cookie.getName());
    }

    @Test
    public void wrongLoginLogoutAndPlainPost() {
        LoginFirstActivity login = Robolectric.setupActivity(LoginFirstActivity.class);
        HttpUtil.send(login, DADA + "login.action", params("passwd", "nope", "phone", "13800000001"));
        waitForToast("账号或密码错误");
        assertFalse(login.isFinishing());

        // Storing a phone under login_history is enough for chechLogin to report a login here, and
        // setlogout must reverse that.
        login.getSharedPreferences("login_history", Context.MODE_PRIVATE).edit().putString("phone", "13800000001").commit();
        assertTrue(CheckLogin.chechLogin(login));
        HttpUtil.setlogout(login);
        waitFor(login::isFinishing);
        assertEquals("您已退出", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(CheckLogin.chechLogin(login));

        // The update endpoint is posted with no parameters. Only the start of its JSON reply is
        // compared, and the whole body is used as the failure message.
        String body = PostHttp.RequstPostHttp("http://m.update-service.example/api/update/getversion");
        assertTrue(body, body.startsWith("{\"type\":\"update\",\"state\":\"200\""));
    }
}
