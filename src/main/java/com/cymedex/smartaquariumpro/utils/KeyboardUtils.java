/*
 * Soft keyboard helpers: one follows layout changes of a root view to keep a form above the
 * keyboard, the other hides the keyboard of a given field.
 */
package com.cymedex.smartaquariumpro.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    /**
     * While the soft keyboard is up, scrolls root so that the bottom of inner (the form with the
     * button) stays above it; scrolls back when the keyboard goes.
     */
    public static void keepLoginBtnNotOver(final View root, final View inner) {
        // A new listener is added on each call and none is removed here; it runs on every layout
        // pass.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                // Keyboard height is the part of the root below the visible frame: a 1920 px root
                // with the frame ending at 1100 gives 820; 100 px or less counts as no keyboard.
                int keyboardHeight = root.getRootView().getHeight() - rect.bottom;
                if (keyboardHeight > 100) {
                    int[] location = new int[2];
                    inner.getLocationInWindow(location);
                    // Example: inner at y 900 and 400 high, with the frame bottom at 1100, makes
                    // root scroll 200 up.
                    int over = location[1] + inner.getHeight() - rect.bottom;
                    if (over > 0) {
                        root.scrollBy(0, over);
                    }
                } else {
                    root.scrollTo(0, 0);
                }
            }
        });
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
