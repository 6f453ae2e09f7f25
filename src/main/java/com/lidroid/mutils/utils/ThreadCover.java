/*
 * Debounces work onto the MUtils handler. Each start bumps the static max counter, which all
 * instances share, and then waits 500 ms on a new thread. A start posts its runnable only if no
 * later start happened during that wait.
 */
package com.lidroid.mutils.utils;

import com.lidroid.mutils.MUtils;

/**
 * 线程覆盖
 */
public class ThreadCover {

    private Runnable run;
    private static int max;

    public ThreadCover(Runnable runnable) {
        this.run = runnable;
    }

    public void start() {
        max++;
        final int count = max;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    if (count != max) {
                        return;
                    }
                    if (run != null) {
                        MUtils.getMUtils().getHandler().post(run);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
