/*
 * Schedules notification broadcasts described by a JSON string. The static add posts the JSON to
 * this class's Handler under the key "json", and the instance add(Bundle) parses it. A loop of -1
 * sets a daily repeating alarm, 0 broadcasts at once, and any other value sets a weekly alarm on
 * that weekday, from 1 for Monday to 7 for Sunday. Every broadcast uses XG_ACTION with the JSON
 * under the same "json" extra that XGReceiver reads, and each alarm is keyed by the JSON's id.
 */
package com.zentarel.lib.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;

import com.zentarel.lib.utils.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class XGHelper extends BuglyHelper
{
    private static final int XG_ADD = 1;
    private static final int XG_CLEAR = 2;
    private static final String XG_ACTION = "android.intent.action.DDT_XG";
    
    // 消息目前不做任何处理
    private static Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            msg.getData();
        }
    };
    
    /**
     * Posts only the code, with no Bundle attached; static clear uses this path.
     */
    private static void sendMessage(int what)
    {
        handler.sendEmptyMessage(what);
    }
    
    private static void sendMessage(int what, String json)
    {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("json", json);
        msg.setData(b);
        msg.what = what;
        handler.sendMessage(msg);
    }
    
    public static void add(String json)
    {
        sendMessage(XG_ADD, json);
    }
    
    public static void clear()
    {
        sendMessage(XG_CLEAR);
    }
    
    public void add(Bundle b)
    {
        try {
            String json = b.getString("json");
            JSONObject jsonObj = new JSONObject(json);
            // getInt and getString throw JSONException when a key is missing or has the wrong
            // type. The catch below logs that, so nothing is scheduled.
            int id = jsonObj.getInt("id");
            int loop = jsonObj.getInt("loop");
            if (loop == -1) {
                // 每天重复
                String hour = jsonObj.getString("hour");
                String min  = jsonObj.getString("min");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                Date date = new Date();
                String day = dateFormat.format(date);
                // Builds today's date as yyyyMMdd followed directly by hour and min, with no
                // separators, and converts it to epoch milliseconds.
                long times = Time.getTime(day + hour + min);
                // If today's slot has already passed, the alarm starts tomorrow, because a past
                // trigger time makes AlarmManager fire at once.
                if (times < System.currentTimeMillis()) {
                    times += DateUtils.DAY_IN_MILLIS;
                }
                Intent intent = new Intent(XG_ACTION);
                intent.putExtra("json", json);
                // The request code is the JSON id, so each id owns one alarm. Apps targeting
                // Android 12 or later must state a mutability flag, which FLAG_IMMUTABLE does
                // here.
                PendingIntent pit = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // PendingIntents match by request code id and action, not by extras, so this drops
                // any alarm set earlier with the same id, and FLAG_UPDATE_CURRENT gives it this json.
                am.cancel(pit);
                // RTC_WAKEUP fires at wall-clock time and wakes the device. From Android 4.4
                // onward, setRepeating is inexact, so delivery may drift.
                am.setRepeating(AlarmManager.RTC_WAKEUP, times, AlarmManager.INTERVAL_DAY, pit);
            } else if (loop == 0) {
                // 立即发送
                Intent intent = new Intent(XG_ACTION);
                intent.putExtra("json", json);
                // This path sends straight away with no alarm, so id, hour and min play no part in
                // it.
                sendBroadcast(intent);
            } else {
                // 每周在 loop 指定的星期重复
                String hour = jsonObj.getString("hour");
                String min  = jsonObj.getString("min");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                Date date = new Date();
                String day = dateFormat.format(date);
                long times = Time.getTime(day + hour + min);
                Calendar c = Calendar.getInstance();
                // DAY_OF_WEEK counts from Sunday (1) whatever day the locale starts the week on, so
                // it is always shifted to Monday 1 ... Sunday 7.
                int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;
                if (weekday == 0) {
                    weekday = 7;
                }
                if (loop == weekday) {
                    // The target weekday is today, so a time that has already passed moves to the
                    // same slot next week.
                    if ((times) < System.currentTimeMillis()) {
                        times += 7 * DateUtils.DAY_IN_MILLIS;
                    }
                } else {
                    // Counts the days forward to the target weekday, for loop 1 to 7. For example,
                    // today Wednesday (3) with loop 5 (Friday) gives (5 - 3 + 7) % 7 = 2 days, and
                    // loop 1 (Monday) gives 5. The result is always 1 to 6 days ahead, so it is
                    // never in the past.
                    weekday = (loop - weekday + 7) % 7;
                    times += weekday * DateUtils.DAY_IN_MILLIS;
                }
                Intent intent = new Intent(XG_ACTION);
                intent.putExtra("json", json);
                PendingIntent pit = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                am.cancel(pit);
                // Repeats every seven days from the first trigger, on the same request code id as
                // the daily case.
                am.setRepeating(AlarmManager.RTC_WAKEUP, times, DateUtils.WEEK_IN_MILLIS, pit);
            }
        } catch (Exception e) {
            Log.e("[ddt_log]Java", "[XGHelper] (add) error !", e);
        }
    }
    
    public void clear(Bundle b)
    {
    }
}
