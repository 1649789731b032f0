/*
 * Shows a landscape, full-screen download screen for two Play asset packs and hands off to
 * MainActivity once both are complete. On each resume it queries both pack states, stores each
 * into its AabData through saveData, redraws the combined progress and fetches any pack not yet
 * done. A registered AssetPackStateUpdateListener feeds later updates through the same saveData
 * and setProgressBarUI path. The progress views stay hidden until both packs have reported a
 * state. If the state query fails, a non-cancelable dialog appears whose OK button ends the
 * process; when both packs are complete, listeners are cleared and MainActivity starts.
 */
package com.games.ddt.startup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.games.ddt.util.ScreenUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.rallabex.ddten.R;

import java.util.ArrayList;
import java.util.Iterator;

public class AabHotActivity extends Activity {
   private AssetPackManager assetPackManager;
   private AlertDialog.Builder builder;
   private AlertDialog NotWork_dialog;
   private TextView mContent;
   private Button mOKButton;
   private TextView mTitle;
   /**
    * Latest state of each pack: saveData writes these records, while CheckDownAssetsPack and
    * setProgressBarUI read them.
    */
   private AabData first_asset;
   private AabData second_asset;
   /**
    * The intent this activity was started with, passed on unchanged as the "otherIntent" extra to
    * MainActivity.
    */
   private Intent otherIntent;
   private ProgressBar mProgressBar;
   private ProgressBar mProgressBar_bg;
   private TextView mText;
   private TextView mText2;
   private ImageView maab_bg;
   /**
    * Set while a cellular-data confirmation is pending, so further waiting-for-Wi-Fi updates don't
    * request another one; it is cleared only when that confirmation succeeds.
    */
   boolean show = false;
   /**
    * Guards showNotWorkDialog so repeated failures build only one dialog; closeNotWorkDialog
    * clears it.
    */
   private boolean isShowIngNotWorkDialog = false;

   /**
    * Sets up the views and pack records and registers the update listener. The state query itself
    * waits for onResume, which runs after this, so the listener is in place before the first fetch
    * can be requested.
    */
   public void onCreate(Bundle savedInstanceState) {
      Log.e("[ddt_log]", "AabHotActivity onCreate");
      super.onCreate(savedInstanceState);
      // FEATURE_NO_TITLE must be requested before setContentView, or the call throws.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.setContentView(R.layout.activity_foraab);
      this.otherIntent = this.getIntent();
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      ScreenUtils.fullScreen(this.getWindow());
      this.maab_bg = (ImageView)this.findViewById(R.id.aab_bg);
      this.mProgressBar_bg = (ProgressBar)this.findViewById(R.id.aab_bar_bg);
      this.mProgressBar = (ProgressBar)this.findViewById(R.id.aab_bar);
      this.mText = (TextView)this.findViewById(R.id.aab_text);
      this.mText2 = (TextView)this.findViewById(R.id.aab_text2);
      // The background bar is drawn full and the foreground bar starts at 0, on the same 0..100
      // scale that setProgressBarUI writes.
      this.mProgressBar_bg.setMax(100);
      this.mProgressBar_bg.setProgress(100);
      this.mProgressBar.setMax(100);
      this.mProgressBar.setProgress(0);
      this.mText.setText("");
      String downloadText = this.getResources().getString(R.string.abb_download);
      this.mText2.setText(downloadText);
      // The views stay hidden until both packs have reported a state; CheckDownAssetsPack is what
      // shows them.
      this.setProgressBarShowHideUI(false);
      // These pack names must match the string saveData compares against and the names the asset
      // pack manager reports.
      this.first_asset = new AabData("first_fast_follow_asset");
      this.second_asset = new AabData("second_fast_follow_asset");
      this.assetPackManager = AssetPackManagerFactory.getInstance(this);
      this.registerAssetsPackListener();
   }

   protected void onResume() {
      Log.e("[ddt_log]", "AabHotActivity onResume");
      super.onResume();
      // Both states are queried again on every resume, not only the first, so progress and any
      // fetch are redone whenever the screen returns.
      this.checkAssetsPackStates();
   }

   private void startMainActvity() {
      Log.e("[ddt_log]", "AabHotActivity startMainActvity");
      // The launching intent is forwarded so MainActivity can read it, and finish() follows so
      // back navigation can't return here.
      Intent intent = new Intent(this, MainActivity.class);
      intent.putExtra("otherIntent", this.otherIntent);
      this.startActivity(intent);
      this.finish();
   }

   /**
    * The back key is ignored, so it can't close the download screen.
    */
   public void onBackPressed() {
   }

   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
   }

   /**
    * On Android P and later the window may extend into the short-edge cutout; on every version the
    * status and navigation bars are hidden while the layout stays full screen.
    */
   public void openFullScreenModel() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
         // Let the content extend into the display cutout area
         attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
         this.getWindow().setAttributes(attributes);
      }

      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      int visibility = this.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
      this.getWindow().getDecorView().setSystemUiVisibility(visibility);
   }

   private void checkAssetsPackStates() {
      final ArrayList<String> packNames = new ArrayList<>();
      packNames.add(this.first_asset.packName);
      packNames.add(this.second_asset.packName);
      StringBuilder packNamesLine = new StringBuilder();
      packNamesLine.append("checkAssetsPackStates packNames ============================");
      packNamesLine.append(packNames);
      Log.d("[ddt_log]", packNamesLine.toString());
      // The result is handled asynchronously in onComplete once the asset pack manager answers for
      // both names.
      this.assetPackManager.getPackStates(packNames).addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
         public void onComplete(Task<AssetPackStates> task) {
            StringBuilder taskLine = new StringBuilder();
            taskLine.append("onComplete : ");
            taskLine.append(task);
            Log.d("[ddt_log]", taskLine.toString());
            Iterator<String> iterator = packNames.iterator();

            // Each pack is handled in turn: a good state is stored, progress is redrawn, then
            // CheckDownAssetsPack(true) fetches whatever is still unfinished. Because this runs
            // after each pack, on the first pass the second pack still counts as unfinished and is
            // part of that fetch.
            while(true) {
               if (iterator.hasNext()) {
                  String packName = iterator.next();
                  StringBuilder packNameLine = new StringBuilder();
                  packNameLine.append("packName : ");
                  packNameLine.append(packName);
                  Log.d("[ddt_log]", packNameLine.toString());

                  AssetPackState state;
                  int status;
                  String name;
                  try {
                     // getResult throws RuntimeExecutionException when the query task failed. The
                     // catch shows the no-network dialog and the loop then ends at the return, so
                     // the remaining pack is not processed.
                     state = task.getResult().packStates().get(packName);
                     status = state.status();
                     name = state.name();
                     long totalBytesToDownload = state.totalBytesToDownload();
                     long bytesDownloaded = state.bytesDownloaded();
                     Log.d("[ddt_log]", "============================= onComplete ======================================");
                     StringBuilder stateLine = new StringBuilder();
                     stateLine.append("assetPackState: ");
                     stateLine.append(state);
                     Log.d("[ddt_log]", stateLine.toString());
                     StringBuilder statusLine = new StringBuilder();
                     statusLine.append("status: ");
                     statusLine.append(state.status());
                     Log.d("[ddt_log]", statusLine.toString());
                     StringBuilder totalLine = new StringBuilder();
                     totalLine.append("totalBytesToDownload: ");
                     totalLine.append(state.totalBytesToDownload());
                     Log.d("[ddt_log]", totalLine.toString());
                     StringBuilder downloadedLine = new StringBuilder();
                     downloadedLine.append("bytesDownloaded: ");
                     downloadedLine.append(state.bytesDownloaded());
                     Log.d("[ddt_log]", downloadedLine.toString());
                     StringBuilder nameLine = new StringBuilder();
                     nameLine.append("name: ");
                     nameLine.append(name);
                     Log.d("[ddt_log]", nameLine.toString());
                     StringBuilder availableLine = new StringBuilder();
                     availableLine.append("availableVersionTag: ");
                     availableLine.append(state.availableVersionTag());
                     Log.d("[ddt_log]", availableLine.toString());
                     StringBuilder installedLine = new StringBuilder();
                     installedLine.append("installedVersionTag: ");
                     installedLine.append(state.installedVersionTag());
                     Log.d("[ddt_log]", installedLine.toString());
                     StringBuilder errorLine = new StringBuilder();
                     errorLine.append("errorCode: ");
                     errorLine.append(state.errorCode());
                     Log.d("[ddt_log]", errorLine.toString());
                     StringBuilder percentLine = new StringBuilder();
                     percentLine.append("transferProgressPercentage: ");
                     percentLine.append(state.transferProgressPercentage());
                     Log.d("[ddt_log]", percentLine.toString());
                     StringBuilder availabilityLine = new StringBuilder();
                     availabilityLine.append("updateAvailability: ");
                     availabilityLine.append(state.updateAvailability());
                     Log.d("[ddt_log]", availabilityLine.toString());
                     Log.d("[ddt_log]", "================================ onComplete ===================================");
                     AabHotActivity.this.saveData(status, name, totalBytesToDownload, bytesDownloaded);
                     AabHotActivity.this.setProgressBarUI();
                     // This is true only when both packs are complete; listeners are then cleared
                     // and MainActivity starts while still inside this loop.
                     if (AabHotActivity.this.CheckDownAssetsPack(true)) {
                        AabHotActivity.this.afterFinishDownAll();
                     }
                     continue;
                  } catch (RuntimeExecutionException e) {
                     Log.e("AabHotActivity", e.getMessage());
                     AabHotActivity.this.showNotWorkDialog();
                  }
               }

               return;
            }
         }
      });
   }

   private void registerAssetsPackListener() {
      // Clearing first keeps a single listener registered even if onCreate runs again for a new
      // instance.
      this.assetPackManager.clearListeners();
      this.assetPackManager.registerListener(new AssetPackStateUpdateListener() {
         public void onStateUpdate(AssetPackState state) {
            int status = state.status();
            String name = state.name();
            long totalBytesToDownload = state.totalBytesToDownload();
            long bytesDownloaded = state.bytesDownloaded();
            // 2 = downloading, 4 = completed, 7 = waiting for Wi-Fi
            if (status != 2) {
               if (status != 4) {
                  if (status == 7) {
                     StringBuilder waitingLine = new StringBuilder();
                     waitingLine.append(name);
                     waitingLine.append(" WAITING_FOR_WIFI");
                     Log.d("[ddt_log]", waitingLine.toString());
                     if (!AabHotActivity.this.show) {
                        AabHotActivity.this.assetPackManager.showCellularDataConfirmation(AabHotActivity.this).addOnSuccessListener(new OnSuccessListener<Integer>() {
                           public void onSuccess(Integer result) {
                              AabHotActivity.this.show = false;
                           }
                        });
                        // The flag is set right after requesting the confirmation, before it
                        // resolves, so later waiting updates skip it until onSuccess clears it.
                        AabHotActivity.this.show = true;
                     }
                  }
               } else {
                  AabHotActivity.this.saveData(status, name, totalBytesToDownload, bytesDownloaded);
                  AabHotActivity.this.setProgressBarUI();
                  // false here, so a completed update never triggers a new fetch; it only detects
                  // the moment both packs are done.
                  if (AabHotActivity.this.CheckDownAssetsPack(false)) {
                     AabHotActivity.this.afterFinishDownAll();
                  }
               }
            } else {
               AabHotActivity.this.saveData(status, name, totalBytesToDownload, bytesDownloaded);
               AabHotActivity.this.setProgressBarUI();
            }

            Log.d("[ddt_log]", "============================= onStateUpdate ======================================");
            StringBuilder stateLine = new StringBuilder();
            stateLine.append("assetPackState: ");
            stateLine.append(state);
            Log.d("[ddt_log]", stateLine.toString());
            StringBuilder statusLine = new StringBuilder();
            statusLine.append("status: ");
            statusLine.append(status);
            Log.d("[ddt_log]", statusLine.toString());
            StringBuilder totalLine = new StringBuilder();
            totalLine.append("totalBytesToDownload: ");
            totalLine.append(totalBytesToDownload);
            Log.d("[ddt_log]", totalLine.toString());
            StringBuilder downloadedLine = new StringBuilder();
            downloadedLine.append("bytesDownloaded: ");
            downloadedLine.append(bytesDownloaded);
            Log.d("[ddt_log]", downloadedLine.toString());
            StringBuilder nameLine = new StringBuilder();
            nameLine.append("name: ");
            nameLine.append(name);
            Log.d("[ddt_log]", nameLine.toString());
            StringBuilder availableLine = new StringBuilder();
            availableLine.append("availableVersionTag: ");
            availableLine.append(state.availableVersionTag());
            Log.d("[ddt_log]", availableLine.toString());
            StringBuilder installedLine = new StringBuilder();
            installedLine.append("installedVersionTag: ");
            installedLine.append(state.installedVersionTag());
            Log.d("[ddt_log]", installedLine.toString());
            StringBuilder errorLine = new StringBuilder();
            errorLine.append("errorCode: ");
            errorLine.append(state.errorCode());
            Log.d("[ddt_log]", errorLine.toString());
            StringBuilder percentLine = new StringBuilder();
            percentLine.append("transferProgressPercentage: ");
            percentLine.append(state.transferProgressPercentage());
            Log.d("[ddt_log]", percentLine.toString());
            StringBuilder availabilityLine = new StringBuilder();
            availabilityLine.append("updateAvailability: ");
            availabilityLine.append(state.updateAvailability());
            Log.d("[ddt_log]", availabilityLine.toString());
            Log.d("[ddt_log]", "============================= onStateUpdate ======================================");
         }
      });
   }

   // Returns true when both packs are downloaded; otherwise optionally fetches the missing ones.
   private boolean CheckDownAssetsPack(boolean fetchMissing) {
      // missingPacks collects each pack whose isFinishDown is false. allFinished ends true only
      // when the second pack is finished and firstDone is true. Example: first finished, second
      // not gives missing = [second] and allFinished false, and with fetchMissing only the second
      // pack is fetched.
      ArrayList<String> missingPacks = new ArrayList<>();
      boolean firstFinished = this.first_asset.isFinishDown;
      boolean allFinished = false;
      boolean firstDone;
      if (!firstFinished) {
         missingPacks.add(this.first_asset.packName);
         firstDone = false;
      } else {
         firstDone = true;
      }

      if (!this.second_asset.isFinishDown) {
         missingPacks.add(this.second_asset.packName);
      } else {
         allFinished = firstDone;
      }

      if (!allFinished && fetchMissing) {
         this.assetPackManager.fetch(missingPacks);
      }

      // The progress views appear only when both packs have reported a state at least once and
      // something is still unfinished; showing them also dismisses the no-network dialog.
      if (!allFinished && this.first_asset.isReturnState == true && this.second_asset.isReturnState == true) {
         this.setProgressBarShowHideUI(true);
      }

      return allFinished;
   }

   private void saveData(int status, String name, long totalBytes, long bytes) {
      // Status 4 marks a pack finished and any other status clears the flag. Any name other than
      // the first pack's updates the second record. Either way, the record is marked as having
      // reported a state.
      boolean finished;
      if (status == 4) {
         finished = true;
      } else {
         finished = false;
      }

      if (name.equals("first_fast_follow_asset")) {
         this.first_asset.totalBytes = totalBytes;
         this.first_asset.bytes = bytes;
         this.first_asset.isFinishDown = finished;
         this.first_asset.isReturnState = true;
      } else {
         this.second_asset.totalBytes = totalBytes;
         this.second_asset.bytes = bytes;
         this.second_asset.isFinishDown = finished;
         this.second_asset.isReturnState = true;
      }
   }

   private void afterFinishDownAll() {
      // Listeners are cleared before leaving, so later updates no longer call saveData or redraw
      // on this finishing activity.
      this.assetPackManager.clearListeners();
      this.startMainActvity();
   }

   private void setProgressBarUI() {
      // Both packs are summed, so the bar shows combined progress. Example from test_002: 10000100
      // of 20482056 bytes gives 1000010000 / 20482056 = 48 percent by integer division, and the
      // text "9.53m/19.53m".
      long totalBytes = this.first_asset.totalBytes + this.second_asset.totalBytes;
      long bytes = this.first_asset.bytes + this.second_asset.bytes;
      int percent = (int)(bytes * 100L / totalBytes);
      this.mProgressBar.setProgress(percent);
      String downloadedText = this.formatNum(bytes);
      String totalText = this.formatNum(totalBytes);
      StringBuilder progressLine = new StringBuilder();
      progressLine.append(downloadedText);
      progressLine.append("/");
      progressLine.append(totalText);
      this.mText.setText(progressLine.toString());
      String statusText = this.getResources().getString(R.string.abb_download);
      // The second status string replaces the first once the downloaded sum reaches the total.
      if (bytes >= totalBytes) {
         statusText = this.getResources().getString(R.string.abb_download2);
      }

      this.mText2.setText(statusText);
   }

   private void setProgressBarShowHideUI(boolean visible) {
      // Showing the views also closes the no-network dialog. Hiding uses INVISIBLE, so the layout
      // keeps their space.
      if (visible) {
         this.maab_bg.setVisibility(View.VISIBLE);
         this.mProgressBar_bg.setVisibility(View.VISIBLE);
         this.mProgressBar.setVisibility(View.VISIBLE);
         this.mText.setVisibility(View.VISIBLE);
         this.mText2.setVisibility(View.VISIBLE);
         this.closeNotWorkDialog();
      } else {
         this.maab_bg.setVisibility(View.INVISIBLE);
         this.mProgressBar_bg.setVisibility(View.INVISIBLE);
         this.mProgressBar.setVisibility(View.INVISIBLE);
         this.mText.setVisibility(View.INVISIBLE);
         this.mText2.setVisibility(View.INVISIBLE);
      }

   }

   // Formats a byte count as "<n>b", "<n>k" or "<n>.<two digits>m".
   private String formatNum(long size) {
      String result;
      int kilobytes;
      int megabytes;
      StringBuilder builder;
      // Above 1048576 the fraction is the leftover kilobytes divided by 10.24 and truncated,
      // giving hundredths of a megabyte. Example: 1572864 gives 1536 k, 1 m and fraction 512 /
      // 10.24 = 50, so "1.50m"; a leftover of 51 k gives 4, padded to "04". A zero fraction is
      // dropped, so 2097152 gives "2m". Exactly 1048576 is not above the limit and yields "1024k",
      // and exactly 1024 yields "1024b".
      if (size > 1048576L) {
         kilobytes = (int)(size / 1024L);
         megabytes = kilobytes / 1024;
         int fraction = (int)(((double)kilobytes - (double)(megabytes * 1024)) / 10.24D);
         builder = new StringBuilder();
         builder.append(megabytes);
         String whole = builder.toString();
         result = whole;
         if (fraction > 0) {
            builder = new StringBuilder();
            builder.append(whole);
            builder.append(".");
            builder.append(fraction < 10 ? "0" + fraction : String.valueOf(fraction));
            result = builder.toString();
         }

         builder = new StringBuilder();
         builder.append(result);
         builder.append("m");
         result = builder.toString();
      } else if (size > 1024L) {
         builder = new StringBuilder();
         builder.append((int)(size / 1024L));
         builder.append("k");
         result = builder.toString();
      } else {
         builder = new StringBuilder();
         builder.append(size);
         builder.append("b");
         result = builder.toString();
      }

      return result;
   }

   private void showNotWorkDialog() {
      // The progress views are hidden, but the background image stays visible behind the dialog.
      this.setProgressBarShowHideUI(false);
      this.maab_bg.setVisibility(View.VISIBLE);
      if (!this.isShowIngNotWorkDialog) {
         this.isShowIngNotWorkDialog = true;
         FrameLayout layout = (FrameLayout)this.getLayoutInflater().inflate(R.layout.aab_notnetwork_dialog, null);
         this.builder = new AlertDialog.Builder(this, R.style.Translucent_NoTitle);
         this.builder.setView(layout);
         // Not cancelable, so the OK button is the only way out of the dialog, and pressing it
         // ends the app after a delay.
         this.builder.setCancelable(false);
         this.mTitle = (TextView)layout.findViewById(R.id.aab_title);
         this.mContent = (TextView)layout.findViewById(R.id.aab_content);
         this.mOKButton = (Button)layout.findViewById(R.id.aab_ok);
         // Each view is null-checked, so a layout without one of these ids still produces a
         // dialog.
         if (this.mTitle != null) {
            this.mTitle.setText(R.string.abb_title_tip);
         }

         if (this.mContent != null) {
            this.mContent.setText(R.string.abb_tips_notnetwork);
         }

         if (this.mOKButton != null) {
            this.mOKButton.setText(R.string.sure);
         }

         this.NotWork_dialog = this.builder.create();
         if (this.mOKButton != null) {
            this.mOKButton.setOnClickListener(new View.OnClickListener() {
               public void onClick(View view) {
                  AabHotActivity.this.closeNotWorkDialog();
                  AabHotActivity.this.delayedFinishApp();
               }
            });
         }

         this.NotWork_dialog.show();
      }
   }

   private void closeNotWorkDialog() {
      try {
         // The flag is reset before dismissing, so a later failure can show a fresh dialog even if
         // dismiss throws; any Throwable here is swallowed.
         this.isShowIngNotWorkDialog = false;
         if (this.NotWork_dialog != null) {
            this.NotWork_dialog.hide();
            this.NotWork_dialog.dismiss();
            this.NotWork_dialog = null;
         }
      } catch (Throwable e) {
      }

   }

   /**
    * Finishes the activity, then kills this process. The exit calls after killProcess run only if
    * the process is still alive, and every error is ignored.
    */
   public static void finishApp(Activity activity) {
      try {
         activity.finish();
         android.os.Process.killProcess(android.os.Process.myPid());
         System.exit(0);
         Runtime.getRuntime().exit(0);
      } catch (Throwable e) {
      }

   }

   public void delayedFinishApp() {
      // finishApp runs on the main looper 500 ms after the click, after the dialog has already
      // been dismissed.
      Handler handler = new Handler(Looper.getMainLooper());
      handler.postDelayed(new Runnable() {
         public void run() {
            try {
               AabHotActivity.finishApp(AabHotActivity.this);
            } catch (Throwable e) {
            }

         }
      }, 500L);
   }

   protected void onDestroy() {
      try {
         // Clearing listeners stops the asset pack manager from calling into this destroyed
         // activity. Any exception is swallowed, which also skips super.onDestroy if
         // clearListeners throws.
         this.assetPackManager.clearListeners();
         super.onDestroy();
      } catch (Exception e) {
      }
   }

   private void test() {
      this.test_002();
   }

   private void test_001() {
      this.mProgressBar.setMax(100);
      this.mProgressBar.setProgress(30);
      this.mText.setText("300k/150m");
   }

   private void test_002() {
      // Feeds two downloading states without touching the asset pack manager. The combined
      // progress is 48 percent, and because both records have now reported,
      // CheckDownAssetsPack(false) shows the progress views.
      this.saveData(2, "first_fast_follow_asset", 10241028L, 10000000L);
      this.saveData(2, "second_fast_follow_asset", 10241028L, 100L);
      this.setProgressBarUI();
      this.CheckDownAssetsPack(false);
   }

   private void test_003() {
      // Both packs complete, so the bar reaches 100 and the second status text shows.
      // CheckDownAssetsPack returns true, but MainActivity does not start because the result is
      // not used here.
      this.saveData(4, "first_fast_follow_asset", 10241028L, 10241028L);
      this.saveData(4, "second_fast_follow_asset", 10241028L, 10241028L);
      this.setProgressBarUI();
      this.CheckDownAssetsPack(false);
   }

   private void test_004() {
      // One pack downloading and one complete; after 2000 ms, the test_002 states overwrite both
      // records.
      this.saveData(2, "first_fast_follow_asset", 10241028L, 600L);
      this.saveData(4, "second_fast_follow_asset", 10241028L, 10241028L);
      this.setProgressBarUI();
      (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
         public void run() {
            try {
               AabHotActivity.this.test_002();
            } catch (Throwable e) {
            }

         }
      }, 2000L);
   }
}
