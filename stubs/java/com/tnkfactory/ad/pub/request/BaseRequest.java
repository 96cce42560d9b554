// Stand-in for TNK Factory SDK request.BaseRequest: its source is not in the project, and the TNK service cannot be reached here.
package com.tnkfactory.ad.pub.request;

import android.content.Context;
import android.util.Log;

/**
 * Base of TNK service requests. call sends nothing and never calls the callback.
 */
public class BaseRequest {

    private static final String TAG = "BaseRequest";

    protected Context context;
    protected String serviceKey;

    public BaseRequest(Context context, String serviceKey) {
        this.context = context;
        this.serviceKey = serviceKey;
    }

    protected void call(String service, String method, Object[] args, Callback callback) {
        Log.d(TAG, "call not sent: the TNK service is not available in this build");
    }
}
