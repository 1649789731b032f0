/*
 * Wraps the voice chat service client, the platform recorder and player, and a shared HTTP client
 * behind static calls that report through one VoiceCallback. initVoice must run first: it stores
 * the application context and the callback and connects a single client, whose incoming messages
 * go to the callback. A recording starts in startRecordAudio or startAudioSpeech. It is stopped in
 * finishRecording, by hand or at the time limit, and takeRecording then reads the file for
 * sending; cancelRecordAudio deletes the file instead. Most calls answer on the caller's thread,
 * while URL downloads answer on the main thread.
 */
package com.meltevia.integrate.helper;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.meltevia.integrate.bean.VoiceMessage;
import com.meltevia.integrate.callback.VoiceCallback;
import com.renlara.sdk.common.util.LogUtils;
import com.standin.voice.VoiceChatService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Voice chat for MelteviaSDK: one client of the voice chat service, one recording and one player
 * at a time. Error codes are the service's (VoiceChatService.ERR_*) or the ones below.
 */
public class VoiceHelper {

    /** Nothing recorded to send: no recording was started, or the recorder captured nothing. */
    public static final int ERR_NO_RECORDING = 2001;
    /** A file could not be read or written. */
    public static final int ERR_FILE = 2002;
    /** downloadFileByUrl: no answer from the server (an HTTP error answers its status code). */
    public static final int ERR_NETWORK = -1;

    /**
     * Recordings started by startAudioSpeech stop themselves after this many seconds.
     */
    private static final int SPEECH_LIMIT_SECONDS = 60;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable, so removeCallbacks can withdraw the pending time-limit stop before a
     * manual stop or a new recording.
     */
    private static final Runnable STOP_AT_LIMIT = VoiceHelper::finishRecording;

    private static Context sContext;
    private static VoiceCallback sCallBack;
    private static VoiceChatService.Client sClient;
    private static OkHttpClient sHttp;

    /**
     * The recorder is non-null only while recording. sRecordPath outlives it until the recording
     * is sent, cancelled or dropped.
     */
    private static MediaRecorder sRecorder;
    private static FileOutputStream sRecordOut;
    private static String sRecordPath;
    private static long sRecordStart;
    /**
     * Length of the last finished recording in whole seconds, rounded up.
     */
    private static int sRecordSeconds;
    private static boolean sSpeechShowText;

    private static MediaPlayer sPlayer;

    public static void initVoice(Activity activity, VoiceCallback callBack) {
        sContext = activity.getApplicationContext();
        sCallBack = callBack;
        if (sClient == null) {
            // The listener reads sCallBack when each message arrives, so a later initVoice with a
            // new callback redirects messages without connecting again.
            sClient = VoiceChatService.get().connect(message -> sCallBack.receiveVoiceMsg(toBean(message)));
        }
    }

    public static void voiceLogin(String userId, String userSign, String config) {
        sCallBack.loginCallback(userId, sClient.login(userId, userSign));
    }

    public static void voiceLogout() {
        sClient.logout();
        sCallBack.logoutCallback();
    }

    public static void joinChatRoom(String roomId) {
        int code = sClient.joinRoom(roomId);
        // Join and leave failures are only logged; the callback hears nothing.
        if (code != VoiceChatService.OK) {
            LogUtils.e("joinChatRoom " + roomId + " failed: " + code);
        }
    }

    public static void leaveChatRoom(String roomId) {
        int code = sClient.leaveRoom(roomId);
        if (code != VoiceChatService.OK) {
            LogUtils.e("leaveChatRoom " + roomId + " failed: " + code);
        }
    }

    /** Records from the microphone into filePath; the recording stops by itself after durationLimit seconds. */
    public static void startRecordAudio(String filePath, int durationLimit) {
        // Any earlier recording is stopped and its file deleted before the new one starts.
        cancelRecordAudio();
        MediaRecorder recorder = new MediaRecorder();
        try {
            sRecordOut = new FileOutputStream(prepare(filePath));
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The recorder writes through the open descriptor, so the stream stays open in
            // sRecordOut until finishRecording closes it.
            recorder.setOutputFile(sRecordOut.getFD());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtils.e("startRecordAudio failed: " + e);
            recorder.release();
            closeRecordOut();
            return;
        }
        sRecorder = recorder;
        sRecordPath = filePath;
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the
        // measured length stays right.
        sRecordStart = SystemClock.elapsedRealtime();
        // A limit of zero or less records until stopped by hand; a limit of 60 posts the stop
        // 60000 ms ahead.
        if (durationLimit > 0) {
            MAIN.postDelayed(STOP_AT_LIMIT, durationLimit * 1000L);
        }
    }

    public static void stopAndSendAudio(String extraText) {
        byte[] audio = takeRecording();
        // The path is taken and cleared here, so the file stays on disk for the caller and a later
        // cancel does not delete it.
        String path = sRecordPath;
        sRecordPath = null;
        if (audio == null) {
            sCallBack.onSendAudioMessageCallBack(0L, ERR_NO_RECORDING, extraText, path, 0, 0, false, 0, 0L);
            return;
        }
        // The service's reply code is passed on unchanged; without a sent message, the id and send
        // time fall back to 0.
        VoiceChatService.Reply reply = sClient.send(audio, sRecordSeconds, extraText);
        VoiceChatService.Message sent = reply.message;
        // sendTime is in milliseconds and is passed as whole seconds: 5500 ms becomes 5.
        sCallBack.onSendAudioMessageCallBack(sent == null ? 0L : sent.id, reply.code, extraText, path, sRecordSeconds,
                sent == null ? 0 : (int) (sent.sendTime / 1000), false, 0, 0L);
    }

    public static void cancelRecordAudio() {
        finishRecording();
        if (sRecordPath != null) {
            new File(sRecordPath).delete();
            sRecordPath = null;
        }
    }

    public static void downloadVoice(long msgId, String savePath) {
        VoiceChatService.Reply reply = sClient.fetch(msgId);
        // A failed fetch reports the service code with no message and writes nothing.
        if (reply.code != VoiceChatService.OK) {
            sCallBack.onDownloadCallBack(reply.code, null, savePath);
            return;
        }
        try {
            // Overwrites any file at savePath, making its folder first.
            write(savePath, reply.message.getAudio());
        } catch (IOException e) {
            LogUtils.e("downloadVoice " + msgId + ": " + e);
            sCallBack.onDownloadCallBack(ERR_FILE, null, savePath);
            return;
        }
        sCallBack.onDownloadCallBack(VoiceChatService.OK, toBean(reply.message), savePath);
    }

    public static void startPlayAudio(String path) {
        stopPlayAudio();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(done -> {
                // Only the current player stops itself on completion, so a player that was already
                // replaced cannot release its successor.
                if (sPlayer == done) {
                    stopPlayAudio();
                }
            });
            player.prepare();
            player.start();
            // sPlayer is set only after start succeeds, so a failed start leaves nothing recorded
            // as playing.
            sPlayer = player;
        } catch (IOException | RuntimeException e) {
            LogUtils.e("startPlayAudio " + path + " failed: " + e);
            player.release();
        }
    }

    public static void stopPlayAudio() {
        if (sPlayer != null) {
            MediaPlayer player = sPlayer;
            // Cleared before stop and release, so a completion that arrives meanwhile finds a
            // different player and does nothing.
            sPlayer = null;
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }

    /** Records a voice message to send to the room and, if showText, to turn into text. */
    public static void startAudioSpeech(boolean showText) {
        // Each speech gets a fresh cache file named by the current time in milliseconds.
        startRecordAudio(new File(sContext.getCacheDir(), "speech_" + System.currentTimeMillis() + ".aac").getPath(),
                SPEECH_LIMIT_SECONDS);
        // Set after startRecordAudio, so it is set even when the recorder failed to start;
        // stopAudioSpeech then reports ERR_NO_RECORDING.
        sSpeechShowText = showText;
    }

    public static void stopAudioSpeech() {
        boolean showText = sSpeechShowText;
        byte[] audio = takeRecording();
        String path = sRecordPath;
        sRecordPath = null;
        if (audio == null) {
            sCallBack.OnStopAudioSpeechStatusCallBack(ERR_NO_RECORDING, 0L, null, 0, 0, path, null);
            return;
        }
        // Speech is sent with empty extra text. Only a successful send with text requested is
        // turned into text, and that reply then replaces the send reply.
        VoiceChatService.Reply reply = sClient.send(audio, sRecordSeconds, "");
        if (reply.code == VoiceChatService.OK && showText) {
            reply = sClient.speechToText(reply.message.id);
        }
        VoiceChatService.Message sent = reply.message;
        sCallBack.OnStopAudioSpeechStatusCallBack(reply.code, sent == null ? 0L : sent.id,
                sent == null ? null : "voice://" + sent.roomId + "/" + sent.id, sRecordSeconds, audio.length, path, reply.text);
    }

    public static void downloadFileByUrl(String fileUrl, String savePath) {
        // Created lazily on the first download and reused afterwards.
        if (sHttp == null) {
            sHttp = new OkHttpClient();
        }
        Request request;
        try {
            // A malformed or non-HTTP URL makes the builder throw, and the failure is answered at
            // once, on the caller's thread, with ERR_NETWORK.
            request = new Request.Builder().url(fileUrl).build();
        } catch (IllegalArgumentException e) {
            LogUtils.e("downloadFileByUrl " + fileUrl + ": " + e);
            sCallBack.onDownloadByUrlCallBack(ERR_NETWORK, fileUrl, savePath);
            return;
        }
        // Captured now, so the answer goes to the callback that was current when the request was
        // made, even if initVoice replaces it later.
        VoiceCallback callBack = sCallBack;
        sHttp.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("downloadFileByUrl " + fileUrl + ": " + e);
                MAIN.post(() -> callBack.onDownloadByUrlCallBack(ERR_NETWORK, fileUrl, savePath));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code;
                // The response is closed once the body is copied or the status is read.
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        try (BufferedSink sink = Okio.buffer(Okio.sink(prepare(savePath)))) {
                            sink.writeAll(r.body().source());
                        }
                        code = VoiceChatService.OK;
                    } else {
                        // A non-success status such as 404 is passed on as the code.
                        code = r.code();
                    }
                } catch (IOException e) {
                    LogUtils.e("downloadFileByUrl " + fileUrl + ": " + e);
                    // A failure while writing the file or reading the body gives ERR_FILE.
                    code = ERR_FILE;
                }
                int answer = code;
                MAIN.post(() -> callBack.onDownloadByUrlCallBack(answer, fileUrl, savePath));
            }
        });
    }

    /** Stops the recorder if it is still running; a recording that captured nothing is dropped. */
    private static void finishRecording() {
        // Removing the pending stop first keeps a stale limit from ending a later recording.
        MAIN.removeCallbacks(STOP_AT_LIMIT);
        if (sRecorder == null) {
            return;
        }
        MediaRecorder recorder = sRecorder;
        sRecorder = null;
        // Rounds up to whole seconds: 2001 ms gives 3, and exactly 2000 ms gives 2.
        sRecordSeconds = (int) ((SystemClock.elapsedRealtime() - sRecordStart + 999) / 1000);
        try {
            // stop throws when no audio was captured, as when it comes right after start; the file
            // is then deleted so that takeRecording finds no path.
            recorder.stop();
        } catch (RuntimeException e) {
            LogUtils.e("recording captured nothing: " + e);
            new File(sRecordPath).delete();
            sRecordPath = null;
        }
        recorder.release();
        closeRecordOut();
    }

    /** The finished recording's bytes (sRecordSeconds long), or null when there is none. */
    private static byte[] takeRecording() {
        finishRecording();
        // There is no path when nothing was recorded, when the recording was cancelled, or when it
        // captured nothing.
        if (sRecordPath == null) {
            return null;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(new File(sRecordPath)))) {
            return source.readByteArray();
        } catch (IOException e) {
            LogUtils.e("recording unreadable: " + e);
            return null;
        }
    }

    private static void closeRecordOut() {
        if (sRecordOut != null) {
            try {
                sRecordOut.close();
            } catch (IOException ignored) {
            }
            sRecordOut = null;
        }
    }

    private static void write(String path, byte[] bytes) throws IOException {
        try (BufferedSink sink = Okio.buffer(Okio.sink(prepare(path)))) {
            sink.write(bytes);
        }
    }

    /** The file at path, with its folder made if missing. */
    private static File prepare(String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        // A bare file name has no parent folder, so nothing is made.
        if (dir != null) {
            dir.mkdirs();
        }
        return file;
    }

    private static VoiceMessage toBean(VoiceChatService.Message message) {
        // sendTime is in milliseconds and is passed on as whole seconds.
        return new VoiceMessage(message.id, message.senderId, message.roomId, message.extraText, message.seconds,
                (int) (message.sendTime / 1000));
    }
}
