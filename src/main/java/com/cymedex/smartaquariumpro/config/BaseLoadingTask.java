/*
 * Wraps AsyncTask so that subclasses supply only runInBackground and, if they need it,
 * onTaskResult. doExecute queues the task on one shared background thread, and doInBackground
 * repacks the raw arguments into a typed list. On the UI thread, onPostExecute then hands the
 * result first to onTaskResult and then to the registered callback. An optional progress dialog is
 * shown while the task runs, and dismissing it cancels the task through cancle.
 */
package com.cymedex.smartaquariumpro.config;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cymedex.smartaquariumpro.ys.OnDataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseLoadingTask<Params, Result> extends
        AsyncTask<Object, Void, Object> {
	/**
	 * Set to true when background work starts and back to false after the result is delivered.
	 * cancle acts only while it is true.
	 */
	private boolean isRunning = false;
	private ProgressDialog progressDialog;
	protected Context context;
	private OnDataCallback<Result> mCallback;

	public void addDataCallback(OnDataCallback<Result> callback) {
		mCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressDialog != null) {
			progressDialog.show();
		}

	}

	/**
	 * Uses the context set by the constructor. Passing true builds and shows a dialog with msg, or
	 * with the default text when msg is null or empty. Passing false drops any dialog, so none is
	 * shown.
	 */
	public void setProgressDialog(Boolean isLoading, String msg) {
		if (isLoading) {
			String showMsg = TextUtils.isEmpty(msg) ? "数据加载中..." : msg;

			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(showMsg);
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					onProgressDismiss(BaseLoadingTask.this);
				}
			});
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} else {// 传入false不显示提示
			progressDialog = null;
		}
	}

	/**
	 * 所有任务在同一个后台线程上依次执行
	 */
	public static Executor pool = Executors.newSingleThreadExecutor();

	public void doExecute(Params... params) {
		// The executor has a single thread, so tasks started this way run one after another. A
		// second task's runInBackground waits until the first one's has returned.
		executeOnExecutor(pool, params);

	}

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};

	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(
			128);

	@Override
	protected final Object doInBackground(Object... arg) {
		isRunning = true;
		// Elements are cast to Params with no runtime check because of type erasure, so an
		// argument of the wrong type fails only where the subclass uses it. No arguments gives an
		// empty list.
		List<Params> params = new ArrayList<Params>();
		if (arg != null && arg.length > 0) {
			if (arg != null && arg.length > 0) {
				for (Object c : arg) {
					params.add((Params) c);
				}
			}
		}
		return runInBackground(params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// onTaskResult runs before the callback, and the dialog is dismissed only after both have
		// handled the result.
		onTaskResult((Result) result);
		if (mCallback != null) {
			mCallback.onDataResult((Result) result);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		progressDialog = null;
		isRunning = false;

	}

	/**
	 * 开启进度条
	 */
	public void showProgress() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	/**
	 * 获取Dismiss掉的监听，在点击进度条取消的时候触发此方法
	 */
	public void onProgressDismiss(BaseLoadingTask task) {
		cancle(task);
	}

	public boolean isRunning() {
		return isRunning;
	}

	private void dissmissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public BaseLoadingTask(Context context) {
		this.context = context;
	}

	/**
	 * 后台进行的方法，返回的结果将返回到基类的onTaskResult（）方法中
	 */

	protected abstract Result runInBackground(List<Params> params);

	/**
	 * 结果分发，在UI线程进行处理
	 */

	protected void onTaskResult(Result result) {

	}

	/**
	 * 返回加载提示文字,默认为数据加载中...
	 */
	protected String getLoadingMsg() {

		return "数据加载中...";
	}

	/**
	 * Static so it accepts a null task, which it ignores. For a running task it dismisses the
	 * dialog and interrupts the work, and any exception from either step is swallowed.
	 */
	public static void cancle(BaseLoadingTask task) {
		try {
			if (task != null && task.isRunning()) {
				task.dissmissDialog();
				task.cancel(true);
			}
		} catch (Exception e) {
		}

	}
}
