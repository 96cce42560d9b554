/*
 * A callback pair for reporting whether an alarm registration succeeded or failed.
 */
package com.lanlalix.android.GnMemoG.fcm.RegAlarm;

public interface IRegAlarmListener {
    void onRegAlarmSuccess();
    void onRegAlarmFail();
}
