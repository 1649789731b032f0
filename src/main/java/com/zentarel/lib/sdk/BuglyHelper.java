/*
 * Gives static entry points for crash-report actions. Each method packs its arguments into a
 * Bundle under fixed keys, tags it with one of the integer codes below and posts it to this
 * class's own static Handler. Posting is asynchronous, so every call returns before its message is
 * dequeued.
 */
package com.zentarel.lib.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zentarel.lib.photo.PhotoHelper;

public class BuglyHelper extends PhotoHelper
{
    /**
     * Message what codes, one per action. The Bundle keys each sender writes are the contract with
     * whatever reads these messages. The sibling helper classes reuse the same numbers, but each
     * class posts only to its own Handler.
     */
    public static final int BUGLY_REPORT_EXCEPTION = 1;
    public static final int BUGLY_SET_USER_ID = 2;
    public static final int BUGLY_SET_USER_VALUE = 3;
    public static final int BUGLY_SET_TAG = 4;
    public static final int BUGLY_TEST_NATIVE_CRASH = 5;
    public static final int BUGLY_TEST_JAVA_CRASH = 6;
    public static final int BUGLY_INNT = 7;
    public static final int BUGLY_APP_VERSION = 8;
    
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
     * Wraps the bundle in a new Message carrying the given code. The no-argument Handler above is
     * bound to the Looper of the thread that first initialised this class, so that thread must
     * have a Looper or initialisation throws.
     */
    private static void sendMessage(int what, Bundle bundle)
    {
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = what;
        handler.sendMessage(msg);
    }
    
    // 初始化
    // 外部调用:
    // BuglyHelper.initCrashReport(String, boolean);
    public static void initCrashReport(String appId, boolean debug)
    {
    	Log.e("[ddt_log]", "java BuglyHelper initCrashReport 000");
        // The keys are exactly "appId" and "isDebug", which differ from the parameter names, so a
        // reader must use these strings.
        Bundle b = new Bundle();
        b.putString("appId", appId);
        b.putBoolean("isDebug", debug);
        sendMessage(BUGLY_INNT, b);
    }
    
    // 设置APP版本
    // 外部调用:
    // BuglyHelper.setAppVersion(String);
    public static void setAppVersion(String appVersion)
    {
        Bundle b = new Bundle();
        b.putString("appVersion", appVersion);
        sendMessage(BUGLY_APP_VERSION, b);
    }
    
    // 上报bug
    // 外部调用:
    // BuglyHelper.reportException(String, String);
    public static void reportException(String msg, String traceback)
    {
    	Log.e("[ddt_log]", "java BuglyHelper reportException 000");
        Bundle b = new Bundle();
        b.putString("msg", msg);
        b.putString("traceback", traceback);
        sendMessage(BUGLY_REPORT_EXCEPTION, b);
    }
    
    // 设置用户ID
    // 外部调用:
    // BuglyHelper.setUserId(String);
    public static void setUserId(String userId)
    {
        Bundle b = new Bundle();
        b.putString("userId", userId);
        sendMessage(BUGLY_SET_USER_ID, b);
    }
    
    // 设置用户自定义数据
    // 外部调用:
    // BuglyHelper.setUserValue(String, String);
    public static void setUserValue(String k, String v)
    {
        Bundle b = new Bundle();
        b.putString("key", k);
        b.putString("value", v);
        sendMessage(BUGLY_SET_USER_VALUE, b);
    }
    
    // 设置用户自定义tag
    // 外部调用:
    // BuglyHelper.setTag(int);
    public static void setTag(int tag)
    {
        Bundle b = new Bundle();
        b.putInt("tag", tag);
        sendMessage(BUGLY_SET_TAG, b);
    }
    
    // 崩溃测试
    // 外部调用:
    // BuglyHelper.testNativeCrash();
    public static void testNativeCrash()
    {
        // The bundle is empty, so only the what code carries meaning.
        sendMessage(BUGLY_TEST_NATIVE_CRASH, new Bundle());
    }
    
    // 崩溃测试
    // 外部调用:
    // BuglyHelper.testJavaCrash();
    public static void testJavaCrash()
    {
        sendMessage(BUGLY_TEST_JAVA_CRASH, new Bundle());
    }
    
}
