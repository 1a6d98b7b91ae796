/*
 * Application subclass that stores itself as a static singleton in onCreate and then initializes
 * the response cache, the Volley queue holder, the YouTube request manager and the font manager
 * once, before any activity runs. It also holds a video list shared across screens, created empty
 * on first read, and a search query string.
 */
package com.privaria.ytchannel;

import android.app.Application;

import com.privaria.ytchannel.network.VolleyQueueHolder;
import com.privaria.ytchannel.network.YoutubeRequestManager;
import com.privaria.ytchannel.model.Video;
import com.privaria.ytchannel.cache.ResponseCache;
import com.privaria.ytchannel.widgets.textview.FontManager;

import java.util.ArrayList;

public class AppController extends Application {
    private static AppController instance;
    private ArrayList<Video> videos;
    private String searchQuery;

    public static AppController getInstance() {
        return instance;
    }
    public void setSearchQuery(String searchQuery){
        this.searchQuery = searchQuery;
    }

    public void setVideos(ArrayList<Video> videos){
        this.videos = videos;
    }

    public ArrayList<Video> getVideos(){
        // getVideos never returns null: if no list was set, or setVideos(null) cleared it, an
        // empty list is created, kept and returned.
        if(videos == null){
            videos = new ArrayList<>();
        }
        return videos;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls below, so any of them that call getInstance get this
        // object rather than null; getInstance returns null until onCreate has run.
        instance = this;
        ResponseCache.init(this);
        VolleyQueueHolder.initialize(this);
        YoutubeRequestManager.getInstance();
        FontManager.getInstance().init(this);
    }
}
