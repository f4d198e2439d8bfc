/*
 * Runs the app's update check and the dialogs that follow from it. checkUpdate first looks for an
 * already downloaded APK, trying the forced path before the normal one. It offers to install that
 * APK only if it belongs to this package and has a higher versionCode than the installed app.
 * Otherwise it deletes the file and calls downloadUpdate, which asks the server through
 * VersionRequest. The server's status chooses the outcome: 0 means no update, 1 a normal update
 * and 2 a forced one, and the APK size is checked against free storage first. Instances come from
 * newInstance, which sets the context and the shared static manualCheck; checkUpdate then stores
 * the Callback whose onComplete ends most paths.
 */
package cn.bd.aide.template.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.util.AppUtils;
import cn.bd.aide.lib.util.DateUtil;
import cn.bd.aide.lib.util.FileUtil;
import cn.bd.aide.lib.util.ToastUtils;
import cn.bd.aide.lib.request.AuthRequest;
import cn.bd.aide.lib.request.ResultCallback;
import cn.bd.aide.lib.request.ResultData;
import cn.bd.aide.template.AppConfig;
import cn.bd.aide.template.common.dialog.ConfirmDialog;
import cn.bd.aide.template.common.dialog.ForceUpdateDialog;
import cn.bd.aide.template.common.dialog.MessageDialog;
import cn.bd.aide.template.common.dialog.NormalUpdateDialog;

import java.io.File;

public class UpdateChecker implements DownloadListener {
    /**
     * Set only by createUpdateDialog; onFail shows its message only when this is non-null, which
     * means only after this instance has built a forced-update dialog.
     */
    private ForceUpdateDialog updateDialog;
    /**
     * Static, so it is shared by every instance, and the last newInstance call decides it for all
     * of them. When true, the once-a-day limit on normal update prompts is skipped and the "no
     * update" toast is shown.
     */
    static boolean manualCheck = false; //手动检查更新
    /**
     * Assigned only in newInstance; checkUpdate does nothing while it is null.
     */
    Context context;
    /**
     * Assigned by checkUpdate; onComplete is its signal that the check flow has reached an end.
     */
    Callback callback;
    FinishListener finishListener; //检查更新结束时通知

    public static String getDownloadPath(Context context) {
        return FileUtil.getDownloadCachePath(context);
    }

    public static String getApkPath(Context context, boolean forced) {
        return FileUtil.getApkPath(context, forced);
    }

    /**
     * Deletes the file at the download cache path, and only when that path is an existing regular
     * file, so a directory there is left alone.
     */
    public static void deleteApk(Context context) {
        String path = FileUtil.getDownloadCachePath(context);
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            FileUtil.deleteFile(path);
        }
    }

    /**
     * Builds its title and message from resources and versionInfo.versionName. It passes this
     * checker, a DownloadListener, to the dialog, so download events come back to onFail and the
     * other listener methods below.
     */
    final ForceUpdateDialog createUpdateDialog(Context context, String title, String msg, VersionInfo versionInfo) {
        updateDialog = new ForceUpdateDialog(context, context.getText(R.string.text_new_update).toString(),
                String.format(context.getString(R.string.text_force_update), versionInfo.versionName),
                versionInfo, this);
        return updateDialog;
    }

    public static UpdateChecker newInstance(Context ctx, boolean userCheck) {
        // Writes the static flag before the instance exists, so it also changes how checkers
        // created earlier behave.
        manualCheck = userCheck;
        UpdateChecker checker = new UpdateChecker();
        checker.context = ctx;
        return checker;
    }

    /**
     * Sends the installed version name and code to the server and handles the reply asynchronously
     * in onResult; this method itself returns at once.
     */
    final void downloadUpdate(final Context context) {
        VersionRequest.create(context, AppUtils.getVersionName(context), AppUtils.getVersionCode(context)).execute(new ResultCallback<VersionInfo>() {
            @Override
            public void onResult(int status, ResultData<VersionInfo> resultData) {
                // Called before the reply is examined, so it fires even for an empty or failed
                // response.
                if (finishListener != null) {
                    finishListener.onFinished();
                }

                // A null result or null body skips every dialog and just completes the callback,
                // and the check date is not stored in that case.
                if (resultData != null && resultData.body != null) {
                    // When showError returns true, the flow completes and returns before the check
                    // date is saved at the end.
                    if (AuthRequest.showError(context, status, resultData, R.string.error_update_info)) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                        return;
                    }
                    final VersionInfo versionInfo = resultData.body;
                    final long fileSize = versionInfo.fileSize;

                    if (versionInfo != null) {
                        if (versionInfo.status != 0) {
                            // The storage check runs before either kind of prompt. For a status
                            // other than 1 or 2, neither branch below does anything and the
                            // callback is not completed.
                            if (fileSize > FileUtil.getAvailableStorage()) {
                                if (versionInfo.status == 2) {
                                    MessageDialog dialog = new MessageDialog(context, context.getString(R.string.text_new_update), context.getString(R.string.download_need_more_space), false);

                                    dialog.setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Confirming ends the app's own process, because a
                                            // required update that cannot be stored leaves nothing
                                            // else to do.
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    });

                                } else if (versionInfo.status == 1) {
                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                    ToastUtils.show(context, R.string.download_need_more_space);
                                }
                            } else {
                                if (versionInfo.status == 2) { //force
                                    createUpdateDialog(context, context.getText(R.string.text_new_update).toString(),
                                            String.format(context.getString(R.string.text_force_update), versionInfo.versionName), versionInfo);
                                } else if (versionInfo.status == 1) { //normal
                                    String autoUpdateCheckDate = null;
                                    // Automatic checks read the last stored check date, defaulting
                                    // to "2000-01-01". Manual checks always use that past date, so
                                    // isToday fails and the prompt is shown. Example: an automatic
                                    // check on a day when an earlier check already saved today's
                                    // date skips the dialog and only completes the callback.
                                    if (!manualCheck) {
                                        autoUpdateCheckDate = (String) AppConfig.get("auto_update_check_date", "2000-01-01");
                                    } else {
                                        autoUpdateCheckDate = "2000-01-01";
                                    }
                                    if (!DateUtil.isToday(autoUpdateCheckDate)) {

                                        final NormalUpdateDialog normalDialog = new NormalUpdateDialog(context, context.getString(R.string.text_new_update),
                                                String.format(context.getString(R.string.text_update), versionInfo.versionName),
                                                versionInfo.info);
                                        normalDialog.setConfirmText(context.getString(R.string.text_update_now));
                                        normalDialog.setCancelText(context.getString(R.string.text_update_later));

                                        normalDialog.setConfirmListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Clears the cache file before starting a new
                                                // download into the same path. The callback is
                                                // completed as soon as the download starts, not when
                                                // it finishes.
                                                deleteApk(context);
                                                FileDownloader downloader = new FileDownloader(context, versionInfo.downloadUrl, getDownloadPath(context), false);
                                                downloader.start();
                                                if (callback != null) {
                                                    callback.onComplete();
                                                }
                                                normalDialog.dismiss();
                                            }
                                        });

                                        normalDialog.setCancelListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (callback != null) {
                                                    callback.onComplete();
                                                }
                                                normalDialog.dismiss();
                                            }
                                        });
                                    } else {
                                        if (callback != null) {
                                            callback.onComplete();
                                        }
                                    }
                                }
                            }
                        } else {
                            // Status 0 means no update; users only hear about it when they started
                            // the check themselves.
                            if (callback != null) {
                                callback.onComplete();
                            }
                            if (manualCheck) {
                                //no update
                                ToastUtils.show(context, context.getString(R.string.text_no_update));
                            }
                        }
                    }
                    // Runs for every non-error reply with a body, whether or not a prompt was
                    // shown. This saved date is what the automatic-check limit above reads next
                    // time.
                    AppConfig.set("auto_update_check_date", DateUtil.currentDate());

                } else {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
    }

    @Override
    public void onPreDownload() {

    }

    @Override
    public void onProgress(long loaded, long total) {

    }

    /**
     * Only a download started from the forced-update dialog has a failure message shown here; for
     * other downloads this method does nothing.
     */
    @Override
    public void onFail() {
        if (updateDialog != null) {
            final MessageDialog dialog = new MessageDialog(context, context.getString(R.string.text_new_update), context.getString(R.string.download_failure), false);
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * 先检查本地已下载的安装包，可安装则提示安装，否则删除并向服务器查询新版本
     */
    public void checkUpdate(Callback callback) {
        // The callback must be stored before any branch runs, because downloadUpdate and the
        // dialog listeners read this field later.
        this.callback = callback;
        // With no context, nothing runs and the callback is never completed.
        if (context != null) {
            final File forcedApkFile = new File(FileUtil.getApkPath(context, true));
            final File normalApkFile = new File(FileUtil.getApkPath(context, false));
            // A forced APK takes priority; the normal APK is looked at only when no forced file
            // exists.
            if (forcedApkFile.isFile() && forcedApkFile.exists()) {
                // getPackageArchiveInfo parses the APK file on disk. It returns null for an
                // unreadable archive, which is handled by deleting the file and asking the server
                // again.
                final PackageInfo packageInfo = context.getPackageManager()
                        .getPackageArchiveInfo(FileUtil.getApkPath(context, true), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    final int versionCode = packageInfo.versionCode;
                    final int currentVersionCode = AppUtils.getVersionCode(context);
                    if (packageInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                        // Only a strictly newer build is offered. Example: an archive with
                        // versionCode 12 against installed 10 gives the install prompt, while an
                        // archive with 10 or lower is deleted and the server is queried.
                        if (versionCode > currentVersionCode) { //force install
                            MessageDialog dialog = new MessageDialog(context, context.getString(R.string.text_new_update), context.getString(R.string.text_force_install_update), false);
                            dialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppUtils.installApk(context, FileUtil.getApkPath(context, true));
                                }
                            });
                        } else {
                            //version error
                            try {
                                // The result of delete is ignored; the server query runs whether
                                // or not the file was removed.
                                forcedApkFile.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            downloadUpdate(context); //normal download
                        }
                    } else {
                        //error
                        try {
                            forcedApkFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        downloadUpdate(context); //normal download
                    }
                } else {
                    try {
                        forcedApkFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    downloadUpdate(context); //normal download
                }

                // Called right after the local step, and downloadUpdate's reply calls the listener
                // again in the branches that query the server.
                if (this.finishListener != null) {
                    finishListener.onFinished();
                }
            } else if (normalApkFile.isFile() && normalApkFile.exists()) {
                final PackageInfo packageInfo = context.getPackageManager()
                        .getPackageArchiveInfo(FileUtil.getApkPath(context, false), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    final int versionCode = packageInfo.versionCode;
                    final int currentVersionCode = AppUtils.getVersionCode(context);
                    if (packageInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                        if (versionCode > currentVersionCode) { //normal install
                            // Unlike the forced case, the user can decline here. Declining deletes
                            // the normal APK and falls back to a server query.
                            final ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getText(R.string.text_plz_confirm).toString(), context.getText(R.string.text_install_update_confirm).toString());
                            confirmDialog.setYesListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppUtils.installApk(context, FileUtil.getApkPath(context, false));
                                    confirmDialog.dismiss();

                                    // Completed only after the installer has been started and the
                                    // dialog dismissed.
                                    if (UpdateChecker.this.callback != null) {
                                        UpdateChecker.this.callback.onComplete(); //最后关闭
                                    }
                                }
                            });
                            confirmDialog.setNoListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmDialog.dismiss();
                                    try {
                                        normalApkFile.delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    downloadUpdate(context); //normal download
                                }
                            });
                        } else {
                            //version error
                            try {
                                normalApkFile.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            downloadUpdate(context); //normal download
                        }
                    } else {
                        //error
                        try {
                            normalApkFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        downloadUpdate(context); //normal download
                    }
                } else {
                    try {
                        normalApkFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    downloadUpdate(context); //normal download
                }

                if (this.finishListener != null) {
                    finishListener.onFinished();
                }
            } else {
                // With neither APK on disk, the server is queried directly.
                downloadUpdate(context);
            }
        }
    }
}
