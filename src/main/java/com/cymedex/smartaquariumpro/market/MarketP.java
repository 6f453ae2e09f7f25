/*
 * Loads market content from the server and turns it into rows of a multi-type grid, and opens
 * product or banner links. requestMarketData posts with the stored token, parses a MarketBean and
 * builds rows in a fixed order: banner, section 1 with its title, section 2 title and wrapper,
 * section 3 title and wrapper, section 4 cells, then a footer. It then sets a span lookup over
 * that same list and hands the list to the adapter. openTaobao resolves a caller to a Context, and
 * its openId chooses between an Alibaba trade H5 page, a plain view intent, or an app-first choice
 * among Tmall, Taobao and the web URL.
 */
package com.cymedex.smartaquariumpro.market;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BannerBean;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

public class MarketP {
    private Context context;

    public MarketP(Context context) {
        this.context = context;
    }

    /**
     * The context must be a MainActivity, because error toasts cast to it. The refresh layout is
     * finished on both the error path and the response path.
     */
    public void requestMarketData(final MultiTypeAdapter adapter, final GridLayoutManager manager, final SmartRefreshLayout refreshLayout) {
        OkHttpUtils.post().url(Constants.getHttpLine(0) + "cgi/market/getmarketjson")
                .addHeader("token", ShareUtils.getString(context, "token")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ((MainActivity) context).showToast("请检查网络或服务器异常");
                refreshLayout.finishRefresh();
            }

            @Override
            public void onResponse(String response, int id) {
                // Finished before parsing, so the refresh indicator stops even if parsing below
                // throws.
                refreshLayout.finishRefresh();
                MarketBean marketBean = new Gson().fromJson(response, MarketBean.class);
                // With code 200, data must be present, since the lines below read its fields with
                // no check.
                if (marketBean != null && marketBean.code == 200) {
                    // A product section missing from the JSON counts as an empty one.
                    if (marketBean.data.m_products1 == null) marketBean.data.m_products1 = new ArrayList<>();
                    if (marketBean.data.m_products2 == null) marketBean.data.m_products2 = new ArrayList<>();
                    if (marketBean.data.m_products3 == null) marketBean.data.m_products3 = new ArrayList<>();
                    if (marketBean.data.m_products4 == null) marketBean.data.m_products4 = new ArrayList<>();
                    // The banner always comes first, even with no banners; Banner1Bind then shows
                    // an empty carousel.
                    BannerBean bannerBean=new BannerBean();
                    bannerBean.data=marketBean.data.m_banner_1;
                    final Items items = new Items();
                    items.add(bannerBean);
                    // The section 1 title is added only before the first product and uses its
                    // mainTitle1; an empty list adds neither a title nor any cells.
                    for (int i = 0; i < marketBean.data.m_products1.size(); i++) {
                        if (i == 0) {
                            TitleItem titleItem = new TitleItem();
                            titleItem.title = marketBean.data.m_products1.get(i).mainTitle1;
                            items.add(titleItem);
                        }
                        items.add(marketBean.data.m_products1.get(i));
                    }
                    // The title is added only when the section has products, but the wrapper below
                    // is added even when it is empty.
                    if(marketBean.data.m_products2.size()>0){
                        TitleItem titleItem=new TitleItem();
                        titleItem.title=marketBean.data.m_products2.get(0).mainTitle1;
                        items.add(titleItem);
                    }
                    Product2Bean product2Bean=new Product2Bean();
                    product2Bean.m_product2=marketBean.data.m_products2;
                    items.add(product2Bean);
                    if(marketBean.data.m_products3.size()>0){
                        TitleItem titleItem=new TitleItem();
                        titleItem.title=marketBean.data.m_products3.get(0).mainTitle1;
                        items.add(titleItem);
                    }
                    Product3Bean product3Bean=new Product3Bean();
                    product3Bean.m_product3=marketBean.data.m_products3;
                    items.add(product3Bean);
                    // With two entries here, two Product4Bean cells are added, which take one row
                    // of two half-width cells.
                    for (int i = 0; i < marketBean.data.m_products4.size(); i++) {
                        Product4Bean product4Bean=new Product4Bean();
                        product4Bean.imgUrl=marketBean.data.m_products4.get(i).imgUrl;
                        product4Bean.title1=marketBean.data.m_products4.get(i).title1;
                        product4Bean.title2=marketBean.data.m_products4.get(i).title2;
                        product4Bean.taobaoUrl=marketBean.data.m_products4.get(i).taobaoUrl;
                        product4Bean.tmallUrl=marketBean.data.m_products4.get(i).tmallUrl;
                        product4Bean.webUrl=marketBean.data.m_products4.get(i).webUrl;
                        product4Bean.openid=marketBean.data.m_products4.get(i).openid;
                        items.add(product4Bean);
                    }

                    // The footer is always the last row.
                    items.add(new BottomItem());
                    // Full-row types return 12 and product cells return 6, so two product cells
                    // share a row. Product3Bean falls through to the default of 12. With three
                    // section 1 products, the rows are banner, title, two cells, then one cell
                    // alone.
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Indexes the local items list, which matches the adapter's positions
                            // only because that list is the one passed to setItems below.
                            Object item = items.get(position);
                            if (item instanceof BannerBean || item instanceof MarketBean || item instanceof TitleItem
                            ||item instanceof Product2Bean) {
                                return 12;
                            } else if(item instanceof MarketBean.Product){
                                return 6;
                            }else if(item instanceof Product4Bean){
                                return 6;
                            }else if (item instanceof BottomItem) {
                                return 12;
                            }
                            return 12;
                        }
                    });
                    // The whole list is replaced and redrawn on each successful load.
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                } else {
                    ((MainActivity) context).showToast("请检查网络或服务器异常");
                }
            }
        });
    }

    /**
     * activity,fragment,context打开页面
     */
    public void openTaobao(ComponentCallbacks caller, String taobaoUrl, String tmallUrl, String webUrl, int openId) {
        // An Activity is used as is, a support Fragment gives getContext() and a platform Fragment
        // gives getActivity(). Any other caller leaves this null.
        Context activity = null;
        if (caller instanceof Activity) {
            activity = (Activity) caller;
        } else if (caller instanceof Fragment) {
            activity = ((Fragment) caller).getContext();
        } else if (caller instanceof android.app.Fragment) {
            activity = ((android.app.Fragment) caller).getActivity();
        }
        // 0 opens webUrl as an H5 page through the Alibaba trade SDK, 1 opens webUrl with a view
        // intent, and 2 tries Tmall, then Taobao, then the web. Any other value does nothing.
        switch (openId) {
            case 0:
                Map<String, String> exParams = new HashMap<>();
                // Extra parameter passed with the trade page request.
                exParams.put("isv_code", "appisvcode");
                AlibcPage alibcPage = new AlibcPage(webUrl);
                AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, false);
                showParams.setNeedPush(true);
                AlibcTrade.show((Activity) activity, alibcPage, showParams, null, exParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                    }

                    @Override
                    public void onFailure(int i, String s) {
                    }
                });
                break;
            case 1:
                Uri uri = Uri.parse(webUrl);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case 2:
                //判断是否安装天猫
                if (checkPackage("com.tmall.wireless")) {
                    Intent tmall = new Intent();
                    tmall.setAction(Intent.ACTION_VIEW);
                    tmall.setData(Uri.parse(tmallUrl));
                    activity.startActivity(tmall);
                } else if (checkPackage("com.taobao.taobao")) {
                    Intent taobao = new Intent();
                    taobao.setAction(Intent.ACTION_VIEW);
                    taobao.setData(Uri.parse(taobaoUrl));
                    activity.startActivity(taobao);
                } else {
                    Uri uri1 = Uri.parse(webUrl);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri1));
                }
                break;
        }
    }

    /**
     * Reports a package as present when a directory with that name exists under /data/data.
     */
    private boolean checkPackage(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }
}
