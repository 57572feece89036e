/*
 * Sends the app's account requests (login, verification code, new password, registration, logout)
 * and a generic form submission through the afinal FinalHttp client, each handling the JSON reply
 * in an asynchronous callback that shows toasts and finishes or starts activities. The methods
 * share the static finalHttp instance, which confirmPhone and register replace with new ones.
 * confirmPhone saves the client's cookie store in MyCookieStore, and register hands that store to
 * its new client, so the verification-code request must succeed before registering for both to
 * share one session. Login keeps the last received cookie in the static cookie field; logout
 * clears WebView cookies and CustomApplication.cookie.
 */
package com.obnovan.sy.ToolsBox.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sy_library.utils.ActivityUtil;
import com.obnovan.sy.ToolsBox.utils.CountDown;
import com.obnovan.sy.ToolsBox.utils.CustomApplication;
import com.obnovan.sy.ToolsBox.utils.SharePreferenceUtil;
import com.obnovan.sy.ToolsBox.view.Loading_Dialog;
import com.obnovan.sy.ToolsBox.view.MyToast;
import com.obnovan.sy.WeiKe.home.Main_FA;
import com.obnovan.sy.WeiKe.user.account.login.LoginFirstActivity;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类
 */
public class HttpUtil {
    private static CustomApplication app = CustomApplication.getcustomapplication();
    /**
     * Shared by setlogout's callbacks so that repeated onLoading calls reuse one dialog;
     * commonsend and register use their own dialogs instead.
     */
    private static Dialog loadingdialog;
    static String msg;
    /**
     * Shared client used by send, sendNewPasswd, setlogout and commonsend; confirmPhone and
     * register assign a new instance, so later calls run on whichever client was assigned last.
     */
    static FinalHttp finalHttp = new FinalHttp();
    /**
     * After a successful login this holds the last cookie in the client's cookie store, or stays
     * null if the store was empty.
     */
    public static Cookie cookie = null;
    private static DefaultHttpClient httpClient;
    private Context context;
    /**
     * 登录
     *
     * @param url
     * @param params
     */
    public static void send(final Context mContext, String url, final AjaxParams params) {
        // The reply is JSON with a "state" field: "error" carries a "content" array of {msg}
        // objects, and any other state is dispatched on "type".
        finalHttp.post(url, params, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                // onLoading may fire several times during a request, so this toast can be shown
                // more than once.
                Toast.makeText(mContext, "登陆中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                String response = o.toString();
                try {
                    JSONObject json = new JSONObject(response);
                    String state = json.getString("state");
                    if (state.equals("error")) {
                        JSONArray jsonArray = json.getJSONArray("content");
                        // Messages are joined with commas and the trailing comma is cut, e.g. "a"
                        // and "b" give "a,b," then "a,b"; an empty array leaves msg empty.
                        msg = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            msg = msg + jsonObject2.getString("msg") + ",";
                        }
                        if (msg.length() > 0) {
                            msg = msg.substring(0, msg.length() - 1);
                        }
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    } else {
                        String type = json.getString("type");
                        switch (type) {
                            case "login":
                                json.getString("code");
                                // Within the login branch, only state "200" counts as success; any
                                // other non-error state shows the wrong-credentials toast.
                                if (state.equals("200")) {
                                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                                    ((LoginFirstActivity) mContext).finish();
                                    SharedPreferences mySharedPreferences = mContext.getSharedPreferences("login_history", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                                    // Takes the text after the second '=' in the encoded
                                    // parameters, so for "name=x&phone=138" the result is "138";
                                    // this relies on the phone being the second and last
                                    // parameter.
                                    editor.putString("phone", params.getParamString().split("=")[2]);
                                    editor.commit();
                                    ActivityUtil.removeLastActivity();
                                    // The cookie store is read from the client that sent the
                                    // request, so it holds the session cookies the login reply
                                    // set.
                                    httpClient = (DefaultHttpClient) finalHttp.getHttpClient();
                                    List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                                    if (!cookies.isEmpty()) {//保存cookie
                                        // Each pass overwrites cookie, leaving the last element of
                                        // the list.
                                        for (int i = 0; i < cookies.size(); i++) {
                                            cookie = cookies.get(i);
                                        }
                                        CustomApplication customApplication = new CustomApplication();
                                        customApplication.setCookie(cookie);
                                    }
                                } else {
                                    Toast.makeText(mContext, "账号或密码错误", Toast.LENGTH_SHORT).show();

                                }
                                break;
                            case "logout":
                                break;
                            case "register":

                                setregister();
                                break;
                            case "findpasswd":

                                break;
                            default:
                                break;

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(mContext, "请确认网络状况", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void confirmPhone(final Context mContext, String from, String url, final Button countdown) {
        // Every case falls through to default, so the value of from does not change what is sent.
        switch (from) {
            case "fragment_register1":
            case "LoginSecondActivity":
            default:
                // Replaces the shared finalHttp as well, so later send or commonsend calls use
                // this client and its cookies.
                final FinalHttp codeHttp = finalHttp = new FinalHttp();
                codeHttp.post(url, new AjaxCallBack() {
                    @Override
                    public void onLoading(long count, long current) {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        DefaultHttpClient client = (DefaultHttpClient) codeHttp.getHttpClient();
                        // Saved so that register can configure its client with the same cookie
                        // store and keep the session opened by this request.
                        MyCookieStore.cookieStore = client.getCookieStore();
                        Log.d("success", o + "");
                        String response = o.toString();
                        try {
                            JSONObject json = new JSONObject(response);
                            json.getString("type");
                            String state = json.getString("state");
                            String content = json.getString("content");
                            // The server's content text is shown whatever the state.
                            MyToast.getInstance(mContext, content);
                            if (state.equals("200")) {

                                // The button countdown starts only for state "200", built with
                                // 30000 and 1000 and the given button.
                                CountDown time = new CountDown(30000, 1000, countdown);
                                time.start();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        Log.e("error", errorNo + " " + strMsg);
                        Toast.makeText(mContext, "请确认网络状况", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    public static void sendNewPasswd(final Context mContext, String password) {
        String mContextName = mContext.getClass().getSimpleName();
        String url = "http://dada.example:15000/DadaWeb/";
        AjaxParams passwdParams = new AjaxParams();
        passwdParams.put("user.userPass", String.valueOf(password));
        passwdParams.put("confirmPass", String.valueOf(password));
        // The endpoint is chosen from the caller's simple class name: LoginFourthActivity gets
        // forgetPass.action, every other caller gets reg.action.
        if (mContextName.equals("LoginFourthActivity")) {
            url += "forgetPass.action";
        } else {
            url += "reg.action";
        }
        finalHttp.post(url, passwdParams, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onSuccess(Object o) {
                Log.d("success", o + "");
                String response = o.toString();
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    // Code 0 opens a new login screen and then finishes all tracked activities;
                    // any other code only shows a toast.
                    if (code == 0) {
                        Intent login1 = new Intent(mContext, LoginFirstActivity.class);
                        mContext.startActivity(login1);
                        ActivityUtil.finishAll();
                    } else {
                        Toast.makeText(mContext, "wtf", Toast.LENGTH_SHORT).show();
                    }
                    Log.e("xxxxx", code + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(mContext, "请确认网络状况", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public static void register(final Context mContext, final String url, final AjaxParams ajaxParams, final Dialog loadingdialog, final EditText inputPhone) {
        // A fresh client is used here so that it can be given the cookie store captured by
        // confirmPhone before posting.
        finalHttp = new FinalHttp();
        finalHttp.configCookieStore(MyCookieStore.cookieStore);
        finalHttp.post(url, ajaxParams, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onSuccess(Object o) {
                // The dialog is dismissed before parsing, so a malformed reply still removes it;
                // the catch below ignores any exception.
                loadingdialog.dismiss();
                String response = o.toString();
                try {
                    JSONObject json = new JSONObject(response);
                    String state = json.getString("state");
                    String content = json.getString("content");
                    MyToast.getInstance(mContext, content);
                    // Any state other than "503" is treated as a successful registration: the
                    // phone is saved, Main_FA is started and the current activity is finished.
                    if (!state.equals("503")) {
                        SharedPreferences mySharedPreferences = mContext.getSharedPreferences("login_history", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("phone", inputPhone.getText().toString());
                        editor.commit();
                        ActivityUtil.removeLastActivity();
                        mContext.startActivity(new Intent(mContext, Main_FA.class));
                        ((Activity) mContext).finish();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (loadingdialog != null)
                    loadingdialog.dismiss();
                Toast.makeText(mContext, "注册失败，请确认网络状况", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @return 始终为 true
     */
    public static boolean setlogin() {
        return true;
    }

    /**
     * 这里对退出过程进行封装
     */
    public static boolean setlogout(final Context context) {
        // flag is never changed, so this method returns false whatever the request's outcome,
        // which only arrives later in the callbacks.
        boolean flag = false;
        String url = "http://m.school.example/api/account/logout/";
        finalHttp.post(url, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                // Skips creating a second dialog when onLoading fires again while the first is
                // still showing.
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    return;
                }
                loadingdialog =
                        new Loading_Dialog(context, "退出中").createLoadingDialog();
                loadingdialog.show();
            }

            @Override
            public void onSuccess(Object o) {
                if (loadingdialog != null)
                    loadingdialog.dismiss();
                String response = o.toString();
                try {
                    JSONObject json = new JSONObject(response);
                    String state = json.getString("state");
                    json.getString("content");
                    if (state.equals("200")) {
                        // On state "200" the stored profile under "login_history" is blanked, with
                        // sex reset to -1.
                        SharePreferenceUtil spu = new SharePreferenceUtil(context, "login_history");
                        spu.setPhone("");
                        spu.setPasswd("");
                        spu.setRealname("");
                        spu.setNickname("");
                        spu.setBirthday("");
                        spu.setSex(-1);
                        // 退出登录
                        CookieSyncManager.createInstance(context);
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.removeAllCookie();
                        CookieSyncManager.getInstance().sync();
                        CustomApplication.cookie = null;
                        MyToast.getInstance(context,"您已退出");
                        ((Activity) context).finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e("song_error", errorNo + " " + strMsg);
                if (loadingdialog != null)
                    loadingdialog.dismiss();
                Toast.makeText(context, "请确认网络状况", Toast.LENGTH_SHORT).show();
            }
        });
        return flag;
    }

    /**
     * 通用 发送数据
     *
     * @param mContext
     * @param url
     * @param params
     */
    public static void commonsend(final Context mContext, String url, AjaxParams params) {
        // This local dialog shadows the static loadingdialog, so each submission controls only its
        // own dialog.
        final Dialog loadingdialog =
                new Loading_Dialog(mContext, "请等待,正在处理中").createLoadingDialog();
        // Unlike the other requests this one is a GET, with params sent in the query.
        finalHttp.get(url, params, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {

                loadingdialog.show();
            }

            @Override
            public void onSuccess(Object o) {
                loadingdialog.dismiss();
                String response = o.toString();
                try {
                    JSONObject json = new JSONObject(response);
                    // The "success" field is read as a string and compared with "true", so a JSON
                    // boolean true also matches after conversion.
                    String content = json.getString("success");
                    if (content.equals("true")) {
                        MyToast.getInstance(mContext, "提交成功！");
                        ((Activity) mContext).finish();
                    } else {
                        MyToast.getInstance(mContext, "提交失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e("error", errorNo + " " + strMsg);
                loadingdialog.dismiss();
                Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean setregister() {
        return true;
    }


}
