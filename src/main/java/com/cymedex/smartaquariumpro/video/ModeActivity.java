/*
 * Shows a single-choice list whose labels are picked from the "title" extra, with the current
 * choice drawn in blue. getBundleExtras has to set title and options before initView and initData
 * use them. A tap records the row, sends one command map to the device in ValueUtils.devId,
 * returns the title and position with result code 99, and finishes.
 */
package com.cymedex.smartaquariumpro.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

@ContentView(R.layout.activity_mode)
public class ModeActivity extends BaseActivity {

    @ViewInject(R.id.list_view)
    ListView listView;

    private String title;
    /**
     * Default labels; every branch of getBundleExtras replaces this array.
     */
    private String[] options = new String[]{"自动", "关闭", "开启"};
    /**
     * Index of the highlighted row; it starts from the "pos" extra and is overwritten on each tap.
     */
    private int pos;
    /**
     * Created on the first tap, using the device id held at that moment.
     */
    private CommandManager commandManager;

    @Override
    protected int getLayoutId() {
        // The layout is declared by the @ContentView annotation on the class; this returns 0.
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_black);
        setStatusBar(-1, true);
        setTitle(title);
    }

    @Override
    protected void initData() {
        final MyAdapter adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recording the choice and redrawing lets getView colour the tapped row blue
                // before the screen closes.
                pos = position;
                adapter.notifyDataSetChanged();
                if (commandManager == null) {
                    commandManager = new CommandManager(ValueUtils.devId);
                }
                // The command key follows the title. Under "录像模式" the value is one-based, so the
                // second row (position 1) sends "151" = "2". The other keys send the zero-based
                // position, so position 2 sends "2".
                if (title.equals("录像模式")){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("151",String.valueOf(position + 1));
                    commandManager.sendCommand(map);
                } else if (title.equals("侦测灵敏度")){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("106",String.valueOf(position));
                    commandManager.sendCommand(map);
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("108",String.valueOf(position));
                    commandManager.sendCommand(map);
                }

                // The zero-based position goes back to the caller even when the command sent
                // position + 1.
                Intent intent = new Intent();
                intent.putExtra("title", title);
                intent.putExtra("pos", position);
                setResult(99, intent);
                finish();
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The title must be present, because the equals calls below and in the click handler would
        // throw on null.
        title = extras.getString("title");
        pos = extras.getInt("pos");
        if (title.equals("录像模式")){
            options = new String[]{"事件录像", "连续录像"};
        }else if (title.equals("侦测灵敏度")){
            options = new String[]{"低", "中", "高"};
        }else {
            options = new String[]{"自动", "关闭", "开启"};
        }
    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * Reads options and pos from the activity at draw time, so notifyDataSetChanged after a change
     * to pos recolours the rows.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            // No item object or id is needed, because the click handler uses only the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new TextView on every call without reusing convertView: rows are 50dp high
            // with 30dp left padding.
            TextView textView = new TextView(ModeActivity.this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DipToPxUtils.dipToPx(ModeActivity.this, 50.0f)
            );
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            textView.setPadding(DipToPxUtils.dipToPx(ModeActivity.this, 30.0f), 0, 0, 0);
            textView.setLayoutParams(params);
            textView.setText(options[position]);
            if (pos == position) {
                textView.setTextColor(Color.BLUE);
            } else {
                textView.setTextColor(Color.BLACK);
            }

            return textView;
        }

    }
}
