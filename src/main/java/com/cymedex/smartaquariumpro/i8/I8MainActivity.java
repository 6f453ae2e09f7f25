/*
 * Shows the device's two-page vertical screen and keeps it in step with device data pushed over
 * EventBus. The pager adapter records the page the pager makes primary in currentFragment, and the
 * page listener records currentPosition. helloEventBus parses each JSON string message and routes
 * known keys to that fragment, some only while page 0 is selected. A timer task started in
 * initData sends one batch of commands, then repeats one command every three minutes until
 * onDestroy sets isStop. A power-exception dialog is shown on start when the launch extras ask for
 * it, or when key "124" reports a code other than "00".
 */
package com.cymedex.smartaquariumpro.i8;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.DpUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.PowerExceptionView;
import com.cymedex.smartaquariumpro.wdight.VerticalViewPager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_i8_main)
public class I8MainActivity extends BaseActivity
{
    @ViewInject(R.id.v_view_pager)
    VerticalViewPager viewPager;
    /**
     * Page the pager last made primary, set in the adapter's setPrimaryItem and used as the target
     * of every data update; while it is null, data messages are dropped.
     */
    private I8MainPagerFragment currentFragment;
    /**
     * Index of the selected page, updated by onPageSelected; it starts at 0, so page 0 counts as
     * selected until the user swipes.
     */
    private int currentPosition;
    private PowerExceptionView powerExceptionView;
    /**
     * Set from the "exception" extra in getBundleExtras; initView shows the dialog only if it is
     * true by then.
     */
    private boolean isException;

    public I8MainActivity()
    {
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setStatusBar(-1, true);
        rightVisible(R.drawable.set_black);
        // Paired with the unregister call in onDestroy; without that call the bus would keep
        // delivering to a finished activity.
        EventBus.getDefault().register(this);
        viewPager.setAdapter(new VFragmentPagerAdapter(getSupportFragmentManager()));
        if (isException)
        {
            showPowerExceptionView();
        }
    }

    /**
     * Reuses one dialog instance across calls, and sets both listeners again on each call,
     * replacing the earlier ones.
     */
    private void showPowerExceptionView()
    {
        if (powerExceptionView == null)
        {
            powerExceptionView = new PowerExceptionView(this);
        }
        powerExceptionView.showDialog();
        powerExceptionView.okTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sends the stored "random" string on the power data point through a new
                // CommandManager for the current device, then closes the dialog.
                CommandManager commandManager = new CommandManager(ValueUtils.devId);
                commandManager.sendCommand(DpUtils.I8_POWER, ShareUtils.getString(I8MainActivity.this, "random"));
                powerExceptionView.dismissDialog();
            }
        });
        powerExceptionView.closeIv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissing without confirming also leaves the screen.
                powerExceptionView.dismissDialog();
                finish();
            }
        });
    }

    /**
     * Runs on the main thread, so it may update views directly. The fixed device-name string
     * refreshes the title from the SDK's cached device; any other message is read as a JSON object
     * of data-point keys to values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(String message)
    {
        if (message != null && message.equals("设备名称"))
        {
            setTitle(TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getName());
        } else
        {
            if (currentFragment != null)
            {
                if (gson == null)
                {
                    gson = new Gson();
                }
                Map<String, Object> map = new HashMap<>();
                // When Gson fills a raw map, JSON numbers come back as Double, which is why the
                // value for "19" is cast to double below.
                Map<String, Object> dps = gson.fromJson(message, map.getClass());
                // Only messages with fewer than six keys are handled and larger ones are skipped
                // whole; a null result, as Gson gives for empty input, is skipped too.
                if (dps != null && dps.size() < 6)
                {
                    // Each key of the message is handled once.
                    for (String key : dps.keySet())
                    {
                        if (key.equals("107"))
                        {
                            // Keys "107" and "19" act only while page 0 is selected; the other
                            // keys go to whichever page is primary.
                            if (currentPosition == 0)
                            {
                                Log.i(ValueUtils.TAG, "map大小---" + dps.size());
                                currentFragment.initData();
                            }
                        } else if (key.equals("19"))
                        {
                            if (currentPosition == 0)
                            {
                                double pow = (double) dps.get("19");
                                currentFragment.initPower(pow);
                            }
                        } else if (key.equals("112"))
                        {
                            currentFragment.initTitle();
                        } else if (key.equals("104"))
                        {
                            String data = (String) dps.get("104");
                            currentFragment.initDelay(data);
                        } else if (key.equals("102"))
                        {
                            currentFragment.initDelay2();
                        } else if (key.equals("124"))
                        {
                            // The value is turned into text and its characters at index 4 and 5
                            // form the code, so it needs at least six characters. For "abcd00ef"
                            // the code is "00" and any open dialog is closed; for "abcd01ef" it is
                            // "01" and the dialog is shown.
                            String power = "" + dps.get("124");
                            String exceptionCode = power.substring(4, 6);
                            if (exceptionCode.equals("00"))
                            {
                                if (powerExceptionView != null)
                                {
                                    powerExceptionView.dismissDialog();
                                }
                            } else
                            {
                                showPowerExceptionView();
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isStop;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Ends the timer task's while loop at its next check; cancelling the Timer does not
        // interrupt a task that is already running, so the loop can still be in its three-minute
        // sleep.
        isStop = true;
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Coming back to the activity reloads page 0's data, the same call the "107" key triggers.
        if (currentPosition == 0)
        {
            if (currentFragment != null)
            {
                currentFragment.initData();
            }
        }
    }

    /**
     * Posted from the timer thread when no device id is set, so the toast is shown on the main
     * thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            showToast("请退出界面界面重试");
        }
    };
    private Timer timer;
    private CommandManager commandManager;
    /**
     * False only for the first loop pass, so that pass neither sends nor sleeps; every later pass
     * sends "111" and then sleeps.
     */
    private boolean flag = false;
    private MyThread thread;
    private Gson gson;

    @Override
    protected void initData()
    {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Tracked so helloEventBus and onRestart know whether page 0 is showing.
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                if (state == 0 && state == 2)
                {
                    currentFragment.initData();
                }
            }
        });
        commandManager = new CommandManager(ValueUtils.devId);
        // The timer runs one task on its own thread straight away (delay 0). That task does not
        // return until isStop is set, so it works as a long-lived background loop rather than a
        // repeating schedule.
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                try
                {
                    if (!TextUtils.isEmpty(ValueUtils.devId))
                    {
                        // First sends keys "106", "104" and "111" in one command, each built from
                        // the stored "random" string, with "104" prefixed by "ff".
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("106", ShareUtils.getString(I8MainActivity.this, "random"));
                        data.put("104", "ff" + ShareUtils.getString(I8MainActivity.this, "random"));
                        data.put("111", ShareUtils.getString(I8MainActivity.this, "random"));
                        commandManager.sendCommand(data);
                        // The first pass only sets flag; each pass after it sends "111" and sleeps
                        // 1000 * 60 * 3 = 180000 ms, so the command repeats about every three
                        // minutes.
                        while (!isStop)
                        {
                            if (flag)
                            {
                                commandManager.sendCommand("111", ShareUtils.getString(I8MainActivity.this, "random"));
                                Thread.sleep(1000 * 60 * 3);
                            } else
                            {
                                flag = true;
                            }
                        }
                    } else
                    {
                        // With no device id nothing is sent, and the handler shows the toast on
                        // the main thread.
                        handler.obtainMessage().sendToTarget();
                    }
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    @Override
    protected void getBundleExtras(Bundle extras)
    {
        // A missing "exception" extra reads as false.
        isException = extras.getBoolean("exception");
    }

    @Override
    protected int getLayoutId()
    {
        return 0;
    }


    @Override
    protected void back()
    {
        finish();
    }

    /**
     * Supplies two pages built by I8MainPagerFragment.newInstance(position) and reports which one
     * is primary.
     */
    class VFragmentPagerAdapter extends FragmentPagerAdapter
    {
        public VFragmentPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return I8MainPagerFragment.newInstance(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            return (I8MainPagerFragment) super.instantiateItem(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            // The pager calls this when it settles on a page, so currentFragment follows the page
            // in view; the cast holds because getItem only creates I8MainPagerFragment.
            currentFragment = (I8MainPagerFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount()
        {
            return 2;
        }

        @Override
        public int getItemPosition(@NonNull Object object)
        {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter is
            // notified, so pages are created again.
            return POSITION_NONE;
        }
    }

    class MyThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
        }
    }
}
