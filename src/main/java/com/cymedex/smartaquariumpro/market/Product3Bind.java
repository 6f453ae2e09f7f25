/*
 * Binds a Product3Bean as a single banner row that shows only the first product in its list. That
 * product's image is loaded through Glide and its two titles are set, and a tap anywhere on the
 * row opens it through MarketP. A null or empty list sets nothing, so the row's views and click
 * listener stay as they were.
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

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.R;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class Product3Bind extends ItemViewBinder<Product3Bean, Product3Bind.ProductHolder>
{
	private Context context;
	/**
	 * Holds the most recently bound list; every bind overwrites it.
	 */
	private List<MarketBean.Product> list;

	public Product3Bind(Context context)
	{
		this.context = context;
	}
	
	@NonNull
	@Override
	protected ProductHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
	{
		View root = inflater.inflate(R.layout.item_product3, parent, false);
		return new ProductHolder(root);
	}
	
	@Override
	protected void onBindViewHolder(@NonNull
	                                ProductHolder holder, @NonNull Product3Bean item)
	{
		if(item!=null){
			// The click listener reads this row's item, so a later bind does not change what an
			// earlier row opens.
			list = item.m_product3;
			if(list!=null&&list.size()>0){
				Glide.with(context).load(list.get(0).imgUrl).into(holder.iv);
				holder.tv1.setText(list.get(0).title1);
				holder.tv2.setText(list.get(0).title2);
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The list was checked non-empty at bind time, and the tap reads
						// item.m_product3 again when it happens. The context must implement
						// ComponentCallbacks for the cast.
						new MarketP(context).openTaobao((ComponentCallbacks) context,item.m_product3.get(0).taobaoUrl,item.m_product3.get(0).tmallUrl,item.m_product3.get(0).webUrl,item.m_product3.get(0).openid);
					}
				});
			}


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
		}
	}
}
