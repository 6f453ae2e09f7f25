/*
 * Binds a Product4Bean as a square product tile in a multi-type RecyclerView list. The holder
 * sizes the image from the screen width, and onBindViewHolder loads the image with Glide, sets
 * both titles and makes the whole tile open the product through MarketP.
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
import android.widget.TextView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class Product4Bind extends ItemViewBinder<Product4Bean, Product4Bind.ProductHolder>
{
	private List<MarketBean.Product> list;
	private Context context;

	public Product4Bind(Context context)
	{
		this.context = context;
	}

	@NonNull
	@Override
	protected ProductHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
	{
		View root = inflater.inflate(R.layout.item_product4, parent, false);
		return new ProductHolder(root);
	}

	@Override
	protected void onBindViewHolder(@NonNull ProductHolder holder, @NonNull Product4Bean item)
	{
		if (item != null)
		{
			Glide.with(context).load(item.imgUrl).into(holder.iv);
			holder.tv1.setText(item.title1);
			holder.tv2.setText(item.title2);
			holder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
						// The cast needs the constructor's context to implement
						// ComponentCallbacks, or a tap throws ClassCastException.
						new MarketP(context).openTaobao((ComponentCallbacks) context, item.taobaoUrl, item.tmallUrl, item.webUrl,item.openid);
				}
			});
		}
	}

	class ProductHolder extends RecyclerView.ViewHolder
	{
		private ImageView iv;
		private TextView tv1;
		private TextView tv2;

		public ProductHolder(View itemView)
		{
			super(itemView);
			iv = itemView.findViewById(R.id.iv);
			tv1 = itemView.findViewById(R.id.tv1);
			tv2 = itemView.findViewById(R.id.tv2);
			// The image is a square whose side is half the screen width less 20 dp. On a 1080 px
			// screen where 20 dp comes to 60 px, that is 480 by 480 px. The inner holder reads the
			// binder's context, so it can only be built through this binder.
			int	width = ScreenUtils.widthPixels(context) / 2 - DipToPxUtils.dipToPx(context, 20);
			iv.getLayoutParams().width = width;
			iv.getLayoutParams().height = width;
		}
	}
}
