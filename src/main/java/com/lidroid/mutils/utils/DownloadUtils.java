/*
 * Downloads a URL into a file on a background thread and reports size, progress and the outcome to
 * one OnDownloadBack listener. download starts a thread that runs downloadFile, and every callback
 * is posted to the MUtils handler rather than called on that thread. getDownloadUtils hands out
 * one shared instance, so the listener and the download flag are shared, and a later
 * setOnDownloadBack replaces the listener for a download already running. getTimeFormat turns
 * second counts into clock strings for onLoading.
 */
package com.lidroid.mutils.utils;

import com.lidroid.mutils.MUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载任务
 */
public class DownloadUtils {
    private static DownloadUtils downloadUtils;
    /**
     * Set true just before the read loop. The loop runs only while it stays true, and the final
     * posted callback reads it to choose between onResult and onCancel.
     */
    private boolean download;
    private OnDownloadBack onDownloadBack;

    public interface OnDownloadBack {
        void onSize(int fileSize, String fileSizeStr);

        void onCancel();

        void onResult();

        void onLoading(int fileSize, int loadFile, int speedTem, int result, long startTime, long endTime, String fileSizeStr, String downLoadFileSizeStr, String startTimeStr, String endTimeStr);
    }

    public static DownloadUtils getDownloadUtils() {
        if (downloadUtils == null) {
            downloadUtils = new DownloadUtils();
        }
        return downloadUtils;
    }

    public void setOnDownloadBack(OnDownloadBack onDownloadBack) {
        this.onDownloadBack = onDownloadBack;
    }

    /**
     * Runs downloadFile on a new thread; a download that fails with an IOException ends with
     * onCancel, as no file results.
     */
    public void download(String urlPath, String downDirPath, String fileName) {
        new Thread() {
            @Override
            public void run() {
                try {
                    downloadFile(urlPath, downDirPath, fileName);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    MUtils.getMUtils().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (onDownloadBack != null) {
                                onDownloadBack.onCancel();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Blocks the calling thread until the stream ends; only the callbacks go through the handler.
     */
    public void downloadFile(final String urlPath, final String downDirPath, final String fileName) throws IOException {
        final URL url = new URL(urlPath);
        final URLConnection con = url.openConnection();
        con.connect();
        final InputStream is = con.getInputStream();
        final int fileSize = con.getContentLength();

        // An unknown content length (-1) ends the call before any file is created or onSize is
        // posted.
        if (fileSize <= 0) {
            is.close();
            throw new IOException("无法获知文件大小 ");
        }
        if (is == null) throw new RuntimeException("stream is null");

        //把数据存入路径+文件名
        final File file = new File(downDirPath, fileName);
        final FileOutputStream fos = new FileOutputStream(file);

        //读取大文件
        byte[] buffer = new byte[1024];
        Long startTime = System.currentTimeMillis();
        Long lastTime = System.currentTimeMillis();
        MUtils.getMUtils().getHandler().post(new Runnable() {
            @Override
            public void run() {
                String fileSizeStr = String.format("%.2f", fileSize / 1048575.0) + "M";
                Log.e("文件大小 fileSize = " + fileSize + " fileSizeStr =" + fileSizeStr);
                if (onDownloadBack != null) {
                    onDownloadBack.onSize(fileSize, fileSizeStr);
                }
            }
        });
        download = true;
        int speedTem = 0;
        int loadFile = 0;
        do {
            int numread = is.read(buffer);
            if (numread == -1) {
                break;
            }
            fos.write(buffer, 0, numread);
            loadFile += numread;
            // speedTem counts reads of up to 1024 bytes since the last report. It is at least 1
            // whenever the report below runs, so the division by it cannot be by zero.
            speedTem++;
            Long endTime = System.currentTimeMillis();
            // Progress is posted at most about once per second, since lastTime moves to this
            // read's time after each report. A stream that ends within the first second posts no
            // onLoading at all.
            if (endTime - lastTime > 1000) {
                final int finalLoadFile = loadFile;
                // The long multiply keeps large sizes from overflowing int: 30,000,000 times 100
                // exceeds int, while as long 30,000,000 * 100 / 60,000,000 gives 50.
                final int result = (int) (finalLoadFile * 100L / fileSize);
                final long elapsedTime = (endTime - startTime) / 1000;
                // Remaining bytes shifted right by 10 give whole kilobytes, which are then divided
                // by the reads in the last interval: 1,024,000 bytes left gives 1000, and with 500
                // reads the result is 2.
                final long timeLeft = ((fileSize - loadFile) >> 10) / speedTem;
                final int finalSpeedTem = speedTem;
                MUtils.getMUtils().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        String fileSizeStr = String.format("%.2f", fileSize / 1048575.0) + "M";
                        String downLoadFileSizeStr = String.format("%.2f", finalLoadFile / 1048575.0) + "M";
                        String startTimeStr = getTimeFormat(elapsedTime);
                        String endTimeStr = getTimeFormat(timeLeft);
                        Log.e("文件大小\nfileSize = " + fileSize +
                                "\nloadFile = " + finalLoadFile +
                                "\nspeedTem = " + finalSpeedTem +
                                "\nresult = " + result +
                                "\nstartTime = " + elapsedTime +
                                "\nendTime = " + timeLeft +
                                "\nfileSizeStr = " + fileSizeStr +
                                "\ndownLoadFileSizeStr = " + downLoadFileSizeStr +
                                "\nstartTimeStr = " + startTimeStr +
                                "\nendTimeStr = " + endTimeStr);
                        if (onDownloadBack != null) {
                            onDownloadBack.onLoading(fileSize, finalLoadFile, finalSpeedTem, result, elapsedTime, timeLeft, fileSizeStr, downLoadFileSizeStr, startTimeStr, endTimeStr);
                        }
                    }
                });
                speedTem = 0;
                lastTime = endTime;
            }
        } while (download);

        // download is read when this runnable runs on the handler, not when it is posted. Reaching
        // end of stream leaves it true, which gives onResult.
        MUtils.getMUtils().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (download) {
                    Log.e("下载完成");
                    if (onDownloadBack != null) {
                        onDownloadBack.onResult();
                    }
                } else {
                    Log.e("取消下载");
                    if (onDownloadBack != null) {
                        onDownloadBack.onCancel();
                    }
                }
            }
        });
        // Streams are closed after the outcome is posted. A failure to close is only logged and
        // never reaches the listener.
        try {
            is.close();
        } catch (Exception ex) {
            Log.e("error: " + ex.getMessage());
        }
        try {
            fos.close();
        } catch (Exception ex) {
            Log.e("error: " + ex.getMessage());
        }

    }

    /**
     * Builds ss, mm:ss or h:mm:ss from seconds. 59 gives "59", 60 gives "01:00", and 3725 gives
     * "1:02:05" (5 seconds, then 62 minutes, which is 2 minutes with 1 hour carried). Hours are
     * not zero-padded.
     */
    public static String getTimeFormat(long time) {
        String result = "";

        long s = time % 60;
        if (s < 10) {
            result += "0";
        }
        result += s;

        long h = time / 60;
        if (h > 0) {
            long m = h % 60;
            if (m < 10) {
                result = "0" + m + ":" + result;
            } else {
                result = m + ":" + result;
            }
            h = h / 60;
        }
        if (h > 0) {
            result = h + ":" + result;
        }

        return result;
    }
}
