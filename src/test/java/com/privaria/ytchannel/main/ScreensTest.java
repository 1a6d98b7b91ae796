/*
 * Robolectric tests that drive the app's main screens from end to end. They cover the splash
 * hand-off to MainActivity, the drawer and each screen's toolbar menu, recreation of the main
 * screen, search into SearchActivity and on to the player, and paging in the Latest tab. Each test
 * gets the server installed in setUp, and its requests() path list lets tests wait for image loads
 * and count page fetches. Async work is advanced with TestSupport.waitUntil. Started activities
 * are read back from the shadow of the activity that launched them, and each
 * getNextStartedActivity call takes one intent off the queue.
 */
package com.privaria.ytchannel.main;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.TestSupport;
import com.privaria.ytchannel.main.player.PlayerActivity1;
import com.privaria.ytchannel.main.search.SearchActivity;
import com.privaria.ytchannel.main.splash.SplashActivity;
import com.privaria.ytchannel.model.Video;
import com.romainpiel.shimmer.ShimmerTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import stubs.youtubeapi.YoutubeApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Holds the server installed before each test; tests read its requests() list of paths to
     * count calls or to wait for a thumbnail fetch.
     */
    private YoutubeApiServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts against a freshly installed server, and
        // keeps the handle for counting requests.
        server = TestSupport.useApiReplacement();
    }

    @Test
    public void launchShowsTheShimmeringTitleThenTheHomeScreenWithTheChannelInTheDrawer() {
        // setupActivity runs create, start and resume, so the title and its shimmer are in place
        // before the asserts.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShimmerTextView title = splash.findViewById(R.id.shimmer_tv);
        assertEquals("YT Channel", title.getText().toString());
        // the shimmer has swept its gradient across the title (Robolectric runs it to its end)
        assertTrue(title.getGradientX() > 0);

        // The splash starts MainActivity later, so the test waits until an intent is queued; peek
        // leaves it queued for the get on the next line.
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Builds MainActivity from the exact intent the splash sent, so any extras it carries
        // reach the home screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals("Home", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Latest", tabs.getTabAt(0).getText().toString());
        assertEquals("Playlists", tabs.getTabAt(1).getText().toString());
        assertEquals("Popular", tabs.getTabAt(2).getText().toString());
        assertEquals("Harbor Lane Kitchen", ((TextView) main.findViewById(R.id.tv_header)).getText().toString());
        // Passes only once a request for the channel's medium thumbnail has reached the server,
        // showing the header image was loaded.
        TestSupport.waitUntil(() -> server.requests().contains("/thumbs/UCk3JZr7XnQy5oWv1bHdMtPs/medium.png"));
    }

    /**
     * Reads the toolbar title, which MainActivity changes each time a drawer screen is opened.
     */
    private static String title(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void theDrawerShowsEachScreenOnceClosedAndReusesItsFragment() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Keeps the first shown fragment so later steps can prove that returning Home reuses this
        // same instance.
        Fragment home = TestSupport.shown(main);
        assertEquals("frag_FRAGMENT_HOME", home.getTag());

        // Each row pairs the expected toolbar title with the fragment tag, index-aligned with
        // items and menus below.
        String[][] screens = {{"Favorite", "frag_FRAGMENT_FAVORITE"}, {"History", "frag_FRAGMENT_HISTORY"},
                {"My list", "frag_FRAGMENT_MYLIST"}, {"Settings", "frag_FRAGMENT_SETTINGS"}};
        int[] items = {R.id.nav_favorite, R.id.nav_history, R.id.nav_mylist, R.id.nav_settings};
        // Expected toolbar action ids per screen; Settings has none, so its menu size must be 0.
        int[][] menus = {{R.id.action_clear_all}, {R.id.action_clear_all}, {R.id.action_play_all, R.id.action_clear_all}, {}};
        for (int i = 0; i < items.length; i++) {
            // openScreen picks a drawer item; the tag check then proves that the fragment shown is
            // the one registered for that screen.
            TestSupport.openScreen(main, items[i]);
            assertEquals(screens[i][0], title(main));
            assertEquals(screens[i][1], TestSupport.shown(main).getTag());
            Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
            // Checking the size as well as each id catches menu items left over from the previous
            // screen.
            assertEquals(menus[i].length, menu.size());
            for (int id : menus[i]) {
                assertNotNull(menu.findItem(id));
            }
        }
        TestSupport.openScreen(main, R.id.nav_home);
        assertEquals("Home", title(main));
        // assertSame rather than an equal tag shows that the Home fragment was shown again, not
        // built anew.
        assertSame(home, TestSupport.shown(main));
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // Home carries only the search action.
        assertEquals(1, menu.size());
        ((SearchView) menu.findItem(R.id.action_seach).getActionView()).setQuery("soup", true);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Rate and About open outside views through ACTION_VIEW intents and must not change the
        // shown fragment, as the assertSame below checks.
        TestSupport.openScreen(main, R.id.nav_rate);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.privaria.ytchannel", rate.getDataString());
        TestSupport.openScreen(main, R.id.nav_aboutus);
        // The About target comes from a string resource, so it is compared with that resource and
        // not with a literal.
        assertEquals(main.getString(R.string.about_web), shadowOf(main).getNextStartedActivity().getDataString());
        assertSame(home, TestSupport.shown(main));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation leaves the drawer fully open at once, so onBackPressed sees it
        // open.
        drawer.openDrawer(GravityCompat.START, false);
        // Back while the drawer is open must only close it: no exit dialog appears and the
        // activity does not finish.
        main.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void turningTheMainScreenShowsHomeAgainWithItsRowsAndSettingsStillOpens() {
        // The controller is kept so recreate can run the full destroy and create cycle on the same
        // activity slot.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.openScreen(controller.get(), R.id.nav_settings);
        controller.recreate();
        MainActivity main = controller.get();
        assertEquals("Home", title(main));
        // After recreation Home is shown again, while the restored Settings fragment stays
        // attached to the manager but detached.
        assertEquals("frag_FRAGMENT_HOME", TestSupport.shown(main).getTag());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("frag_FRAGMENT_SETTINGS").isDetached());
        // 24 rows is the first page of the Latest tab, as the paging test below shows.
        assertEquals(24, TestSupport.homeTab(main, 0).getAdapter().getItemCount());
        // openScreen returns the fragment it opened; the restored Settings fragment must still lay
        // out its single setting.
        assertEquals("Keep screen on", TestSupport.texts(TestSupport.openScreen(main, R.id.nav_settings).getView()));
    }

    @Test
    public void searchingAWordListsItsVideosWithDurationsAndOpensThePlayerOnOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_seach).getActionView();
        // An empty query goes straight to the listener and must start nothing.
        main.onQueryTextSubmit("");
        assertNull(shadowOf(main).getNextStartedActivity());

        search.setQuery("pasta", true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // The results activity is built from the intent MainActivity sent, so it receives the
        // query through its extras.
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals("Search result", ((Toolbar) results.findViewById(R.id.toolbar)).getTitle().toString());
        // Results load asynchronously; the test waits until all 7 matches for this word are in the
        // adapter.
        TestSupport.waitUntil(() -> results.recyclerView.getAdapter().getItemCount() == 7);
        // Only rows laid out as children are checked; each reads as a two-digit mm:ss duration, a
        // bar, then the title, for example "25:36 | Easy Pasta Carbonara".
        for (int i = 0; i < results.recyclerView.getChildCount(); i++) {
            String row = TestSupport.texts(results.recyclerView.getChildAt(i));
            assertTrue(row, row.matches("\\d\\d:\\d\\d \\| .*"));
        }
        assertTrue(TestSupport.texts(results.recyclerView.getChildAt(0)).toLowerCase().contains("pasta"));

        // Clicking the first row starts the player with that row's video parcelled inside a bundle
        // extra.
        results.recyclerView.getChildAt(0).performClick();
        Intent player = shadowOf(results).getNextStartedActivity();
        assertEquals(PlayerActivity1.class.getName(), player.getComponent().getClassName());
        Video video = player.getBundleExtra("PREF_KEY_OBJECT").getParcelable("PREF_KEY_DATA_OBJECT");
        // The row text is rebuilt from the parcelled video, proving that the player gets the same
        // item the row shows.
        assertEquals(TestSupport.texts(results.recyclerView.getChildAt(0)), video.duration + " | " + video.title);
    }

    @Test
    public void listsShowNoDataUntilRowsArriveRowMenusReachTheViewModelAndPagesEndAtTheLastVideo() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // the Playlists tab asks for nothing until it is shown
        Fragment playlists = TestSupport.shown(main).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pagger + ":1");
        // The first child of the tab's root view is its no-data view, visible before any load.
        View noData = ((ViewGroup) playlists.getView()).getChildAt(0);
        assertEquals(View.VISIBLE, noData.getVisibility());
        // homeTab selects the tab, which loads its list and hides the no-data view.
        TestSupport.homeTab(main, 1);
        assertEquals(View.GONE, noData.getVisibility());

        RecyclerView rows = TestSupport.homeTab(main, 0);
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 24);
        // chooseFromRowMenu opens the row's popup menu and picks Watch, which starts the player.
        TestSupport.chooseFromRowMenu(rows.getChildAt(0), R.id.action_watch);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity1.class.getName(), player.getComponent().getClassName());

        // Counts the search calls made so far, so that only the page requests caused by scrolling
        // are measured at the end.
        int searches = Collections.frequency(server.requests(), "/youtube/v3/search");
        // Scrolling far past the end asks for the next page; pages hold 24, so the count goes from
        // 24 to 48, then to 50.
        rows.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 48);
        // the second page follows the first, by its page token
        rows.scrollToPosition(24);
        TestSupport.waitUntil(() -> rows.findViewHolderForAdapterPosition(24) != null);
        assertEquals("Quick Breakfast Ideas | 15:32", TestSupport.texts(rows.findViewHolderForAdapterPosition(24).itemView));
        // the last page holds the channel's last 2 videos, and no page is asked for past it
        rows.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 50);
        rows.scrollToPosition(49);
        TestSupport.waitUntil(() -> rows.findViewHolderForAdapterPosition(49) != null);
        assertEquals("Pasta Salad for Summer | 23:26", TestSupport.texts(rows.findViewHolderForAdapterPosition(48).itemView));
        assertEquals("Easy Pasta Carbonara | 25:36", TestSupport.texts(rows.findViewHolderForAdapterPosition(49).itemView));
        // One more scroll at the end must not fetch: the count rises by exactly 2, one for each
        // page after the first.
        rows.scrollBy(0, 100000);
        // waitUntil with a condition already met gives queued work a chance to run before the
        // request count is read.
        TestSupport.waitUntil(() -> true);
        assertEquals(searches + 2, Collections.frequency(server.requests(), "/youtube/v3/search"));
        assertEquals(50, rows.getAdapter().getItemCount());
    }

    @Test
    public void aSearchThatMatchesNothingShowsNoData() throws Exception {
        // The activity is started directly, with the query in the KEY_SEARCH extra and without
        // going through MainActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra(SearchActivity.KEY_SEARCH, "unicycle");
        // Baseline count of /videos calls; this flow makes one more even when nothing matches, so
        // waiting for the count to rise shows the reply is being handled.
        int details = Collections.frequency(server.requests(), "/youtube/v3/videos");
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> Collections.frequency(server.requests(), "/youtube/v3/videos") > details);
        // The sleep and the extra waitUntil give the reply time to be applied before the empty
        // state is checked.
        Thread.sleep(300);
        TestSupport.waitUntil(() -> true);

        assertEquals(0, results.recyclerView.getAdapter().getItemCount());
        // isShown also needs every parent to be visible, so this checks that the no-data view
        // really is on screen.
        assertTrue(results.findViewById(R.id.tv_no_data).isShown());
    }
}
