package com.zg.earthwa.volley;

import com.android.volley.VolleyError;

/**
 * Answer of a request posted through RequestManager or IRequest, delivered on the main thread.
 */
public interface RequestListener {
    void requestSuccess(String json);

    void requestError(VolleyError e);
}
