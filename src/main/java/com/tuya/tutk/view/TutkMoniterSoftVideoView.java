/*
 * Shows a camera's live video in a TextureView and lets the user pan, pinch-zoom, tap and swipe
 * over it. Touch events from onTouch act on shared rectangles: mRectMonitor holds the view bounds,
 * mRectCanvas holds the current image bounds, and vLeft..vBottom hold the unzoomed bounds, which
 * each surface size report resets. A pinch grows mRectCanvas and applies a scale Matrix through
 * setTransform, while a drag offsets mRectCanvas and post-translates the current transform. While
 * the image is unzoomed, a long horizontal or vertical fling sends a PTZ command on the attached
 * channel, and 1.5 s later a second command whose first byte is 0. attachCamera must run first, or
 * flings and surface callbacks have no camera to reach.
 */
package com.tuya.tutk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;
import com.tutk.IOTC.OnPlaySuccessListener;
import com.tutk.IOTC.Zoom_Listener;
import com.tutk.Logger.Glog;
import com.tuya.tutk.listener.MonitorGestureListener;

/**
 * 软解码播放
 */
public class TutkMoniterSoftVideoView extends TextureView implements
		GestureDetector.OnGestureListener, SurfaceHolder.Callback,
		View.OnTouchListener, IMonitor, IRegisterIOTCListener, Zoom_Listener {

	/**
	 * Static, so every instance shares the last frame rate reported through receiveFrameInfo.
	 */
	public static int keepFPS;
	private final String TAG = "Monitor";
	private Camera mCamera;
	private boolean mIsReady; // 是否准备
	private boolean surfaceReady; // SurfaceHolder是否准备好

	private boolean click;

	public boolean mEnableDither = false;

	/**
	 * Set on ACTION_DOWN and ACTION_POINTER_DOWN, then read on ACTION_MOVE to choose between pan
	 * handling and zoom handling.
	 */
	private int mPinchedMode = NONE;
	private final static int NONE = 0;
	private final static int DRAG = 1;
	private final static int ZOOM = 2;

	/**
	 * Time of the last zoom step that was applied. In both modes, moves that arrive within 33 ms
	 * of it are dropped, which caps transform updates at about 30 per second.
	 */
	private long mLastZoomTime;

	private PointF mStartPoint = new PointF();
	private PointF mStartClickPoint = new PointF();
	private PointF mMidPoint = new PointF();
	private PointF mMidPointForCanvas = new PointF();
	private float mOrigDist = 0f;
	/**
	 * Running product of the pinch steps, kept between 1.0 and mCurrentMaxScale, and reset to 1.0
	 * on every surface size report.
	 */
	private float mCurrentScale = 1.0f;
	private float mCurrentMaxScale = 2.0f;

	private boolean isGestrueDetector = false;

	private GestureDetector mGestureDetector;
	private SurfaceHolder mSurHolder = null;

	// 画布
	private Rect mRectCanvas = new Rect();

	/**
	 * View bounds. mRectCanvas holds where the zoomed or panned image sits in view coordinates,
	 * and the two rectangles are equal when the image is unzoomed.
	 */
	private Rect mRectMonitor = new Rect();

	private Paint mPaint = new Paint();
	
	private boolean ditherEnabled = false;

	private int mAVChannel = -1;
	private int mCurVideoWidth = 0;
	private int mCurVideoHeight = 0;

	private int mBackgroundColor = Color.parseColor("#000000");

	private boolean attach = false;

	private MonitorClickListener mMonitorClickListener = null;

	private OnPlaySuccessListener onPlaySuccessListener = null;

	private boolean mbEnablePTZ = true;
	private boolean fixXY = false;

	public void setPTZ(boolean enable) {
		mbEnablePTZ = enable;
	}

	/**
	 * Static, so a listener set through any instance is the one all instances call.
	 */
	static private Zoom_Listener mClick_Listener;

	public void setFixXY(boolean fixXY) {
		this.fixXY = fixXY;
	}

	/**
	 * Unzoomed image bounds, copied from mRectCanvas on each size report. Comparing mRectCanvas
	 * with them tells whether the image is zoomed or panned.
	 */
	private int vLeft;
	private int vTop;
	private int vRight;
	private int vBottom;

	/**
	 * The flag only controls whether onActionUp reaches the MonitorGestureListener. A null
	 * argument leaves the earlier detector in place, and onTouch keeps feeding it.
	 */
	public void setOnGestureListener(GestureDetector mGestureDetector) {
		if (mGestureDetector != null) {
			this.mGestureDetector = mGestureDetector;
			isGestrueDetector = true;
		} else
			isGestrueDetector = false;
	}

	public void SetOnMonitorClickListener(MonitorClickListener cl) {
		this.mMonitorClickListener = cl;
	}

	public void setOnPlaySuccessListener(OnPlaySuccessListener listener) {
		this.onPlaySuccessListener = listener;
	}

	public void setMaxZoom(float maxScale) {
		mCurrentMaxScale = maxScale;
	}

	public void setMonitorBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	/**
	 * Registers the texture listener so the bounds are set when the surface appears. The view is
	 * also its own touch listener, and its own gesture listener for fling detection.
	 */
	public TutkMoniterSoftVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Glog.I("IOTCamera", TAG +
				"    ------------, surfaceChanged:");

		setSurfaceTextureListener(surfaceTextureListener);

		mGestureDetector = new GestureDetector(context, this);
		setDrawingCacheEnabled(true);
		setOnTouchListener(this);
		setLongClickable(true);

	}

	/**
	 * Resets the bounds the same way the texture callbacks do, but marks the view ready only for a
	 * positive size, holding the view's monitor.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		synchronized (this) {
			Glog.I("IOTCamera", ", surfaceChanged" + "        width:"
					+ width + "  height:" + height);
			if (width > 0 && height > 0) {
				mIsReady = true;
			}
			mRectMonitor.set(0, 0, width, height);
			mRectCanvas.set(0, 0, width, height);

			vLeft = mRectCanvas.left;
			vTop = mRectCanvas.top;
			vRight = mRectCanvas.right;
			vBottom = mRectCanvas.bottom;

			mCurrentScale = 1.0f;
			parseMidPoint(mMidPoint, vLeft, vTop, vRight, vBottom);
			parseMidPoint(mMidPointForCanvas, vLeft, vTop, vRight, vBottom);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Glog.I("IOTCamera", "surfaceCreated    , surfaceChanged   :");

		synchronized (this) {
			surfaceReady = true;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		synchronized (this) {
			surfaceReady = false;
		}
	}

	private Paint cleaner = new Paint();

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNum, int frameCount, int incompleteFrameCount) {
		keepFPS = frameRate;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event goes to the gesture detector first, so onFling sees the whole gesture
		// whatever the switch below returns.
		mGestureDetector.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			click = true;

			// 记录起始位置
			mStartClickPoint.set(event.getX(), event.getY());
			// A press starts a drag only when the canvas differs from the unzoomed bounds. When
			// the image is unzoomed, swipes are left to onFling.
			if (mRectCanvas.left != vLeft || mRectCanvas.top != vTop
					|| mRectCanvas.right != vRight
					|| mRectCanvas.bottom != vBottom) {
				mPinchedMode = DRAG;
				mStartPoint.set(event.getX(), event.getY());
			}
		}
			break;
		// A tap that never moved more than 20 px and never gained a second finger fires OnClick.
		// If a pinch set mCamera.mZoom, OnClick_Zoom fires once and the flag is cleared.
		case MotionEvent.ACTION_UP: {
			if (isGestrueDetector && mMonitorGestrueListener != null) {
				mMonitorGestrueListener.onActionUp();
			}
			if (click) {
				click = false;
				if (mMonitorClickListener != null)
					mMonitorClickListener.OnClick();
			}
			if (mCamera != null && mCamera.mZoom) {
				if (mClick_Listener != null) {
					mClick_Listener.OnClick_Zoom();
				}
				mCamera.mZoom = false;
			}
		}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			float dist = spacing(event);
			click = false;
			// 如果連續兩點距離大於10，則判定為多點模式
			if (dist > 10f) {
				mPinchedMode = ZOOM;
				mOrigDist = dist;
				System.out.println("Action_Pointer_Down -> origDist("
						+ mOrigDist + ")");
			}
		}
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			// Lifting a finger at exactly 1.0 scale ends the mode. If the image is still zoomed,
			// the mode is kept.
			if (mCurrentScale == 1.0f) {
				mPinchedMode = NONE;
			}
			if (click) {
				click = false;
				if (mMonitorClickListener != null)
					mMonitorClickListener.OnClick();
			}
		}
			break;
		case MotionEvent.ACTION_MOVE:
			PointF nowPoint = new PointF();
			nowPoint.set(event.getX(), event.getY());

			// Moving more than 20 px on either axis from the press point cancels the pending
			// click.
			int _x = ((int) nowPoint.x) - ((int) mStartClickPoint.x);
			int _y = ((int) nowPoint.y) - ((int) mStartClickPoint.y);
			if (Math.abs(_x) > 20 || Math.abs(_y) > 20) {
				click = false;
			}

			// 如果是拖动模式
			if (mPinchedMode == DRAG) {
				if ((System.currentTimeMillis() - mLastZoomTime) < 33) {
					return true;
				}

				PointF nowPointForCanvas = new PointF();
				nowPointForCanvas.set(event.getX(), event.getY());

				// 移動圖片
				int dx = ((int) nowPointForCanvas.x) - ((int) mStartPoint.x);
				int dy = ((int) nowPointForCanvas.y) - ((int) mStartPoint.y);

				// The start point advances on each move, so dx and dy are deltas since the
				// previous move, not totals since the press.
				mStartPoint = nowPointForCanvas;

				Rect rect = new Rect();
				rect.set(mRectCanvas);
				rect.offset(dx, dy);
				int width = rect.right - rect.left;
				int height = rect.bottom - rect.top;
				// The offset rectangle is pulled back on the checked sides so its edges stay
				// outside the view. The branch depends on whether the view is taller than it is
				// wide.
				if (mRectMonitor.bottom - mRectMonitor.top > mRectMonitor.right
						- mRectMonitor.left) {
					if (rect.left > mRectMonitor.left) {
						rect.left = mRectMonitor.left;
						rect.right = rect.left + width;
					}

					if (rect.top > mRectMonitor.top) {
						rect.top = mRectCanvas.top;
						rect.bottom = rect.top + height;
					}

					if (rect.right < mRectMonitor.right) {
						rect.right = mRectMonitor.right;
						rect.left = rect.right - width;
					}

					if (rect.bottom < mRectMonitor.bottom) {
						rect.bottom = mRectCanvas.bottom;
						rect.top = rect.bottom - height;
					}

				} else {
					if (rect.left > mRectMonitor.left) {
						rect.left = mRectCanvas.left;
						rect.right = rect.left + width;
					}

					if (rect.top > mRectMonitor.top) {
						rect.top = mRectMonitor.top;
						rect.bottom = rect.top + height;
					}

					if (rect.right < mRectMonitor.right) {
						rect.right = mRectCanvas.right;
						rect.left = rect.right - width;
					}

					if (rect.bottom < mRectMonitor.bottom) {
						rect.bottom = mRectMonitor.bottom;
						rect.top = rect.bottom - height;
					}
				}

				System.out.println("offset (" + dx + ", " + dy
						+ "), after offset rect = (" + rect.left + ", "
						+ rect.top + ", " + rect.right + ", " + rect.bottom
						+ ")");

				// Post-translating by the distance the rectangle actually moved adds the pan on
				// top of the scale matrix set by the last pinch step.
				Matrix matrix = this.getTransform(null);
				matrix.postTranslate(rect.left - mRectCanvas.left, rect.top - mRectCanvas.top);
				this.setTransform(matrix);
				mRectCanvas.set(rect);
			}
			// Zoom in/out image
			else if (mPinchedMode == ZOOM) {
				if ((System.currentTimeMillis() - mLastZoomTime) < 33) {
					return true;
				}

				// A pinch that drops to one pointer does nothing, because spacing reads two
				// pointers.
				if (event.getPointerCount() == 1)
					return true;

				// 有兩隻手指, 做縮放
				float newDist = spacing(event);
				// The ratio is measured against the previous move's distance, because mOrigDist is
				// replaced below. For example, 200 to 220 px gives 1.1, and two such steps make
				// mCurrentScale 1.21.
				float scale = newDist / mOrigDist;
				if (mCamera != null)
					mCamera.mZoom = true;
				float sumX = event.getX(0) + event.getX(1);
				float sumY = event.getY(0) + event.getY(1);
				float avgX = sumX / 2;
				float avgY = sumY / 2;
				int x=0;
				int y=0;
				if (avgX >= 0 && avgX <= 300) {
					String h ="-";
					h = h+(int)avgX;
					x=Integer.parseInt(h);
				} else if (avgX >= 301) {
					if(400>avgX){
						x=-1; 
					}else if(400==avgX){
						x=0;
					}else{
						x=1;
					}
				}
				if (avgY >= 0 && avgY <= 300) {
					String h ="-";
					h = h+(int)avgY;
					y=Integer.parseInt(h);
				} else if (avgY >= 301) {
					if(350>avgY){
						y=-1; 
					}else if(350==avgY){
						y=0;
					}else{
						y=1;
					}
				}
				mCurrentScale *= scale;

				mOrigDist = newDist;

				// Past the maximum, the scale is pinned and the method returns before any
				// transform, so mLastZoomTime stays unchanged.
				if (mCurrentScale > mCurrentMaxScale) {
					mCurrentScale = mCurrentMaxScale;
					return true;
				}

				// 設定縮放比例
				if (mCurrentScale < 1.0f)
					mCurrentScale = 1.0f;

				System.out.println("newDist(" + newDist + ") / origDist("
						+ mOrigDist + ") = zoom scale(" + mCurrentScale + ")");

				// The zoomed rectangle is capped at three times the unzoomed width and height.
				int max_width = 3 * (vRight - vLeft);
				int max_height = 3 * (vBottom - vTop);

				int width = (int) ((vRight - vLeft) * (mCurrentScale));
				int height = (int) ((vBottom - vTop) * (mCurrentScale));

				int vWidth = vRight - vLeft;
				int vHeight = vBottom - vTop;

				// Scales the distance from the view centre to the canvas edge by this step's
				// ratio, keeping the centre fixed. For a view 800 wide, canvas left 0 and scale
				// 1.1: 400 - 400*1.1 = -40.
				int cLeft = (int) ((mRectMonitor.width() / 2) - ((mRectMonitor
						.width() / 2 - mRectCanvas.left) * scale));
				int cTop = (int) ((mRectMonitor.height() / 2) - ((mRectMonitor
						.height() / 2 - mRectCanvas.top) * scale));
				int cRight = cLeft + width;
				int cBottom = cTop + height;

				// Pushes each edge back outside the unzoomed bounds so the zoomed image never
				// leaves an uncovered strip.
				if (cLeft > vLeft) {
					cLeft = vLeft;
					cRight = cLeft + width;
				}

				if (cTop > vTop) {
					cTop = vTop;
					cBottom = cTop + height;
				}

				if (cRight < vRight) {
					cRight = vRight;
					cLeft = cRight - width;
				}

				if (cBottom < vBottom) {
					cBottom = vBottom;
					cTop = cBottom - height;
				}

				// At scale 1.0 the width equals vWidth, so the canvas snaps back to the unzoomed
				// bounds and the next press does not start a drag.
				if (width <= vWidth || height <= vHeight) {
					cLeft = vLeft;
					cTop = vTop;
					cRight = vRight;
					cBottom = vBottom;
				} else if (width >= max_width || height >= max_height) {
					cLeft = mRectCanvas.left;
					cTop = mRectCanvas.top;
					cRight = cLeft + max_width;
					cBottom = cTop + max_height;
				}

				mRectCanvas.set(cLeft, cTop, cRight, cBottom);
				System.out.println("zoom -> l: " + cLeft + ", t: " + cTop
						+ ", r: " + cRight + ", b: " + cBottom + ",  width: "
						+ width + ", height: " + height);

				int tWidth = this.getWidth();
				int tHeight = this.getHeight();

				// A new matrix replaces the whole transform, including any earlier drag
				// translation. It scales by the total zoom about the first pointer's position.
				Matrix matrix = new Matrix();
				mWidthScale = ((float) width / (float) tWidth);
				mHeightScale = ((float) height / (float) tHeight);
				matrix.preScale(mWidthScale, mHeightScale, event.getX(),
						event.getY());
				this.setTransform(matrix);

				Log.i(TAG, "缩放：scaledWidth = " + width + ", scaledHeight = "
						+ height);

				Log.i(TAG, "zoom -> l: " + cLeft + ", t: " + cTop + ", r: "
						+ cRight + ", b: " + cBottom + ",  width: " + width
						+ ", height: " + height);

				// Updated only when a transform is applied, so throttling counts from the last
				// real zoom step.
				mLastZoomTime = System.currentTimeMillis();

			}
			break;
		default:
			// Other actions, such as cancel, are left unconsumed.
			return false;
		}
		return true;
	}

	private float mWidthScale;
	private float mHeightScale;

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.i(TAG, "[GestureDetector onDown]");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Acts only while the canvas is at its unzoomed bounds. Horizontal swipes of over 100 px are
	 * checked first: right-to-left sends first byte 6, left-to-right 3, bottom-to-top 2 and
	 * top-to-bottom 1, each with 0x08 as the second byte.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (mRectCanvas.left != vLeft || mRectCanvas.top != vTop
				|| mRectCanvas.right != vRight
				|| mRectCanvas.bottom != vBottom) {
			return false;
		}

		System.out.println("velocityX: " + Math.abs(velocityX) + ", velocityY: "
				+ Math.abs(velocityY));
		if ((((e1.getX() - e2.getX()) > 100) && (Math.abs(velocityX) > 0))) {
			if (mCamera != null && mAVChannel >= 0) {
				mCamera.sendIOCtrl(
						mAVChannel,
						AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
						AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
								(byte) 6,
								(byte) 0x08, (byte) 0, (byte) 0, (byte) 0,
								(byte) 0));
			}
		} else if ((((e2.getX() - e1.getX()) > 100) && (Math.abs(velocityX) > 0))) {
			if (mCamera != null && mAVChannel >= 0) {
				mCamera.sendIOCtrl(
						mAVChannel,
						AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
						AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
								(byte) 3,
								(byte) 0x08, (byte) 0, (byte) 0, (byte) 0,
								(byte) 0));
			}
		}

		else if ((((e1.getY() - e2.getY()) > 100) && (Math.abs(velocityY) > 0))) {
			if (mCamera != null && mAVChannel >= 0) {
				mCamera.sendIOCtrl(
						mAVChannel,
						AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
						AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
								(byte) 2,
								(byte) 0x08, (byte) 0, (byte) 0, (byte) 0,
								(byte) 0));

			}
		} else if ((((e2.getY() - e1.getY()) > 100) && (Math.abs(velocityY) > 0))) {
			if (mCamera != null && mAVChannel >= 0) {
				mCamera.sendIOCtrl(
						mAVChannel,
						AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
						AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
								(byte) 1,
								(byte) 0x08, (byte) 0, (byte) 0, (byte) 0,
								(byte) 0));
			}
		}

		// Stop the PTZ movement after a delay
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 1.5 s later even when no branch sent a command. It checks the camera and
				// channel again at that time, because deattachCamera may have set the channel to
				// -1 in between.
				if (mCamera != null && mAVChannel >= 0) {
					mCamera.sendIOCtrl(mAVChannel,
							AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
							AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(
									(byte) 0,
									(byte) 0x08, (byte) 0, (byte) 0, (byte) 0,
									(byte) 0));
				}
			}
		}, 1500);

		// Returning false leaves the fling unconsumed, which onTouch ignores anyway.
		return false;
	}

	/**
	 * The camera is dereferenced at once, so it must not be null. Passing false to setTextureView
	 * differs from the true used when the surface becomes available.
	 */
	@Override
	public void attachCamera(Camera camera, int channel) {
		mCamera = camera;
		mCamera.registerIOTCListener(this);
		mAVChannel = channel;
		attach = true;

		mCamera.setTextureView(this, false);

	}

	@Override
	public void deattachCamera() {
		// A channel of -1 blocks fling commands, but mCamera is kept, so a later surface
		// availability still rebinds it.
		mAVChannel = -1;
		if (mCamera != null)
			mCamera.unregisterIOTCListener(this);
	}

	@Override
	public void debugChannelInfo(Camera camera, int avChannel, int category) {
	}

	@Override
	public void debugIOCtrlData(Camera camera, int avChannel, int ioType,
			int dataSize, byte[] bytes) {
	}

	@Override
	public void debugSessionInfo(Camera camera, int resend) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel,
			int mediaCodecId, int getFormatSuccess, boolean bFlag) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int type,
			byte[] data) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void retStartChannel(Camera camera, int channel, int avChannel) {
	}

	@Override
	public void retStartListen(Camera camera, int channel, Boolean arg2) {
	}

	@Override
	public void snapshot(String filePath) {
	}

	@Override
	public void enableDither(boolean enableDither) {
	}

	public void callSurfaceChange() {
	}

	/**
	 * Determine the space between the first two fingers
	 */
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so callers use it only while at least two pointers are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Sets the point to the midpoint between (startX, startY) and (endX, endY)
	 */
	public void parseMidPoint(PointF point, float startX, float startY,
			float endX, float endY) {
		// For the unzoomed bounds (0, 0, 800, 600), this gives the point (400, 300).
		float x = (startX + endX) / 2;
		float y = (startY + endY) / 2;
		point.set(x, y);
	}

	public void SetClickListener(Zoom_Listener listener) {
		mClick_Listener = listener;
	}

	private MonitorGestureListener mMonitorGestrueListener = null;

	public void setOnMonitorGestureListener(MonitorGestureListener gl) {
		// Null is ignored, so a listener once set cannot be cleared this way.
		if (gl != null)
			mMonitorGestrueListener = gl;
	}

	private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener(){

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
			Log.i(TAG, "[onSurfaceTextureAvailable]");
			// Despite the field names, these record the view's surface size, not the decoded video
			// size.
			mCurVideoWidth = width;
			mCurVideoHeight = height;

            mRectMonitor.set(0, 0, width, height);
			mRectCanvas.set(0, 0, width, height);

			vLeft = mRectCanvas.left;
			vTop = mRectCanvas.top;
			vRight = mRectCanvas.right;
			vBottom = mRectCanvas.bottom;

			mCurrentScale = 1.0f;
			parseMidPoint(mMidPoint, vLeft, vTop, vRight, vBottom);
			parseMidPoint(mMidPointForCanvas, vLeft, vTop, vRight, vBottom);
			
			// When a camera is attached, it is rebound to this view so a recreated surface
			// receives frames again.
			if (mCamera != null) {
				mCamera.setTextureView(TutkMoniterSoftVideoView.this, true);
				Log.e(TAG, "屏幕改变，重新设置TextureView");
			}
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width,
				int height) {
			Log.i(TAG, "[onSurfaceTextureSizeChanged]-width = " + width + ", height = " + height);			
			mCurVideoWidth = width;
			mCurVideoHeight = height;
			
			// Here this is the listener object, so this lock is separate from the view monitor
			// used in surfaceChanged.
			synchronized (this) {
				mRectMonitor.set(0, 0, width, height);
				mRectCanvas.set(0, 0, width, height);

				vLeft = mRectCanvas.left;
				vTop = mRectCanvas.top;
				vRight = mRectCanvas.right;
				vBottom = mRectCanvas.bottom;

				mCurrentScale = 1.0f;
				parseMidPoint(mMidPoint, vLeft, vTop, vRight, vBottom);
				parseMidPoint(mMidPointForCanvas, vLeft, vTop, vRight, vBottom);
			}
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
			Log.i(TAG, "[onSurfaceTextureDestroyed]");
			// Returning false leaves releasing the SurfaceTexture to the application rather than
			// to the TextureView.
			return false;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture st) {
		}
		
	};

	@Override
	public void HorizontalScrollTouch(View view, MotionEvent event) {
	}

	@Override
	public void OnClick_Zoom() {
	}

	@Override
	public void resetCodec() {
	}

	@Override
	public void setMediaCodecListener(MediaCodecListener listener) {
	}

	@Override
	public void cleanFrameQueue() {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel,
			byte[] buf, int length, int frmNo, byte[] frameInfo, boolean isIframe, int codecId) {
	}

}
