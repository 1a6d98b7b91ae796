/*
 * Robolectric test that drives PlayerActivity through a three-video list that starts at index 1.
 * It checks the title, history, playback progress, pause, seeking, favorites, the limits of next
 * and previous, and fullscreen. The activity is built step by step so that taps can be made before
 * the player is handed over. Time moves forward only when play idles the main looper, which
 * advances the progress bar and the time labels.
 */
package com.privaria.ytchannel.main.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.TestSupport;
import com.privaria.ytchannel.data.AppPrefs;
import com.privaria.ytchannel.model.Video;
import com.privaria.ytchannel.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void aListPlaysOnTheYouTubePlayerWithItsControls() {
        ArrayList<Video> videos = new ArrayList<>();
        videos.add(TestSupport.video("2FSJghB6hRL", "Quick Tomato Soup"));
        videos.add(TestSupport.video("GIstriIp9lj", "Easy Lemon Cake"));
        videos.add(TestSupport.video("jH-RGIoApQ-", "Easy Pasta Bake"));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("PREF_KEY_DATA", videos);
        // Starts on the second video, so the first title shown is Easy Lemon Cake.
        bundle.putInt("PREF_KEY_ITEM_POSITION", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("PREF_KEY_OBJECT", bundle);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).create();
        // taps before the YouTube player is handed over do nothing
        for (int button : new int[]{R.id.btn_play, R.id.btn_next, R.id.btn_fullscreen}) {
            controller.get().findViewById(button).performClick();
        }
        // Completes the lifecycle, after which the controls act on playback.
        PlayerActivity player = controller.start().postCreate(null).resume().visible().get();
        TextView title = player.findViewById(R.id.lbl_title);
        TextView start = player.findViewById(R.id.txt_start_time);
        SeekBar seekBar = player.findViewById(R.id.srb_progress);
        assertEquals("Easy Lemon Cake", title.getText().toString());

        // History is written asynchronously once the video plays, so the test waits for the first
        // entry.
        TestSupport.waitUntil(() -> !AppPrefs.getHistory().isEmpty());
        assertEquals("GIstriIp9lj", AppPrefs.getHistory().get(0).id);
        play(4);
        assertEquals("03:00", ((TextView) player.findViewById(R.id.txt_total_time)).getText().toString());
        int at = seekBar.getProgress();
        // Progress is in milliseconds; after 4 seconds of idle it is at least 3000, which allows
        // for start-up delay.
        assertTrue(at >= 3000);
        assertEquals(TimeUtils.formatDuration(at), start.getText().toString());

        // Pause, then 3 idle seconds must leave the progress unchanged.
        player.findViewById(R.id.btn_play).performClick();
        play(3);
        assertEquals(at, seekBar.getProgress());
        player.findViewById(R.id.btn_play).performClick();
        play(2);
        // After resuming, 2 seconds add about 2000 ms, with 1000 ms of slack.
        assertEquals(at + 2000, seekBar.getProgress(), 1000);
        seekBar.setProgress(90000);
        // Calling the listener directly acts as the end of a drag, seeking to 90000 ms; 1 second
        // later the progress lies between 90000 and 91000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        play(1);
        assertEquals(90500, seekBar.getProgress(), 500);

        player.findViewById(R.id.btn_favorite).performClick();
        assertTrue(AppPrefs.isFavorite("GIstriIp9lj"));

        // Two nexts from index 1 end on the last video; the second must not move past it.
        player.findViewById(R.id.btn_next).performClick();
        player.findViewById(R.id.btn_next).performClick();
        assertEquals("Easy Pasta Bake", title.getText().toString());
        // Three prevs from index 2 stop at index 0.
        for (int i = 0; i < 3; i++) {
            player.findViewById(R.id.btn_prev).performClick();
        }
        assertEquals("Quick Tomato Soup", title.getText().toString());
        play(1);
        // The new video starts from the beginning, so after 1 second the progress is within 1000
        // of 1000.
        assertEquals(1000, seekBar.getProgress(), 1000);

        // Fullscreen hides the content below the player and requests landscape from the sensor.
        player.findViewById(R.id.btn_fullscreen).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.frm_content).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
    }

    /**
     * Advances the main looper's clock by the given seconds and runs every task that falls due in
     * that span.
     */
    private static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
