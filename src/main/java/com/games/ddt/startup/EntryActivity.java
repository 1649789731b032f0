/*
 * Serves as the launcher screen: it locks the screen to landscape and full screen, then after a
 * short delay starts the next activity with the launching intent attached as the "otherIntent"
 * extra. It reads aabconfig.properties once in onCreate, and the delayed task in onResume uses
 * that result to pick the next activity. A second path checks permissions and an expansion (OBB)
 * file: checkPermission or a permission dialog leads to checkOBB, which either opens
 * DownloaderActivity or starts MainActivity. Static helpers load the three native libraries
 * through ReLinker or the system loader.
 */
package com.games.ddt.startup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.games.ddt.util.ScreenUtils;
import com.ixtefen.game.ddt.DownloaderActivity;
import com.getkeepsafe.relinker.ReLinker;
import com.zentarel.lib.utils.DDTHelper;
import com.rallabex.ddten.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class EntryActivity extends Activity {
    /**
     * Holds the text of aabconfig.properties after the first successful read, so later calls to
     * loadConfigDataByFile return it without opening the asset again; while it is empty the asset
     * is read again on each call.
     */
    String AabConfig = "";

    /**
     * Holds the intent that launched this activity; startMainActvity and startAabHotActvity pass
     * it on as the "otherIntent" extra.
     */
    private Intent otherIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When another activity is already below this one in the task, this instance closes at
        // once, so a relaunch does not start a second flow over a running game.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_entry);
        otherIntent = getIntent();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        ScreenUtils.fullScreen(getWindow());
        // This is set only after the task-root check passes, so only a fresh launch arms the
        // delayed start in onResume.
        canStartActivity = true;
        // Reads aabconfig.properties and caches its text in AabConfig; the delayed start in
        // onResume goes to AabHotActivity when fast follow is on, else to MainActivity.
        useAabFastFollow = checkUsedAabFastFollow();
    }

    /**
     * Set once in onCreate from the config text and read only by the delayed task posted in
     * onResume.
     */
    private boolean useAabFastFollow;


    /**
     * The flag is static, so it is shared by all instances in the process, and onResume clears it
     * before posting. A second onResume, for example after returning from the settings page,
     * therefore posts nothing until onCreate sets the flag again.
     */
    private static boolean canStartActivity;

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("[ddt_log]", "EntryActivity onResume");
        if (canStartActivity) {
            canStartActivity = false;
            Handler handler = new Handler(Looper.getMainLooper());
            // The task runs on the main looper 500 ms after the first onResume, and anything it
            // throws is swallowed, so a failed start leaves this screen showing with no log entry.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (useAabFastFollow) {
                            startAabHotActvity();
                        } else {
                            startMainActvity();
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }, 500);
        }
    }

    /**
     * A non-null context selects ReLinker and a null one selects System.loadLibrary. Errors are
     * caught both here and in each implementation, so callers never see a load failure.
     */
    public static synchronized void loadLibrary(Context context) {
        try {
            if (context != null) {
                loadLibraryRelinkImpl(context);
            } else {
                loadLibrarySysImpl();
            }
        } catch (Throwable ignored) {
        }
    }

    public static synchronized void loadLibrarySysImpl() {
        try {
            // Loads run in order and share one try block: c++_shared comes first so the later
            // libraries can link against it, and a failure stops the ones after it.
            System.loadLibrary("c++_shared");
            System.loadLibrary("qianqisdk");
            System.loadLibrary("engine");
        } catch (Throwable e) {
            Log.e("[ddt_log]", "loadLibrarySysImpl failed: " + e.getMessage());
        }
    }

    public static synchronized void loadLibraryRelinkImpl(Context context) {
        try {
            // Uses the same order and the same stop-on-first-failure rule as loadLibrarySysImpl,
            // but loads through ReLinker with the given context.
            ReLinker.loadLibrary(context, "c++_shared");
            ReLinker.loadLibrary(context, "qianqisdk");
            ReLinker.loadLibrary(context, "engine");
        } catch (Throwable e) {
            Log.e("[ddt_log]", "loadLibraryRelinkImpl failed: " + e.getMessage());
        }
    }

    // For GP Dialog begin
    private AlertDialog.Builder builder;
    private TextView mTitle;
    private TextView mContent;
    private Button mOKButton;
    private Button mCancdlButton;

    /**
     * Request code for the storage and phone-state request; onRequestPermissionsResult handles
     * only results that carry this code.
     */
    public static final int LOGIN_USER_PERMISSONS = 17;

    /**
     * Treats any result other than PERMISSION_DENIED as granted.
     */
    private boolean permissionIsGranted() {
        // Both permissions must be granted.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * Moves on to checkOBB only when both permissions are already held; otherwise it only logs,
     * and nothing here asks for them.
     */
    private void checkPermission() {
        Log.e("GP Feature", "LOGIN_USER_PERMISSONS BEGIN");

        if (permissionIsGranted() == true) {
            checkOBB();
        }
        Log.e("GP Feature", "LOGIN_USER_PERMISSONS END");
    }

    /**
     * The file check runs only when isGp is true; every other build goes straight to MainActivity.
     */
    private void checkOBB() {
        if (isGp() == true) {
            String OBBPATH = getOBBFullPath();
            File fileOBB = new File(OBBPATH);
            boolean isExistOBB = fileOBB.exists();
            if (isExistOBB == false) {
                // GP动作-本地不存在OBB
                Log.e("[ddt_log]", "[G]OBB FILE NOT EXIST[G]");

                Intent intent = new Intent();
                intent.setClass(EntryActivity.this, DownloaderActivity.class);
                // CLEAR_TOP removes any activities above an existing DownloaderActivity in the
                // task, and the "ddtvn" extra carries this activity's class name to the
                // downloader.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("ddtvn", EntryActivity.this.getClass().getName());
                startActivity(intent);
                finish();
            } else {
                // GP动作-本地存在OBB
                startMainActvity();
            }
        } else {
            // 不是GP动作
            startMainActvity();
        }
    }

    /**
     * Reads the integer meta-data "com.ixtefen.sdk.ApplicationSourceId" from the manifest and
     * returns true only when it equals 2. A missing key yields -1, and missing meta-data or a
     * lookup failure leaves it at 0, so all of these return false.
     */
    private boolean isGp() {

        int software_localtpoe = 0;
        try {
            ApplicationInfo applicationInfo =
                    getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                software_localtpoe = applicationInfo.metaData.getInt("com.ixtefen.sdk.ApplicationSourceId", -1);
            }
        } catch (Exception e) {
            Log.e("[ddt_log]", "failed to read from AndroidManifest.xml, set to Google Play");
        }

        if (software_localtpoe == 2) { //googleplay
            return true;
        }

        return false;
    }

    /**
     * The test is a plain substring search, so "AAB_FAST_FILLOW=1" anywhere in the file counts,
     * including "AAB_FAST_FILLOW=10". An unreadable file gives "", which yields false.
     */
    private boolean checkUsedAabFastFollow() {

        Log.e("[ddt_log]", "EntryActivity checkUsedAabFastFollow");

        String strConfig = loadConfigDataByFile();

        if (strConfig.contains("AAB_FAST_FILLOW=1")) {
            return true;
        }

        return false;
    }

    /**
     * Returns "" when the asset cannot be opened or read, because strResult is assigned only after
     * the whole stream has been copied.
     */
    private String loadConfigDataByFile() {
        String strFileName = "aabconfig.properties";
        String strResult = "";
        try {
            if (!TextUtils.isEmpty(AabConfig)) {

                strResult = AabConfig;
                return strResult;
            }

            InputStream inputStream = getAssets().open(strFileName);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            inputStream.close();
            // Decodes the bytes with the platform default charset.
            strResult = byteArrayOutputStream.toString();
            byteArrayOutputStream.close();
            Log.d("[ddt_log]", "EntryActivity aabconfig=" + strResult.toString());
            AabConfig = strResult;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * The game libraries are loaded through DDTHelper before MainActivity starts, and then this
     * activity finishes so it does not stay in the back stack.
     */
    private void startMainActvity() {
        DDTHelper.LoadGameSo(this);
        Log.e("[ddt_log]", "EntryActivity startMainActvity");
        Intent intent = new Intent(EntryActivity.this, MainActivity.class);
        intent.putExtra("otherIntent", otherIntent);
        startActivity(intent);
        finish();
    }

    private void startAabHotActvity() {
        Log.d("[ddt_log]", "EntryActivity startAabHotActvity");
        Intent intent = new Intent(EntryActivity.this, AabHotActivity.class);
        intent.putExtra("otherIntent", otherIntent);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the path "<obb dir>/main.<versionCode>.<package>.obb". For example, versionCode 57
     * gives "main.57.<package>.obb". If the package lookup fails, both parts are empty and the
     * name becomes "main...obb".
     */
    private String getOBBFullPath() {
        PackageManager pm = getPackageManager();
        String versionCode = "";
        String pck = "";
        try {
            PackageInfo pckginfo = pm.getPackageInfo(getPackageName(), 0);
            versionCode = "" + pckginfo.versionCode;
            pck = pckginfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String patch = "main";
        String OBBName = patch + "." + versionCode + "." + pck + ".obb";

        return getObbDir().getAbsolutePath() + "/" + OBBName;
    }


    /**
     * Shows a non-cancelable dialog whose only visible button asks for both permissions. The
     * answer arrives in onRequestPermissionsResult. The views are stored in the shared fields,
     * which the next dialog overwrites.
     */
    public void showRequestDialog() {
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout dialog = (LinearLayout) inflater.inflate(R.layout.request_dialog, null);

        builder = new AlertDialog.Builder(this);
        builder.setView(dialog);
        builder.setCancelable(false);

        final AlertDialog dialog1 = builder.create();

        this.mTitle = (TextView) dialog.findViewById(R.id.gp_title);
        this.mContent = (TextView) dialog.findViewById(R.id.gp_content);
        this.mOKButton = (Button) dialog.findViewById(R.id.gp_ok);
        this.mCancdlButton = (Button) dialog.findViewById(R.id.gp_cancel);
        if (this.mTitle != null) {
            this.mTitle.setText(R.string.GP_title_request);
        }

        if (this.mContent != null) {
            this.mContent.setText(R.string.GP_content_request);
        }

        if (this.mOKButton != null) {
            this.mOKButton.setText(R.string.GP_button_ok);
        }

        if (this.mCancdlButton != null) {
            // INVISIBLE still keeps the button's space in the layout, unlike GONE.
            this.mCancdlButton.setVisibility(View.INVISIBLE);
        }

        if (this.mOKButton != null) {
            this.mOKButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog1.hide();

                    ActivityCompat.requestPermissions(EntryActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                            LOGIN_USER_PERMISSONS);
                }
            });
        }

        dialog1.show();
    }

    /**
     * Uses the same layout as showRequestDialog. Retry repeats the permission request, and Cancel
     * ends the whole process instead of just this activity.
     */
    public void showErrorDialog() {
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout dialog = (LinearLayout) inflater.inflate(R.layout.request_dialog, null);

        builder = new AlertDialog.Builder(this);
        builder.setView(dialog);
        builder.setCancelable(false);

        final AlertDialog dialog1 = builder.create();

        this.mTitle = (TextView) dialog.findViewById(R.id.gp_title);
        this.mContent = (TextView) dialog.findViewById(R.id.gp_content);
        this.mOKButton = (Button) dialog.findViewById(R.id.gp_ok);
        this.mCancdlButton = (Button) dialog.findViewById(R.id.gp_cancel);
        if (this.mTitle != null) {
            this.mTitle.setText(R.string.GP_title_error);
        }

        if (this.mContent != null) {
            this.mContent.setText(R.string.GP_content_error);
        }

        if (this.mOKButton != null) {
            this.mOKButton.setText(R.string.GP_button_retry);
        }

        if (this.mCancdlButton != null) {
            this.mCancdlButton.setText(R.string.GP_button_cancel);
        }

        if (this.mOKButton != null) {
            this.mOKButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog1.hide();

                    ActivityCompat.requestPermissions(EntryActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                            LOGIN_USER_PERMISSONS);
                }
            });
        }

        if (this.mCancdlButton != null) {
            this.mCancdlButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog1.hide();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
        }

        dialog1.show();
    }
    // For GP Dialog End

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * A denial that the system will no longer prompt for sends the user to this app's settings
     * page and finishes. A denial that can still be asked again only clears allGranted. An empty
     * result array counts as all granted and goes on to checkOBB.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOGIN_USER_PERMISSONS) {
            boolean allGranted = true;
            for (int x = 0; x < grantResults.length; x++) {
                if (grantResults[x] == PackageManager.PERMISSION_DENIED) {
                    allGranted = false;
                    // Permanently denied: send the user to the app's settings page
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[x])) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings." + "APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                        startActivity(intent);

                        finish();
                    }
                }
            }
            // Reached only when no entry is PERMISSION_DENIED.
            if (allGranted) {
                // GP 权限结束
                checkOBB();
            }
        }
    }

    /**
     * On Android P and later, content is drawn into the short-edge display cutout. On every
     * version, the status and navigation bars are hidden by adding the fullscreen window flag and
     * system UI flags to the existing visibility bits.
     */
    public void openFullScreenModel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)//android P 以上须设置使用刘海区
        {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

}
