/*
 * Calls the static entry points of Native, ClipboardUtil, ScreenUtils, XGHelper and the helper
 * classes while MainActivity runs. Their effects are checked through Robolectric shadows and
 * through NativeLog, the record of calls back into the engine. Many calls only post work to the
 * main thread, so idle runs it before anything is read. The overlay test finds a MyWebView among
 * the children of the content view's first child. The notification and XGHelper tests read the
 * scheduled alarm and fire its PendingIntent by hand.
 */
package com.zentarel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.games.ddt.startup.MainActivity;
import com.games.ddt.util.ScreenUtils;
import com.rallabex.ddten.host.EngineTestBase;
import com.rallabex.ddten.host.NativeLog;
import com.tencent.local.PreInitParam;
import com.zentarel.lib.sdk.BuglyHelper;
import com.zentarel.lib.sdk.GroupHelper;
import com.zentarel.lib.sdk.XGHelper;
import com.zentarel.lib.utils.Time;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The engine's static calls into the shell: B1-B10, B13, B14, B18-B20. */
public class NativeBridgeTest extends EngineTestBase {
    private MainActivity main;

    @Before
    public void launch() {
        // Every test needs a running MainActivity, because the calls act on it, its window or its
        // services.
        main = launchMain();
    }

    private MyWebView overlay() {
        // The overlay is searched for among the children of the content view's first child, not in
        // the content view itself; null means no overlay is present.
        ViewGroup frame = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof MyWebView) return (MyWebView) frame.getChildAt(i);
        }
        return null;
    }

    @Test
    public void webViewOverlayIsAddedAtItsPlaceAndRemoved() {
        // The first three numbers become the left margin, top margin and width of the overlay's
        // layout params.
        Native.addWebView(10, 20, 300, 200, "http://127.0.0.1:1/notice");
        // Runs the posted work, so the overlay exists before it is looked up.
        idle();
        MyWebView web = overlay();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) web.getLayoutParams();
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(300, lp.width);
        assertEquals("http://127.0.0.1:1/notice", shadowOf(web).getLastLoadedUrl());
        Native.removeWebView();
        idle();
        // After removeWebView and idling, no MyWebView child remains.
        assertNull(overlay());
    }

    @Test
    public void softInputIsShown() {
        InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        Native.showSoftInput();
        idle();
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void clipboardTextIsSetAndReadBack() {
        Native.setClipText("hello");
        idle();
        assertEquals("hello", Native.getClipText());
        // ClipboardUtil writes the system clipboard, as the ClipboardManager read below confirms.
        ClipboardUtil.pasteData("from engine");
        assertEquals("from engine", ClipboardUtil.doPaste());
        assertEquals("from engine", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void versionComesFromThePackage() {
        // Both answers are strings taken from the package info, the version code included.
        assertEquals("3.6.10", Native.getVerisonName());
        assertEquals("75", Native.getVerisonCode());
    }

    @Test
    public void notificationIsDeliveredWhenItsAlarmFiresWithTheLatestTextsUnlessRemoved() throws Exception {
        // Notification times are whole seconds since the epoch, passed as a string. The alarm's
        // trigger is the same instant in milliseconds.
        long time = System.currentTimeMillis() / 1000 + 60;
        Native.addNotification(new JSONObject().put("id", 3).put("time", String.valueOf(time)).put("ticker", "t")
                .put("title", "Old gift").put("text", "Gone").put("titleColor", "").put("textColor", "").toString());
        // A second add with the same id 3 takes over: the posted notification carries this title
        // and text, not the first ones.
        Native.addNotification(new JSONObject().put("id", 3).put("time", String.valueOf(time)).put("ticker", "t")
                .put("title", "Daily gift").put("text", "Come back").put("titleColor", "#FF0000").put("textColor", "").toString());
        idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(time * 1000, alarm.getTriggerAtMs());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the alarm's PendingIntent by hand delivers what the alarm would deliver at its
        // trigger time.
        alarm.operation.send();
        idle();
        Notification posted = shadowOf(nm).getNotification(3);
        assertEquals("Daily gift", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(main.getSharedPreferences("notificationControl", 0).contains("3_once"));

        nm.cancelAll();
        // cancelAll empties the manager first, so a size of 0 proves that firing the same
        // PendingIntent after removeNotification posts nothing.
        Native.removeNotification(3);
        idle();
        alarm.operation.send();
        idle();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void openersStartTheViewIntents() {
        // openMarket puts the given package on the intent and answers true once the intent is
        // started.
        assertTrue(Native.openMarket("market://details?id=com.rallabex.ddten", "com.android.vending"));
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.vending", market.getPackage());
        assertTrue(Native.openWebViewExternal("http://127.0.0.1/help"));
        assertEquals("http://127.0.0.1/help", shadowOf(main).getNextStartedActivity().getDataString());
        // An empty URL with no package, and this app link, both answer false.
        assertFalse(Native.openMarket("", null));
        assertFalse(Native.openAppWithUrl("ddtother://open"));
    }

    @Test
    public void keepScreenOnAndMessageBox() {
        Native.setKeepScreenOn(true);
        // Both calls post to the main thread. After idle, the decor view keeps the screen on and
        // the latest alert dialog shows the message.
        Native.messageBox("Server is busy", "Notice");
        idle();
        assertTrue(main.getWindow().getDecorView().getKeepScreenOn());
        assertEquals("Server is busy", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void deviceInfoIsRead() {
        // Storage state and network operator are set on the shadows, so isSDCardExist and
        // getNetworkOperator have known answers.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46001");
        assertEquals("46001", Native.getNetworkOperator());
        assertTrue(Native.getCPUCores() > 0);
        assertTrue(Native.getMemoryTotal() > 0);
        assertEquals(main.getResources().getDisplayMetrics().density, Native.getDensity(), 0.001);
        assertEquals(main.getResources().getDisplayMetrics().densityDpi, Native.getDensityDPI());
        // 35 is the SDK level this test is run at.
        assertEquals(35, Native.getAndroidSDKVersion());
        assertTrue(Native.isSDCardExist());
    }

    @Test
    public void vibrateAndCancel() {
        Native.vibrate(250);
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
        // cancelVibrate acts on the same system vibrator that received the 250 ms request.
        Native.cancelVibrate();
        assertTrue(shadowOf(vibrator).isCancelled());
    }

    @Test
    public void filesDirAndMissingFastFollowPack() {
        assertEquals(main.getFilesDir().getAbsolutePath(), Native.getFilesDirEx());
        // A pack that is absent and an empty pack name both answer the empty string.
        assertEquals("", Native.tryGetFastFollowResPath("first_fast_follow_asset"));
        assertEquals("", Native.tryGetFastFollowResPath(""));
    }

    @Test
    public void notchHeightAnswersWithHeightThenInfo() throws Exception {
        // getNotchHeight answers 0 at once. After idle it has sent two engine messages: a
        // NotchHeight JSON with the same 0, then one of type NotchInfo.
        assertEquals(0, Native.getNotchHeight());
        idle();
        assertEquals(2, NativeLog.entries().size());
        assertEquals("{\"type\":\"NotchHeight\",\"NotchHeight\":0}", NativeLog.entries().get(0).args[0]);
        assertEquals("NotchInfo", new JSONObject((String) NativeLog.entries().get(1).args[0]).getString("type"));
    }

    @Test
    public void xgAddSchedulesDailyAlarmOrBroadcastsAtOnce() throws Exception {
        XGHelper xg = Robolectric.buildActivity(XGHelper.class).create().get();
        // loop -1 asks for a daily alarm at hour 08, minute 30; loop 0 further down broadcasts at
        // once instead.
        JSONObject json = new JSONObject().put("id", 5).put("loop", -1).put("hour", "08").put("min", "30");
        Bundle b = new Bundle();
        b.putString("json", json.toString());
        xg.add(b);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) xg.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The expected trigger is today's 08:30, from Time.getTime on yyyyMMddHHmm. If that moment
        // has passed it moves one day later, so a run at 09:00 expects tomorrow 08:30, repeating
        // every 86400000 ms.
        long at = Time.getTime(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "0830");
        assertEquals(at < System.currentTimeMillis() ? at + 86400000L : at, alarm.getTriggerAtMs());
        assertEquals(86400000L, alarm.getIntervalMs());

        b.putString("json", json.put("loop", 0).toString());
        xg.add(b);
        // With loop 0, XGHelper sends the DDT_XG broadcast straight away.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.DDT_XG", sent.getAction());
    }

    @Test
    public void xgWeeklyAlarmFallsOnTheAskedWeekdayWithTheLatestPayload() throws Exception {
        // The default locale is global state, so it is saved here and restored in the finally
        // block.
        Locale locale = Locale.getDefault();
        // A locale whose week starts on Monday.
        Locale.setDefault(Locale.GERMANY);
        try {
            XGHelper xg = Robolectric.buildActivity(XGHelper.class).create().get();
            Calendar tomorrow = Calendar.getInstance();
            // Calendar numbers the days Sunday 1 to Saturday 7, and the formula below maps them to
            // Monday 1 to Sunday 7. A Sunday tomorrow gives (1 + 5) % 7 + 1 = 7; a Monday gives (2
            // + 5) % 7 + 1 = 1.
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            // Monday 1 ... Sunday 7.
            int loop = (tomorrow.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            JSONObject json = new JSONObject().put("id", 6).put("loop", loop).put("hour", "08").put("min", "30").put("text", "first");
            Bundle b = new Bundle();
            b.putString("json", json.toString());
            xg.add(b);
            b.putString("json", json.put("text", "second").toString());
            // A second add with id 6 leaves one alarm, whose PendingIntent carries the latest json
            // with text second.
            xg.add(b);
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) xg.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
            long at = Time.getTime(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "0830");
            // Asking for tomorrow's weekday puts the first trigger exactly one day after today's
            // 08:30, repeating every 604800000 ms, which is seven days.
            assertEquals(at + 86400000L, alarm.getTriggerAtMs());
            assertEquals(604800000L, alarm.getIntervalMs());
            assertEquals(json.toString(), shadowOf(alarm.operation).getSavedIntent().getStringExtra("json"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void buglyGroupAndPreInitCallsAreAcceptedWithoutAnswer() {
        BuglyHelper.initCrashReport("app", false);
        BuglyHelper.reportException("boom", "trace");
        GroupHelper.queryQQGroupInfo("union", "zone");
        PreInitParam.setPayParam("order", "user");
        // None of these calls sends anything to the engine, even after idle, and the false passed
        // to setBuglyState is read back by getBuglyState.
        Native.setBuglyState(false);
        idle();
        assertTrue(NativeLog.entries().isEmpty());
        assertFalse(Native.getBuglyState());
    }

    @Test
    public void screenUtilsHideTheBarsAndConvertUnits() {
        ScreenUtils.fullScreen(main.getWindow());
        int flags = main.getWindow().getDecorView().getSystemUiVisibility();
        // Only the hide-navigation and immersive-sticky bits are masked out; other visibility bits
        // are not checked.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                flags & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        // The expected value truncates dp times density, so at density 1.5, 10 dp gives 15.
        assertEquals((int) (10 * main.getResources().getDisplayMetrics().density), ScreenUtils.dp2px(main, 10));
        ScreenUtils.focusNotAle(main.getWindow());
        // focusNotAle sets FLAG_NOT_FOCUSABLE in the window attributes, and clearFocusNotAle
        // removes it again.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        ScreenUtils.clearFocusNotAle(main.getWindow());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
