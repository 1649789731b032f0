/*
 * Handles the scheduled notification broadcasts by parsing the JSON in the "json" extra into its
 * notification fields. For a one-shot entry (loop 0), it rebuilds the target time from date, hour
 * and min, and it returns with a warning once that time has passed. For repeating entries, it
 * reads the current date and time instead. Any parse failure is caught and logged.
 */
package com.zentarel.lib.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zentarel.lib.utils.Time;

import org.json.JSONObject;

public class XGReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A broadcast that is null or lacks the "json" extra is ignored without any log.
        if (intent != null && intent.hasExtra("json")) {
            try {
                String json = intent.getStringExtra("json");
                // All 22 keys below are read with throwing getters, so a payload missing any one
                // of them goes straight to the catch.
                JSONObject jsonObj = new JSONObject(json);
                int loop      = jsonObj.getInt("loop");         // 循环方式
                int type      = jsonObj.getInt("type");         // 类型
                String title  = jsonObj.getString("title").trim();      // 标题
                String content  = jsonObj.getString("content").trim();  // 弹窗内容
                String customContent  = jsonObj.getString("customContent").trim();  // 自定义参数
                String date   = jsonObj.getString("date").trim();       // 日期
                String hour   = jsonObj.getString("hour").trim();       // 时间
                String min    = jsonObj.getString("min").trim();        // 时间
                int actionType  = jsonObj.getInt("actionType"); // 动作类型
                String activity = jsonObj.getString("activity").trim();
                String url    = jsonObj.getString("url").trim();
                String inter  = jsonObj.getString("intent").trim();
                String pkgnme = jsonObj.getString("packageName").trim();
                long builderID  = jsonObj.getLong("builderID");
                int ring      = jsonObj.getInt("ring");
                int vibrate   = jsonObj.getInt("vibrate");
                int lights    = jsonObj.getInt("lights");
                int iconType  = jsonObj.getInt("iconType");
                int styleID   = jsonObj.getInt("styleID");
                String ringRaw   = jsonObj.getString("ringRaw").trim();         // 通知声音
                String iconRes   = jsonObj.getString("iconRes").trim();         // 图标
                String smallIcon = jsonObj.getString("smallIcon").trim();       // 小图标
                
                // A non-zero loop marks a daily or weekly repeating alarm from XGHelper, so no
                // stored date is checked.
                if (loop != 0) {
                    String ymd = Time.getNowYMD();
                    String nowHour = Time.getNowHour();
                    String nowMin = Time.getNowMinute();
                } else {
                    // This uses the JSON's own date field, whereas XGHelper always builds its
                    // times from today's date.
                    long times = Time.getTime(date + hour + min);
                    if (System.currentTimeMillis() > times) {
                        Log.w("[ddt_log]Java", "[XGReceiver] (onReceive) warning : time is overed !");
                        return;
                    }
                }
                
            } catch (Exception e) {
                Log.e("[ddt_log]Java", "[XGReceiver] (onReceive) error !");
            }
        }
    }
}
