// Stand-in for the ShadowHelper library: gives a view a rounded background in the fill colour over
// a rounded shadow-coloured layer, shifted by the offsets and showing as a thin rim around it.
package cn.davidsu.library;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

public class ShadowHelper {

    public static void setShadowBgForView(View view, ShadowConfig.Builder config) {
        int rim = Math.max(1, (int) (2 * view.getResources().getDisplayMetrics().density));
        GradientDrawable shadow = new GradientDrawable();
        shadow.setColor(config.shadowColor);
        shadow.setCornerRadius(config.radius + rim);
        GradientDrawable body = new GradientDrawable();
        body.setColor(config.color);
        body.setCornerRadius(config.radius);
        LayerDrawable bg = new LayerDrawable(new Drawable[]{shadow, body});
        int dx = config.offsetX, dy = config.offsetY;
        bg.setLayerInset(0, Math.max(0, dx), Math.max(0, dy), Math.max(0, -dx), Math.max(0, -dy));
        bg.setLayerInset(1, rim, rim, rim, rim);
        view.setBackground(bg);
    }
}
