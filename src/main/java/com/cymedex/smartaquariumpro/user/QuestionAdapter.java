/*
 * Feeds a ListView with feedback messages and draws each one with one of two layouts, depending on
 * who sent it. getItemViewType maps a message's type to FROM_USER or FROM_SERVER. getView inflates
 * the matching layout, caches its text views in a holder stored as the view's tag, and fills in
 * the content and a formatted time. updateData swaps the whole list and asks the list to redraw.
 */
package com.cymedex.smartaquariumpro.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {
    private static final int FROM_USER = 0;
    private static final int FROM_SERVER = 1;
    private List<FeedbackMsgBean> feedbackMsgBeans;
    private Context context;
    private SimpleDateFormat formatter;

    public QuestionAdapter(Context context, List<FeedbackMsgBean> feedbackMsgBeans) {
        this.context = context;
        this.feedbackMsgBeans = feedbackMsgBeans;
    }

    @Override
    public int getCount() {
        // A null list, as before any data arrives, shows as empty rather than failing.
        return feedbackMsgBeans == null ? 0 : feedbackMsgBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        FeedbackMsgBean bean = feedbackMsgBeans.get(position);
        // Only type 0 counts as the user's own message; every other value is drawn as a reply from
        // the other side.
        if (bean.getType() == 0) {
            return FROM_USER;
        } else {
            return FROM_SERVER;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns. The ListView then keeps separate
        // recycled views per layout, so the holder casts below always get the holder type they
        // expect.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return feedbackMsgBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder = null;
        OtherViewHolder otherViewHolder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == FROM_USER) {
                convertView = LayoutInflater.from(context).inflate(R.layout.from_user, null);
                myViewHolder = new MyViewHolder();
                myViewHolder.userTv = convertView.findViewById(R.id.user_tv);
                myViewHolder.timeTv = convertView.findViewById(R.id.time_tv);
                convertView.setTag(myViewHolder);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.from_server, null);
                otherViewHolder = new OtherViewHolder();
                otherViewHolder.otherTv = convertView.findViewById(R.id.server_tv);
                otherViewHolder.timeTv = convertView.findViewById(R.id.time_tv);
                convertView.setTag(otherViewHolder);
            }
        } else {
            if (type == FROM_USER) {
                myViewHolder = (MyViewHolder) convertView.getTag();
            } else {
                otherViewHolder = (OtherViewHolder) convertView.getTag();
            }
        }
        // Built on first use and reused for every row; the pattern gives month-day and hour-minute
        // in the device's default time zone.
        if (formatter == null) {
            formatter = new SimpleDateFormat("MM-dd HH:mm");
        }
        // ctime is in seconds
        long timestamp = feedbackMsgBeans.get(position).getCtime() * 1000L;
        // The line above turns seconds into milliseconds with a long factor, so the product is
        // long even if ctime is an int; for example, 90 seconds becomes 90000 ms.
        String date = formatter.format(timestamp);
        if (type == FROM_USER) {
            myViewHolder.userTv.setText(feedbackMsgBeans.get(position).getContent());
            myViewHolder.timeTv.setText(date);
        } else {
            otherViewHolder.otherTv.setText(feedbackMsgBeans.get(position).getContent());
            otherViewHolder.timeTv.setText(date);
        }
        return convertView;
    }

    public void updateData(List<FeedbackMsgBean> feedbackMsgBeans) {
        this.feedbackMsgBeans = feedbackMsgBeans;
        notifyDataSetChanged();
    }

    class MyViewHolder {
        TextView userTv;
        TextView timeTv;
    }

    class OtherViewHolder {
        TextView otherTv;
        TextView timeTv;
    }
}
