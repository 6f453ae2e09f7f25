/*
 * Base class for the camera tasks: subclasses implement runInBackground, and this class handles
 * the AsyncTask work, an optional progress dialog and result delivery. doExecute starts the task,
 * doInBackground turns the varargs into a typed list, and onPostExecute hands the result to
 * onTaskResult and then to the callback before closing the dialog. Dismissing the dialog cancels
 * the task if it is still running.
 */
package com.cymedex.smartaquariumpro.ys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseNetworkTask<Params,Result> extends AsyncTask<Object, Void, Object>{

    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };
    public static Executor pool= Executors.newSingleThreadExecutor();
    /**
     * Holds one listener at a time; a second addDataCallback replaces the first.
     */
    private OnDataCallback<Result> mCallback;

    public void addDataCallback(OnDataCallback<Result> mCallback) {
        this.mCallback = mCallback;
    }

    private ProgressDialog progressDialog;

    /**
     * True from the start of doInBackground until onPostExecute; cancle acts only while it is
     * true.
     */
    private boolean isRunning=false;
    protected Context context;
    public BaseNetworkTask(Context context){
        this.context=context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Present only after setProgressDialog(true, …).
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    public void setProgressDialog(Boolean show, String msg) {
        if(show){
            // A null or empty msg falls back to the default loading text.
            String message= TextUtils.isEmpty(msg)?"数据加载中...":msg;
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            // Dismissing the dialog, for example with the back key, goes through onProgressDismiss
            // and cancels the task if it is running.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onProgressDismiss(BaseNetworkTask.this);
                }
            });
            // The dialog is shown at once, so a task that calls this from its constructor shows it
            // before execution starts.
            progressDialog.show();
        }else{
            // With show false, any existing dialog reference is dropped without being dismissed.
            progressDialog=null;
        }
    }

    public void doExecute( Params... pr){

        // Runs on the shared parallel pool instead of AsyncTask's default serial executor, so
        // several tasks can run at the same time.
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,pr);
    }

    @Override
    protected final Object doInBackground(Object... params) {

        isRunning=true;
        List<Params> paramsList=new ArrayList<Params>();
        if(params!=null&&params.length>0){
            // Each element is cast to Params without a check; a value of the wrong type fails only
            // where the subclass uses it.
            for (Object o : params) {
                paramsList.add((Params) o);
            }
        }
        return runInBackground(paramsList);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The order is the subclass hook, then the callback, then closing the dialog. A task
        // cancelled with cancel(true) does not reach onPostExecute, so neither the hook nor the
        // callback sees a result.
        onTaskResult((Result) result);
        if (mCallback != null) {
            mCallback.onDataResult((Result) result);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        isRunning=false;
    }

    protected String getLoadingMsg(){
        return "数据加载中...";
    }

    protected void onTaskResult(Result result){

    }

    protected abstract Result runInBackground(List<Params> params);

    public void showProgress(){
        if(progressDialog!=null){
            progressDialog.show();
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    private void dissmissDialog(){
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    public void onProgressDismiss(BaseNetworkTask task){
        cancle(task);
    }

    /**
     * Null tasks and tasks that have not yet entered doInBackground are left alone; any exception
     * thrown here is swallowed.
     */
    public static void cancle(BaseNetworkTask task){
        try {
            if(task!=null&&task.isRunning()){
                task.dissmissDialog();
                task.cancel(true);
            }
        }catch (Exception e){

        }
    }
}
