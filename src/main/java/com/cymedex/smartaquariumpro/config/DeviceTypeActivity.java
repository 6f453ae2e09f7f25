/*
 * Shows a list of device types for network setup and sends the chosen one to the matching setup
 * page. Each row takes its label from ValueUtils.typeNames and its image from ValueUtils.typeImgs
 * at the same index. A label containing "i7云台摄像头" opens YsCodeConfigActivity for a result, and
 * onActivityResult splits the returned scan text into a serial string and a code string, which it
 * passes to CameraStateActivity. Any other label is passed as "device_type" to FirActivity, which
 * runs the Wi-Fi setup itself.
 */
package com.cymedex.smartaquariumpro.config;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.LayoutUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_device_type)
public class DeviceTypeActivity extends BaseActivity {
    @ViewInject(R.id.list_view)
    ListView listView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("设备列表");
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE,true);
    }

    @Override
    protected void initData() {
        // 设备进行配网适配列表UI
        listView.setAdapter(new DeviceTypeAdapter());
        LayoutUtils.setListViewHeightBasedOnChildren(listView);
        listView.setDividerHeight(0);
        // position is the row index, which getView also uses to index typeNames, so the clicked
        // name is the one shown in that row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is a substring match, so any name containing the camera label takes the
                // scan route. FirActivity later compares its title with "智能摄像头" by equality to
                // choose its own camera mode.
                if (ValueUtils.typeNames[position].contains("i7云台摄像头")) {
                    // Request code 99 must match the check in onActivityResult, or the scan
                    // result is ignored.
                    readyGoForResult(YsCodeConfigActivity.class, 99);
                } else {
                    Bundle extras = new Bundle();
                    // FirActivity reads this key in getBundleExtras and uses it both as the page
                    // title and to choose camera or device mode.
                    extras.putString("device_type", ValueUtils.typeNames[position]);
                    readyGo(FirActivity.class, extras);
                }
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        finish();
    }


    /**
     * Listview 适配器
     */
    class DeviceTypeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The row count comes from typeNames alone. getView indexes typeImgs with the same
            // position, so typeImgs must be at least as long.
            return ValueUtils.typeNames.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and every id is 0; the click handler works from position alone,
            // so nothing here depends on them.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A row is inflated and its two views cached in a ViewHold tag only
            // when no convertView is supplied; a reused row already carries its tag, so the getTag
            // below always finds a holder.
            if(convertView == null){
                convertView = LayoutInflater.from(DeviceTypeActivity.this).inflate(R.layout.item_device_type,null);
                ViewHold viewHold = new ViewHold();
                viewHold.type_img = convertView.findViewById(R.id.type_img);
                viewHold.type_tv = convertView.findViewById(R.id.type_tv);
                convertView.setTag(viewHold);
            }
            ViewHold viewHold = (ViewHold) convertView.getTag();
            // Both the image and the text are set on every call, so a recycled row never keeps the
            // previous position's content.
            Glide.with(DeviceTypeActivity.this).load(ValueUtils.typeImgs[position]).into(viewHold.type_img);
            viewHold.type_tv.setText(ValueUtils.typeNames[position]);
            return convertView;
        }

        class ViewHold{
            ImageView type_img;
            TextView type_tv;
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable Intent data) {
        // Only results for request code 99 that carry data are parsed; every result, parsed or
        // not, still reaches super at the end.
        if (requestCode == 99 && data != null) {
            data.getIntExtra("result_type", 2);
            String s = data.getStringExtra("result_string");
            // Text shorter than 13 characters is rejected before substring(3, 12), which needs at
            // least 12.
            if (s.length() < 13) {
                showToast("二维码解析错误，请重新扫码");
                return;
            }
            String mSerialNoStr = s.substring(3, 12);

            String mSerialVeryCodeStr = "";
            s = data.getStringExtra("result_string");
            // The text is split on line breaks. Each search tries the four separators one kind at
            // a time in this fixed order, so the first kind present wins even if another kind
            // appears earlier in the string; len records the length of the separator found.
            String rl = "\n\r";
            String lr = "\r\n";
            String r = "\r";
            String l = "\n";
            // Worked example: for "L1\nL2\nSERIAL\nCODE\n" (18 characters) the first search finds
            // "\n" at 2 and leaves "L2\nSERIAL\nCODE\n". The second leaves "SERIAL\nCODE\n", and
            // the third sets mSerialNoStr to "SERIAL" and the code to "CODE".
            int index = -1;
            int len = 1;

            len = rl.length();
            index = s.indexOf(rl);
            // A separator in the last two characters (index above length - 3) is ignored, so a
            // trailing line break alone does not count as the first split. In an 18-character
            // string the index must be 15 or less.
            if(index > s.length() - 3){
                index = -1;
            }

            if (index == -1) {
                len = lr.length();
                index = s.indexOf(lr);
                if(index > s.length() - 3){
                    index = -1;
                }
            }

            if (index == -1) {
                len = r.length();
                index = s.indexOf(r);
                if(index > s.length() - 3){
                    index = -1;
                }
            }

            if (index == -1) {
                len = l.length();
                index = s.indexOf(l);
                if(index > s.length() - 3){
                    index = -1;
                }
            }

            // Drops the first line and its separator; with no usable separator, s stays whole.
            if (index != -1) {
                s = s.substring(index + len);
            }

            // 再次分割
            int index1 = -1;
            // The second split drops the next line the same way but without the near-end check.
            // The bounds guard below keeps substring valid when the separator ends the string.
            len = rl.length();
            if(index1 == -1){
                index1 = s.indexOf(rl);
                len = rl.length();
            }

            if(index1 == -1){
                index1 = s.indexOf(lr);
                len = lr.length();
            }

            if(index1 == -1){
                index1 = s.indexOf(r);
                len = r.length();
            }

            if(index1 == -1){
                index1 = s.indexOf(l);
                len = l.length();
            }

            if (mSerialNoStr != null && index1 != -1){
                if(index1 + len <= s.length()){
                    s = s.substring(index1 + len);
                }
            }
            if(s != null){
                s.length();
            }

            // In the third split, the text before the next separator becomes mSerialNoStr, and len
            // is set only when a separator is found.
            int index2 = -1;
            mSerialNoStr = "";
            len = 1;
            if(index2 == -1){
                index2 = s.indexOf(rl);
                if(index2 != -1){
                    mSerialNoStr = s.substring(0,index2);
                    len = rl.length();
                }
            }

            if(index2 == -1){
                index2 = s.indexOf(lr);
                if(index2 != -1){
                    mSerialNoStr = s.substring(0,index2);
                    len = lr.length();
                }
            }

            if(index2 == -1){
                index2 = s.indexOf(r);
                if(index2 != -1){
                    mSerialNoStr = s.substring(0,index2);
                    len = r.length();
                }
            }

            if(index2 == -1){
                index2 = s.indexOf(l);
                if(index2 != -1){
                    mSerialNoStr = s.substring(0,index2);
                    len = l.length();
                }
            }

            if(mSerialNoStr != null && index2 != -1){
                if(index2 + len < s.length()){
                    // Takes everything after the separator except the final character, whatever
                    // that character is. "CODE\n" yields "CODE", while a bare "CODE" yields "COD".
                    // The code stays "" when nothing follows the separator.
                    s = s.substring(index2 + len,s.length()-1);
                    mSerialVeryCodeStr = s;
                }
            }
            // With no separator left, the whole remainder becomes the serial and the code stays
            // empty.
            if (index2 == -1) {
                mSerialNoStr = s;
            }
            if (mSerialNoStr == null) {
                mSerialNoStr = data.getStringExtra("result_string");
            }
            //序列号 mSerialNoStr; 验证码 mSerialVeryCodeStr
            Bundle bundle = new Bundle();
            bundle.putString("mSerialNoStr", mSerialNoStr);
            bundle.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);
            readyGo(CameraStateActivity.class, bundle);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
