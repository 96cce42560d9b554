/*
 * Plain Gson-filled holder for one ad entry, with public fields and matching accessors.
 */
package com.lanlalix.android.GnMemoG.ad.order.retrofit;

public class ResultData {
    public String adCode;
    public String adName;
    /**
     * Held as text, so comparing two values as strings puts "10" before "2".
     */
    public String order;
    public String show;

    public String getAdCode() {
        return adCode;
    }

    public String getAdName() {
        return adName;
    }

    public String getOrder() {
        return order;
    }

    public String getShow() {
        return show;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setShow(String show) {
        this.show = show;
    }
}
