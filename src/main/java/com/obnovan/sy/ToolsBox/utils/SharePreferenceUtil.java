/*
 * Wraps one private SharedPreferences file chosen by name, so instances opened on the same name
 * share data. Every setter writes through commit, which saves synchronously before returning.
 * Getters fall back to an empty string, or to -1 for sex, when a key was never saved. Some fields,
 * such as the password, can be written here but not read back.
 */
package com.obnovan.sy.ToolsBox.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息的本地存储，键就是字段名
 */
public class SharePreferenceUtil {

    private SharedPreferences sp;

    public SharePreferenceUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void setPhone(String phone) {
        put("phone", phone);
    }

    public String getPhone() {
        return sp.getString("phone", "");
    }

    public void setPasswd(String passwd) {
        put("passwd", passwd);
    }

    public void setRealname(String realname) {
        put("realname", realname);
    }

    public void setNickname(String nickname) {
        put("nickname", nickname);
    }

    public String getNickname() {
        return sp.getString("nickname", "");
    }

    public void setBirthday(String birthday) {
        put("birthday", birthday);
    }

    public void setSex(int sex) {
        // Sex is stored as an int, so it skips the string-only put helper.
        sp.edit().putInt("sex", sex).commit();
    }

    public int getSex() {
        return sp.getInt("sex", -1);
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getEmail() {
        return sp.getString("email", "");
    }

    public void setSchool(String school) {
        put("school", school);
    }

    public String getSchool() {
        return sp.getString("school", "");
    }

    public void setDomain(String domain) {
        put("domain", domain);
    }

    public String getDomain() {
        return sp.getString("domain", "");
    }
}
