/*
 * Shows a market page as a pull-to-refresh list. The view is built once, and each item class is
 * bound to its own binder in a MultiTypeAdapter. Every refresh hands the adapter, the grid manager
 * and the refresh layout to MarketP, which loads the data. The banner binder is kept in a field
 * because the fragment passes its hidden state and its destruction on to it.
 */
package com.cymedex.smartaquariumpro;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymedex.smartaquariumpro.market.Banner1Bind;
import com.cymedex.smartaquariumpro.market.BottomBind;
import com.cymedex.smartaquariumpro.market.BottomItem;
import com.cymedex.smartaquariumpro.market.MarketBean;
import com.cymedex.smartaquariumpro.market.MarketP;
import com.cymedex.smartaquariumpro.market.Product1Bind;
import com.cymedex.smartaquariumpro.market.Product2Bean;
import com.cymedex.smartaquariumpro.market.Product2Bind;
import com.cymedex.smartaquariumpro.market.Product3Bean;
import com.cymedex.smartaquariumpro.market.Product3Bind;
import com.cymedex.smartaquariumpro.market.Product4Bean;
import com.cymedex.smartaquariumpro.market.Product4Bind;
import com.cymedex.smartaquariumpro.market.TitleBind;
import com.cymedex.smartaquariumpro.market.TitleItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import me.drakeet.multitype.MultiTypeAdapter;

public class TwoFragment extends Fragment implements OnRefreshListener{

    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private GridLayoutManager layoutManager;

    private MarketP marketP;
    private Banner1Bind banner1Bind;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_two,container,false);
        recyclerView=view.findViewById(R.id.rec_view);
        smartRefreshLayout=view.findViewById(R.id.refresh_layout);
        smartRefreshLayout.setOnRefreshListener(this);
        // Each register call maps one item class to the binder that draws it, and an item of any
        // other class has no binder. All registrations are done before the adapter is attached and
        // before the first refresh.
        adapter=new MultiTypeAdapter();
        banner1Bind=new Banner1Bind(getActivity());
        adapter.register(BannerBean.class,banner1Bind);
        adapter.register(TitleItem.class,new TitleBind(getActivity()));
        adapter.register(MarketBean.Product.class,new Product1Bind(getActivity()));
        adapter.register(Product2Bean.class,new Product2Bind(getActivity()));
        adapter.register(Product3Bean.class,new Product3Bind(getActivity()));
        adapter.register(Product4Bean.class,new Product4Bind(getActivity()));
        adapter.register(BottomItem.class,new BottomBind(getActivity()));
        // Twelve columns divide evenly by 2, 3, 4 and 6, so a span size of 4 gives three items per
        // row and a span size of 6 gives two. This manager is passed to MarketP with each refresh.
        layoutManager=new GridLayoutManager(getActivity(),12);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Created before autoRefresh so that onRefresh, which dereferences it, never finds it
        // unset.
        marketP = new MarketP(getActivity());

        smartRefreshLayout.autoRefresh();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The binder exists only after onCreateView has run, so hide and show changes that arrive
        // earlier are skipped.
        if(banner1Bind!=null){
            banner1Bind.setBanner(hidden);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(banner1Bind!=null){
            banner1Bind.onDestory();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        marketP.requestMarketData(adapter,layoutManager,smartRefreshLayout);
    }
}
