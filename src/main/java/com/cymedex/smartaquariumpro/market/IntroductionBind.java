/*
 * Fills a three-slot introduction row, each slot an image and a title, from the m_introduction
 * list of a MarketBean. Entries 0 to 2 go to slots 1 to 3, and images load through Glide with the
 * binder's context.
 */
package com.cymedex.smartaquariumpro.market;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.R;

import me.drakeet.multitype.ItemViewBinder;

public class IntroductionBind extends ItemViewBinder<MarketBean, IntroductionBind.IntroductionHolder> {
    private Context context;

    public IntroductionBind(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected IntroductionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_introduction, parent, false);
        return new IntroductionHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull IntroductionHolder holder, @NonNull MarketBean item) {
        // Needs at least three entries; with fewer or none, nothing is set and the slots keep what
        // an earlier bind left.
        if (item != null && item.data != null && item.data.m_introduction != null && item.data.m_introduction.size() >= 3) {
            // Walks every entry, but only indexes 0, 1 and 2 match a case. With five entries, the
            // last two are skipped.
            for (int i = 0; i < item.data.m_introduction.size(); i++) {
                switch (i) {
                    case 0:
                        holder.tv1.setText(item.data.m_introduction.get(i).title);
                        Glide.with(context).load(item.data.m_introduction.get(i).imgUrl).into(holder.iv1);
                        break;
                    case 1:
                        holder.tv2.setText(item.data.m_introduction.get(i).title);
                        Glide.with(context).load(item.data.m_introduction.get(i).imgUrl).into(holder.iv2);
                        break;
                    case 2:
                        holder.tv3.setText(item.data.m_introduction.get(i).title);
                        Glide.with(context).load(item.data.m_introduction.get(i).imgUrl).into(holder.iv3);
                        break;
                }
            }
        }
    }

    /**
     * Caches the three image and three text views once per holder, so binding does no lookups.
     */
    class IntroductionHolder extends RecyclerView.ViewHolder {
        private ImageView iv1, iv2, iv3;
        private TextView tv1, tv2, tv3;

        public IntroductionHolder(View itemView) {
            super(itemView);
            iv1 = itemView.findViewById(R.id.iv1);
            iv2 = itemView.findViewById(R.id.iv2);
            iv3 = itemView.findViewById(R.id.iv3);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
        }
    }
}
