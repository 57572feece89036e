/*
 * Exercises the Profile screen and its SingleInputActivity row editor together. The first test
 * logs in through PostHttp.login so that account's data is stored, then round-trips each row
 * through the editor. It checks that save sends only real changes: no change, or a value typed
 * back to the current one, gives the no-change toast; a phone the stub refuses fails and keeps the
 * stored phone; accepted edits update login_history. The second test checks that the editor
 * refuses empty input and returns typed text with result code 1.
 */
package com.obnovan.sy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obnovan.sy.ToolsBox.http.PostHttp;
import com.obnovan.sy.WeiKe.user.Profile;
import com.obnovan.sy.WeiKe.user.SingleInputActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppCase {

    private Profile profile;

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** Opens the row's editor and hands back what it returns. */
    private void edit(int row, String typed) {
        profile.findViewById(row).performClick();
        // The row click must call startActivityForResult. The intent it used carries the row's
        // label and value to the editor, and is reused to deliver the result back.
        Intent editor = shadowOf(profile).getNextStartedActivityForResult().intent;
        SingleInputActivity input = Robolectric.buildActivity(SingleInputActivity.class, editor).setup().get();
        ((EditText) input.findViewById(R.id.et)).setText(typed);
        input.findViewById(R.id.save).performClick();
        // The editor's result code and intent are handed to Profile as if the editor had finished,
        // so the row text updates without a real activity stack.
        shadowOf(profile).receiveResult(editor, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    /**
     * Recorded toasts are reset first, so the returned text belongs to this save. It is null if
     * the save showed no toast before returning.
     */
    private String save() {
        ShadowToast.reset();
        profile.findViewById(R.id.save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void editsAreSavedToTheServerAndStored() {
        Context app = RuntimeEnvironment.getApplication();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phone", "13800000002"));
        params.add(new BasicNameValuePair("passwd", "abc123"));
        // Logs in as 13800000002 so that login_history holds this account's nickname and sex
        // before Profile reads them. The email and school written next fill the remaining fields.
        PostHttp.login(app, new Handler(Looper.getMainLooper()), params);
        SharedPreferences stored = app.getSharedPreferences("login_history", Context.MODE_PRIVATE);
        stored.edit().putString("email", "hong@example.com").putString("school", "第一中学").commit();

        profile = Robolectric.setupActivity(Profile.class);
        assertEquals("小红", text(R.id.tv_nickname));
        assertEquals("女", text(R.id.tv_sex));
        assertEquals("hong@example.com", text(R.id.tv_email));
        assertEquals("信息没有变动", save());

        // Typing the current phone back counts as no change.
        edit(R.id.setting3, "13800000002");
        assertEquals("信息没有变动", save());

        // The stub refuses this phone, so the save fails and the stored phone keeps its old value.
        edit(R.id.setting3, "13800000001");
        save();
        waitForToast("修改失败");
        assertEquals("13800000002", stored.getString("phone", ""));

        edit(R.id.setting3, "13900000002");
        edit(R.id.setting4, "hong@example.com");
        edit(R.id.setting6, "第一中学");
        save();
        waitForToast("修改成功");
        assertEquals("13900000002", stored.getString("phone", ""));

        // Changing the nickname and then back leaves it as it was. Picking the first item in the
        // sex dialog shows the first sex option, so this save stores sex 1 with the nickname
        // unchanged.
        edit(R.id.setting1, "红红");
        edit(R.id.setting1, "小红");
        assertEquals("小红", text(R.id.tv_nickname));
        profile.findViewById(R.id.setting2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("男", text(R.id.tv_sex));
        save();
        waitForToast("修改成功");
        assertEquals("小红", stored.getString("nickname", ""));
        assertEquals(1, stored.getInt("sex", 0));

        edit(R.id.setting1, "红红");
        save();
        waitForToast("修改成功");
        assertEquals("红红", stored.getString("nickname", ""));
    }

    @Test
    public void singleInputAsksForTextBeforeReturning() {
        Intent intent = new Intent().putExtra("who", "昵称").putExtra("value", "");
        SingleInputActivity input = Robolectric.buildActivity(SingleInputActivity.class, intent).setup().get();
        assertEquals("昵称", ((TextView) input.findViewById(R.id.top_txt_name)).getText().toString());
        input.findViewById(R.id.save).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());

        ((EditText) input.findViewById(R.id.et)).setText("小明");
        input.findViewById(R.id.save).performClick();
        assertTrue(input.isFinishing());
        // Result code 1 and the "result" extra are the values Profile's edit helper passes back
        // through receiveResult.
        assertEquals(1, shadowOf(input).getResultCode());
        assertEquals("小明", shadowOf(input).getResultIntent().getStringExtra("result"));
    }
}
