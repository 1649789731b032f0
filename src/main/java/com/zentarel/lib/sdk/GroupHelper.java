/*
 * Posts QQ and WeChat group requests and pairs each one with an instance method that reads it
 * back. Each static method stores its arguments in a Bundle under fixed keys and posts it with a
 * private code to this class's own Handler. The same-named instance method taking a Bundle reads
 * exactly those keys, so a key renamed on one side must be renamed on the other. The native
 * methods at the end pass results to native code as a String, boolean or int, and their bodies
 * come from a native library.
 */
package com.zentarel.lib.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GroupHelper extends XGHelper
{
    
    /**
     * Codes 1 to 5 are QQ actions and 6 to 8 are WeChat actions. They overlap BuglyHelper's public
     * codes, which has no effect on routing because this class posts only to its own Handler.
     */
    private static final int QUERY_QQ_GROUP_INFO = 1;
    private static final int QUERY_QQ_GROUP_KEY = 2;
    private static final int BIND_QQ_GROUP = 3;
    private static final int UNBIND_QQ_GROUP = 4;
    private static final int JOIN_QQ_GROUP = 5;
    
    private static final int QUERY_WX_GROUP_INFO = 6;
    private static final int CREATE_WX_GROUP = 7;
    private static final int JOIN_WX_GROUP = 8;
    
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
     * This is the same posting path as BuglyHelper's. Delivery is asynchronous, on the Looper of
     * the thread that initialised this class.
     */
    private static void sendMessage(int what, Bundle bundle)
    {
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = what;
        handler.sendMessage(msg);
    }
    
    // QQ: 查询QQ群信息
    // 外部调用:
    // GroupHelper.queryQQGroupInfo(String, String);
    public static void queryQQGroupInfo(String unionId, String zoneId)
    {
        Bundle b = new Bundle();
        // The keys use the capitalised "ID" spelling ("unionID", "zoneID"), not the parameter
        // names, and queryQQGroupInfo(Bundle) reads back the same spellings.
        b.putString("unionID", unionId);
        b.putString("zoneID", zoneId);
        sendMessage(QUERY_QQ_GROUP_INFO, b);
    }
    
    // QQ: 查询QQ群key
    // 外部调用:
    // GroupHelper.queryQQGroupKey(String);
    public static void queryQQGroupKey(String groupOpenId)
    {
        Bundle b = new Bundle();
        b.putString("groupOpenID", groupOpenId);
        sendMessage(QUERY_QQ_GROUP_KEY, b);
    }
    
    // QQ: 绑定QQ群
    // 外部调用:
    // GroupHelper.bindQQGroup(String, String, String, String);
    public static void bindQQGroup(String unionId, String unionName, String zoneId, String signature)
    {
        Bundle b = new Bundle();
        // The four keys written here are the ones bindQQGroup(Bundle) reads. All four are plain
        // strings, including the signature.
        b.putString("unionID", unionId);
        b.putString("unionName", unionName);
        b.putString("zoneID", zoneId);
        b.putString("signature", signature);
        sendMessage(BIND_QQ_GROUP, b);
    }
    
    // QQ: 解绑QQ群
    // 外部调用:
    // GroupHelper.unbindQQGroup(String, String);
    public static void unbindQQGroup(String groupOpenId, String unionId)
    {
        Bundle b = new Bundle();
        b.putString("groupOpenID", groupOpenId);
        b.putString("unionID", unionId);
        sendMessage(UNBIND_QQ_GROUP, b);
    }
    
    // QQ: 跳转到QQ加群界面
    // 外部调用:
    // GroupHelper.joinQQGroup(String);
    public static void joinQQGroup(String groupKey)
    {
        Bundle b = new Bundle();
        b.putString("groupKey", groupKey);
        sendMessage(JOIN_QQ_GROUP, b);
    }
    
    // WX: 查询微信群信息
    // 外部调用:
    // GroupHelper.queryWXGroupInfo(String, String);
    public static void queryWXGroupInfo(String unionId, String openIdList)
    {
        Bundle b = new Bundle();
        b.putString("unionID", unionId);
        // openIDList travels as one String, so the caller has to pass any list of ids already
        // packed into a single string.
        b.putString("openIDList", openIdList);
        sendMessage(QUERY_WX_GROUP_INFO, b);
    }
    
    // WX: 创建一个微信群
    // 外部调用:
    // GroupHelper.createWXGroup(String, String, String);
    public static void createWXGroup(String unionId, String chatRoomName, String chatRoomNickName)
    {
        Bundle b = new Bundle();
        b.putString("unionID", unionId);
        b.putString("chatRoomName", chatRoomName);
        b.putString("chatRoomNickName", chatRoomNickName);
        sendMessage(CREATE_WX_GROUP, b);
    }
    
    // WX: 加入微信群
    // 外部调用:
    // GroupHelper.joinWXGroup(String, String);
    public static void joinWXGroup(String unionId, String chatRoomNickName)
    {
        Bundle b = new Bundle();
        b.putString("unionID", unionId);
        b.putString("chatRoomNickName", chatRoomNickName);
        sendMessage(JOIN_WX_GROUP, b);
    }
    
    // QQ: 查询QQ群信息
    public void queryQQGroupInfo(Bundle b)
    {
        // Reads the two keys written by the static queryQQGroupInfo. Bundle.getString returns null
        // for a key that is absent.
        b.getString("unionID");
        b.getString("zoneID");
    }
    
    // QQ: 查询QQ群key
    public void queryQQGroupKey(Bundle b)
    {
        b.getString("groupOpenID");
    }
    
    // QQ: 绑定QQ群
    public void bindQQGroup(Bundle b)
    {
        b.getString("unionID");
        b.getString("unionName");
        b.getString("zoneID");
        b.getString("signature");
    }
    
    // QQ: 解绑QQ群
    public void unbindQQGroup(Bundle b)
    {
        b.getString("groupOpenID");
        b.getString("unionID");
    }
    
    // QQ: 跳转到QQ加群界面
    public void joinQQGroup(Bundle b)
    {
        // The only key is "groupKey", matching the static joinQQGroup.
        b.getString("groupKey");
    }
    
    
    // WX: 查询微信群信息
    public void queryWXGroupInfo(Bundle b)
    {
        b.getString("unionID");
        b.getString("openIDList");
    }
    
    // WX: 创建一个微信群
    public void createWXGroup(Bundle b)
    {
        b.getString("unionID");
        b.getString("chatRoomName");
        b.getString("chatRoomNickName");
    }
    
    // WX: 加入微信群
    public void joinWXGroup(Bundle b)
    {
        // These are the same two keys the static joinWXGroup writes. The chat room nickname is
        // shared with createWXGroup's key name.
        b.getString("unionID");
        b.getString("chatRoomNickName");
    }
    
    
    
    // Native
    public static native void nativeQueryGroupInfoCallback(String ret);
    /**
     * The declared result types differ: a String for the two queries, a boolean for binding, and
     * an int for unbinding, creating and joining. Calling any of these before its native library
     * is loaded throws UnsatisfiedLinkError.
     */
    public static native void nativeQueryQQGroupKeyCallback(String ret);
    public static native void nativeBindQQGroupCallback(boolean ret);
    public static native void nativeUnbindQQGroupCallback(int ret);
    public static native void nativeCreateWXGroupCallback(int ret);
    public static native void nativeJoinWXGroupCallback(int ret);
}
