/*
 * Robolectric tests for the three home tabs and for the playlist and video detail screens. Each
 * test fills a screen from the API server installed in setUp. It then taps rows, cards or popup
 * menu items and reads back either the intent the screen started or the entries AppPrefs saved.
 * Parcelled Video and Playlist objects travel in extras keyed PREF_KEY_OBJECT, sometimes nested in
 * a Bundle, and their fields show which item was chosen. One test makes the videos endpoint fail
 * to show that lists still load without durations.
 */
package com.privaria.ytchannel.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.TestSupport;
import com.privaria.ytchannel.data.AppPrefs;
import com.privaria.ytchannel.main.MainActivity;
import com.privaria.ytchannel.main.detail.PlaylistDetailActivity;
import com.privaria.ytchannel.main.detail.VideoDetailActivity;
import com.privaria.ytchannel.main.player.PlayerActivity1;
import com.privaria.ytchannel.model.Playlist;
import com.privaria.ytchannel.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeAndDetailTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts against a freshly installed API server.
        TestSupport.useApiReplacement();
    }

    /**
     * Takes the next intent started by main, asserts that it targets the given class and returns
     * its extras; each call consumes one intent, so calls must follow the taps in order.
     */
    private static Bundle opened(MainActivity main, Class<?> activity) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent.getExtras();
    }

    @Test
    public void latestTabListsTheNewestVideosWithDurationsAndOpensThePlayerOnATappedRow() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // homeTab selects the tab and returns its list; the rows are read right away, without a
        // wait.
        RecyclerView rows = TestSupport.homeTab(main, 0);
        // Latest rows read the title, a bar, then the mm:ss duration.
        assertEquals("Easy Lemon Cake | 00:53", TestSupport.texts(rows.getChildAt(0)));
        assertEquals("One Pot Chicken Rice | 15:39", TestSupport.texts(rows.getChildAt(1)));
        // 24 is the size of one page, before any scrolling.
        assertEquals(24, rows.getAdapter().getItemCount());

        rows.getChildAt(1).performClick();
        // The player extras nest a Bundle under PREF_KEY_OBJECT, which holds the tapped Video
        // under PREF_KEY_DATA_OBJECT.
        Video video = opened(main, PlayerActivity1.class).getBundle("PREF_KEY_OBJECT").getParcelable("PREF_KEY_DATA_OBJECT");
        assertEquals("oXt-8qy4-3b", video.id);
    }

    @Test
    public void playlistsTabShowsCardsInTwoColumnsToOpenWatchAndSave() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView cards = TestSupport.homeTab(main, 1);
        TestSupport.waitUntil(() -> cards.getAdapter().getItemCount() == 4);
        // Playlist cards are laid out in a two-span grid.
        assertEquals(2, ((GridLayoutManager) cards.getLayoutManager()).getSpanCount());
        // A card reads its title, then its video count.
        assertEquals("Channel Favourites | 20 videos", TestSupport.texts(cards.getChildAt(0)));

        cards.getChildAt(1).performClick();
        // Tapping a card opens the detail screen, with the Playlist parcelled directly under
        // PREF_KEY_OBJECT and not inside a Bundle.
        Playlist playlist = opened(main, PlaylistDetailActivity.class).getParcelable("PREF_KEY_OBJECT");
        assertEquals("Soup Season", playlist.title);

        TestSupport.chooseFromRowMenu(cards.getChildAt(2), R.id.action_watch);
        // Watching a playlist sends an entry under PREF_KEY_DATA_PLAYLIST_ID whose id is the
        // playlist id and whose type is 1, against 0 for a single video in the Popular test.
        Video entry = opened(main, PlayerActivity1.class).getBundle("PREF_KEY_OBJECT").getParcelable("PREF_KEY_DATA_PLAYLIST_ID");
        assertEquals("PLyxFe-1DS3VBGQmmVfUZ4ZF3atnEy2pSE", entry.id);
        assertEquals(1, entry.type);

        TestSupport.chooseFromRowMenu(cards.getChildAt(3), R.id.action_add_to_mylist);
        // The saved playlist keeps its title, type 1 and its video count.
        Playlist saved = AppPrefs.getMyList().get(0);
        assertEquals("Street Food Travels", saved.title);
        assertEquals(1, saved.type);
        assertEquals(5, saved.count);
    }

    @Test
    public void popularTabListsTheMostViewedToWatchAndSaveToMyList() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView rows = TestSupport.homeTab(main, 2);
        assertEquals("Night Market Food in Taipei | 95:20", TestSupport.texts(rows.getChildAt(0)));
        assertEquals("Lemon Garlic Pasta | 07:39", TestSupport.texts(rows.getChildAt(1)));

        TestSupport.chooseFromRowMenu(rows.getChildAt(0), R.id.action_watch);
        Video video = opened(main, PlayerActivity1.class).getBundle("PREF_KEY_OBJECT").getParcelable("PREF_KEY_DATA_OBJECT");
        assertEquals("QOrgRb5vPG5", video.id);

        TestSupport.chooseFromRowMenu(rows.getChildAt(1), R.id.action_add_to_mylist);
        // Adding a video shows a toast and saves it with type 0.
        assertEquals("Added to my list", ShadowToast.getTextOfLatestToast());
        assertTrue(AppPrefs.isSaved("iB9ozIfz3hl"));
        assertEquals(0, AppPrefs.getMyList().get(0).type);
    }

    /**
     * Builds the playlist that the detail tests open, with fields matching what the header is
     * expected to show.
     */
    private static Playlist quickDinners() {
        Playlist playlist = new Playlist();
        playlist.id = "PLyxFe-1DS3VBGQmmVfUZ4ZF3atnEy2pSE";
        playlist.title = "Quick and Easy Dinners";
        playlist.description = "Meals for busy evenings.";
        playlist.count = 12;
        // Points the image at the server's thumbs path, so that a URL ending in youtube/v3/
        // becomes one ending in thumbs/<id>/medium.png and its fetch shows up in requests().
        playlist.image = TestSupport.server().baseUrl().replace("youtube/v3/", "thumbs/" + playlist.id + "/medium.png");
        return playlist;
    }

    @Test
    public void playlistDetailShowsItsHeaderAndVideosToPlaySaveAndOpen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaylistDetailActivity.class);
        intent.putExtra("PREF_KEY_OBJECT", quickDinners());
        PlaylistDetailActivity detail = Robolectric.buildActivity(PlaylistDetailActivity.class, intent).setup().get();
        assertEquals("Quick and Easy Dinners", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        View header = detail.findViewById(R.id.lo_center);
        // The header joins the title, the count and the description.
        assertEquals("Quick and Easy Dinners | 12 videos | Meals for busy evenings.", TestSupport.texts(header));
        RecyclerView rows = detail.recyclerView;
        // Waits for the items and then for laid-out rows, since the adapter count can be reached
        // before layout.
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 12);
        TestSupport.waitUntil(() -> rows.getChildCount() > 0);
        assertEquals("25:36 | Easy Pasta Carbonara", TestSupport.texts(rows.getChildAt(0)));
        TestSupport.waitUntil(() -> TestSupport.server().requests().contains("/thumbs/PLyxFe-1DS3VBGQmmVfUZ4ZF3atnEy2pSE/medium.png"));

        // btn_add saves the whole playlist with its count of 12.
        header.findViewById(R.id.btn_add).performClick();
        assertEquals(12, AppPrefs.getMyList().get(0).count);
        ((ViewGroup) header.findViewById(R.id.btn_add).getParent()).getChildAt(0).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity1.class.getName(), play.getComponent().getClassName());
        assertEquals(12, play.getBundleExtra("PREF_KEY_OBJECT").getParcelableArrayList("PREF_KEY_DATA_LIST").size());

        TestSupport.chooseFromRowMenu(rows.getChildAt(1), R.id.action_add_to_mylist);
        assertTrue(AppPrefs.isSaved("2FSJghB6hRL"));
        // Watch from a row's menu passes that row's index as PREF_KEY_POSITION.
        TestSupport.chooseFromRowMenu(rows.getChildAt(1), R.id.action_watch);
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, video.getIntExtra("PREF_KEY_POSITION", -1));
        // Tapping a row instead opens PlaylistDetailActivity again with that row's position.
        rows.getChildAt(0).performClick();
        Intent first = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlaylistDetailActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(0, first.getIntExtra("PREF_KEY_POSITION", -1));

        // Only requests made from here on are checked: the second screen must show its 12 items
        // without a new playlistItems request.
        int requests = TestSupport.server().requests().size();
        PlaylistDetailActivity videoDetail = Robolectric.buildActivity(PlaylistDetailActivity.class, first).setup().get();
        // With a position set, the toolbar shows the video at that position in place of the
        // playlist title.
        assertEquals("Easy Pasta Carbonara", ((Toolbar) videoDetail.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(12, videoDetail.recyclerView.getAdapter().getItemCount());
        TestSupport.waitUntil(() -> true);
        assertFalse(TestSupport.server().requests().subList(requests, TestSupport.server().requests().size()).contains("/youtube/v3/playlistItems"));
    }

    @Test
    public void aFailedDurationLookupStillShowsEachPageWithoutDurations() throws Exception {
        // Makes the videos endpoint answer 500 with an empty object, so durations cannot be looked
        // up.
        TestSupport.answer("videos", 500, "{}");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView latest = TestSupport.homeTab(main, 0);
        // Rows then show only the title, with no bar or duration.
        assertEquals("Easy Lemon Cake", TestSupport.texts(latest.getChildAt(0)));
        latest.scrollBy(0, 100000);
        // Paging still reaches 48, because each page is shown even when its duration lookup fails.
        TestSupport.waitUntil(() -> latest.getAdapter().getItemCount() == 48);
        assertEquals("Night Market Food in Taipei", TestSupport.texts(TestSupport.homeTab(main, 2).getChildAt(0)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaylistDetailActivity.class).putExtra("PREF_KEY_OBJECT", quickDinners());
        PlaylistDetailActivity detail = Robolectric.buildActivity(PlaylistDetailActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> detail.recyclerView.getAdapter().getItemCount() == 12);
        ((ViewGroup) detail.findViewById(R.id.btn_add).getParent()).getChildAt(0).performClick();
        // Play all still sends all 12 items.
        assertEquals(12, shadowOf(detail).getNextStartedActivity().getBundleExtra("PREF_KEY_OBJECT").getParcelableArrayList("PREF_KEY_DATA_LIST").size());
    }

    @Test
    public void videoDetailShowsTheVideoAndTheItemsOfThePlaylistItsIdNames() {
        // A Video whose id is a playlist id; the detail screen lists that playlist's items below
        // the video.
        Video soups = new Video();
        soups.id = "PLH093fJ9FoPTQcwcSUzRjzAvlApEau5MO";
        soups.title = "Soup Season";
        soups.description = "Warm bowls for every kind of day.";
        soups.image = TestSupport.server().baseUrl().replace("youtube/v3/", "thumbs/" + soups.id + "/medium.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("PREF_KEY_OBJECT", soups);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        assertEquals("Soup Season", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        View content = (View) detail.findViewById(R.id.layout_header).getParent();
        // the transparent toolbar stands on the header
        assertEquals(detail.findViewById(R.id.toolbar).getTop(), detail.findViewById(R.id.content_layout).getTop());
        // startsWith, because the content holds more text after the description.
        assertTrue(TestSupport.texts(content).startsWith("Soup Season | Warm bowls for every kind of day."));
        TestSupport.waitUntil(() -> TestSupport.server().requests().contains("/thumbs/" + soups.id + "/medium.png"));

        RecyclerView rows = detail.recyclerView;
        // Waits for all 8 items and for laid-out rows before reading the first one.
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 8 && rows.getChildCount() > 0);
        assertEquals("Quick Tomato Soup", TestSupport.texts(rows.getChildAt(0)));
        // Tapping an item opens the player with that item as the Video.
        rows.getChildAt(0).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        Video video = player.getBundleExtra("PREF_KEY_OBJECT").getParcelable("PREF_KEY_DATA_OBJECT");
        assertEquals("2FSJghB6hRL", video.id);
    }
}
