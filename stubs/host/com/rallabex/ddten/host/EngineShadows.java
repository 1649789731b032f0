// The engine's native side, played in tests and the host example: Robolectric shadows of every
// class whose `static native` methods the app calls back into. Each records the call in NativeLog.
// The shadows of MainActivity's own base classes extend ShadowActivity, as Robolectric requires.
package com.rallabex.ddten.host;

import com.tencent.cos.local.CosManager;
import com.tencent.local.utils.PermissionUtils;
import com.zentarel.lib.Downloader;
import com.zentarel.lib.HttpClient;
import com.zentarel.lib.Native;
import com.zentarel.lib.photo.PhotoHelper;
import com.zentarel.lib.sdk.GroupHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

public final class EngineShadows {
    private EngineShadows() {
    }

    @Implements(Native.class)
    public static class NativeShadow extends ShadowActivity {
        @Implementation protected static void nativeRestartGameCallback() { NativeLog.add("Native.nativeRestartGameCallback"); }
        @Implementation protected static void nativeNotchHeightCallback(String json) { NativeLog.add("Native.nativeNotchHeightCallback", json); }
    }

    @Implements(PhotoHelper.class)
    public static class PhotoHelperShadow extends NativeShadow {
        @Implementation protected static void nativePhotoCallback(byte[] photo, int size) { NativeLog.add("PhotoHelper.nativePhotoCallback", photo, size); }
        @Implementation protected static void nativeScalePhotoCallback(byte[] photo, byte[] thumb) { NativeLog.add("PhotoHelper.nativeScalePhotoCallback", photo, thumb); }
    }

    @Implements(GroupHelper.class)
    public static class GroupHelperShadow extends PhotoHelperShadow {
        @Implementation protected static void nativeQueryGroupInfoCallback(String r) { NativeLog.add("GroupHelper.nativeQueryGroupInfoCallback", r); }
        @Implementation protected static void nativeQueryQQGroupKeyCallback(String r) { NativeLog.add("GroupHelper.nativeQueryQQGroupKeyCallback", r); }
        @Implementation protected static void nativeBindQQGroupCallback(boolean r) { NativeLog.add("GroupHelper.nativeBindQQGroupCallback", r); }
        @Implementation protected static void nativeUnbindQQGroupCallback(int r) { NativeLog.add("GroupHelper.nativeUnbindQQGroupCallback", r); }
        @Implementation protected static void nativeCreateWXGroupCallback(int r) { NativeLog.add("GroupHelper.nativeCreateWXGroupCallback", r); }
        @Implementation protected static void nativeJoinWXGroupCallback(int r) { NativeLog.add("GroupHelper.nativeJoinWXGroupCallback", r); }
    }

    @Implements(Downloader.class)
    public static class DownloaderShadow {
        @Implementation protected static void nativeConnectedCallback(int cb) { NativeLog.add("Downloader.nativeConnectedCallback", cb); }
        @Implementation protected static void nativeProgressCallback(int cb, String json) { NativeLog.add("Downloader.nativeProgressCallback", cb, json); }
        @Implementation protected static void nativeErrorCallback(int cb) { NativeLog.add("Downloader.nativeErrorCallback", cb); }
        @Implementation protected static void nativeRetryedCallback(int cb, int times) { NativeLog.add("Downloader.nativeRetryedCallback", cb, times); }
        @Implementation protected static void nativeCompletedCallback(int cb, String json) { NativeLog.add("Downloader.nativeCompletedCallback", cb, json); }
    }

    @Implements(HttpClient.class)
    public static class HttpClientShadow {
        @Implementation protected static void nativeOnFailureCallback(int cb) { NativeLog.add("HttpClient.nativeOnFailureCallback", cb); }
        @Implementation protected static void nativeOnResponseCallback(int cb, byte[] res, int len) { NativeLog.add("HttpClient.nativeOnResponseCallback", cb, res, len); }
    }

    @Implements(CosManager.class)
    public static class CosManagerShadow {
        @Implementation protected static void OnSuccess(int req, String netPath) { NativeLog.add("CosManager.OnSuccess", req, netPath); }
        @Implementation protected static void OnFailure(int req, int errId, String errStr) { NativeLog.add("CosManager.OnFailure", req, errId, errStr); }
        @Implementation protected static void OnSchedule(int req, long total, long sent) { NativeLog.add("CosManager.OnSchedule", req, total, sent); }
    }

    @Implements(PermissionUtils.class)
    public static class PermissionUtilsShadow {
        @Implementation protected static void onResult(String params) { NativeLog.add("PermissionUtils.onResult", params); }
    }
}
