package com.privaria.ytchannel.helper;

import com.privaria.ytchannel.AppController;
import com.privaria.ytchannel.R;

public class ApiConfig {
    /**
     * Read once at class load through getInstance(), so touching ApiConfig before
     * AppController.onCreate throws NullPointerException.
     */
    public static final String API_KEY = AppController.getInstance().getString(R.string.GOOGLE_API_KEY);
    public static final String CHANNEL_ID = AppController.getInstance().getString(R.string.YT_CHANNEL_ID);
    // address of the YouTube Data API, a setting: the start and the tests point it at the replacement
    public static String API_URL = AppController.getInstance().getString(R.string.YT_API_URL);
}
