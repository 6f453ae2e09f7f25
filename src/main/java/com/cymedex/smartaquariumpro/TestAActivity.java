/*
 * Shows a PlaybackView with one span from two hours before to two hours after launch, and offers a
 * helper that parses date strings to epoch milliseconds.
 */
package com.cymedex.smartaquariumpro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.cymedex.smartaquariumpro.wdight.PlaybackView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestAActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_a);
        PlaybackView playbackView = findViewById(R.id.play_view);
        List<PlaybackView.PlaybackVo> playbackVos = new ArrayList<>();
        long timestamp = System.currentTimeMillis();
        // 7200000 ms is two hours; both ends are then multiplied by 1000 from milliseconds.
        playbackVos.add(new PlaybackView.PlaybackVo((timestamp-7200000L)* 1000L, (timestamp+7200000L)* 1000L));
        playbackView.setVideos(playbackVos);
        // An opaque ARGB color.
        playbackView.setBackgroundColor(0xff1e1f28);
        Log.i(TestAActivity.class.getSimpleName(),timestamp +"--");
    }

    /**
     * 将date转ms
     */
    public static long Date2ms(String dateStr){
        // Parses in the default time zone and locale; text that does not parse, or null, returns
        // 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(dateStr);
            return date.getTime();
        } catch (Exception e) {
            return 0;
        }

    }

}
