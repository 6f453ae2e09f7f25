/*
 * A ScrollView that forwards each scroll-position change to one optional listener, so other code
 * can react to scrolling. All three constructors chain down to the framework constructor.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    public ObservableScrollView(Context context) {
        this(context, null);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Listener notified on every scroll change
    private OnObservableScrollViewScrollChanged mOnObservableScrollViewScrollChanged;
    public interface OnObservableScrollViewScrollChanged {
        /**
         * Arguments are the new horizontal and vertical offsets followed by the old ones;
         * scrolling down 10 px from the top gives (0, 10, 0, 0).
         */
        void onObservableScrollViewScrollChanged(int x0, int y0, int x1, int y1);
    }

    /**
     * Only one listener is kept; passing null stops notifications.
     */
    public void setOnObservableScrollViewScrollChanged(OnObservableScrollViewScrollChanged onObservableScrollViewScrollChanged) {
        mOnObservableScrollViewScrollChanged = onObservableScrollViewScrollChanged;
    }


    @Override
    protected void onScrollChanged(int x0, int y0, int x1, int y1) {
        // The framework handling runs first, before the listener is called.
        super.onScrollChanged(x0,y0,x1,y1);
        if (mOnObservableScrollViewScrollChanged != null) {
            mOnObservableScrollViewScrollChanged.onObservableScrollViewScrollChanged(x0, y0, x1, y1);
        }
    }
}
