// Stand-in for TNK Factory SDK RequestConfig: its source is not in the project.
package com.tnkfactory.ad.pub;

/**
 * Keys a request is sent with.
 */
public class RequestConfig {
    public String serviceKey;
    public String appKey;
    public String userKey;
}
