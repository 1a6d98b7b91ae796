/*
 * Helpers shared by the Robolectric tests. They start one YoutubeApiServer per JVM and write its
 * address into ApiConfig.API_URL, or put a front server before it that overrides one endpoint.
 * They run the main looper until a condition holds, and they walk view trees to read row texts,
 * find the more button and choose items from its popup. homeTab, openScreen and shown find
 * MainActivity's fragments by tag and by their place in the fragment list, so they rely on the
 * app's fragment tags and view ids.
 */
package com.privaria.ytchannel;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.privaria.ytchannel.base.ui.BaseListFragment;
import com.privaria.ytchannel.helper.ApiConfig;
import com.privaria.ytchannel.main.MainActivity;
import com.privaria.ytchannel.model.Video;

import org.robolectric.shadows.ShadowPopupMenu;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.youtubeapi.YoutubeApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the API replacement the app is pointed at, and waiting for the app's work on
 * other threads (Volley, AsyncTask) to come back to the main looper.
 */
public final class TestSupport {
    /**
     * Static, so one server outlives each test and every later call reuses it.
     */
    private static YoutubeApiServer server;

    private TestSupport() {
    }

    // starts the replacement once and points the app's API address setting at it
    public static YoutubeApiServer useApiReplacement() throws IOException {
        if (server == null) {
            server = YoutubeApiServer.start();
        }
        // Set on every call, not only the first, so a test that answer earlier pointed at a front
        // server is pointed back at the replacement.
        ApiConfig.API_URL = server.baseUrl();
        return server;
    }

    // points the app at an address that answers one endpoint with this status and body, and hands
    // every other request on to the replacement
    public static void answer(String endpoint, int status, String body) throws IOException {
        String replacement = useApiReplacement().baseUrl();
        // Port 0 lets the system choose a free port, which is read back for the address below;
        // each call starts a new front server.
        HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            int code = status;
            byte[] answer = body.getBytes(StandardCharsets.UTF_8);
            // Matches only the end of the path. Example: answer("videos", 500, "{}") makes a
            // request to .../youtube/v3/videos get 500 with body {}, while .../youtube/v3/search
            // is forwarded.
            if (!exchange.getRequestURI().getPath().endsWith("/" + endpoint)) {
                // The forward keeps only the last path segment and the raw query and appends them
                // to the replacement's base address, so the replacement must serve each endpoint
                // directly under that base.
                HttpURLConnection connection = (HttpURLConnection) new URL(replacement
                        + exchange.getRequestURI().getPath().replaceFirst(".*/", "") + "?" + query).openConnection();
                code = connection.getResponseCode();
                // At status 400 or above getInputStream throws, so the body is read from the error
                // stream; the replacement's status and body are passed on unchanged.
                try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    answer = in.readAllBytes();
                }
            }
            exchange.sendResponseHeaders(code, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        front.start();
        // From here on, the app builds its endpoint addresses on the front server's /youtube/v3/
        // path.
        ApiConfig.API_URL = "http://127.0.0.1:" + front.getAddress().getPort() + "/youtube/v3/";
    }

    public static YoutubeApiServer server() {
        return server;
    }

    // runs the main looper, letting time pass in steps, until the condition holds (10 s at most)
    public static void waitUntil(BooleanSupplier condition) {
        // Each round runs the queued work without moving the clock and then checks the condition.
        // If it does not hold, the round moves the clock 20 ms and sleeps 20 ms of real time so
        // that Volley or AsyncTask threads can post their results back. A condition that already
        // holds returns after the first idle.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption becomes an unchecked exception, so callers don't have to declare
                // it.
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    // the texts a view shows, in order, joined by " | "
    public static String texts(View view) {
        // A TextView's text is returned as it is, even when empty; only a ViewGroup joins texts,
        // and it skips empty ones. Example: a row with the title "Easy Lemon Cake" and an empty
        // duration gives just "Easy Lemon Cake".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        return text.toString();
    }

    // the more button of a list row: its one clickable image
    public static View moreButton(View row) {
        // The search is depth-first, so the first clickable ImageView in child order wins. In
        // ItemVideoBinding the more button has a listener only while a non-null vm is bound.
        if (row instanceof ImageView && row.hasOnClickListeners()) {
            return row;
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                View button = moreButton(((ViewGroup) row).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    // chooses an item of the popup menu that a row's more button opens
    public static void chooseFromRowMenu(View row, int itemId) {
        // With no clickable image the row gives null here and the call fails. The click must open
        // a PopupMenu for getLatestPopupMenu to find it, and the chosen item is handed straight to
        // the menu's listener.
        moreButton(row).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    // the list of a tab of the Home screen, once its first rows have arrived
    public static RecyclerView homeTab(MainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.view_pagger)).setCurrentItem(position);
        // The pager's child tag follows the naming FragmentPagerAdapter uses, built from the pager
        // id and the position; a different tag makes these lookups return null.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("frag_FRAGMENT_HOME");
        RecyclerView rows = ((BaseListFragment) home.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pagger + ":" + position)).recyclerView;
        // Waits for laid-out children rather than adapter items, so the rows can be read and
        // clicked.
        waitUntil(() -> rows.getChildCount() > 0);
        return rows;
    }

    // chooses a screen in the main screen's drawer and lets the drawer close
    public static Fragment openScreen(MainActivity main, int itemId) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false turns off the slide, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Robolectric draws no frames, so the drawer's closing slide is finished here
        drawer.closeDrawer(GravityCompat.START, false);
        // A condition that is always true only runs the queued main looper work once, so the
        // fragment transaction finishes before shown reads the fragment list.
        waitUntil(() -> true);
        return shown(main);
    }

    // the fragment the main screen shows
    public static Fragment shown(MainActivity main) {
        // Returns the first added, attached fragment in the manager's list, so it relies on the
        // main screen holding one such fragment at a time.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isDetached()) {
                return fragment;
            }
        }
        return null;
    }

    public static Video video(String id, String title) {
        // Sets only id and title; every other field keeps the default a new Video has.
        Video video = new Video();
        video.id = id;
        video.title = title;
        return video;
    }
}
