/*
 * Performs blocking HTTP POST calls for login, profile update and logout, plus a bare POST that
 * returns the response text. login and WeChat_log send form parameters and parse a JSON reply. On
 * success they save the returned profile under the "login_history" preferences and close the top
 * activity. They also copy the session cookies into both CustomApplication.cookie and a
 * PreferencesCookieStore. modifyProfile and setlogout load that PreferencesCookieStore into a
 * fresh client, so they depend on a login having saved the session cookies first. Results reach
 * callers through the passed Handler, and all network I/O runs on the calling thread.
 */
package com.obnovan.sy.ToolsBox.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.trinea.android.common.util.PreferencesCookieStore;

import com.sy_library.utils.ActivityUtil;
import com.obnovan.sy.ToolsBox.utils.CustomApplication;
import com.obnovan.sy.ToolsBox.utils.SharePreferenceUtil;
import com.obnovan.sy.ToolsBox.view.MyToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PostHttp {

    /**
     * Opens a POST connection to strUrl, sends an empty body, and returns the whole reply decoded
     * as UTF-8. Line breaks are dropped because each readLine result is appended without its
     * terminator. On a malformed URL or any I/O error the stack trace is printed and the text read
     * so far is returned, which may be "".
     */
    public static String RequstPostHttp(String strUrl) {
        URL url = null;
        String result = "";
        try {
            url = new URL(strUrl);

            // 利用HttpURLConnection对象,我们可以从网络中获取网页数据.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setDoInput(true);
            // setDoOutput must be true before getOutputStream is called, or HttpURLConnection
            // refuses to hand out an output stream.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            //设置post规定请求的类型，这种表单的请求形式是这个
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Charset", "UTF-8");
            // A connect attempt gives up after 10 s and each read after 15 s; either timeout
            // surfaces as an IOException, caught below.
            conn.setConnectTimeout(10000);/*设置Time_OUT*/
            conn.setReadTimeout(15000);
            conn.connect();
            OutputStream outStrm = conn.getOutputStream();

            // Flushing and closing the stream without writing anything ends the request, so the
            // POST carries no form fields.
            outStrm.flush();
            outStrm.close();
            // getInputStream throws an IOException for 4xx and 5xx statuses, so an error reply
            // leaves result empty instead of holding the error body.
            InputStream in = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            reader.close();
            // 断开连接
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts params as a UTF-8 form to the login endpoint and always sends what=1 to handler when
     * done. Success shows only as saved login_history values and persisted cookies.
     */
    public static void login(final Context context, final Handler handler, final List<NameValuePair> params) {
        DefaultHttpClient client = new DefaultHttpClient();
        String url = "http://m.service.example/api/account/login/";
        HttpPost httpPost = new HttpPost(url);
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            httpPost.setEntity(entity);
            // execute runs synchronously, and the client collects any Set-Cookie headers into its
            // own cookie store, which is read further down.
            HttpResponse response = client.execute(httpPost);
            StatusLine status = response.getStatusLine();
            response.getEntity().toString();
            // Only an HTTP 200 reply is parsed and has its cookies saved; any other status goes
            // straight to the handler message.
            if (status.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity != null) {
                    InputStream is = httpEntity.getContent();
                    BufferedReader bufReader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = bufReader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    // Drops the last "\n" added by the loop; for a one-line body {…} the builder
                    // holds {…}\n and the substring gives back {…}.
                    String jsonText = builder.substring(0, builder.length() - 1);
                    try {
                        JSONObject json = new JSONObject(jsonText);
                        String type = json.getString("type");
                        String state = json.getString("state");
                        // Only a "type" of "login" is acted on; any other type leaves preferences
                        // and activities untouched.
                        switch (type) {
                            case "login":
                                json.getString("code");
                                // getString coerces a numeric 200 to "200", so the state matches
                                // whether the server sends it as text or as a number.
                                if (state.equals("200")) {
                                    String nickname = json.getString("nickname");
                                    String realname = json.getString("realname");
                                    int sex = json.getInt("sex");
                                    String birthday = json.getString("birthday");
                                    SharePreferenceUtil sp = new SharePreferenceUtil(context, "login_history");
                                    // The first form pair is taken as the phone and the second as
                                    // the password, so callers must build params in that order.
                                    sp.setPhone(params.get(0).getValue());
                                    sp.setPasswd(params.get(1).getValue());
                                    sp.setRealname(realname);
                                    sp.setNickname(nickname);
                                    sp.setSex(sex);
                                    sp.setBirthday(birthday);
                                    //关闭登陆activity
                                    ActivityUtil.removeLastActivity();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        // A missing key or malformed JSON lands here, which skips the profile save
                        // but still runs the cookie handling below.
                        Log.e("eddd", e.getMessage());
                    }
                }
                // createInstance has to run before the getInstance().sync() call below, which
                // would otherwise have no sync manager to return.
                CookieSyncManager.createInstance(context);//将cookie同步到cookiemanager中
                List<Cookie> cookies = client.getCookieStore().getCookies();
                if (!cookies.isEmpty()) {
                    // Each pass overwrites CustomApplication.cookie, so after the loop it holds
                    // only the last cookie in the store's order.
                    for (int i = 0; i < cookies.size(); i++) {
                        CustomApplication.cookie = cookies.get(i);
                        Log.i("mssg", CustomApplication.cookie.getName() + "cookie");
                    }
                }
                //同步cookie
                CookieSyncManager.getInstance().sync();
                List<Cookie> cs = client.getCookieStore().getCookies();
                // Persists every session cookie so that modifyProfile and setlogout, which build
                // new clients from this store, send the same session.
                PreferencesCookieStore cookieStore = new PreferencesCookieStore(context);
                for (Cookie cookie : cs) {
                    cookieStore.addCookie(cookie);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after an exception, so the client's connections are
            // always released.
            client.getConnectionManager().shutdown();
        }
        // what=1 is sent after success, server rejection, parse error and network failure alike,
        // so the handler learns only that the attempt has finished.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Uses the same request, parsing and cookie steps as login, but the phone saved to
     * login_history comes from the phone argument and no password is stored, so params need no
     * fixed order.
     */
    public static void WeChat_log(final Context context, final Handler handler, final String phone, final List<NameValuePair> params) {
        DefaultHttpClient client = new DefaultHttpClient();
        String url = "http://m.service.example/api/account/login/";
        HttpPost httpPost = new HttpPost(url);
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            httpPost.setEntity(entity);
            HttpResponse response = client.execute(httpPost);
            StatusLine status = response.getStatusLine();
            response.getEntity().toString();
            if (status.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity != null) {
                    InputStream is = httpEntity.getContent();
                    BufferedReader bufReader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = bufReader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    String jsonText = builder.substring(0, builder.length() - 1);
                    try {
                        JSONObject json = new JSONObject(jsonText);
                        String type = json.getString("type");
                        String state = json.getString("state");
                        switch (type) {
                            case "login":
                                json.getString("code");
                                if (state.equals("200")) {
                                    String nickname = json.getString("nickname");
                                    String realname = json.getString("realname");
                                    int sex = json.getInt("sex");
                                    String birthday = json.getString("birthday");
                                    SharePreferenceUtil sp = new SharePreferenceUtil(context, "login_history");
                                    // The phone comes from the argument rather than from params,
                                    // and no password setter is called on this path.
                                    sp.setPhone(phone);
                                    sp.setRealname(realname);
                                    sp.setNickname(nickname);
                                    sp.setSex(sex);
                                    sp.setBirthday(birthday);
                                    //关闭登陆activity
                                    ActivityUtil.removeLastActivity();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        Log.e("eddd", e.getMessage());
                    }
                }
                CookieSyncManager.createInstance(context);//将cookie同步到cookiemanager中
                List<Cookie> cookies = client.getCookieStore().getCookies();
                if (!cookies.isEmpty()) {
                    for (int i = 0; i < cookies.size(); i++) {
                        CustomApplication.cookie = cookies.get(i);
                        Log.i("mssg", CustomApplication.cookie.getName() + "cookie");
                    }
                }
                //同步cookie
                CookieSyncManager.getInstance().sync();
                List<Cookie> cs = client.getCookieStore().getCookies();
                PreferencesCookieStore cookieStore = new PreferencesCookieStore(context);
                for (Cookie cookie : cs) {
                    cookieStore.addCookie(cookie);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Sends params to the profile update endpoint with the cookies saved by login. handler
     * receives what=1 only when the reply is HTTP 200 and its JSON "success" is true; every other
     * outcome yields what=0.
     */
    public static void modifyProfile(final Context context, final Handler handler, final List<NameValuePair> params) {
        // Built up front with what=0 so that rejections, parse errors and thrown exceptions all
        // still report 0 at the end.
        final Message msg = new Message();
        msg.what = 0;
        DefaultHttpClient client = new DefaultHttpClient();
        CookieSyncManager.createInstance(context);
        PreferencesCookieStore cookieStore = new PreferencesCookieStore(context.getApplicationContext());
        // Replacing the client's cookie store with the persisted one makes this request carry the
        // stored login session.
        client.setCookieStore(cookieStore);
        String url = "http://m.service.example/api/PersonalCenter/UpdateUser";
        HttpPost httpPost = new HttpPost(url);
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            httpPost.setEntity(entity);
            HttpResponse response = client.execute(httpPost);
            StatusLine status = response.getStatusLine();
            response.getEntity().toString();
            if (status.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity != null) {
                    InputStream is = httpEntity.getContent();
                    BufferedReader bufReader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = bufReader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    String jsonText = builder.substring(0, builder.length() - 1);
                    try {
                        JSONObject json = new JSONObject(jsonText);
                        boolean success = json.getBoolean("success");
                        json.getString("msg");
                        // A false "success", or a missing key caught below, leaves what at 0.
                        if (success) {
                            msg.what = 1;
                        }
                    } catch (Exception e) {
                        Log.e("eddd", e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        handler.sendMessage(msg);
    }

    /**
     * Posts an empty logout request with the persisted cookies. On a 200 reply whose JSON has
     * state "200" and type "logout", it blanks the saved profile, clears WebView cookies and
     * CustomApplication.cookie, finishes context and toasts. context must be an Activity because
     * it is cast to one, and no handler message is sent.
     */
    public static void setlogout(final Context context, final Handler handler) {
        DefaultHttpClient client = new DefaultHttpClient();
        CookieSyncManager.createInstance(context);
        PreferencesCookieStore cookieStore = new PreferencesCookieStore(context.getApplicationContext());
        client.setCookieStore(cookieStore);
        String url = "http://m.service.example/api/account/logout/";
        HttpPost httpPost = new HttpPost(url);
        try {
            HttpResponse response = client.execute(httpPost);
            StatusLine status = response.getStatusLine();
            response.getEntity().toString();
            if (status.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity != null) {
                    InputStream is = httpEntity.getContent();
                    BufferedReader bufReader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = bufReader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    String jsonText = builder.substring(0, builder.length() - 1);
                    try {
                        JSONObject json = new JSONObject(jsonText);
                        // "content" is read as well, so a reply that lacks it fails into the catch
                        // below even when state and type match.
                        String state = json.getString("state");
                        String type = json.getString("type");
                        String content = json.getString("content");
                        Log.i("ddd", content);
                        if (state.equals("200") && type.equals("logout")) {
                            Log.i("ddd", "2");
                            SharePreferenceUtil sp = new SharePreferenceUtil(context, "login_history");
                            // Empty strings and sex -1 act as the logged-out values in
                            // login_history.
                            sp.setPhone("");
                            sp.setPasswd("");
                            sp.setRealname("");
                            sp.setNickname("");
                            sp.setBirthday("");
                            sp.setSex(-1);
                            Log.i("ddd", "2");
                            CookieSyncManager.createInstance(context);
                            // Clears the WebView CookieManager cookies; the PreferencesCookieStore
                            // copy is left as it is by this block.
                            CookieManager.getInstance().removeAllCookie(); //清除cookie
                            CookieSyncManager.getInstance().sync();//在调用removeAllCookie()后调用
                            CustomApplication.cookie = null;
                            ((Activity) context).finish();
                            // The toast is posted through the handler so it runs on the handler's
                            // thread rather than the thread doing the network call.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MyToast.getInstance(context, "您已退出");
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e("eddd", e.getMessage());
                        // A reply with malformed JSON or missing keys shows a failure toast
                        // instead of logging out.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.getInstance(context, "操作失败");
                            }
                        });
                    }
                }
            } else {
                // Any status other than 200 shows a network failure toast and leaves the saved
                // profile and cookies unchanged.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.getInstance(context, "网络连接失败");
                    }
                });
            }
        } catch (Exception e) {
            // An exception from execute or from reading the stream shows no toast, so the user
            // gets no feedback on this path.
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
