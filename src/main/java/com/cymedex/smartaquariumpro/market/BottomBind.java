/*
 * Binds the BottomItem footer row of the market list to the item_title layout. The row is as wide
 * as the screen and 18 dp tall. Binding sets nothing, so the text stays as the layout defines it.
 */
package com.cymedex.smartaquariumpro.market;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

import me.drakeet.multitype.ItemViewBinder;

public class BottomBind extends ItemViewBinder<BottomItem, BottomBind.BottomHolder> {
    private Context context;

    public BottomBind(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected BottomHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_title, parent, false);
        return new BottomHolder(view);
    }

    /**
     * Left empty on purpose, because the footer has no per-item data to show.
     */
    @Override
    protected void onBindViewHolder(@NonNull BottomHolder holder, @NonNull BottomItem item) {
    }

    class BottomHolder extends RecyclerView.ViewHolder {
        private TextView tv;

        public BottomHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            // Width is set in pixels from the screen, not from the parent, so the row spans the
            // full display.
            tv.getLayoutParams().width = ScreenUtils.widthPixels(context);
            tv.getLayoutParams().height = DipToPxUtils.dipToPx(context, 18.0F);
        }
    }
}
