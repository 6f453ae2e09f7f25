/*
 * Paged message list: the automatic refresh at start and a pull-down reload page 1, and scrolling
 * to the bottom loads the next page. Both go through one POST carrying the stored token, user id,
 * page size, page number and sort flag. A successful reply advances pageNum and replaces or
 * extends messageList, which the inner adapter reads directly, so updateMessage only has to notify
 * it. isRefresh is set before each request and tells the callback which indicator to close and
 * whether to replace or append.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.user.m.MessageBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DataFormatUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import okhttp3.Call;

@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {


    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout smartRefreshLayout;
    @ViewInject(R.id.list_view)
    ListView listView;
    private MessageAdapter messageAdapter;

    /**
     * Next page to request; starts at 1, reset to 1 by refresh and raised by one only after a
     * successful page. Example: refresh asks page 1 and leaves 2, load-more asks 2 and leaves 3,
     * another refresh returns it to 1.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Nothing in this class sets it, so every request sends "false".
     */
    private boolean isAsc;
    private boolean isRefresh;

    private List<MessageBean.Data.MessageList> messageList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
        setTitle("消息中心");

        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        // autoRefresh triggers onRefresh, which makes the first request; initData loads nothing.
        smartRefreshLayout.autoRefresh();


    }

    @Override
    protected void initData() {
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // pageNum is left alone here because the last success already moved it to the next page.
        isRefresh = false;
        getMessageList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNum = 1;
        isRefresh = true;
        getMessageList();
    }


    private void getMessageList() {
        OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.message))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("userId", ShareUtils.getString(this, "user_id"))
                .addParams("pageSize", pageSize + "")
                .addParams("pageNum", pageNum + "")
                .addParams("isAsc", isAsc + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                finishLoading();
                showToast("请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                MessageBean messageBean = new Gson().fromJson(response, MessageBean.class);
                // Gson returns null for an empty body, and any code other than 200 counts as
                // failure; pageNum then stays put, so the next try asks for the same page.
                if (messageBean != null && messageBean.code == 200) {
                    pageNum++;
                    if (isRefresh) {
                        smartRefreshLayout.finishRefresh();
                        // Refresh replaces the whole list with the new page, dropping anything
                        // loaded earlier.
                        messageList = messageBean.data.list;
                    } else {
                        smartRefreshLayout.finishLoadMore();
                        // The list can still be null if a load-more succeeds before any refresh
                        // has.
                        if (messageList != null) {
                            messageList.addAll(messageBean.data.list);
                        } else {
                            messageList = messageBean.data.list;
                        }
                    }
                    updateMessage();
                } else {
                    finishLoading();
                    showToast("服务器异常");
                }
            }
        });
    }

    /**
     * Closes the refresh or load-more bar of a request that brought no page.
     */
    private void finishLoading() {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * The adapter is made and attached once; later calls only notify it, and it picks up a
     * replaced list because it reads the messageList field on every call.
     */
    private void updateMessage() {
        listView.setDividerHeight(0);
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter();
            listView.setAdapter(messageAdapter);
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list, before the first successful page, shows as an empty list.
            return messageList == null ? 0 : messageList.size();
        }

        @Override
        public Object getItem(int position) {
            // getView binds rows straight from messageList by position rather than through getItem
            // or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold;
            // Inflates and caches the four text views only for a new row; recycled rows reuse the
            // ViewHold kept in the view's tag.
            if (convertView == null) {
                viewHold = new ViewHold();
                convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message, null);
                viewHold.titleTv = convertView.findViewById(R.id.title_tv);
                viewHold.contentTv = convertView.findViewById(R.id.content_tv);
                viewHold.title_time = convertView.findViewById(R.id.title_time);
                viewHold.devIdTv = convertView.findViewById(R.id.dev_id_tv);
                convertView.setTag(viewHold);
            }
            viewHold = (ViewHold) convertView.getTag();
            viewHold.titleTv.setText(messageList.get(position).title);
            viewHold.contentTv.setText(messageList.get(position).message);
            // cTime is formatted by DataFormatUtils.stampToDate, and devId gets a fixed label
            // prefix.
            viewHold.title_time.setText(DataFormatUtils.stampToDate(messageList.get(position).cTime));
            viewHold.devIdTv.setText("设备ID：" + messageList.get(position).devId);
            return convertView;
        }

        class ViewHold {
            TextView titleTv;
            TextView contentTv;
            TextView title_time;
            TextView devIdTv;
        }

    }
}
