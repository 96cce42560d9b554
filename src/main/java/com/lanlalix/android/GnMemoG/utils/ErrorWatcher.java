/*
 * Keeps one shared error listener in a single-constant enum and forwards error codes to it.
 */
package com.lanlalix.android.GnMemoG.utils;

public enum ErrorWatcher {
    INSTANCE;                      // 인스턴스

    /**
     * Setting a new listener replaces the old one; with none set, generateEventError drops the
     * code.
     */
    private onEventErrorLitener eventErrorLitener = null;

    public void generateEventError(int errCode){
        if (eventErrorLitener!=null) eventErrorLitener.onShowGDErrorPopup(errCode);
    }

    public onEventErrorLitener getEventShowCreateGroupListener(){
        return eventErrorLitener;
    }

    public interface onEventErrorLitener {
        public void onShowGDErrorPopup(int errCode);
    }

    public void setEventErrorListener(onEventErrorLitener eventListener){
        this.eventErrorLitener = eventListener;
    }

}
