/*
 * Shares through the system chooser and reports start, success, cancel or failure to the game's
 * callback. share builds an ACTION_SEND intent from the text, link and title, with an optional
 * image copied into the cache and exposed through the file provider. It registers an app-private
 * receiver for the chooser's "target chosen" broadcast and starts the chooser for a result. When
 * MelteviaSDK forwards onActivityResult with REQUEST_SHARE, the flag set by that receiver decides
 * between success and cancel. All state is static, so only one share is tracked, and a new share
 * replaces the previous callback and receiver.
 */
package com.meltevia.integrate;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.meltevia.integrate.bean.ShareParams;
import com.meltevia.integrate.callback.GameShareCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sharing from the game through the system share sheet. The sheet tells which app was chosen;
 * when it closes, the share succeeded if one was, else it was cancelled.
 */
public class MelteViaSDKSocial {

    /** No text, link or image to share. */
    public static final int ERR_NOTHING_TO_SHARE = 1;
    /** The image file is missing or cannot be read. */
    public static final int ERR_IMAGE = 2;

    /**
     * The same code tags both the chooser's result and its pending broadcast.
     */
    static final int REQUEST_SHARE = 1508;

    private static GameShareCallBack sCallBack;
    private static String sShareId;
    /**
     * The receiver sets this to true when an app is picked, and each new share starts at false.
     */
    private static boolean sChosen;
    private static BroadcastReceiver sChosenReceiver;
    private static Context sReceiverContext;

    public static void share(Activity activity, ShareParams params, GameShareCallBack callBack) {
        // Because && binds tighter than ||, this fails only when params is null or text, link and
        // image path are all empty. callBack must not be null.
        if (params == null || TextUtils.isEmpty(params.getText()) && TextUtils.isEmpty(params.getLink())
                && TextUtils.isEmpty(params.getImagePath())) {
            callBack.onShareFail(ERR_NOTHING_TO_SHARE, "nothing to share: no text, link or image");
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Text "Hi" with link "L" gives "Hi\nL", text alone gives "Hi" and a link alone gives "L".
        // With both empty the link's own value is used, and a null value adds no text extra.
        String body = TextUtils.isEmpty(params.getText()) ? params.getLink()
                : TextUtils.isEmpty(params.getLink()) ? params.getText() : params.getText() + "\n" + params.getLink();
        if (body != null) {
            send.putExtra(Intent.EXTRA_TEXT, body);
        }
        if (params.getTitle() != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        }
        if (!TextUtils.isEmpty(params.getImagePath())) {
            Uri image;
            try {
                image = shareableCopy(activity, new File(params.getImagePath()));
            } catch (IOException e) {
                callBack.onShareFail(ERR_IMAGE, "image cannot be shared: " + e.getMessage());
                return;
            }
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Putting the URI in the clip data as well carries the read grant through the chooser
            // to the app that is picked.
            send.setClipData(ClipData.newRawUri(null, image));
        }
        // Prefixing the action with the package name keeps it distinct from other apps' actions.
        String chosenAction = activity.getPackageName() + ".SHARE_TARGET_CHOSEN";
        // A receiver left over from a share that never reported back is dropped before a new one
        // is registered.
        forgetChosenReceiver();
        sReceiverContext = activity.getApplicationContext();
        sChosenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sChosen = true;
            }
        };
        // Because the receiver is not exported, only a broadcast from this app, such as the
        // pending intent aimed at its own package, can set the flag.
        ContextCompat.registerReceiver(sReceiverContext, sChosenReceiver, new IntentFilter(chosenAction),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        PendingIntent chosen = PendingIntent.getBroadcast(activity, REQUEST_SHARE,
                new Intent(chosenAction).setPackage(activity.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // The state is stored before onShareStart and the chooser so that a result arriving
        // afterwards always finds it.
        sCallBack = callBack;
        sShareId = params.getShareId();
        sChosen = false;
        callBack.onShareStart(sShareId);
        activity.startActivityForResult(Intent.createChooser(send, params.getTitle(), chosen.getIntentSender()), REQUEST_SHARE);
    }

    /** The share sheet closed. */
    static void onActivityResult(int requestCode) {
        GameShareCallBack callBack = sCallBack;
        // Results for other request codes, such as payment ones, and results with no share pending
        // are ignored. Clearing the callback makes each share report only once.
        if (requestCode != REQUEST_SHARE || callBack == null) {
            return;
        }
        sCallBack = null;
        forgetChosenReceiver();
        if (sChosen) {
            callBack.onShareSuccess(sShareId);
        } else {
            callBack.onShareCancel(sShareId);
        }
    }

    private static void forgetChosenReceiver() {
        if (sChosenReceiver != null) {
            sReceiverContext.unregisterReceiver(sChosenReceiver);
            sChosenReceiver = null;
        }
    }

    /** A copy in the cache folder, which the app's file provider hands to the chosen app. */
    private static Uri shareableCopy(Context context, File image) throws IOException {
        // A missing path or a directory is reported as ERR_IMAGE through the IOException.
        if (!image.isFile()) {
            throw new IOException("no such file " + image);
        }
        // Copies are named after the source file, so sharing another image with the same name
        // overwrites the earlier copy.
        File copy = new File(new File(context.getCacheDir(), "share"), image.getName());
        copy.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(image); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the copy.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        // The authority must match a FileProvider declared for this package whose paths include
        // the cache's "share" folder.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".ApolloFileprovider", copy);
    }
}
