/*
 * Checks whether a newer app build is available, then either offers it or lets the caller carry
 * on. requestAppInfo fetches one of two version files, chosen by Constants.blueCrane, and parses
 * it into AppInfoBean. isNeedUpdateView then compares the server version name with the installed
 * one. A newer server version opens the UpdateView dialog, whose update button leads to
 * installApk. A request error, a bad reply, a missing package entry, no update, or dismissing the
 * dialog each end in UpdateListener.toNext when a listener is set.
 */
package com.cymedex.smartaquariumpro.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.UpDateViewDialogListener;
import com.cymedex.smartaquariumpro.manager.AppInfoBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.wdight.UpdateView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

public class CheckUpdate {
    private Context context;
    private UpdateListener updateListener;
    private UpdateView updateView;
    private int VersionCode;

    public CheckUpdate(Context context, UpdateListener updateListener) {
        this.context = context;
        this.updateListener = updateListener;
    }

    public void requestAppInfo() {
        String url;
        if(Constants.blueCrane){
            url = "https://files.example/android/update/blue-crane/VersionConfig.json";
        }else{
            url = "https://files.example/android/update/VersionConfig.json";
        }
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (updateListener != null) {
                    updateListener.toNext();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty or unreadable version file, or a version name that is no number, is
                // taken as a failed check, so the caller still goes on.
                try {
                    AppInfoBean appInfoBean = new Gson().fromJson(response, AppInfoBean.class);
                    isNeedUpdateView(appInfoBean);
                } catch (RuntimeException e) {
                    // Passing null for the call is enough, since onError only looks at the
                    // listener.
                    onError(null, e, id);
                }
            }
        });

    }

    private void isNeedUpdateView(final AppInfoBean appInfoBean) {
        String version_name;
        try {
            PackageInfo pck = context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_CONFIGURATIONS);

            VersionCode = pck.versionCode;

            version_name = pck.versionName;
            // A positive result means the server version is newer; zero or a negative result means
            // the installed build is current or ahead.
            int size = ratioSize(appInfoBean.version_name, version_name);
            if (size > 0) {
                //有更新
                if (updateView == null) {
                    updateView = new UpdateView(context);
                }
                updateView.showDialog();
                // A difference of 3 or more passes true as the last setData argument. Because the
                // size is a digit difference, 1.0.3 over 1.0.0 gives 3, 1.0.2 over 1.0.0 gives 2,
                // and 1.1.0 over 1.0.0 gives 10.
                if (size >= 3) {
                    updateView.setData(appInfoBean.apk_size, appInfoBean.version_name, appInfoBean.update_version, true);
                } else {
                    updateView.setData(appInfoBean.apk_size, appInfoBean.version_name, appInfoBean.update_version, false);
                }
                updateView.setUpDateViewDialogListener(new UpDateViewDialogListener() {
                    @Override
                    public void dismiss() {
                        if (updateListener != null) {
                            updateListener.toNext();
                        }
                    }
                });
                // VersionCode was stored above, before this listener exists, so installApk always
                // sees it filled in.
                updateView.updateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        installApk(appInfoBean);
                    }
                });
            } else {
                //没有更新
                if (updateListener != null) {
                    // With a listener the caller just moves on. Without one, the context must be a
                    // MainActivity, because its showToast reports that the app is current.
                    updateListener.toNext();
                }else{
                    ((MainActivity)context).showToast("已是最新版本");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if (updateListener != null) {
                updateListener.toNext();
            }
        }
    }

    /**
     * 比较服务器版本于本地版本大小
     */
    private int ratioSize(String serverVersion, String localVersion) {
        // Every part gets as many digits as the longest one, so that 1.10 comes after 1.9.5.
        int width = 1;
        // Both versions are split together, so the width fits the longest part of either; for 1.10
        // and 1.9.5 the width is 2.
        for (String part : (serverVersion + "." + localVersion).split("\\.")) {
            width = Math.max(width, part.length());
        }
        serverVersion = widen(serverVersion, width);
        localVersion = widen(localVersion, width);
        // The widened strings are then padded on the right with zeros to equal length. Trace 1.10
        // against 1.9.5: 0110 and 010905 differ by two digits, so the server string becomes
        // 011000, and 11000 minus 10905 gives 95, which means an update.
        int nsize = serverVersion.length();
        int lsize = localVersion.length();
        int num = nsize - lsize;
        String zero = "";
        int size;
        if (num != 0) {
            if (num < 0) {
                size = 0 - num;
                for (int i = 0; i < size; i++) {
                    zero += "0";
                }
                serverVersion += zero;
            } else {
                for (int i = 0; i < num; i++) {
                    zero += "0";
                }
                localVersion += zero;
            }
        }
        // Integer.parseInt throws NumberFormatException for non-digit parts or for more digits
        // than an int holds; the catch in onResponse turns that into toNext.
        int server = Integer.parseInt(serverVersion);
        int local = Integer.parseInt(localVersion);
        return server - local;
    }

    /**
     * Pads each part of the version with zeros to width digits and joins them: 1.9.5 at width 2
     * gives 010905.
     */
    private String widen(String version, int width) {
        String digits = "";
        for (String part : version.split("\\.")) {
            while (part.length() < width) {
                part = "0" + part;
            }
            digits += part;
        }
        return digits;
    }

    /**
     * Deletes any cached APK with the build's name. If UpdateManager.readNativeAPkInfo reports a
     * version code above the installed one, it installs through UpdateManager. Otherwise it swaps
     * the update dialog's content for a progress view and downloads from appInfoBean.url.
     */
    private void installApk(final AppInfoBean appInfoBean) {
        File file;
        if(Constants.blueCrane){
            file = new File(context.getCacheDir() + "/" + "蓝鹤智控" + ".apk");
        }else{
            file = new File(context.getCacheDir() + "/" + "智能水族专业版" + ".apk");
        }
        //删除目录文件
        if (file.exists()) {
            file.delete();
        }
        Log.i("knlisdf", file.exists() + "");
        if (UpdateManager.instance().readNativeAPkInfo(context) > VersionCode) {
            Log.i("sdfgsdfgf", "2222222");
            UpdateManager.instance().installApk(context);
        } else {
            Log.i("sdfgsdfgf", "1111111");
            View view = LayoutInflater.from(context).inflate(R.layout.download_view, null);
            view.setBackgroundResource(R.drawable.background_white_radio);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            final TextView progressTv = (TextView) view.findViewById(R.id.progress_tv);
            TextView apkSiteTv = (TextView) view.findViewById(R.id.apk_size);
            apkSiteTv.setText(appInfoBean.apk_size);
            // Relies on updateView, which isNeedUpdateView created before wiring this button.
            updateView.dialog.setContentView(view);
            updateView.dialog.getWindow().setContentView(view);
            new Thread() {
                @Override
                public void run() {
                    // Looper.prepare gives the download thread a message queue, and Looper.loop
                    // keeps the thread serving it for work in downLoadFile that needs a Looper;
                    // loop blocks until the Looper is quit.
                    Looper.prepare();
                    UpdateManager.instance().downLoadFile(appInfoBean.url, context, progressBar, progressTv,updateView);
                    Looper.loop();
                }

            }.start();
        }
    }

}
