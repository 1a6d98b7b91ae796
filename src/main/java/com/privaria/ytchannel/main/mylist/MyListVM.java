/*
 * Screen model for the saved list: it reads stored entries from AppPrefs off the UI thread, turns
 * each into a Video and hands them to the inherited list data, keeping its own copy in listVideo.
 * Row taps and the row menu's watch action open PlayerActivity1 with one entry, while the options
 * menu can clear everything or send the whole list to the player. Deletes update the store, mDatas
 * and listVideo together, so the two in-memory lists stay index-aligned.
 */
package com.privaria.ytchannel.main.mylist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.vm.BaseViewModelList;
import com.privaria.ytchannel.data.AppPrefs;
import com.privaria.ytchannel.utils.ActivityUtils;
import com.privaria.ytchannel.listener.Listener;
import com.privaria.ytchannel.listener.VideoActionListener;
import com.privaria.ytchannel.main.player.PlayerActivity1;
import com.privaria.ytchannel.model.Playlist;
import com.privaria.ytchannel.model.Video;

import java.util.ArrayList;

public class MyListVM extends BaseViewModelList implements VideoActionListener {
    /**
     * After a load this holds the same entries in the same order as mDatas, so one position can
     * index both.
     */
    ArrayList<Video> listVideo;

    public MyListVM(Context c) {
        super(c);

        getData(1);
    }

    @Override
    public Listener getActionListener() {
        return this;
    }

    @Override
    public void getData(int loadType) {
        // The AppPrefs read runs on THREAD_POOL_EXECUTOR, and onPostExecute then applies the
        // result on the UI thread.
        new AsyncTask<String, String, ArrayList<Playlist>>() {

            @Override
            protected ArrayList<Playlist> doInBackground(String... strings) {
                return AppPrefs.getMyList();

            }

            @Override
            protected void onPostExecute(ArrayList<Playlist> listData) {
                super.onPostExecute(listData);
                // Each load replaces listVideo, and every Playlist is copied into a Video with its
                // id, image, title, count, type and duration.
                listVideo = new ArrayList<>();
                for (Playlist pl : listData) {
                    Video vd = new Video();
                    vd.id = pl.id;
                    vd.image = pl.image;
                    vd.title = pl.title;
                    vd.count = pl.count;
                    vd.type = pl.type;
                    vd.duration = pl.duration;
                    listVideo.add(vd);
                }
                addListData(listVideo);
                checkLoadingMoreComplete(1);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemClicked(View view, int position) {
        onClickWatch(position);
    }

    @Override
    public int getMenuLayout() {
        return R.menu.menu_action_mylist;
    }

    @Override
    public boolean isHasMenuOption() {
        return true;
    }

    @Override
    public void onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_clear_all:
                clearAll();
                break;
            case R.id.action_play_all:
                playAll();
                break;
            default:
                break;
        }
    }

    private void clearAll() {
        // Nothing happens before the first load or when the list is empty.
        if (listVideo != null && listVideo.size() > 0) {
            AppPrefs.clearMyList();
            listVideo.clear();
            mDatas.clear();
            notifyDataChanged(false);
            ActivityUtils.showToast(self, R.string.deleted);
        }
    }

    private void playAll() {
        if (listVideo != null && listVideo.size() > 0) {
            Bundle bundle = new Bundle();

            // No position key is added, so PlayerActivity1 starts at position 0 and reads this
            // list in its merge mode.
            bundle.putParcelableArrayList("PREF_KEY_DATA_OBJECT_LIST", listVideo);

            Intent intent = new Intent(self, PlayerActivity1.class);
            intent.putExtra("PREF_KEY_OBJECT", bundle);
            self.startActivity(intent);
        }

    }

    @Override
    public void onClickDelete(int position) {
        // Deleting position 2 of five entries removes that id from the store and index 2 from both
        // lists, leaving four entries, with the former index 3 now at index 2.
        AppPrefs.deleteFromMyList(((Video) mDatas.get(position)).id);
        mDatas.remove(position);
        listVideo.remove(position);
        notifyDataChanged(false);
        ActivityUtils.showToast(self, self.getString(R.string.deleted));
    }

    @Override
    public void onClickWatch(int position) {
        if (listVideo != null && listVideo.size() > 0) {
            Video vd = listVideo.get(position);
            Bundle bundle = new Bundle();

            // Type 0 is sent as a single video, which PlayerActivity1 plays with related videos;
            // any other type goes under the playlist key, which it opens in its merge mode.
            if (vd.type==0) {
                bundle.putParcelable("PREF_KEY_DATA_OBJECT", vd);
            } else {
                bundle.putParcelable("PREF_KEY_DATA_PLAYLIST_ID", vd);
            }
            Intent intent = new Intent(self, PlayerActivity1.class);
            intent.putExtra("PREF_KEY_OBJECT", bundle);
            self.startActivity(intent);
        }
    }

    @Override
    public void onClickAddToList(int position) {

    }

    public void onClickListen(int position) {

    }
}
