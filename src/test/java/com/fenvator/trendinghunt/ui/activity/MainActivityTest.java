/*
 * Robolectric tests that boot MainActivity against the MockWebServer from Start.startApi and drive
 * it with Start's touch, menu and looper helpers. They check shown rows, requested paths, Snackbar
 * texts and analytics hits read from ShadowLog. Before each test, setUp puts analytics on a dry
 * run and starts a fresh server, which tearDown shuts down. start() or host() must run before any
 * helper that reads mActivity. requests() drains paths from the server into mPaths, so its counts
 * accumulate over a test.
 */
package com.fenvator.trendinghunt.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Start.click;
import static stubs.Start.drag;
import static stubs.Start.idle;
import static stubs.Start.list;
import static stubs.Start.menu;
import static stubs.Start.page;
import static stubs.Start.pull;
import static stubs.Start.row;
import static stubs.Start.rows;
import static stubs.Start.snackbar;
import static stubs.Start.until;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;

import com.fenvator.trendinghunt.R;
import com.fenvator.trendinghunt.api.ApiService.Sort;
import com.fenvator.trendinghunt.ui.fragment.ItemFragment;
import com.fenvator.trendinghunt.utils.AnalyticsApplication;
import com.fenvator.trendinghunt.utils.NewsSource;
import com.google.android.gms.analytics.Tracker;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.Start;

/**
 * What the app does, as a user meets it from the launcher, on the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The request the first tab makes at launch: page one, twenty items, popular order.
     */
    private static final String TECH_PAGE_1 = "/tech/popular?page=1&size=20";
    private final AnalyticsApplication mApp =
            (AnalyticsApplication) RuntimeEnvironment.getApplication();
    /**
     * Paths in arrival order. takeRequest removes each one from the server's queue, so after the
     * first read this list is the only record of them.
     */
    private final List<String> mPaths = new ArrayList<>();
    private MockWebServer mApi;
    private AppCompatActivity mActivity;

    @Before
    public void setUp() throws Exception {
        Start.dryRunAnalytics();
        mApi = Start.startApi();
    }

    @After
    public void tearDown() throws Exception {
        mApi.shutdown();
    }

    @Test
    public void startShowsTheFirstSourcesFirstPage() throws Exception {
        assertEquals("1 Tech story 19", rows(start()).get(0));
    }

    @Test
    public void newsListAsksPageOneAndShowsTwentyRankedRows() throws Exception {
        SuperRecyclerView list = start();
        assertEquals(1, requests(TECH_PAGE_1));
        List<String> rows = rows(list);
        for (int i = 0; i < 20; i++) {
            // For example, the row at index 4 must start with "5 Tech story ".
            assertTrue(rows.get(i), rows.get(i).startsWith((i + 1) + " Tech story "));
        }
        // If position 19 has no holder on screen, row() binds a fresh one through the adapter. The
        // rank badge still takes the source's header colour.
        assertEquals(color(R.color.header_tech), background(row(list, 19), R.id.text_order));
    }

    @Test
    public void inspirationListShowsEachImageOnceLoaded() throws Exception {
        start();
        ((ViewPager) mActivity.findViewById(R.id.pager)).setCurrentItem(1);
        // until() keeps running the looper so the image can load and the row's text can switch to
        // "[image shown]".
        until(() -> rows(list(mActivity)).get(0).equals("Design shot green [image shown]"));
        View row = row(list(mActivity), 0);
        assertEquals(View.GONE, row.findViewById(R.id.progress_view).getVisibility());
        assertEquals(color(R.color.header_design), background(row, R.id.separator));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageOnce() throws Exception {
        SuperRecyclerView list = start();
        // The first drag reaches the end and starts page 2, so the footer spinner shows.
        drag(list);
        assertEquals(View.VISIBLE, list.getMoreProgressView().getVisibility());
        // This second drag comes while page 2 is still loading; the single page-2 request asserted
        // below shows it starts no other load.
        drag(list);
        until(() -> list.getAdapter().getItemCount() == 25);
        assertNotEquals(View.VISIBLE, list.getMoreProgressView().getVisibility());
        // Index 20 is the first appended row, so its rank continues at 21.
        assertEquals("21 Tech story 25", rows(list).get(20));
        until(() -> sent("Load More"));
        assertEquals(1, requests("/tech/popular?page=2&size=20"));
    }

    @Test
    public void pullToRefreshLoadsPageOneAgainInPlaceOfTheRows() throws Exception {
        SuperRecyclerView list = start();
        drag(list);
        // Page 2 is asked for, and its reply waits on the main looper until after the pull.
        for (int i = 0; mApi.getRequestCount() < 2 && i < 10_000; i++) Thread.sleep(1);
        pull(list);
        // The pull must clear the rows at once, before page one comes back.
        assertEquals(0, list.getAdapter().getItemCount());
        until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("1 Tech story 19", rows(list).get(0));
        // Exactly one page is expected here, not the 25 rows there were before.
        assertEquals(20, list.getAdapter().getItemCount());
        // Two page-one requests: one at launch and one from the refresh.
        assertEquals(2, requests(TECH_PAGE_1));
        drag(list);
        until(() -> list.getAdapter().getItemCount() == 25);
        // After the refresh, the next end-of-list load asks for page 2 again, so the total is two.
        assertEquals(2, requests("/tech/popular?page=2&size=20"));
        until(() -> sent("Refresh"));
    }

    @Test
    public void sortMenuReloadsFromPageOneInTheChosenOrder() throws Exception {
        SuperRecyclerView list = start();
        Menu menu = menu(mActivity);
        menu.performIdentifierAction(R.id.menu_sort_latest, 0);
        until(() -> list.getAdapter().getItemCount() == 20
                && rows(list).get(0).equals("1 Tech story 07"));
        assertEquals(1, requests("/tech/latest?page=1&size=20"));
        menu.performIdentifierAction(R.id.menu_sort_popular, 0);
        until(() -> list.getAdapter().getItemCount() == 20
                && rows(list).get(0).equals("1 Tech story 19"));
        until(() -> sent("Sort"));
        ((ViewPager) mActivity.findViewById(R.id.pager)).setCurrentItem(1);
        // Lets the pager settle and the menu change for the new tab apply.
        idle(Duration.ofMillis(100));
        // MainActivity builds the design source with Sort.POPULAR rather than Sort.BOTH, and the
        // test expects its tab to show no sort item.
        assertNull(menu.findItem(R.id.menu_sort_popular));
    }

    @Test
    public void tappingANewsCardOpensItsLinkInWebViewActivity() throws Exception {
        click(start(), 2);
        // Robolectric records the started intent instead of launching anything; page() then builds
        // WebViewActivity from it.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/tech/16", shadowOf(page(intent)).getLastLoadedUrl());
        until(() -> sent("Open Link"));
    }

    @Test
    public void unknownSourceShowsItsErrorAndLogsTheBody() throws Exception {
        SuperRecyclerView list = host(R.string.app_name);
        until(() -> snackbar(mActivity) != null);
        assertEquals(mApp.getString(R.string.error_unknown_source), snackbar(mActivity));
        assertTrue(ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.contains("unknown source or sort: /Trending/popular")));
        // After the failure the refresh spinner must be stopped, not left running.
        assertFalse(list.getSwipeToRefresh().isRefreshing());
    }

    @Test
    public void failedLoadOffersRetryThatLoadsTheSamePage() throws Exception {
        SuperRecyclerView list = start();
        // The first page is already shown, so only the next page's load hits the stopped server.
        mApi.shutdown();
        drag(list);
        until(() -> snackbar(mActivity) != null);
        assertEquals(mApp.getString(R.string.error_loading), snackbar(mActivity));
        assertNotEquals(View.VISIBLE, list.getMoreProgressView().getVisibility());
        // The new server listens on the same port from api_root. requests() was not called before
        // the swap, so the count below covers the new server only.
        mApi = Start.startApi();
        // The Snackbar's retry action must ask for the page that failed, not page one.
        mActivity.findViewById(R.id.snackbar_action).performClick();
        until(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(1, requests("/tech/popular?page=2&size=20"));
    }

    @Test
    public void analyticsSetUpFlurryAndBuildOneTrackerFromItsConfig() {
        // The stub FlurryAgent logs only while logging is enabled, so this line proves the app
        // turned logging on before init, and with the key from resources.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(0).msg
                .endsWith(" with key " + mApp.getString(R.string.flurry_api_key)));
        Tracker tracker = mApp.getDefaultGATracker();
        // A second call must return the same Tracker instance.
        assertSame(tracker, mApp.getDefaultGATracker());
        // &tid is the tracker's property id, taken from the app's analytics config.
        assertEquals("UA-00000000-1", tracker.get("&tid"));
    }

    private SuperRecyclerView start() throws Exception {
        // setup() takes the activity through create, start, resume and visible; the wait covers
        // the first page load.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> list(mActivity).getAdapter().getItemCount() == 20);
        return list(mActivity);
    }

    /** Shows a news source with the given URL segment alone, as the launcher shows each. */
    private SuperRecyclerView host(int urlRes) {
        // A bare AppCompatActivity shows one source alone, without the pager or menu that
        // MainActivity adds.
        mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment fragment = ItemFragment.newInstance(new NewsSource(R.string.source_tech, null,
                R.color.header_tech, urlRes, NewsSource.VIEW_TYPE_NEWS, Sort.POPULAR));
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commit();
        // Runs the commit now so the fragment's view exists before getView is read.
        mActivity.getSupportFragmentManager().executePendingTransactions();
        return (SuperRecyclerView) fragment.getView();
    }

    /** How many times the API stand-in was asked for the path. */
    private int requests(String path) throws InterruptedException {
        // getRequestCount counts every request received, so only the ones not drained yet are
        // taken. For example, with a count of 1 and mPaths empty, one path is taken. takeRequest
        // blocks, but the count guarantees a request is waiting.
        while (mPaths.size() < mApi.getRequestCount()) {
            mPaths.add(mApi.takeRequest().getPath());
        }
        return Collections.frequency(mPaths, path);
    }

    /** Whether Google Analytics (on a dry run) took an event with the action. */
    private boolean sent(String action) {
        // With a dry run at verbose level, each event hit is logged under GAv4 with its action
        // (ea) and category (ec).
        return ShadowLog.getLogsForTag("GAv4").stream()
                .anyMatch(log -> log.msg.contains("ea=" + action + ", ec=Action"));
    }

    private int color(int colorRes) {
        return mApp.getResources().getColor(colorRes);
    }

    private static int background(View row, int id) {
        // Assumes the view's background is a plain ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }
}
