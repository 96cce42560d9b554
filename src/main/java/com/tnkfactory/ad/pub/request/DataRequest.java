/*
 * Builds a paged data request and hands it to the inherited call method with two decoded strings,
 * the configured app and user keys, the page number and the caller's parameters.
 */
package com.tnkfactory.ad.pub.request;

import android.content.Context;

import com.tnkfactory.ad.pub.RequestConfig;
import com.tnkfactory.ad.pub.StringCodec;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.Map;

public final class DataRequest extends BaseRequest {
    private RequestConfig config;

    /**
     * requestConfig must be non-null, since its serviceKey is read before it is stored.
     */
    public DataRequest(Context context, RequestConfig requestConfig) {
        super(context, requestConfig.serviceKey);
        this.config = requestConfig;
    }

    /**
     * The params map is added to a fresh ValueObject, which is passed fourth, after appKey,
     * userKey and pg.
     */
    public final void send(int pg, Map<String, Object> params, Callback callback) {
        ValueObject valueObject = new ValueObject();
        valueObject.add(params);
        call(
                StringCodec.decode("d66d03d8e0"),
                StringCodec.decode("d66a0e95ec42825dfa7b614c1df638a086df17102b4b"),
                new Object[]{
                        this.config.appKey,
                        this.config.userKey,
                        pg,
                        valueObject
                },
                callback);
    }
}
