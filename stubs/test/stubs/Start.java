package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.fenvator.trendinghunt.R;
import com.fenvator.trendinghunt.ui.activity.MainActivity;
import com.fenvator.trendinghunt.ui.activity.WebViewActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The device stand-in: starts the API stand-in, boots the launcher activity on Robolectric, does
 * the steps given in -Dsteps (comma-separated: tab1, more, refresh, latest, popular, open3, apioff,
 * apion, retry), printing the rows of the shown list after each with what the app logged for
 * analytics (Google Analytics on a dry run), and writes a screenshot of the screen to
 * target/start.png. Run: mvn -q test -Dtest=Start [-Dsteps=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static int sLogged;

    @Test
    public void start() throws Exception {
        dryRunAnalytics();
        MockWebServer api = startApi();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);
        print(activity, "start");
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) continue;
            SuperRecyclerView list = list(activity);
            if (step.startsWith("tab")) {
                ((ViewPager) activity.findViewById(R.id.pager))
                        .setCurrentItem(Integer.parseInt(step.substring(3)));
            } else if (step.equals("more")) {
                drag(list);
            } else if (step.equals("refresh")) {
                pull(list);
            } else if (step.equals("latest") || step.equals("popular")) {
                menu(activity).performIdentifierAction(step.equals("latest")
                        ? R.id.menu_sort_latest : R.id.menu_sort_popular, 0);
            } else if (step.startsWith("open")) {
                click(list, Integer.parseInt(step.substring(4)) - 1);
                WebView page = page(shadowOf(activity).getNextStartedActivity());
                System.out.println("WebViewActivity shows " + shadowOf(page).getLastLoadedUrl());
                settle(activity);
                printLog();
                continue;
            } else if (step.equals("apioff")) {
                api.shutdown();
                continue;
            } else if (step.equals("apion")) {
                api = startApi();
                continue;
            } else if (step.equals("retry")) {
                activity.findViewById(R.id.snackbar_action).performClick();
            }
            settle(activity);
            print(activity, step);
        }
        Bitmap screen = Bitmap.createBitmap(activity.getWindow().getDecorView().getWidth(),
                activity.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        api.shutdown();
    }

    /** Puts Google Analytics on a dry run that logs each hit instead of sending it. */
    public static void dryRunAnalytics() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication());
        analytics.setDryRun(true);
        analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
    }

    /** Starts the API stand-in at the port of the app's api_root. */
    public static MockWebServer startApi() throws IOException {
        String root = RuntimeEnvironment.getApplication().getString(R.string.api_root);
        return ApiStandIn.start(URI.create(root).getPort());
    }

    /** Runs the main looper a millisecond at a time until the condition holds, for ten seconds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; !condition.call(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(1);
            idle(Duration.ofMillis(1));
        }
    }

    /** Runs the main looper, moving the clock on by the given time (animations, delays). */
    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The list of the tab shown. */
    public static SuperRecyclerView list(Activity activity) {
        int tab = ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
        return (SuperRecyclerView) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
    }

    /** The row at the position, bound by the list's adapter. */
    public static View row(SuperRecyclerView list, int position) {
        RecyclerView recycler = list.getRecyclerView();
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            RecyclerView.Adapter adapter = recycler.getAdapter();
            holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    /** Each row as text: "rank title" for news, "title [image shown]" for inspiration. */
    public static List<String> rows(SuperRecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView order = (TextView) row.findViewById(R.id.text_order);
            ImageView image = (ImageView) row.findViewById(R.id.image_inspiration);
            rows.add(order != null
                    ? order.getText() + " " + text(row, R.id.text_news_title)
                    : text(row, R.id.text_inspiration_title) + (image.getDrawable() != null
                    && image.getVisibility() == View.VISIBLE ? " [image shown]" : " [no image]"));
        }
        return rows;
    }

    /** The action bar's menu. */
    public static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar))
                .getMenu();
    }

    /** Starts WebViewActivity with the intent and returns the WebView that it shows. */
    public static WebView page(Intent intent) {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the card at the position. */
    public static void click(SuperRecyclerView list, int position) {
        ((MaterialRippleLayout) row(list, position).findViewById(R.id.ripple)).getChildView()
                .performClick();
    }

    /** Drags the list up to its end with a finger and lets it go without a fling. */
    public static void drag(SuperRecyclerView list) {
        long t = SystemClock.uptimeMillis();
        int[][] events = {{MotionEvent.ACTION_DOWN, 0, 400}, {MotionEvent.ACTION_MOVE, 1000, -9000},
                {MotionEvent.ACTION_UP, 1000, -9000}};
        for (int[] event : events) {
            list.getRecyclerView().dispatchTouchEvent(
                    MotionEvent.obtain(t, t + event[1], event[0], 100, event[2], 0));
        }
    }

    /**
     * Does what the list does when a pull is let go past its mark (the spinner's animation,
     * which ends in the call, is not drawn here): calls its refresh listener.
     */
    public static void pull(SuperRecyclerView list) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        list.getSwipeToRefresh().setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getSwipeToRefresh())).onRefresh();
    }

    /** The text of the Snackbar shown, or null. */
    public static String snackbar(Activity activity) {
        View text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits for the list to show rows with no footer progress, or a Snackbar, then for images. */
    private static void settle(Activity activity) throws Exception {
        until(() -> snackbar(activity) != null || list(activity).getAdapter().getItemCount() > 0
                && list(activity).getMoreProgressView().getVisibility() != View.VISIBLE);
        Thread.sleep(500);
        idle(Duration.ofSeconds(2));
    }

    private static void print(Activity activity, String step) {
        System.out.println("== " + step + (snackbar(activity) == null ? "" : ", Snackbar: "
                + snackbar(activity)));
        printLog();
        for (String row : rows(list(activity))) {
            System.out.println(row);
        }
    }

    /** Prints what the app logged for analytics since the last call. */
    private static void printLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem log : logs.subList(sLogged, logs.size())) {
            if (log.tag.equals("FlurryAgent") || log.msg.contains("Would have sent hit")) {
                System.out.println(log.tag + ": " + log.msg);
            }
        }
        sLogged = logs.size();
    }
}
