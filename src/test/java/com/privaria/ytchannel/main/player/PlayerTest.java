/*
 * Drives PlayerActivity1 under Robolectric to check single-video playback and its controls, the
 * related-video playing list, saved lists, playlist entries and the landscape layout. Each test
 * puts its data in a Bundle and passes it to open, which wraps the Bundle in an Intent, runs the
 * activity up to resumed and records its controller in opened so closePlayers can destroy it
 * afterwards. Time moves only through the main looper's virtual clock (play or idleFor), and the
 * player classes under stubs read that clock, so positions advance by exactly the idled time, and
 * every media lasts three minutes. Results that arrive later, such as history writes and list
 * loads, are awaited with TestSupport.waitUntil before anything is asserted.
 */
package com.privaria.ytchannel.main.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privaria.ytchannel.AppController;
import com.privaria.ytchannel.R;
import com.privaria.ytchannel.TestSupport;
import com.privaria.ytchannel.base.ui.BaseListFragment;
import com.privaria.ytchannel.data.AppPrefs;
import com.privaria.ytchannel.model.Video;
import com.privaria.ytchannel.utils.ActivityUtils;
import com.privaria.ytchannel.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test. NetworkTest shows that this call returns the YoutubeApiServer,
        // whose recorded request paths show that the app's API calls reach it.
        TestSupport.useApiReplacement();
    }

    /**
     * Holds the controllers of the activities a test opened. JUnit builds a new test instance for
     * each method, so the list starts empty in every test.
     */
    private final List<ActivityController<PlayerActivity1>> opened = new ArrayList<>();

    private PlayerActivity1 open(Bundle bundle) {
        // The bundle travels under the PREF_KEY_OBJECT extra. The keys the tests put inside it
        // carry one video, a list or a playlist entry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity1.class);
        intent.putExtra("PREF_KEY_OBJECT", bundle);
        // setup() takes the activity through create, start and resume before it is returned, so
        // its views can be found at once.
        opened.add(Robolectric.buildActivity(PlayerActivity1.class, intent).setup());
        return opened.get(opened.size() - 1).get();
    }

    // a player left open would still hear the playing-list broadcasts of the next test
    @After
    public void closePlayers() {
        for (ActivityController<PlayerActivity1> controller : opened) {
            // Takes each activity back down the lifecycle in its legal order: pause, then stop,
            // then destroy.
            controller.pause().stop().destroy();
        }
    }

    private static void play(int seconds) {
        // Advances the main looper's clock and runs every task that falls due in that time.
        // Robolectric moves SystemClock.elapsedRealtime along with it, and the players compute
        // their positions from that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void oneVideoPlaysWithItsControlsKeepsTheScreenOnAsSetAndPlaysAgainOnceEnded() {
        // The preference is set before the activity opens, so the window flag checked below can
        // only come from it.
        AppPrefs.setKeepScreen(true);
        Bundle bundle = new Bundle();
        Video cake = TestSupport.video("GIstriIp9lj", "Easy Lemon Cake");
        bundle.putParcelable("PREF_KEY_DATA_OBJECT", cake);
        PlayerActivity1 player = open(bundle);
        TextView title = player.findViewById(R.id.lbl_title);
        TextView start = player.findViewById(R.id.txt_start_time);
        TextView total = player.findViewById(R.id.txt_total_time);
        SeekBar seekBar = player.findViewById(R.id.srb_progress);
        ImageButton playButton = player.findViewById(R.id.btn_play);
        assertEquals("Easy Lemon Cake", title.getText().toString());
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // History is written after the video starts, so the test waits before it reads the first
        // entry.
        TestSupport.waitUntil(() -> !AppPrefs.getHistory().isEmpty());
        assertEquals("GIstriIp9lj", AppPrefs.getHistory().get(0).id);

        // After 5 s the video is playing, and the fixed duration of 180000 ms shows as 03:00.
        play(5);
        assertEquals(R.drawable.ic_pause_black_24dp, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        assertEquals("03:00", total.getText().toString());
        // Seek-bar progress is in milliseconds. at is the last position shown and is the baseline
        // for the skips below.
        int at = seekBar.getProgress();
        assertEquals(TimeUtils.formatDuration(at), start.getText().toString());
        // Forward, then 1 s of play: at + 10000 + 1000 = at + 11000, within 100 ms.
        player.findViewById(R.id.btn_forward).performClick();
        play(1);
        assertEquals(at + 11000, seekBar.getProgress(), 100);
        // Replay, then 1 s of play, from at + 11000: at + 11000 - 10000 + 1000 = at + 2000.
        player.findViewById(R.id.btn_replay).performClick();
        play(1);
        assertEquals(at + 2000, seekBar.getProgress(), 100);

        // While paused, the progress stays at at + 2000 for 3 s and the button shows the play
        // icon.
        player.findViewById(R.id.btn_play).performClick();
        play(3);
        assertEquals(at + 2000, seekBar.getProgress(), 100);
        assertEquals(R.drawable.ic_play, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        player.findViewById(R.id.btn_play).performClick();
        // paused up to a second after the last tick shown; two ticks since the resume
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // With at = 5000, the check accepts 9000 to 10000, which covers wherever inside a tick the
        // pause happened.
        assertEquals(at + 4500, seekBar.getProgress(), 500);

        // setProgress alone does not seek. Calling the listener's onStopTrackingTouch, as the end
        // of a drag does, makes the seek, so 1 s later the progress lies between 60000 and 61000.
        seekBar.setProgress(60000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        play(1);
        assertEquals(60500, seekBar.getProgress(), 500);

        // 121 s added to about 61 s passes the 180 s end, so the video has ended and the button
        // offers play again.
        play(121);
        assertEquals(R.drawable.ic_play, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        // Playing after the end starts again from 0. After 2.5 s the last tick shown is the one at
        // 2 s, so the progress is 2000 ±100.
        playButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(2000, seekBar.getProgress(), 100);
        assertEquals(R.drawable.ic_pause_black_24dp, shadowOf(playButton.getDrawable()).getCreatedFromResId());

        player.findViewById(R.id.btn_share).performClick();
        // The started intent wraps the share intent under EXTRA_INTENT, as Intent.createChooser
        // does, and the title travels as EXTRA_TEXT.
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals("Easy Lemon Cake", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        ImageButton heart = player.findViewById(R.id.btn_favorite);
        // A favorite is stored by id. After that the heart is disabled and shows the favorited
        // icon.
        heart.performClick();
        assertTrue(AppPrefs.isFavorite("GIstriIp9lj"));
        assertFalse(heart.isEnabled());
        assertEquals(R.drawable.ic_favorited_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());

        player.findViewById(R.id.btn_add_to_list).performClick();
        assertTrue(AppPrefs.isSaved("GIstriIp9lj"));
    }

    private static RecyclerView playingList(PlayerActivity1 player) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 1 is the second page, the playing list. The lookup finds the fragment only once
        // the pager has created that page.
        BaseListFragment list = (BaseListFragment) player.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pagger + ":1");
        return list.recyclerView;
    }

    private static String title(PlayerActivity1 player) {
        return ((TextView) player.findViewById(R.id.lbl_title)).getText().toString();
    }

    @Test
    public void thePlayingListOfOneVideoHoldsRelatedVideosToPlayAndStepThrough() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PREF_KEY_DATA_OBJECT", TestSupport.video("hvjwdbT2HwD", "Easy Pasta Carbonara"));
        PlayerActivity1 player = open(bundle);
        RecyclerView rows = playingList(player);
        // The list has 11 rows: the opened video first, then ten related videos from the server.
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 11);
        // Row 0 holds exactly the title. Later rows are matched with endsWith, so those rows may
        // show text before the title.
        assertEquals("Easy Pasta Carbonara", TestSupport.texts(rows.getChildAt(0)));
        assertTrue(TestSupport.texts(rows.getChildAt(1)).endsWith("Easy Pasta Bake"));

        ViewPager pages = player.findViewById(R.id.view_pagger);
        // Tapping a row while page 1 is shown brings the pager back to page 0 and plays that row.
        pages.setCurrentItem(1);
        rows.getChildAt(2).performClick();
        assertEquals(0, pages.getCurrentItem());
        assertTrue(TestSupport.texts(rows.getChildAt(2)).endsWith(title(player)));

        // From row 2, two taps on prev reach row 0, and a third tap stays there, so prev stops at
        // the start of the list.
        player.findViewById(R.id.btn_prev).performClick();
        player.findViewById(R.id.btn_prev).performClick();
        assertEquals("Easy Pasta Carbonara", title(player));
        player.findViewById(R.id.btn_prev).performClick();
        assertEquals("Easy Pasta Carbonara", title(player));
        // Twelve taps on next from row 0 would go past index 11, but the title stops at the last
        // row, index 10, so next stops at the end.
        for (int i = 0; i < 12; i++) {
            player.findViewById(R.id.btn_next).performClick();
        }
        // AppController holds the same list that the rows show, so its index 10 is the last row.
        List<Video> playing = AppController.getInstance().getVideos();
        assertEquals(playing.get(10).title, title(player));
        TestSupport.waitUntil(() -> AppPrefs.getHistory().get(0).title.equals(title(player)));
    }

    @Test
    public void myListsPlayAllWithAPlaylistFirstPlaysItsVideosThenThePlaylistsItems() {
        Video playlist = TestSupport.video("PLhh5f-GRanc-AbCNWddooazVW6D3Ek3PX", "Street Food Travels");
        playlist.type = 1;
        ArrayList<Video> list = new ArrayList<>();
        list.add(playlist);
        list.add(TestSupport.video("2FSJghB6hRL", "Quick Tomato Soup"));
        list.add(TestSupport.video("jH-RGIoApQ-", "Easy Pasta Bake"));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("PREF_KEY_DATA_OBJECT_LIST", list);
        PlayerActivity1 player = open(bundle);
        RecyclerView rows = playingList(player);
        // getChildCount() > 2 waits until the rows are laid out and not just counted, so the
        // getChildAt calls below find views.
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 7 && rows.getChildCount() > 2);
        // The two videos come first. The other five rows are the playlist's items, the same five
        // that the next test gets for this playlist.
        assertEquals("Quick Tomato Soup", TestSupport.texts(rows.getChildAt(0)));
        assertEquals("Easy Pasta Bake", TestSupport.texts(rows.getChildAt(1)));
        // Only the first video has played, so there is one history entry and it carries that
        // video's id.
        TestSupport.waitUntil(() -> AppPrefs.getHistory().size() == 1);
        assertEquals("Quick Tomato Soup", title(player));
        assertEquals("2FSJghB6hRL", AppPrefs.getHistory().get(0).id);
    }

    @Test
    public void aPlaylistEntryWaitsForItsItemsThenPlaysTheFirst() {
        Video playlist = TestSupport.video("PLhh5f-GRanc-AbCNWddooazVW6D3Ek3PX", "Street Food Travels");
        playlist.type = 1;
        Bundle bundle = new Bundle();
        bundle.putParcelable("PREF_KEY_DATA_PLAYLIST_ID", playlist);
        PlayerActivity1 player = open(bundle);
        RecyclerView rows = playingList(player);
        // The server answers this playlist with five items, and the player starts only once they
        // are listed.
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 5);
        List<Video> playing = AppController.getInstance().getVideos();
        assertEquals(5, playing.size());
        assertEquals(playing.get(0).title, title(player));
        assertTrue(TestSupport.texts(rows.getChildAt(0)).endsWith(playing.get(0).title));
        TestSupport.waitUntil(() -> AppPrefs.getHistory().size() == 1);
        // the entry itself was never played: the player waited for its items
        assertEquals(playing.get(0).id, AppPrefs.getHistory().get(0).id);
    }

    @Test
    public void landscapeFillsTheScreenWithThePlayerAndTheBackArrowClosesIt() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PREF_KEY_DATA_OBJECT", TestSupport.video("GIstriIp9lj", "Easy Lemon Cake"));
        PlayerActivity1 player = open(bundle);
        ActivityController<PlayerActivity1> controller = opened.get(0);
        // This test never sets keep-screen, so the flag is expected to be clear.
        assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // +land adds the landscape qualifier to the current ones, and configurationChange hands
        // the new configuration to the activity. The same player reference is still used
        // afterwards, which holds only if the activity handles the change itself and is not
        // recreated.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(player.getResources().getConfiguration());
        // In landscape, the content below the player and the ad are hidden, and the player view is
        // as tall as the display.
        assertEquals(View.GONE, player.findViewById(R.id.frm_content).getVisibility());
        assertEquals(ActivityUtils.getDisplayMetrics(player).heightPixels, player.findViewById(R.id.player_view).getLayoutParams().height);
        assertEquals(View.GONE, player.findViewById(R.id.adView).getVisibility());

        Toolbar toolbar = player.findViewById(R.id.toolbar);
        // The toolbar's back arrow is found by its type, as an ImageButton child of the toolbar,
        // and every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(player.isFinishing());
    }
}
