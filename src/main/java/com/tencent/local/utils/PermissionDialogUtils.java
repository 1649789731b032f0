/*
 * Shows one non-cancelable permission dialog on the main thread, either before a permission
 * request or after a refusal. The title, content and button texts come from the JSON in the
 * param's extentInfo, and string resources fill in any key that is missing. The static dialog
 * field holds the open dialog, so each new call dismisses the one before it. The OK button hands
 * control back to PermissionUtils, which either requests again with its current param or opens app
 * settings, while the cancel button ends the process.
 */
package com.tencent.local.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallabex.ddten.R;

import org.json.JSONObject;

public class PermissionDialogUtils {
    /**
     * The dialog now on screen, or null. It is set when a dialog is built and cleared when a
     * rebuild or the OK button dismisses it.
     */
    public static AlertDialog dialog;

    /**
     * With isShowError true this builds the error variant: error texts, a retry button that opens
     * settings, and a visible cancel button. With it false it builds the request variant, whose
     * cancel button is hidden. The method returns before the dialog appears, because the build
     * runs later on the main thread.
     */
    public static void showDialog(Activity context, PermissionUtils.PermissionParam param, boolean isShowError) {

        Log.e("PermissionDialogUtils", "showDialog: ");
        if (context == null || param == null) {
            return;
        }

        // 构建并显示弹窗的任务
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Dismisses any dialog left from an earlier call, so only one is shown at a
                    // time.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }

                    FrameLayout layout = (FrameLayout) context.getLayoutInflater().inflate(R.layout.request_dialog, null);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(layout);
                    // The back key and touches outside cannot close the dialog, so the user must
                    // press one of its buttons.
                    builder.setCancelable(false);

                    TextView titleTv = layout.findViewById(R.id.gp_title);
                    TextView contentTv = layout.findViewById(R.id.gp_content);
                    Button okBt = layout.findViewById(R.id.gp_ok);
                    Button cancelBt = layout.findViewById(R.id.gp_cancel);

                    // A null extentInfo becomes an empty object, so every text falls back to its
                    // resource. Malformed JSON throws, the catch below takes it, and no dialog is
                    // shown.
                    JSONObject extentJson = new JSONObject(param.extentInfo == null ? "{}" : param.extentInfo);
                    // When isShowError is true, the keys read are errorTitle, errorContent and
                    // errorOk. When it is false, they are title, content and ok.
                    String titleStrKey = isShowError ? "errorTitle" : "title";
                    if (extentJson.has(titleStrKey)) {
                        String titleStr = extentJson.getString(titleStrKey);
                        titleTv.setText(titleStr);
                    } else {
                        int titleId = isShowError ? R.string.GP_title_error : R.string.GP_title_request;
                        titleTv.setText(titleId);
                    }

                    String contentStrKey = isShowError ? "errorContent" : "content";
                    if (extentJson.has(contentStrKey)) {
                        String contentStr = extentJson.getString(contentStrKey);
                        contentTv.setText(contentStr);
                    } else {
                        int contentId = isShowError ? R.string.GP_content_error : R.string.GP_content_request;
                        contentTv.setText(contentId);
                    }

                    String okStrKey = isShowError ? "errorOk" : "ok";
                    if (extentJson.has(okStrKey)) {
                        String okStr = extentJson.getString(okStrKey);
                        okBt.setText(okStr);
                    } else {
                        int okId = isShowError ? R.string.GP_button_retry : R.string.GP_button_ok;
                        okBt.setText(okId);
                    }

                    // INVISIBLE hides the cancel button in the request variant but keeps its space
                    // in the layout. The error variant labels it from the cancel key or the
                    // default string.
                    if (!isShowError) {
                        cancelBt.setVisibility(View.INVISIBLE);
                    } else {
                        if (extentJson.has("cancel")) {
                            String cancelStr = extentJson.getString("cancel");
                            cancelBt.setText(cancelStr);
                        } else {
                            cancelBt.setText(R.string.GP_button_cancel);
                        }
                    }

                    dialog = builder.create();

                    Log.e("PermissionDialogUtils", "showDialog: show");
                    // A listener is attached only when the inflated layout contains that button
                    // id.
                    if (okBt != null) {
                        okBt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("PermissionDialogUtils", "onClick: " + dialog.toString());
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                // In the error variant OK opens app settings, and the return from
                                // there arrives in PermissionUtils.onActivityResult. Otherwise it
                                // requests again with PermissionUtils' current param, not with the
                                // param passed to this call.
                                if (isShowError) {
                                    PermissionUtils.openPermissionsSetting();
                                } else {
                                    PermissionUtils.getInstance().doRequestPermission(PermissionUtils.getInstance().getCurrentParam());
                                }
                            }
                        });

                    }

                    if (cancelBt != null) {
                        cancelBt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancel only appears in the error variant, and it ends the app:
                                // it hides the dialog, kills the process, then calls System.exit.
                                PermissionDialogUtils.dialog.hide();
                                android.os.Process.killProcess(android.os.Process.myPid());   //获取PID
                                System.exit(0);
                            }
                        });
                    }

                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // The thread only posts the task to a Handler on the main looper, so the dialog is built
        // on the UI thread whichever thread calls showDialog.
        new Thread() {
            @Override
            public void run() {
                // 获取主线程的Handler对象
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // 将任务提交到主线程执行
                mainHandler.post(runnable);
            }
        }.start();

        Log.e("PermissionDialogUtils", "showDialog: 1.0");
    }


}
