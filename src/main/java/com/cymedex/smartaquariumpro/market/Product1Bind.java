/*
 * Binds a MarketBean.Product to one card row of a multi-type RecyclerView list. onCreateViewHolder
 * inflates item_product1, and the holder sizes the card from the screen width. onBindViewHolder
 * then loads the image with Glide, sets both titles and makes the image open the product through
 * MarketP. The context given to the constructor is used by the holder, by Glide and by every
 * click.
 */
package com.cymedex.smartaquariumpro.market;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

import me.drakeet.multitype.ItemViewBinder;

public class Product1Bind extends ItemViewBinder<MarketBean.Product, Product1Bind.ProductHolder>
{
	private Context context;
	public Product1Bind(Context context)
	{
		this.context = context;
	}
	
	@NonNull
	@Override
	protected ProductHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
	{
		View root = inflater.inflate(R.layout.item_product1, parent, false);
		return new ProductHolder(root);
	}
	
	@Override
	protected void onBindViewHolder(@NonNull ProductHolder holder, @NonNull MarketBean.Product item)
	{
		if(item!=null){
			Glide.with(context).load(item.imgUrl).into(holder.iv);
			holder.tv1.setText(item.title1);
			holder.tv2.setText(item.title2);
			// Only the image takes taps, not the whole card. The context must implement
			// ComponentCallbacks for the cast inside the listener, or a tap throws
			// ClassCastException.
			holder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new MarketP(context).openTaobao((ComponentCallbacks) context,item.taobaoUrl,item.tmallUrl,item.webUrl,item.openid);
				}
			});

		}
	}
	class ProductHolder extends RecyclerView.ViewHolder
	{
		private ImageView iv;
		private RelativeLayout rl;
		private TextView tv1;
		private TextView tv2;
		public ProductHolder(View itemView)
		{
			super(itemView);
			iv = itemView.findViewById(R.id.iv);
			rl = itemView.findViewById(R.id.rl);
			tv1 = itemView.findViewById(R.id.tv1);
			tv2 = itemView.findViewById(R.id.tv2);
			// The card is half the screen width less 20 dp, and its height keeps a 164:187 ratio.
			// On a 1080 px screen where 20 dp comes to 60 px, the width is 480 and the height is
			// 480*187/164 = 547 after integer division.
			int width = ScreenUtils.widthPixels(context) / 2 - DipToPxUtils.dipToPx(context, 20);
			int height = width * 187 / 164;
			rl.getLayoutParams().width = width;
			rl.getLayoutParams().height = height;
		}
	}
}
