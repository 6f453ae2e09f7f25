/*
 * Binds a BannerBean to an auto-playing image carousel at the top of the market list. The holder
 * sets the carousel's height from the screen width. Binding collects the image URLs, loads them
 * with Glide, and turns a click on a slide into a MarketP.openTaobao call for that slide's links.
 * The most recently bound holder is kept so that setBanner and onDestory can pause, resume or
 * release its carousel.
 */
package com.cymedex.smartaquariumpro.market;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.BannerBean;
import com.cymedex.smartaquariumpro.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class Banner1Bind extends ItemViewBinder<BannerBean, Banner1Bind.BannerHolder> implements OnBannerListener {
    private Context context;
    private MarketP marketP;

    public Banner1Bind(Context context) {
        this.context = context;
    }

    @Override
    public BannerHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.banner1, parent, false);
        return new BannerHolder(view);
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        private Banner banner;

        public BannerHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
            // Height keeps a 375:212 ratio to the screen width; for a 1080 px screen, 1080 * 212 /
            // 375 = 228960 / 375, which integer division cuts to 610 px.
            int height = ScreenUtils.widthPixels(context) * 212 / 375;
            banner.getLayoutParams().height = height;
        }
    }

    private BannerHolder bannerHolder;

    @Override
    public void onBindViewHolder(BannerHolder holder, final BannerBean item) {
        List<String> list = new ArrayList<>();
        // Only the last holder bound is kept, and setBanner and onDestory act on that one.
        bannerHolder = holder;
        if (item.data != null) {
            // With null data, the list stays empty and the carousel starts with no images.
            for (int i = 0; i < item.data.size(); i++) {
                list.add(item.data.get(i).imgUrl);
            }
        }
        // 6: indicator centered
        holder.banner.setIndicatorGravity(6).setDelayTime(3000).setImages(list).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        }).setOnBannerListener(this).start();
        // Replaces the listener that was set on the chain above, so the empty OnBannerClick of
        // this class does not get these clicks.
        holder.banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Built on first click and reused after that.
                if (marketP == null)
                    marketP = new MarketP(context);
                // position indexes item.data, which is in the same order as the image list built
                // above. The context must implement ComponentCallbacks for this cast.
                marketP.openTaobao((ComponentCallbacks) context, item.data.get(position).taobaoUrl, item.data.get(position).tmallUrl, item.data.get(position).webUrl, item.data.get(position).openid);

            }
        });
    }

    /**
     * Passing false resumes auto-play and true stops it; before any bind, nothing happens.
     */
    public void setBanner(boolean isStop) {
        if (bannerHolder != null) {
            if (!isStop) {
                bannerHolder.banner.startAutoPlay();
            } else {
                bannerHolder.banner.stopAutoPlay();
            }
        }
    }

    public void onDestory() {
        if (bannerHolder != null) {
            bannerHolder.banner.releaseBanner();
        }
    }

    @Override
    public void OnBannerClick(int position) {

    }
}
