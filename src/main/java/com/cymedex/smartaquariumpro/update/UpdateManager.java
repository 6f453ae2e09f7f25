/*
 * Downloads an update APK from a URL into the app's cache directory and installs it. While it
 * reads, it mirrors progress onto a progress bar and percentage text passed in by the caller.
 * downLoadFile streams the body to a fixed file name chosen by Constants.blueCrane. It calls
 * installApk only when the read loop finished and the archive's package name equals the running
 * app's; every other outcome dismisses the UpdateView dialog. installApk opens the system
 * installer on that same cached file and then ends the app's process, while the progress fields
 * are shared between downLoadFile and the Handler.
 */
package com.cymedex.smartaquariumpro.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.wdight.UpdateView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {

    public static UpdateManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterward; the
     * public constructor still lets other instances be made.
     */
    public static UpdateManager instance() {
        if (instance == null) {
            instance = new UpdateManager();
        }

        return instance;
    }


    private Context mContext;

    public UpdateManager() {

    }
    //显示更新进度条的
    private ProgressBar seekBar;
    // 进度
    private int progress;
    /**
     * Total byte count from the Content-Length header, used as the divisor for progress;
     * HttpURLConnection reports -1 when the header is absent.
     */
    private int length;//文件的总长度

    //主要用于修改更新的进度
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the progress field when the message is handled, not when it was sent, so the
            // text shows the latest percentage; progressTv is set by downLoadFile, which is also
            // where this file sends the messages.
            progressTv.setText(progress + "%");
        }

    };
    private TextView progressTv;//更新显示进度

    public void installApk(Context context) {
        File file;
        if (Constants.blueCrane) {
            file = new File(context.getCacheDir() + "/蓝鹤智控.apk");
        } else {
            file = new File(context.getCacheDir() + "/智能水族专业版.apk");
        }
        // Without a cached APK there is nothing to install, so the method returns quietly.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, (Constants.blueCrane ? "com.bluecrane.smartplugin" : "com.cymedex.smartaquariumpro") + ".fileProvider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // On older versions the raw file URI is used, and NEW_TASK lets the intent start even
            // when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The process ends right after handing the APK to the installer, so nothing after this
        // call runs.
        android.os.Process.killProcess(android.os.Process.myPid()); //结束当前进程
    }


    public File downLoadFile(String httpUrl, Context context, ProgressBar seekBar, TextView textView, UpdateView updateView) {
        //传入进度条等
        this.mContext = context;
        this.seekBar = seekBar;
        this.progressTv = textView;
        //保存APK的文件名

        String apkName;
        if (Constants.blueCrane) {
            apkName = "蓝鹤智控.apk";
        } else {
            apkName = "智能水族专业版.apk";
        }
        //创建文件目录
        File tmpFile = new File(context.getCacheDir() + "/");
        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }

        // The same path is built in installApk and readNativeAPkInfo, so the name choices in all
        // three places must stay in step.
        final File file = new File(context.getCacheDir() + "/" + apkName);

        //把文件的地址转为url
        URL url;
        // 256-byte read buffer; each loop pass moves at most this much.
        byte[] buf = new byte[256];

        try {
            url = new URL(httpUrl);



            try {
                //得到连接
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                //得到输入流
                InputStream is = con.getInputStream();
                //文件输出流
                FileOutputStream os = new FileOutputStream(file);
                //获取文件的总长度
                length = con.getContentLength();
                con.connect();

                double count = 0;
                boolean completed = false;
                // An error status leaves completed false, so the file is neither checked nor
                // installed and the dialog is dismissed instead.
                if (con.getResponseCode() >= 400) {

                } else {
                    //循环读取
                    int numRead;
                    // Worked example: with length 1000 and reads of 256, 256 and 488 bytes,
                    // progress goes 25, 51, 100; the write comes before the loop test, so the
                    // chunk that reaches 100 is still saved.
                    do {
                        numRead = is.read(buf);
                        count += numRead;
                        // 计算当前的进度
                        progress = (int) (((float) count / length) * 100);


                        if (seekBar != null) {//设置进度条了
                            seekBar.setProgress(progress);
                            handler.sendEmptyMessage(0);
                        }

                        // A read of 0 or -1 means no more data, so the loop stops here before
                        // writing anything.
                        if (numRead <= 0) {
                            break;
                        }
                        os.write(buf, 0, numRead);
                    } while (progress != 100);//进度到达100时结束读取
                    completed = true;
                }
                con.disconnect();
                os.close();
                is.close();
                // The package check keeps an archive for another app, or one the package manager
                // can't parse, from reaching the installer.
                if (completed && isPackageOfApp(context, file)) {
                    installApk(context);
                } else {
                    updateView.dismissDialog();
                }
            } catch (IOException e) {
                e.printStackTrace();
                updateView.dismissDialog();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            updateView.dismissDialog();
        }

        // The File object is returned on every path, whether or not the download or install
        // happened.
        return file;

    }

    /**
     * Parses the archive with no extra flags and compares its package name with this app's; an
     * unreadable archive yields null and so false.
     */
    private boolean isPackageOfApp(Context context, File file) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        return info != null && context.getPackageName().equals(info.packageName);
    }

    /**
     * 读取缓存中apk文件的信息
     */
    public int readNativeAPkInfo(Context context) {

        // Looks up the same cached APK name as downLoadFile; the result is 0 whether or not the
        // archive could be parsed.
        mContext = context;
        String path;
        if (Constants.blueCrane) {
            path = context.getCacheDir() + "/蓝鹤智控.apk";
        } else {
            path = context.getCacheDir() + "/智能水族专业版.apk";
        }
        PackageManager pm = mContext.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path,
                PackageManager.GET_PROVIDERS);
        if (info != null) {
            //取得应用程序信息
            ApplicationInfo appInfo = info.applicationInfo;
            //取得app的名字
            String appName = pm.getApplicationLabel(appInfo).toString();
            //取得app的包名
            String pckageName = appInfo.packageName;
            //取得app的版本名称
            String newVersionName = info.versionName;
            //取得app的版本号
            int newVersionCode = info.versionCode;
        }
        return 0;
    }

}
