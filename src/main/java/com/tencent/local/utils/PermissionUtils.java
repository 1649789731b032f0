/*
 * Checks and requests Android runtime permissions described by a JSON string, and reports the
 * outcome through the native onResult callback. requestPermission parses the JSON into a
 * PermissionParam and stores it as the singleton's current param. It then either shows the tip
 * dialog first or goes straight to doRequestPermission. The host Activity must be set with
 * setActivity beforehand and must forward onRequestPermissionsResult and onActivityResult here,
 * because both lead to doRequestResult, which sends a JSON holding the param's code and errorCode
 * 0 or -1.
 */
package com.tencent.local.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionUtils {

    /**
     * One request code serves both the permission request and the settings launch, so both
     * callbacks filter on it.
     */
    private final int REQUEST_MUTIPLE_PERMISSION = 52014;

    private static PermissionUtils instance;

    private Activity mContext;

    /**
     * Param from the latest requestPermission call. doRequestResult, the dialog's OK button and
     * onActivityResult all read it.
     */
    private PermissionParam mParam = null;

    private PermissionUtils(){

    }


    /**
     * Creates the singleton lazily with no synchronization. Every static entry point goes through
     * it and shares its mContext and mParam.
     */
    public static PermissionUtils getInstance(){
        if(instance == null){
            instance = new PermissionUtils();
        }
        return instance;
    }

    private static String TAG ="PermissionUtils";

    public void setActivity(Activity context){
        mContext = context;
    }

    public PermissionParam getCurrentParam(){
        return mParam;
    }

    /**
     * Opens this app's details page in system settings for a result, using the stored Activity.
     * Any exception, such as the one raised when no Activity was set, is caught and printed.
     */
    public static void openPermissionsSetting() {
        try {
            android.util.Log.e(TAG, "openPermissionsSetting: ");
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.parse("package:" + getInstance().mContext.getPackageName()));
            getInstance().mContext.startActivityForResult(localIntent,getInstance().REQUEST_MUTIPLE_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static boolean isAvailablePermissions(String permissions) {
        return getInstance().isAvailable(permissions);
    }


    /**
     * Returns true only when every listed permission passes checkSelfPermission under the param's
     * isCheckRefuse. An empty list gives true and a null param gives false.
     */
    public boolean isAvailableWithParam(PermissionParam param) {
        if(param == null){
            return false;
        }
        for (int i = 0; i < param.permissionList.size(); i++) {
            String permission = (String) param.permissionList.get(i);
            Log.e(TAG, "isAvailable: permission=>"+permission);
            boolean selfPermission = checkSelfPermission(permission,param.isCheckRefuse);
            if(!selfPermission){
                Log.e(TAG, "isAvailable: permission=>1.2:"+permission+" |"+ContextCompat.checkSelfPermission(mContext.getApplicationContext(), permission));
                return false;
            }
        }
        return true;
    }



    /**
     * Takes the same JSON as requestPermission. Null or empty input counts as available, and any
     * exception during the check gives false.
     */
    public boolean isAvailable(String permissions) {
        if (permissions == null || permissions.length() == 0) {
            return true;
        }
        Log.e(TAG, "isAvailable: "+permissions);
        try {
            PermissionParam param = new PermissionParam(permissions);
            boolean result = isAvailableWithParam(param);
            if(!result){
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public PermissionParam parseParam(String params){
        return new PermissionParam(params);
    }

    /**
     * Null or empty input does nothing, and no result is reported.
     */
    public static void requestPermission(String params) {
        if (params == null || params.length() == 0) {
            return;
        }

        try {

            android.util.Log.e(TAG, "requestPermission: "+params);
            PermissionParam param = getInstance().parseParam(params);

            // The new param replaces mParam before any dialog or request, so later callbacks and
            // the dialog's OK button act on this request.
            getInstance().mParam = param;

            if(param.isShowTipDialog){
                PermissionDialogUtils.showDialog(getInstance().mContext,param,false);
            }else{
                getInstance().doRequestPermission(getInstance().mParam);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null permission returns true. With isCheckRefuse false the check passes when the
     * permission is granted; with it true it passes only when the state is denied. Example: a
     * granted CAMERA permission with isCheckRefuse true returns false.
     */
    public boolean checkSelfPermission(String permission,boolean isCheckRefuse) {
        if (permission == null) {
            return true;
        }

        int permissionStat = ContextCompat.checkSelfPermission(mContext.getApplicationContext(), permission);
        Log.e(TAG, "checkSelfPermission: code=>"+permissionStat);
        // From Android 13 (TIRAMISU) WRITE_EXTERNAL_STORAGE can no longer be granted and counts
        // as granted; every other permission keeps its real grant state.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (permission.contains("WRITE_EXTERNAL_STORAGE")) {
                permissionStat = PackageManager.PERMISSION_GRANTED;
            }

            Log.e(TAG, "checkSelfPermission: android13 修改后 code=>"+permissionStat);
        }
        if( permissionStat == (isCheckRefuse ? PackageManager.PERMISSION_DENIED: PackageManager.PERMISSION_GRANTED) ){
            return true;
        }

        return false;
    }

    /**
     * Collects the listed permissions that fail checkSelfPermission and asks the system for only
     * those, with the answer arriving in onRequestPermissionsResult. If none fail, success is
     * reported at once with no system prompt. An exception reports failure.
     */
    public void doRequestPermission(PermissionParam param){
        if (param == null ) {
            return;
        }
        try {
            List<String> rejectedList = new ArrayList<>();

            for (int i = 0; i < param.permissionList.size(); i++) {
                String permission = (String) param.permissionList.get(i);
                boolean selfPermission = checkSelfPermission(permission,param.isCheckRefuse);
                if(!selfPermission)
                {
                    rejectedList.add(permission);
                }
            }
            Log.e(TAG, "doRequestPermission: size=>"+rejectedList.size());
            if(rejectedList.isEmpty()){
                doRequestResult(true);
                return;
            }

            ActivityCompat.requestPermissions(mContext,rejectedList.toArray(new String[rejectedList.size()]),REQUEST_MUTIPLE_PERMISSION);
        }catch(Exception ex){
            doRequestResult(false);
            ex.printStackTrace();
        }



    }

    /**
     * On failure with showErrorDialog set, the error dialog is shown first; a result JSON is then
     * sent to onResult either way. Example: the default code with a failure sends
     * {"code":100000,"errorCode":-1}. With mParam null the exception is caught and nothing is
     * sent.
     */
    void doRequestResult(boolean result){
        try{
            if( !result && mParam.isShowErrorDialog){
                PermissionDialogUtils.showDialog(getInstance().mContext,mParam,true);
            }

            JSONObject resultJson = new JSONObject();

            resultJson.put("code",mParam.code);
            resultJson.put("errorCode",result ? 0 : -1);


            onResult(resultJson.toString());
            Log.e(TAG, "doRequestResult: "+ resultJson.toString());
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * A denied permission whose rationale can no longer be shown opens settings and returns
     * without any result; onActivityResult reports it later. Other denials only set the result to
     * false.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_MUTIPLE_PERMISSION) {
            // An interrupted request delivers no results, and nothing was granted.
            boolean result = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // 无法再次弹出申请时，跳转到应用设置页
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(mContext, permissions[i])) {
                        openPermissionsSetting();
                        return;
                    } else {
                        result = false;
                    }
                }
            }

            doRequestResult(result);
        }
    }

    /**
     * After the user returns from settings, every listed permission of the stored param is checked
     * again and reported as the result. Other request codes, or a missing Activity or param, are
     * ignored.
     */
    public  void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == REQUEST_MUTIPLE_PERMISSION && mContext != null && mParam != null) {
            doRequestResult(isAvailableWithParam(mParam));
            Log.e(TAG, "onActivityResult: ");
        }
    }

    /**
     * Implemented in native code. It receives the result JSON built by doRequestResult.
     */
    public static native void onResult(String params) ;



    /**
     * This is an inner, non-static class, so each instance needs an outer PermissionUtils, as in
     * parseParam. Fields absent from the JSON keep their defaults. If parsing throws before the
     * list is built, the error is printed and permissionList stays null.
     */
    public class PermissionParam{
        public PermissionParam( String params){
            try{
                JSONObject json = new JSONObject(params);

                if (json.has("code")){
                    code = json.getInt("code");
                }
                if (json.has("type")){
                    reqType = json.getInt("type");
                }
                if (json.has("showTipDialog")){
                    isShowTipDialog = json.getBoolean("showTipDialog");
                }
                if (json.has("showErrorDialog")){
                    isShowErrorDialog = json.getBoolean("showErrorDialog");
                }
                if (json.has("checkRefuse")){
                    isCheckRefuse = json.getBoolean("checkRefuse");
                }
                if (json.has("extentInfo")){
                    extentInfo = json.getString("extentInfo");
                }
                JSONArray permissions = null;
                if (json.has("list")){
                    permissions = json.getJSONArray("list");
                }

                permissionList = new ArrayList<>();
                if(permissions != null){
                    for (int i = 0; i < permissions.length(); i++) {
                        Object obj = permissions.get(i);
                        // Each entry is stored through toString, so non-string entries are kept as
                        // their text form.
                        permissionList.add(obj.toString());
                    }

                }


            }catch(Exception ex){
                ex.printStackTrace();
            }

        }
        /**
         * Echoed back as code in every result JSON for this param; it stays 100000 when the JSON
         * has no code.
         */
        public int code = 100000;
        public int reqType = 0;
        public ArrayList permissionList = null;
        public boolean isShowTipDialog = false;
        public boolean isShowErrorDialog = false;
        public boolean isCheckRefuse = false;
        /**
         * Raw JSON text that PermissionDialogUtils reads for the dialog's title, content and
         * button labels.
         */
        public String extentInfo = null;
    }

}
