/*
 * Stand-in for afinal's FinalHttp (net.tsz.afinal), which no registry serves:
 * asynchronous GET and form POST over one Apache DefaultHttpClient, answering on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FinalHttp {

    private final DefaultHttpClient httpClient = new DefaultHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void configCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
    }

    public void post(String url, AjaxCallBack<? extends Object> callBack) {
        post(url, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        HttpPost request = new HttpPost(url);
        if (params != null) {
            StringEntity entity = new StringEntity(params.getParamString(), "UTF-8");
            entity.setContentType("application/x-www-form-urlencoded");
            request.setEntity(entity);
        }
        send(request, callBack);
    }

    public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        send(new HttpGet(params == null ? url : url + "?" + params.getParamString()), callBack);
    }

    @SuppressWarnings("unchecked")
    private void send(final HttpUriRequest request, final AjaxCallBack<? extends Object> callBack) {
        final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int status;
                    final String reason;
                    final String body;
                    synchronized (httpClient) {
                        HttpResponse response = httpClient.execute(request);
                        status = response.getStatusLine().getStatusCode();
                        reason = response.getStatusLine().getReasonPhrase();
                        body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onLoading(body.length(), body.length());
                            if (status >= 200 && status < 300) {
                                cb.onSuccess(body);
                            } else {
                                cb.onFailure(null, status, reason);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(e, 0, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
