/*
 * Shows a shimmering text while making sure the channel info is stored in AppPrefs, then opens
 * MainActivity after a delay. When no info is stored it is fetched and saved, and MainActivity
 * follows after 2000 ms, or 1000 ms if the fetch fails; with info already stored the wait is 3000
 * ms. goToMainDelayed loads the saved videos into AppController just before switching and finishes
 * the splash.
 */
package com.privaria.ytchannel.main.splash;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.romainpiel.shimmer.Shimmer;
import com.privaria.ytchannel.AppController;
import com.privaria.ytchannel.R;
import com.privaria.ytchannel.api.YoutubeApi;
import com.privaria.ytchannel.main.MainActivity;
import com.privaria.ytchannel.model.Youtube;
import com.privaria.ytchannel.network.ApiResponse;
import com.privaria.ytchannel.network.YoutubeRequestManager;
import com.privaria.ytchannel.data.AppPrefs;
import com.privaria.ytchannel.utils.ActivityUtils;

/**
 * Use this activity to load data when the app first launching
 */
public class SplashActivity extends AppCompatActivity {
    private Shimmer shimmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        shimmer = new Shimmer();
        // The shimmer keeps running until the delayed task cancels it.
        shimmer.start(findViewById(R.id.shimmer_tv));

        checkChannelInfo();
    }



    /**
     * get information of Youtube Channel
     */
    private void checkChannelInfo() {
        // check Prefs for this info
        if (AppPrefs.getChannelInfo() == null) {
            YoutubeApi.fetchChannelInfo(new YoutubeRequestManager.ResultCallback() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    // get Youtube Channel info
                    AppPrefs.setChannelInfo(apiResponse.get(Youtube.class).getChannelInfo());

                    // go to MainActivity
                    goToMainDelayed(2000);
                }

                @Override
                public void onError(String message) {
                    Log.d("getChannelInfo", "Can not get channel information");
                    goToMainDelayed(1000);
                }
            });
        } else {

            goToMainDelayed(3000);
        }
    }

    private void goToMainDelayed(int delay) {
        // A Handler built without arguments binds to the looper of the calling thread, and the
        // task runs there once delay milliseconds have passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // the splash left with back opens nothing
                if (isFinishing()) return;
                //get saved videos
                AppController.getInstance().setVideos(AppPrefs.getSavedVideos());
                ActivityUtils.startActivity(SplashActivity.this, MainActivity.class);
                shimmer.cancel();
                finish();
            }
        }, delay);
    }
}
