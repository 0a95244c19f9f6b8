package com.zg.earthwa.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;

/**
 * The app's one Volley queue. Every URL (pages and images) goes through rewrite(): when the system
 * property "earthwa.server" is set (e.g. http://127.0.0.1:8765) it replaces the scheme and host of
 * http(s) URLs, so a run can point the app at a server on this machine.
 */
public class RequestManager {
    private static RequestQueue requestQueue;

    public static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                return rewrite(url);
            }
        }));
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static String rewrite(String url) {
        String server = System.getProperty("earthwa.server");
        if (url == null || server == null || server.isEmpty()) return url;
        return url.replaceFirst("(?i)^https?://[^/?#]*", Matcher.quoteReplacement(server));
    }

    public static void post(String url, Object tag, RequestParams params, final RequestListener l) {
        final RequestParams form = params == null ? new RequestParams() : params;
        Request<String> request = new Request<String>(Request.Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                l.requestError(error);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
                    return Response.success(new String(response.data, charset),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new VolleyError(e));
                }
            }

            @Override
            protected void deliverResponse(String response) {
                l.requestSuccess(response);
            }

            @Override
            public String getBodyContentType() {
                return form.getContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return form.getBody();
                } catch (IOException e) {
                    throw new AuthFailureError("cannot read the form: " + e);
                }
            }
        };
        request.setTag(tag);
        request.setShouldCache(false);
        // A POST is sent once: a retry could place an order twice.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        requestQueue.add(request);
    }
}
