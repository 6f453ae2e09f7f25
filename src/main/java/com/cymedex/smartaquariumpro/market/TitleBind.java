/*
 * Binds a TitleItem into a header row of a multi-type RecyclerView list that has one text view.
 * item_title is inflated once per holder, and the title text is set on each bind.
 */
package com.cymedex.smartaquariumpro.market;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;

import me.drakeet.multitype.ItemViewBinder;

public class TitleBind extends ItemViewBinder<TitleItem, TitleBind.TitleHolder>
{
	private Context context;
	public TitleBind(Context context)
	{
		this.context = context;
	}
	
	@NonNull
	@Override
	protected TitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
	{
		View root = inflater.inflate(R.layout.item_title, parent, false);
		return new TitleHolder(root);
	}
	
	@Override
	protected void onBindViewHolder(@NonNull TitleHolder holder, @NonNull TitleItem item)
	{
		// A null item sets nothing, so a recycled holder keeps the title it showed before.
		if(item!=null){
			holder.tv.setText(item.title);
		}
	}
	class TitleHolder extends RecyclerView.ViewHolder
	{
		private TextView tv;
		public TitleHolder(View itemView)
		{
			super(itemView);
			tv = itemView.findViewById(R.id.tv);
		}
	}
}
