/*
 * Exercises the mutils library the way a caller would, under Robolectric with native graphics so
 * drawn pixels can be read back. Each test builds real views or starts real work, then checks only
 * what a caller can see: file bytes, callback order, text, scroll offsets and pixels. Background
 * work gets real time through pass, which also advances the main looper so anything posted back to
 * it runs. Download and image tests rely on the CloudServer stub answering requests for the files
 * host, so it is started before each download or image load.
 */
package com.lidroid.mutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.lidroid.mutils.adapter.BaseGridAdapter;
import com.lidroid.mutils.adapter.BaseViewHolder;
import com.lidroid.mutils.adapter.BaseViewHolder2;
import com.lidroid.mutils.utils.DownloadUtils;
import com.lidroid.mutils.utils.LoginUtils;
import com.lidroid.mutils.utils.ThreadCover;
import com.lidroid.mutils.utils.VoiceUtils;
import com.lidroid.mutils.viewdata.OnImageData;
import com.lidroid.mutils.viewdata.OnTextData;
import com.lidroid.mutils.viewdata.ViewDataUtils;
import com.lidroid.mutils.views.CircleImageView;
import com.lidroid.mutils.views.DelHScrollView;
import com.lidroid.mutils.views.MyGridView;
import com.lidroid.mutils.views.MyHScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.cloud.CloudServer;

import static org.junit.Assert.*;

/** The com.lidroid.mutils library as a caller uses it: views built in code, public calls, visible results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MUtilsTest {

    /** Lets up to ms pass until done: background threads get real time, the main looper runs what they posted. */
    private static void pass(long ms, BooleanSupplier done) {
        // Checks done before every 50 ms step, so the loop returns at once if the result is
        // already there and takes at most ms / 50 steps, for example 400 for 20000. It never fails
        // on timeout; the assertions that follow report a wait that ran out.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 50) {
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new IllegalStateException(e); }
            // The sleep gives worker threads wall-clock time. Advancing the main looper by the
            // same 50 ms then runs callbacks they posted, which would otherwise sit unrun on the
            // paused looper.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void downloadWritesFileWithSizeProgressAndResult() throws Exception {
        // The seeded Random makes the 40,000 bytes repeatable, so a failing byte comparison shows
        // the same data on every run.
        byte[] guide = new byte[40_000];
        new java.util.Random(7).nextBytes(guide);
        // The rate setting on the stub response spreads the body over time, so at least one
        // loading callback lands between size and done, as the checks on the second entry expect.
        CloudServer.start().route(CloudServer.FILES_HOST, "/mutils/guide.pdf",
                c -> new CloudServer.Raw(200, "application/pdf", guide).rate(16_000));
        List<String> seen = new ArrayList<>();
        DownloadUtils d = DownloadUtils.getDownloadUtils();
        d.setOnDownloadBack(new DownloadUtils.OnDownloadBack() {
            public void onSize(int fileSize, String s) { seen.add("size " + fileSize + " " + s); }
            public void onCancel() { seen.add("cancel"); }
            public void onResult() { seen.add("done"); }
            public void onLoading(int fileSize, int loadFile, int speedTem, int result, long startTime, long endTime,
                                  String a, String b, String c, String e) { seen.add("loading " + result + " " + b + " " + c + " " + e); }
        });
        File dir = Files.createTempDirectory("dl").toFile();
        d.download("https://files.example/mutils/guide.pdf", dir.getPath(), "guide.pdf");
        pass(20000, () -> seen.contains("done"));
        assertArrayEquals(guide, Files.readAllBytes(new File(dir, "guide.pdf").toPath()));
        // 40,000 bytes reported as 0.04M means the size label divides by 1,000,000 and keeps two
        // decimals.
        assertEquals("size 40000 0.04M", seen.get(0));
        // The pattern requires a progress value from 1 to 99, a second label ending in M, and the
        // last two labels as exactly two digits each.
        assertTrue(seen.get(1), seen.get(1).matches("loading [1-9]\\d? \\S+M \\d\\d \\d\\d"));
        assertEquals("done", seen.get(seen.size() - 1));
    }

    @Test
    public void loginFormatsPhoneChecksFieldsAndKeepsCodeGateClosed() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LoginUtils u = LoginUtils.getLoginUtils();
        EditText et = new EditText(a);
        u.etHandle(et);
        // Each digit is inserted at the cursor one at a time, as typing does, so the watcher
        // installed by etHandle regroups after every keystroke into the 3-4-4 form.
        for (char c : "13800000000".toCharArray()) et.getText().insert(et.getSelectionStart(), String.valueOf(c));
        assertEquals("138 0000 0000", et.getText().toString());
        assertTrue(u.checkPhone(et.getText().toString()));
        et.setSelection(4);
        // With the cursor at 4, index 3 is the first space. The expected text shows that deleting
        // a space also drops the digit before it, '8', leaving ten digits regrouped and the cursor
        // at 2.
        et.getText().delete(3, 4);
        assertEquals("130 0000 000", et.getText().toString());
        assertEquals(2, et.getSelectionStart());
        EditText pasted = new EditText(a);
        u.etHandle(pasted);
        // A single insert of all eleven digits stands for a paste and must come out grouped the
        // same way as typed input.
        pasted.getText().insert(0, "13912345678");
        assertEquals("139 1234 5678", pasted.getText().toString());
        // Phone checks reject ten digits and a leading 2, while the formatted eleven-digit number
        // starting with 1 passed above. The code check needs six digits and the password check six
        // characters. The two-argument password form compares the two entries for equality.
        assertFalse(u.checkPhone("1391234567"));
        assertFalse(u.checkPhone("23912345678"));
        assertTrue(u.checkCode("123456"));
        assertFalse(u.checkCode("12345"));
        assertTrue(u.checkPwd("abc123"));
        assertFalse(u.checkPwd("abc12"));
        assertTrue(u.checkPwd("abc123", "abc123"));
        assertFalse(u.checkPwd("abc123", "abc124"));
        Button code = new Button(a);
        code.setText("获取验证码");
        // The button's starting label and clickable state are the visible output, so both are
        // compared after main-looper time has passed.
        u.handleCode(code, 60, 0, 0, Color.BLUE, Color.GRAY);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // LimitConfig stays closed: no countdown
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isClickable());
    }

    public static class FishHolder extends BaseViewHolder<String> {
        /**
         * Bound from the view with id tv in the item_title layout, which the text helper reads
         * back to learn what each cell shows.
         */
        @ViewInject(R.id.tv) TextView name;

        FishHolder(Context c) { super(c, R.layout.item_title); }

        @Override
        protected void prepareData() { name.setText(bean); }
    }

    public static class Fish {
        /**
         * The annotation numbers are view ids: the test gives the TextView id 101 and the
         * ImageView id 102, so inject can find the target for each field.
         */
        @OnTextData(101) String name = "Neon tetra";
        @OnImageData(102) String photo = "https://files.example/market/neon.png";

        public String getName() { return name; }

        public String getPhoto() { return photo; }
    }

    @Test
    public void gridRowsClickAndViewDataFromAnnotatedBean() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(a);
        a.setContentView(list);
        List<String> clicks = new ArrayList<>();
        // Three beans per list row. Seven beans make ceil(7 / 3) = 3 rows, and the last row holds
        // only g.
        BaseGridAdapter<String> adapter = new BaseGridAdapter<String>(3) {
            @Override
            protected BaseViewHolder<String> loadView(Context context) { return new FishHolder(context); }
        };
        // Position is the bean's index in the whole list. Row 1, cell 2 is 1 * 3 + 2 = 5, which is
        // f. The single cell in the last row is 6, which is g.
        adapter.setOnItemGridClickListener((bean, position) -> clicks.add(bean + position));
        list.setAdapter(adapter);
        adapter.setList(new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f", "g")));
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getChildCount());
        ViewGroup last = (ViewGroup) list.getChildAt(2);
        assertEquals(1, last.getChildCount());
        assertEquals("g", text(last.getChildAt(0)));
        ((ViewGroup) list.getChildAt(1)).getChildAt(2).performClick();
        last.getChildAt(0).performClick();
        assertEquals(Arrays.asList("f5", "g6"), clicks);
        // Adding h makes eight beans, so the last row gains a second cell showing h after the next
        // layout pass.
        adapter.addBean("h");
        ShadowLooper.idleMainLooper();
        last = (ViewGroup) list.getChildAt(2);
        assertEquals("h", text(last.getChildAt(1)));

        View row = View.inflate(a, android.R.layout.simple_list_item_2, null);
        // The second lookup must return the same instance as findViewById and as the first call.
        TextView t = BaseViewHolder2.get(row, android.R.id.text2);
        assertSame(row.findViewById(android.R.id.text2), t);
        assertSame(t, BaseViewHolder2.get(row, android.R.id.text2));

        CloudServer.start();
        // The shared ImageLoader is initialised before inject, so loading the photo field's URL
        // through it can run.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(a));
        LinearLayout card = new LinearLayout(a);
        TextView name = new TextView(a);
        name.setId(101);
        ImageView photo = new ImageView(a);
        photo.setId(102);
        card.addView(name);
        card.addView(photo);
        ViewDataUtils.inject(new Fish(), card);
        assertEquals("Neon tetra", name.getText().toString());
        // The photo arrives asynchronously, so the wait lasts until a drawable is set. The
        // 320-pixel width checks that the served image was decoded, not a placeholder.
        pass(20000, () -> photo.getDrawable() != null);
        assertEquals(320, photo.getDrawable().getIntrinsicWidth());
    }

    private static String text(View cell) {
        return ((TextView) cell.findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void viewsMaskPageSwipeAndExpand() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        MyHScrollView pages = new MyHScrollView(a);
        LinearLayout strip = new LinearLayout(a);
        // Three 300-pixel children in a 300-pixel scroller give three pages with scroll offsets 0,
        // 300 and 600.
        for (int i = 0; i < 3; i++) strip.addView(new View(a), new LinearLayout.LayoutParams(300, 100));
        pages.addView(strip);
        root.addView(pages, new LinearLayout.LayoutParams(300, 100));
        DelHScrollView del = new DelHScrollView(a);
        LinearLayout item = new LinearLayout(a);
        item.addView(new View(a), new LinearLayout.LayoutParams(300, 100));
        // The 300-pixel row plus the 100-pixel button is 400 wide in a 300-pixel view, so the
        // delete scroller can open by at most 100.
        item.addView(new Button(a), new LinearLayout.LayoutParams(100, 100));
        del.addView(item);
        root.addView(del, new LinearLayout.LayoutParams(300, 100));
        CircleImageView face = new CircleImageView(a);
        face.setImageDrawable(new ColorDrawable(Color.RED));
        root.addView(face, new LinearLayout.LayoutParams(120, 60));
        android.widget.ScrollView scroll = new android.widget.ScrollView(a);
        MyGridView grid = new MyGridView(a);
        grid.setNumColumns(2);
        grid.setAdapter(new android.widget.ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Arrays.asList("1", "2", "3", "4", "5", "6")));
        scroll.addView(grid);
        root.addView(scroll, new LinearLayout.LayoutParams(300, 400));
        a.setContentView(root);
        ShadowLooper.idleMainLooper();

        Bitmap shot = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        face.draw(new Canvas(shot));
        // The wide 120 × 60 view is not filled edge to edge. (30,30) is red while its mirror point
        // (90,30) is transparent, so the circle sits to one side. The transparent corner (3,3)
        // shows the mask.
        assertEquals(Color.RED, shot.getPixel(30, 30));
        assertEquals(0, Color.alpha(shot.getPixel(3, 3)));
        assertEquals(0, Color.alpha(shot.getPixel(90, 30))); // beside the circle of a wide view
        assertEquals(6, grid.getChildCount());
        // Six items in two columns make three rows, and the grid inside a ScrollView is expected
        // to be as tall as all three rows rather than scrolling them itself.
        assertEquals(3 * grid.getChildAt(0).getHeight(), grid.getHeight());

        swipe(pages, 250, 200); // before setPageCount: a plain scroll
        frame(root);
        pages.scrollTo(0, 0);
        // scrollTo(0, 0) first clears the offset left by the earlier plain swipe, so paging starts
        // from page 0.
        pages.setPageCount(900, 1);
        pages.nextPage();
        frame(root);
        assertEquals(300, pages.getScrollX());
        // A 50-pixel leftward drag is enough to move one page, from 300 to 600.
        swipe(pages, 250, 200);
        frame(root);
        assertEquals(600, pages.getScrollX());
        assertTrue(pages.gotoPage(1));
        frame(root);
        assertEquals(300, pages.getScrollX());
        assertTrue(pages.gotoPage(0));
        frame(root);
        assertEquals(0, pages.getScrollX());
        assertTrue(pages.gotoPage(2));
        frame(root);
        assertEquals(600, pages.getScrollX());
        // Only pages 0 to 2 exist, so a request for page 3 is refused.
        assertFalse(pages.gotoPage(3));

        // A 60-pixel leftward drag opens the row fully to its 100-pixel limit. The 60-pixel
        // rightward drag below closes it back to 0.
        swipe(del, 250, 190);
        frame(root);
        assertEquals(100, del.getScrollX());
        swipe(del, 100, 160);
        frame(root);
        assertEquals(0, del.getScrollX());
    }

    /** Lets a second pass and draws a frame, as the screen does: running scroll animations end. */
    private static void frame(View root) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The bitmap takes the root's laid-out size, and Bitmap.createBitmap throws on a zero
        // width or height, so the root must be attached and laid out first.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Every event shares one down time and stays at y = 50, inside the 100-pixel height. One
        // midpoint move and then the end point give a 120 ms gesture, so the drag reads as a
        // slide, not a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void downloadWithoutALengthOrFileEndsWithCancel() throws Exception {
        // A body of zero bytes gives no usable length.
        CloudServer.start().route(CloudServer.FILES_HOST, "/mutils/empty.pdf", c -> new CloudServer.Raw(200, "application/pdf", new byte[0]));
        List<String> seen = new ArrayList<>();
        DownloadUtils d = DownloadUtils.getDownloadUtils();
        d.setOnDownloadBack(new DownloadUtils.OnDownloadBack() {
            public void onSize(int fileSize, String s) { seen.add("size"); }
            public void onCancel() { seen.add("cancel"); }
            public void onResult() { seen.add("done"); }
            public void onLoading(int fileSize, int loadFile, int speedTem, int result, long startTime, long endTime,
                                  String a, String b, String c, String e) { seen.add("loading"); }
        });
        File dir = Files.createTempDirectory("dl").toFile();
        d.download("https://files.example/mutils/empty.pdf", dir.getPath(), "empty.pdf");
        // A second download is started right away on the same object, against a path the stub has
        // no route for. One listener receives the outcome of both.
        d.download("https://files.example/mutils/missing.pdf", dir.getPath(), "missing.pdf");
        pass(10000, () -> seen.size() == 2);
        // Neither request reaches size, loading or done; each ends with exactly one cancel.
        assertEquals(Arrays.asList("cancel", "cancel"), seen);
    }

    @Test
    public void voiceStepsAndThreadCoverRunsOnlyTheLast() {
        VoiceUtils v = VoiceUtils.getVoiceUtils();
        // Starting from 5, one step up gives 6 and two steps down give 4. The final value is read
        // from the system music stream, so the utility must write it there, not only keep its own
        // count.
        v.setNowVoiceNum(5);
        v.voiceUP();
        assertEquals(6, v.getNowVoiceNum());
        v.voiceDown();
        v.voiceDown();
        assertEquals(4, ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_MUSIC));

        List<String> ran = new ArrayList<>();
        // Three covers are started back to back. Only the last is expected to run, so each new
        // start supersedes the pending one.
        new ThreadCover(() -> ran.add("first")).start();
        new ThreadCover(() -> ran.add("second")).start();
        new ThreadCover(() -> ran.add("last")).start();
        // The condition never holds, so the full 1500 ms pass, 30 steps, to give any superseded
        // task a chance to run and show up wrongly.
        pass(1500, () -> false);
        assertEquals(Arrays.asList("last"), ran);
    }
}
