/*
 * Process-wide queue of alarm maps. Writers append under a lock on the list, and onClearData
 * removes entries from the front or empties it under the same lock.
 */
package com.xm;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmInfoAll {
    private static AlarmInfoAll instance = null;

    public static synchronized AlarmInfoAll getInstance() {
        if (instance == null) {
            instance = new AlarmInfoAll();
        }
        return instance;
    }

    private ArrayList<HashMap<Integer, AlarmInfo>> alarmInfoList = new ArrayList<HashMap<Integer, AlarmInfo>>();

    public void setAlarmInfoList(HashMap<Integer, AlarmInfo> alarmInfo) {
        if (alarmInfo != null) {
            synchronized (alarmInfoList) {
                alarmInfoList.add(alarmInfo);
            }
        }
    }

    /**
     * Returns the live list itself, so callers share the object that writers lock on.
     */
    public ArrayList<HashMap<Integer, AlarmInfo>> getAlarmInfoList() {
        if (alarmInfoList == null) {
            alarmInfoList = new ArrayList<HashMap<Integer, AlarmInfo>>();
        }
        return alarmInfoList;
    }

    /**
     * A nums of zero clears everything; otherwise the first nums entries are removed, and
     * remove(0) throws if nums exceeds the size.
     */
    public void onClearData(int nums) {
        synchronized (alarmInfoList) {
            if (nums != 0) {
                for (int i = 0; i < nums; i++) {
                    alarmInfoList.remove(0);
                }
            } else {
                alarmInfoList.clear();
            }
        }
    }
}
