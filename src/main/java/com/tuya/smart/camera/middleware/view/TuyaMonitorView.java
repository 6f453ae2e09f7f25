/*
 * Hosts a camera's video surface inside a RelativeLayout and creates it only when createVideoView
 * is called with a backend type and a soft or hard decoding flag. For type 1 it adds a full-size
 * soft or hard TutkMoniter view and routes that view's clicks to the callback. For type 2 it adds
 * a MonitorView, which also gets the YUV frames and the pause and resume calls forwarded from this
 * layout. onCreated announces the new child, and createdView returns it later.
 */
package com.tuya.smart.camera.middleware.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tutk.IOTC.MonitorClickListener;
import com.tuya.smart.camera.camerasdk.monitor.IMonitorRegistorIOTCListener;
import com.tuya.smart.camera.camerasdk.monitor.MonitorView;
import com.tuya.smart.camera.middleware.CameraSdkProvider;
import com.tuya.tutk.view.TutkMoniterHardVideoView;
import com.tuya.tutk.view.TutkMoniterSoftVideoView;

import java.nio.ByteBuffer;

public class TuyaMonitorView extends RelativeLayout implements IMonitorRegistorIOTCListener {
    private static final String TAG = "TuyaCameraView";
    /**
     * Affects only type 1, where it is stored so createdView can choose between the soft and hard
     * view.
     */
    private boolean mIsRunsoft;
    private Context mContext;
    private TutkMoniterHardVideoView mTutkHardMoniterView;
    private TutkMoniterSoftVideoView mTutkSoftMoniterView;
    private MonitorView mTuyaMoniterView;
    /**
     * Stays 0 until createVideoView runs, and 0 matches neither type, so createdView returns null
     * before then.
     */
    private int mP2pType;
    private CreateVideoViewCallback mCallback;

    private static final int SCROLL_DISTANCE = 150;

    float mDistanceX = 0;
    float mDistanceY = 0;

    public TuyaMonitorView(Context context) {
        super(context);
        mContext = context;
    }

    public TuyaMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TuyaMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Call setCameraViewCallback first, because onCreated fires here only if a callback is already
     * set. The click listeners read mCallback when a click happens, so a callback set later still
     * gets clicks. An unknown p2pType adds no view but is still stored.
     */
    public void createVideoView(int p2pType, boolean isRunsoft) {
        mIsRunsoft = isRunsoft;
        mP2pType = p2pType;
        // Every created child fills this layout in both directions.
        RelativeLayout.LayoutParams params = new RelativeLayout
                .LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (CameraSdkProvider.P2P_TYPE_1 == p2pType) {
            if (isRunsoft) {
                mTutkSoftMoniterView = new TutkMoniterSoftVideoView(mContext, null);
                mTutkSoftMoniterView.setLayoutParams(params);
                addView(mTutkSoftMoniterView);
                if (mCallback != null) {
                    mCallback.onCreated(mTutkSoftMoniterView);
                }
                mTutkSoftMoniterView.SetOnMonitorClickListener(new MonitorClickListener() {
                    @Override
                    public void OnClick() {
                        if (mCallback != null) {
                            mCallback.videoViewClick();
                        }
                    }
                });
            } else {
                mTutkHardMoniterView = new TutkMoniterHardVideoView(mContext, null);
                mTutkHardMoniterView.setLayoutParams(params);
                addView(mTutkHardMoniterView);
                if (mCallback != null) {
                    mCallback.onCreated(mTutkHardMoniterView);
                }
                mTutkHardMoniterView.SetOnMonitorClickListener(new MonitorClickListener() {
                    @Override
                    public void OnClick() {
                        if (mCallback != null) {
                            mCallback.videoViewClick();
                        }
                    }
                });
            }
        } else if (CameraSdkProvider.P2P_TYPE_2 == p2pType) {
            // No click listener is attached on this path, so videoViewClick is raised only for
            // type-1 views.
            mTuyaMoniterView = new MonitorView(mContext);
            mTuyaMoniterView.setLayoutParams(params);
            addView(mTuyaMoniterView);
            if (mCallback != null) {
                mCallback.onCreated(mTuyaMoniterView);
            }
        }
    }

    /**
     * Only the type-2 MonitorView needs lifecycle forwarding, so for type 1, or before any view
     * exists, this and onResume do nothing.
     */
    public void onPause() {
        if (mTuyaMoniterView != null) {
            mTuyaMoniterView.onPause();
        }
    }

    public void onResume() {
        if (mTuyaMoniterView != null) {
            mTuyaMoniterView.onResume();
        }
    }

    /**
     * Picks the child from the stored type and flag; for example, type 1 with isRunsoft false
     * returns the hard view. It returns null for any other type.
     */
    public Object createdView() {
        if (CameraSdkProvider.P2P_TYPE_1 == mP2pType) {
            return mIsRunsoft ? mTutkSoftMoniterView : mTutkHardMoniterView;
        } else if (CameraSdkProvider.P2P_TYPE_2 == mP2pType) {
            return mTuyaMoniterView;
        }
        return null;
    }

    public void setCameraViewCallback(CreateVideoViewCallback callback) {
        mCallback = callback;
    }

    /**
     * onCreated receives the child that createVideoView just added, and videoViewClick relays taps
     * on the type-1 views.
     */
    public interface CreateVideoViewCallback<T> {
        public void onCreated(T obj);

        public void onActionUP();

        public void videoViewClick();
    }

    @Override
    public void receiveFrameYUVData(int channel, ByteBuffer y, ByteBuffer u, ByteBuffer v, int
            width, int height, Object camera) {
        if (mTuyaMoniterView != null) {
            mTuyaMoniterView.receiveFrameYUVData(channel, y, u, v, width, height, camera);
        }
    }

}
