/*
 * Shows a Product2Bean as a horizontal, auto-scrolling, looping carousel inside one row of a
 * multi-type RecyclerView list. onBindViewHolder stores the bean's list in the binder, then builds
 * a fresh UltraPagerAdapter that copies that list when it is constructed, so each bound row pages
 * over its own products. The adapter inflates one item_ulpager page per product with its image,
 * name, features and specifications, and a tap on a page opens that product through MarketP. A
 * page listener turns the selected pager position back into a list index, which it keeps in the
 * position field.
 */
package com.cymedex.smartaquariumpro.market;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.R;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class Product2Bind extends ItemViewBinder<Product2Bean, Product2Bind.ProductHolder>
{
	private Context context;
	private int position;
	private List<MarketBean.Product> list;
	public Product2Bind(Context context)
	{
		this.context = context;
	}
	
	@NonNull
	@Override
	protected ProductHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
	{
		View root = inflater.inflate(R.layout.item_product2, parent, false);
		return new ProductHolder(root);
	}
	
	@Override
	protected void onBindViewHolder(@NonNull ProductHolder holder, @NonNull Product2Bean item)
	{
		
		if(item!=null){
			// Each carousel keeps the list of its own bind: the page listener reads this local, and
			// the new adapter takes the field's value when it is made.
			final List<MarketBean.Product> list = item.m_product2;
			Product2Bind.this.list = list;
			holder.ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
			holder.ultraViewPager.setAdapter(new UltraPagerAdapter());
			holder.ultraViewPager.setInfiniteLoop(true);//无限循环
			// Pages advance every 3000 ms. Each page takes 0.8 of the pager width so its
			// neighbours show at the sides, and instantiateItem sizes the page image from the same
			// 0.8 factor.
			holder.ultraViewPager.setAutoScroll(3000);
			holder.ultraViewPager.setMultiScreen(0.8f);
			holder.ultraViewPager.setAutoMeasureHeight(true);
			holder.ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {

					// For a list of 4, selected page 1006 gives 6. The size check brings that to
					// 2, and the modulo keeps 2.
					Product2Bind.this.position = position-1000;
					if (Product2Bind.this.position >= list.size())
					{
						Product2Bind.this.position = Product2Bind.this.position-list.size();
					}
					Product2Bind.this.position = Product2Bind.this.position%list.size();
					Log.i("onPageSelected", (position) + "--");
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		}

	}
	class ProductHolder extends RecyclerView.ViewHolder
	{
		private UltraViewPager ultraViewPager;
		public ProductHolder(View itemView)
		{
			super(itemView);
			ultraViewPager = itemView.findViewById(R.id.ultra_viewpager);



		}
	}
	class UltraPagerAdapter extends PagerAdapter {
		private final List<MarketBean.Product> list = Product2Bind.this.list;

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
			return view == o;
		}



		@Override
		public int getCount() {
			return list.size();
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, final int position) {
			View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_ulpager, container, false);
			ImageView iv = page.findViewById(R.id.iv);
			// On a 1080 px screen the image is 864 px wide and 864*187/338 = 478 px tall. Only the
			// height is set; the width comes from the layout.
			int	width = (int) (ScreenUtils.widthPixels(context)*0.8);
			int	height = width*187/338;
			iv.getLayoutParams().height= height;
			TextView tv1 = page.findViewById(R.id.tv1);
			TextView tv2 = page.findViewById(R.id.tv2);
			TextView tv3 = page.findViewById(R.id.tv3);
			Glide.with(context).load(list.get(position).imgUrl).into(iv);
			tv1.setText(list.get(position).name);
			tv2.setText(list.get(position).features);
			tv3.setText(list.get(position).specifications);
			// The page has to be added to the container and also returned, because
			// isViewFromObject matches pages by identity.
			container.addView(page);


			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads this adapter's list, so a later bind of another carousel does not change
					// which product opens.
					new MarketP(context).openTaobao((ComponentCallbacks) context,list.get(position).taobaoUrl,list.get(position).tmallUrl,list.get(position).webUrl,list.get(position).openid);
				}
			});


			return page;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			// This cast requires the root view of item_ulpager to be a LinearLayout.
			container.removeView((LinearLayout) object);
		}
	}
}
