/*
 * Runs background tasks on one shared single-thread executor, so tasks submitted through
 * getInstance run one at a time in submission order. shutDown stops the executor and clears the
 * shared instance, so the next getInstance builds a new manager with a fresh executor.
 * awaitExecuter shuts down and then blocks until the queued tasks finish.
 */
package com.tuya.smart.camera.tutk;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 */
public class UPThreadPoolManager {
    public static final String TAG="UPThreadPoolManager";
    private ExecutorService executor;
    /**
     * Created when the class loads; getInstance creates a new one only after shutDown has set this
     * to null.
     */
    private static UPThreadPoolManager mInstance = new UPThreadPoolManager();
    /**
     * 单模式UPThreadPoolManager获取单例中的单例
     */
    public final static synchronized UPThreadPoolManager getInstance() {
        if (UPThreadPoolManager.mInstance == null) {
            UPThreadPoolManager.mInstance = new UPThreadPoolManager();
        }
        return UPThreadPoolManager.mInstance;
    }

    /**
     * The construction time, logged at start and used by shutDown to log how long the manager
     * lived.
     */
    long currentTimeMillis=System.currentTimeMillis();
    private UPThreadPoolManager() {
        Log.d(TAG,"start time "+currentTimeMillis);
        // 构造一个线程池-----线程池的类型可以修改
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 线程池borrow一个空闲线程
     */
    public void execute(Runnable runnable) {
        // Null tasks are ignored, and once the executor is shut down new tasks are dropped without
        // error.
        if (null == runnable) {
            return;
        }
        // 调用线程池的execute去调用runnable，runnable会马上执行或者等待执行
        if (!executor.isShutdown()){
            executor.execute(runnable);
        }
    }

    /**
     * 停止线程池中的所有线程
     */
    public void shutDown(){
        try {
            if(executor!=null){
                // Already queued tasks still run, but no new ones are accepted, and this call does
                // not wait for them.
                executor.shutdown();
                Log.d(TAG,"所有线程执行完毕-------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            Log.d(TAG,"耗时 "+(System.currentTimeMillis()-currentTimeMillis));
            // Only the shared instance is cleared; this one keeps its executor, so execute drops
            // new tasks and awaitExecuter waits for the queued ones.
            mInstance=null;
        }

    }

    /**
     * 等待所有线程执行完毕才会结束
     * @throws InterruptedException
     */
    public void awaitExecuter() throws InterruptedException {
        // Requests shutdown, then polls every 2 seconds until all queued tasks are finished.
        shutDown();
        // The loop exits only once the executor reports termination, so a task that never returns
        // keeps the caller blocked; an interrupt leaves the loop through InterruptedException.
        while(true) {
            //超时等待，线程执行完毕会返回true
            boolean terminated = executor.awaitTermination(2, TimeUnit.SECONDS);
            if (terminated) {
                break;
            } else {
                Log.d(TAG, "所有线程执行没有完毕-------");
            }
        }
        Log.d(TAG, "所有线程执行完毕-------");
    }

    public void remove(Runnable runnable) {
        if (null == runnable) {
            return;
        }
    }
}
