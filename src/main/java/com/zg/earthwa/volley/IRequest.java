package com.zg.earthwa.volley;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.VolleyError;

/**
 * RequestManager.post with a progress dialog showing progressMsg while the request runs.
 */
public class IRequest {
    public static void post(Context context, String url, RequestParams params, String progressMsg,
                            final RequestListener l) {
        final ProgressDialog dialog = ProgressDialog.show(context, null, progressMsg);
        RequestManager.post(url, context, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                dialog.dismiss();
                l.requestSuccess(json);
            }

            @Override
            public void requestError(VolleyError e) {
                dialog.dismiss();
                l.requestError(e);
            }
        });
    }
}
