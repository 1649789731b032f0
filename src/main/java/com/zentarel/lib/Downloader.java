/*
 * Starts file downloads through FileDownloader and reports their progress to native code. start
 * reads five native callback ids and a JSON request from a Bundle, builds the target path and tags
 * the task with the ids. One shared listener turns library events into Messages carrying the
 * matching id, and the static handler calls the native method for each message code. Progress
 * reports carry sizes, an averaged speed in KB/s and an estimate of seconds left.
 */
package com.zentarel.lib;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import org.json.JSONObject;

public class Downloader {
    /**
     * Upper bound handed to setCallbackProgressTimes, the number of progress callbacks the library
     * emits over one download.
     */
    public static final int PROGRESS_TIMES = 1000;
    /**
     * Minimum milliseconds between speed updates when SpeedType is 2.
     */
    public static final int SPEED_INTERVAL_TIME = 1000;
    /**
     * Minimum change in KB/s before the reported speed is replaced when SpeedType is 1; for
     * example 500 stays for a new 505 and becomes 512.
     */
    public static final int SPEED_INTERVAL_SIZE = 10;
    /**
     * Message.what codes shared by the sendHandlerMessage overloads and the handler switch; the
     * handler ignores any other code.
     */
    public static final int CONNECTED = 1;
    public static final int PROGRESS = 2;
    public static final int RETRYED = 3;
    public static final int COMPLETED = 4;
    public static final int ERROR = 5;
    /**
     * Private and never reassigned in this class, so the time-interval branch in progress is the
     * one that runs.
     */
    private int SpeedType = 2; // 0:实时， 1：区间内有变更时， 2：时间间隔
    private static final class HolderClass{
        private static final Downloader INSTANCE = new Downloader();
    }

    public static Downloader getImpl(){
        return HolderClass.INSTANCE;
    }

    /**
     * Built with no Looper argument, so every native call runs on the looper of the thread that
     * first initialized Downloader, whichever thread sent the message; a key missing from a
     * message Bundle reads as 0 or an empty string.
     */
    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int callback;
            switch (msg.what){
                case PROGRESS:
                    callback = data.getInt("callback", 0);
                    nativeProgressCallback(callback, data.getString("json",""));
                    break;
                case COMPLETED:
                    callback = data.getInt("callback", 0);
                    nativeCompletedCallback(callback, data.getString("json",""));
                    break;
                case CONNECTED:
                    callback = data.getInt("callback", 0);
                    nativeConnectedCallback(callback);
                    break;
                case RETRYED:
                    callback = data.getInt("callback", 0);
                    nativeRetryedCallback(callback ,data.getInt("times", 0));
                    break;
                case ERROR:
                    callback = data.getInt("callback", 0);
                    nativeErrorCallback(callback);
                    break;
            }
        }
    };

    /**
     * Bundle keys callback0 to callback4 become task tags 1 to 5: connected, progress, retry,
     * completed, error. A missing JSON key or bad JSON abandons the start and is reported to the
     * error callback.
     */
    public void start(Bundle data){
        try{
            int callback0 = data.getInt("callback0");
            int callback1 = data.getInt("callback1");
            int callback2 = data.getInt("callback2");
            int callback3 = data.getInt("callback3");
            int callback4 = data.getInt("callback4");

            String json = data.getString("json");
            // A null or malformed json string makes this constructor throw, which lands in the
            // catch and is reported as an error.
            JSONObject reqs = new JSONObject(json);
            String url = reqs.getString("url");
            String fileName = reqs.getString("fileName");
            String folderPath = reqs.getString("folderPath");
            int autoRetryTimes = reqs.getInt("autoRetryTimes");

            // An empty folderPath makes substring throw and the start is reported as an error.
            // With fileName "a.zip", "/data/dl/" gives "/data/dl/a.zip", and "/data/dl" gives the
            // same path because the separator is added.
            int length = folderPath.length();
            String checkSep = folderPath.substring(length - 1, length);
            String filePath;
            if(checkSep.equals(File.separator)){
                filePath = folderPath + fileName;
            }else{
                filePath = folderPath + File.separator + fileName;
            }

            // The listener reads tag keys 1 to 5 back with getTag and casts them to int, so these
            // keys must match its calls. The task object is not kept; all later reporting goes
            // through mFileDownloadListener.
            FileDownloader.getImpl().create(url)
                    .setTag(1, callback0)
                    .setTag(2, callback1)
                    .setTag(3, callback2)
                    .setTag(4, callback3)
                    .setTag(5, callback4)
                    .setPath(filePath)
                    .setAutoRetryTimes(autoRetryTimes)
                    .setCallbackProgressTimes(PROGRESS_TIMES)
                    .setListener(mFileDownloadListener)
                    .start()
            ;

        }catch (Exception ignored){
            // Reports the failed start with the error callback id; getInt gives 0 if that key is
            // missing.
            sendHandlerMessage(ERROR, data.getInt("callback4"));
        }
    }

    /**
     * The three overloads build the same Message and differ only in the extra Bundle entry: none,
     * times, or json.
     */
    public static void sendHandlerMessage(int mark, int callback){
        Message message = new Message();
        Bundle reqs = new Bundle();
        reqs.putInt("callback", callback);
        message.setData(reqs);
        message.what = mark;
        handler.sendMessage(message);
    }

    public static void sendHandlerMessage(int mark, int callback, int times){
        Message message = new Message();
        Bundle reqs = new Bundle();
        reqs.putInt("callback", callback);
        reqs.putInt("times", times);
        message.setData(reqs);
        message.what = mark;
        handler.sendMessage(message);
    }

    public static void sendHandlerMessage(int mark, int callback, String json){
        Message message = new Message();
        Bundle reqs = new Bundle();
        reqs.putInt("callback", callback);
        reqs.putString("json", json);
        message.setData(reqs);
        message.what = mark;
        handler.sendMessage(message);
    }

    /**
     * One listener instance serves every task this singleton starts, so the four counters below
     * are shared across concurrent downloads and reset by whichever task last reached pending or
     * connected.
     */
    private FileDownloadListener mFileDownloadListener = new FileDownloadListener() {
        private int oldSize = 0;
        private long startTime = 0;
        private long lastTime = 0;
        private int downloadSpeed = 0;
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Speed is measured from this baseline, so progress reports an average over the time
            // since the latest pending or connected call rather than since the previous report.
            oldSize = soFarBytes;
            startTime = System.currentTimeMillis();
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            oldSize = soFarBytes;
            startTime = System.currentTimeMillis();

            sendHandlerMessage(CONNECTED, (int)task.getTag(1));
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Any exception here drops only this one progress report; the download itself
            // continues.
            try{
                //计算下载速度
                long currentTime = System.currentTimeMillis();
                // Whole elapsed seconds, at least 1 so that early reports are not divided by zero.
                int limitTime = Math.max(1, (int)((currentTime - startTime)/1000));
                // KB per second, integer. Example: 2,048,000 new bytes over 4 s gives 2000 KB / 4
                // = 500. remainingTime below is in seconds: 1,024,000 bytes left at 500 gives 2; a
                // downloadSpeed under 1 KB/s counts as 1.
                int speed = (soFarBytes - oldSize)/1024/limitTime;

                // Because lastTime starts at 0, the first report in mode 2 always takes the new
                // speed; after that the value changes at most every SPEED_INTERVAL_TIME ms and the
                // reports in between reuse it.
                if(SpeedType == 1){
                    // 实时速度区间判定
                    if(Math.abs(speed - downloadSpeed) >= SPEED_INTERVAL_SIZE){
                        downloadSpeed = speed;
                    }
                }else if(SpeedType == 2){
                    // 按时间间隔更新速度
                    if(currentTime - lastTime >= SPEED_INTERVAL_TIME){
                        downloadSpeed = speed;
                        lastTime = currentTime;
                    }
                }else{
                    // 实时速度
                    downloadSpeed = speed;
                }

                //计算需要时间
                int remainingTime = (totalBytes - soFarBytes)/1024/Math.max(1, downloadSpeed);

                // JSON keys read by native code: sizes in bytes, downloadSpeed in KB/s,
                // remainingTime in seconds.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", task.getUrl()); //下载路径
                jsonObject.put("filePath", task.getPath());
                jsonObject.put("fileSize", totalBytes); //总文件大小
                jsonObject.put("downloadedSize", soFarBytes); //已经下载的大小
                jsonObject.put("downloadSpeed", downloadSpeed); //下载速度大小
                jsonObject.put("remainingTime", remainingTime); //剩余时间
                sendHandlerMessage(PROGRESS, (int)task.getTag(2), jsonObject.toString());
            }catch (Exception ignored){
            }
        }

        @Override
        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
            sendHandlerMessage(RETRYED, (int)task.getTag(3), retryingTimes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // The completion JSON holds only url and filePath; if building it fails, no completed
            // callback is sent.
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", task.getUrl()); //下载路径
                jsonObject.put("filePath", task.getPath());
                sendHandlerMessage(COMPLETED, (int)task.getTag(4), jsonObject.toString());
            }catch (Exception ignored){
            }
        }

        // paused and warn send nothing, so native code gets no callback for these events.
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // The Throwable is not forwarded; native code learns which task failed only from its
            // id.
            sendHandlerMessage(ERROR, (int)task.getTag(5));
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };

    public native static void nativeConnectedCallback(int callback);
    public native static void nativeProgressCallback(int callback, String json);
    public native static void nativeErrorCallback(int callback);
    public native static void nativeRetryedCallback(int callback, int times);
    public native static void nativeCompletedCallback(int callback, String json);
}
