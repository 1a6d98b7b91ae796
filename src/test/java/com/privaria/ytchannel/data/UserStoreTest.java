/*
 * Robolectric tests of the app's stored user data, AppPrefs and PlaylistSaver, as seen through its
 * screens. They cover favorites added from Home rows, history written by the player, the My list
 * screen with videos and playlists, the keep-screen setting, clearing on exit, and parceling a
 * playlist with its videos. Every test first points the app at the API replacement, so the Home
 * rows and the expected ids and titles come from what it serves. The helpers open a drawer screen
 * and wait for an exact row count, or read the player intent that the last click or menu choice
 * started.
 */
package com.privaria.ytchannel.data;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.privaria.ytchannel.AppController;
import com.privaria.ytchannel.R;
import com.privaria.ytchannel.TestSupport;
import com.privaria.ytchannel.base.ui.BaseListFragment;
import com.privaria.ytchannel.helper.PlaylistSaver;
import com.privaria.ytchannel.main.MainActivity;
import com.privaria.ytchannel.main.player.PlayerActivity1;
import com.privaria.ytchannel.main.splash.SplashActivity;
import com.privaria.ytchannel.model.Playlist;
import com.privaria.ytchannel.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useApiReplacement();
    }

    /**
     * Waits until both the adapter's item count and the laid-out children equal count, so every
     * expected row exists and can be clicked.
     */
    private static RecyclerView screenRows(MainActivity main, int itemId, int count) {
        RecyclerView rows = ((BaseListFragment) TestSupport.openScreen(main, itemId)).recyclerView;
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == count && rows.getChildCount() == count);
        return rows;
    }

    /**
     * Takes the next started activity off the shadow's queue, so each call uses up one start;
     * every call needs one start before it, in order.
     */
    private static Bundle player(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity1.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("PREF_KEY_OBJECT");
    }

    private static String watched(MainActivity main) {
        // The video the player was asked to play, sent as a Parcelable under PREF_KEY_DATA_OBJECT
        // inside the bundle.
        return ((Video) player(main).getParcelable("PREF_KEY_DATA_OBJECT")).id;
    }

    @Test
    public void favoritesFromLatestRowsAreListedToWatchDeleteAndClear() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView latest = TestSupport.homeTab(main, 0);
        // The first two Latest rows become favorites; adding row 0 a second time gets the
        // duplicate toast and adds nothing.
        TestSupport.chooseFromRowMenu(latest.getChildAt(0), R.id.action_add_to_mylist);
        assertEquals("Added to my list", ShadowToast.getTextOfLatestToast());
        TestSupport.chooseFromRowMenu(latest.getChildAt(1), R.id.action_add_to_mylist);
        TestSupport.chooseFromRowMenu(latest.getChildAt(0), R.id.action_add_to_mylist);
        assertEquals("Already in my list", ShadowToast.getTextOfLatestToast());

        // Two favorites give exactly two rows. A click on a row and the watch menu item both start
        // the player with that row's video.
        RecyclerView rows = screenRows(main, R.id.nav_favorite, 2);
        rows.getChildAt(1).performClick();
        assertEquals("oXt-8qy4-3b", watched(main));
        TestSupport.chooseFromRowMenu(rows.getChildAt(0), R.id.action_watch);
        assertEquals("GIstriIp9lj", watched(main));

        TestSupport.chooseFromRowMenu(rows.getChildAt(0), R.id.action_delete);
        TestSupport.waitUntil(() -> rows.getChildCount() == 1);
        // The greedy pattern removes everything up to the last " | " and leaves the row's last
        // text. Example: "a | b | c" gives "c".
        assertEquals("One Pot Chicken Rice", TestSupport.texts(rows.getChildAt(0)).replaceFirst(".* \\| ", ""));
        // Deleting the row also removes the favorite from AppPrefs and leaves only the other id.
        assertEquals(1, AppPrefs.getFavorites().size());
        assertEquals("oXt-8qy4-3b", AppPrefs.getFavorites().get(0).id);

        shadowOf(main).clickMenuItem(R.id.action_clear_all);
        TestSupport.waitUntil(() -> rows.getChildCount() == 0);
        assertTrue(AppPrefs.getFavorites().isEmpty());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // After the reset, clear all on an already empty list must show no toast at all.
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.action_clear_all);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Starts the player directly, with a bundle shaped like the one the screens send. It waits
     * until this video heads the history and then destroys the activity, so the next play builds a
     * new one.
     */
    private static void play(Video video) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PREF_KEY_DATA_OBJECT", video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity1.class).putExtra("PREF_KEY_OBJECT", bundle);
        ActivityController<PlayerActivity1> player = Robolectric.buildActivity(PlayerActivity1.class, intent).setup();
        TestSupport.waitUntil(() -> !AppPrefs.getHistory().isEmpty() && AppPrefs.getHistory().get(0).id.equals(video.id));
        player.pause().stop().destroy();
    }

    @Test
    public void historyHoldsEachStartedVideoOnceAtItsHeadToWatchDeleteAndClear() {
        Video cake = TestSupport.video("GIstriIp9lj", "Easy Lemon Cake");
        Video soup = TestSupport.video("2FSJghB6hRL", "Quick Tomato Soup");
        // cake, soup, cake gives two entries. cake moves back to the head instead of appearing
        // twice, and soup stays behind it at index 1.
        play(cake);
        play(soup);
        play(cake);
        assertEquals(2, AppPrefs.getHistory().size());
        assertEquals("2FSJghB6hRL", AppPrefs.getHistory().get(1).id);

        // Once the splash screen has moved on, AppController holds the same two history videos,
        // with cake first.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(2, AppController.getInstance().getVideos().size());
        assertEquals("GIstriIp9lj", AppController.getInstance().getVideos().get(0).id);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView rows = screenRows(main, R.id.nav_history, 2);
        // Row 1 gives soup, the entry at index 1, so the screen lists history in stored order;
        // deleting row 0 (cake) leaves soup at the head.
        TestSupport.chooseFromRowMenu(rows.getChildAt(1), R.id.action_watch);
        assertEquals("2FSJghB6hRL", watched(main));
        TestSupport.chooseFromRowMenu(rows.getChildAt(0), R.id.action_delete);
        TestSupport.waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("2FSJghB6hRL", AppPrefs.getHistory().get(0).id);
        shadowOf(main).clickMenuItem(R.id.action_clear_all);
        TestSupport.waitUntil(() -> rows.getChildCount() == 0);
        assertTrue(AppPrefs.getHistory().isEmpty());
    }

    @Test
    public void myListKeepsVideosAndPlaylistsOnceToWatchPlayAllDeleteAndClear() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // A playlist with a count but no videos is saved before the video. The second saveVideo
        // with the same id only shows the duplicate toast.
        Playlist street = new Playlist();
        street.id = "PLhh5f-GRanc-AbCNWddooazVW6D3Ek3PX";
        street.title = "Street Food Travels";
        street.count = 5;
        PlaylistSaver.savePlaylist(main, street);
        PlaylistSaver.saveVideo(main, TestSupport.video("GIstriIp9lj", "Easy Lemon Cake"));
        PlaylistSaver.saveVideo(main, TestSupport.video("GIstriIp9lj", "Easy Lemon Cake"));
        assertEquals("Already in my list", ShadowToast.getTextOfLatestToast());

        // The playlist row shows its title and count and the video row only its title, listed in
        // the order they were saved.
        RecyclerView rows = screenRows(main, R.id.nav_mylist, 2);
        assertEquals("Street Food Travels | 5 videos", TestSupport.texts(rows.getChildAt(0)));
        assertEquals("Easy Lemon Cake", TestSupport.texts(rows.getChildAt(1)));
        rows.getChildAt(1).performClick();
        assertEquals("GIstriIp9lj", watched(main));
        TestSupport.chooseFromRowMenu(rows.getChildAt(0), R.id.action_watch);
        // Watching a playlist row sends, under PREF_KEY_DATA_PLAYLIST_ID, a Video that carries the
        // playlist's id and type 1.
        Video entry = player(main).getParcelable("PREF_KEY_DATA_PLAYLIST_ID");
        assertEquals(street.id, entry.id);
        assertEquals(1, entry.type);
        // Play all sends every My list entry, the playlist and the video, as one list of two.
        shadowOf(main).clickMenuItem(R.id.action_play_all);
        ArrayList<Video> all = player(main).getParcelableArrayList("PREF_KEY_DATA_OBJECT_LIST");
        assertEquals(2, all.size());

        TestSupport.chooseFromRowMenu(rows.getChildAt(0), R.id.action_delete);
        TestSupport.waitUntil(() -> rows.getChildCount() == 1);
        // Deleting the playlist row removes only the playlist's saved id; the video stays saved.
        assertFalse(AppPrefs.isSaved(street.id));
        assertTrue(AppPrefs.isSaved("GIstriIp9lj"));
        shadowOf(main).clickMenuItem(R.id.action_clear_all);
        TestSupport.waitUntil(() -> rows.getChildCount() == 0);
        assertTrue(AppPrefs.getMyList().isEmpty());
    }

    @Test
    public void theKeepScreenSwitchShowsTheStoredValueAndKeepsAChangeOnceLeft() {
        // The value is stored before the activity starts, so the switch must already show it when
        // the settings screen opens.
        AppPrefs.setKeepScreen(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Switch keepScreen = (Switch) ((ViewGroup) TestSupport.openScreen(main, R.id.nav_settings).getView()).getChildAt(0);
        assertTrue(keepScreen.isChecked());
        keepScreen.performClick();
        // The click flips the switch but the store keeps true; leaving for Home writes the new
        // false value.
        assertTrue(AppPrefs.isKeepScreen());
        TestSupport.openScreen(main, R.id.nav_home);
        assertFalse(AppPrefs.isKeepScreen());
    }

    @Test
    public void exitAsksFirstThenOkEmptiesTheStoreAndCancelKeepsIt() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AppPrefs.addFavorite(TestSupport.video("GIstriIp9lj", "Easy Lemon Cake"));

        // Back shows the exit dialog instead of finishing. Cancel closes it and leaves the
        // activity and the favorites as they were.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil(() -> !dialog.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(AppPrefs.isFavorite("GIstriIp9lj"));

        // OK finishes the activity and empties the favorites.
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(main::isFinishing);
        assertTrue(AppPrefs.getFavorites().isEmpty());
    }

    @Test
    public void aVideoInsideAPlaylistSurvivesAParcel() {
        Video video = TestSupport.video("GIstriIp9lj", "Easy Lemon Cake");
        video.imageHD = "high.png";
        video.duration = "00:53";
        Playlist playlist = new Playlist();
        playlist.id = "PL1";
        playlist.count = 1;
        playlist.getVideos().add(video);

        // writeParcelable stores the class name and readParcelable rebuilds the object through
        // that class's creator. The contained Video must keep both its own field, imageHD, and
        // Playlist's fields, title and duration.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(playlist, 0);
        // The read position must go back to the start before the parcel can read back what was
        // just written.
        parcel.setDataPosition(0);
        Playlist copy = parcel.readParcelable(Playlist.class.getClassLoader());
        assertEquals("PL1", copy.id);
        Video inside = copy.getVideos().get(0);
        assertEquals("Easy Lemon Cake", inside.title);
        assertEquals("high.png", inside.imageHD);
        assertEquals("00:53", inside.duration);
    }
}
