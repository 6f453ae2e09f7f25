/*
 * Runs the three-page introduction. A ViewPager's adapter builds one WelcomeFragment per position,
 * and three indicator images follow the selected page. Tapping the login text leaves the
 * introduction for LoginActivity through readyGoThenKill.
 */
package com.cymedex.smartaquariumpro.welcome;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.login.LoginActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {

    @ViewInject(R.id.iv1)
    ImageView iv1;

    @ViewInject(R.id.iv2)
    ImageView iv2;

    @ViewInject(R.id.iv3)
    ImageView iv3;

    @ViewInject(R.id.login_tv)
    TextView loginTv;

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    /**
     * Indicator images in page order: index i stands for pager position i, so the list size must
     * match the adapter count of 3.
     */
    private List<ImageView> ivList = new ArrayList<>();
    private List<WelcomeFragment> fragmentList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.parseColor("#5669ff"), false);

    }

    @Override
    protected void initData() {
        // Added in the order iv1, iv2, iv3 so that changeBg can address them by pager position.
        ivList.add(iv1);
        ivList.add(iv2);
        ivList.add(iv3);

        WelcomePagerAdapter adapter = new WelcomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a page selection updates the indicators; changeBg is never called for the
                // initial page 0, so the images keep their layout backgrounds until the first
                // swipe.
                changeBg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGoThenKill(LoginActivity.class);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * The image at the selected position gets c_unfocus and every other image gets c_focus. For
     * position 1, iv2 gets c_unfocus, and iv1 and iv3 get c_focus.
     */
    private void changeBg(int position) {
        for (int i = 0; i < ivList.size(); i++) {
            if (position == i) {
                ivList.get(i).setBackgroundResource(R.drawable.c_unfocus);
            } else {
                ivList.get(i).setBackgroundResource(R.drawable.c_focus);
            }
        }
    }

    @Override
    protected void back() {
        finish();
    }

    class WelcomePagerAdapter extends FragmentPagerAdapter {

        public WelcomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Returns a new fragment for the position; FragmentPagerAdapter keeps created
            // fragments in the FragmentManager, so getItem is normally called once per position.
            return WelcomeFragment.newInstance(pos);
        }

        @Override
        public int getCount() {
            // Fixed page count; WelcomeFragment fills in text only for positions 0 to 2.
            return 3;
        }
    }
}
