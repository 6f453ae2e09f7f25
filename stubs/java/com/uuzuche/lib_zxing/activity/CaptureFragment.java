package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for lib_zxing's scanner fragment. Its camera is a stand-in: the current frame is the
 * image file (PNG/JPEG) named by the system property "zxing.frame", looked at every 300 ms while
 * the fragment is resumed. Each new frame is shown and decoded with zxing core; the first code
 * found goes to the AnalyzeCallback on the main thread (an empty code counts as a failed
 * analysis) and scanning stops.
 */
public class CaptureFragment extends Fragment {

    static final String LAYOUT_ID = "layout_id";

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private ImageView preview;
    /**
     * Cleared when the fragment pauses or a code is found; each resume starts a scan with its own
     * flag.
     */
    private AtomicBoolean scanning;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        preview = new ImageView(getActivity());
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        preview.setBackgroundColor(Color.BLACK);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int layoutId = getArguments() == null ? 0 : getArguments().getInt(LAYOUT_ID);
        if (layoutId != 0) {
            inflater.inflate(layoutId, root, true);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        final AtomicBoolean active = new AtomicBoolean(true);
        scanning = active;
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan(active);
            }
        }, "capture-scanner").start();
    }

    @Override
    public void onPause() {
        super.onPause();
        scanning.set(false);
    }

    private void scan(final AtomicBoolean active) {
        Handler main = new Handler(Looper.getMainLooper());
        String lastFrame = null;
        while (active.get()) {
            String path = System.getProperty("zxing.frame");
            String frameId = path == null ? null : path + "@" + new File(path).lastModified();
            if (frameId != null && !frameId.equals(lastFrame)) {
                lastFrame = frameId;
                final Bitmap frame = BitmapFactory.decodeFile(path);
                if (frame != null) {
                    final String text = decode(frame);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!active.get()) {
                                return;
                            }
                            preview.setImageBitmap(frame);
                            if (text != null) {
                                active.set(false);
                                if (analyzeCallback == null) {
                                    return;
                                }
                                if (text.isEmpty()) {
                                    analyzeCallback.onAnalyzeFailed();
                                } else {
                                    analyzeCallback.onAnalyzeSuccess(frame, text);
                                }
                            }
                        }
                    });
                    if (text != null) {
                        return;
                    }
                }
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Text of the code in the frame, null when the frame holds none.
     */
    private static String decode(Bitmap frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
