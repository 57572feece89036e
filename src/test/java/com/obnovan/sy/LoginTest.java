/*
 * Logs in through the real login form of LoginFirstActivity and checks what the stub server's
 * answer leaves behind. A right password saves the nickname under login_history and shows it on
 * Main_FA's user tab. A wrong password stores nothing.
 */
package com.obnovan.sy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obnovan.sy.WeiKe.home.Main_FA;
import com.obnovan.sy.WeiKe.user.account.login.LoginFirstActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppCase {

    /**
     * Fills the phone and password fields and clicks the login button. It returns the still-open
     * screen so the caller can wait on the outcome and check whether it finished.
     */
    private LoginFirstActivity login(String phone, String passwd) {
        LoginFirstActivity login = Robolectric.setupActivity(LoginFirstActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_passwd)).setText(passwd);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void rightPasswordLogsInAndTheUserTabShowsTheNickname() {
        LoginFirstActivity login = login("13800000001", "123456");
        waitForToast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals("小明", login.getSharedPreferences("login_history", Context.MODE_PRIVATE).getString("nickname", ""));

        Main_FA main = Robolectric.setupActivity(Main_FA.class);
        main.findViewById(R.id.tab_user).performClick();
        // Idling the main looper runs the work posted by the tab click before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小明", ((TextView) main.findViewById(R.id.top_txt_name)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedEvenWithAPhoneStored() {
        // A stored phone alone must not count as a login when the password is wrong. The nickname
        // then stays at the getString default, an empty string.
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("login_history", Context.MODE_PRIVATE);
        stored.edit().putString("phone", "13800000001").commit();
        LoginFirstActivity login = login("13800000001", "not-the-password");
        waitForToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", stored.getString("nickname", ""));
    }
}
