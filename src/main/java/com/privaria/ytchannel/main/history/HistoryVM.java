/*
 * Shows the watch history kept by AppPrefs as a list, loaded on a background thread the moment the
 * view model is created. The same ArrayList is stored in list and given to addListData. The watch,
 * delete and clear-all actions work on both copies and depend on them lining up by index. Row taps
 * and Watch start PlayerActivity1 with the picked Video. Delete and the toolbar clear-all drop
 * history from AppPrefs and from the screen together.
 */
package com.privaria.ytchannel.main.history;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.base.vm.BaseViewModelList;
import com.privaria.ytchannel.data.AppPrefs;
import com.privaria.ytchannel.listener.VideoActionListener;
import com.privaria.ytchannel.utils.ActivityUtils;
import com.privaria.ytchannel.main.player.PlayerActivity1;
import com.privaria.ytchannel.model.Video;

import java.util.ArrayList;

public class HistoryVM extends BaseViewModelList implements VideoActionListener {
    /**
     * Null until the history read finishes, which makes watch and clear-all no-ops during that
     * window.
     */
    ArrayList<Video> list;

    public HistoryVM(Context context) {
        super(context);
        getData(1);
    }

    @Override
    public boolean isHasMenuOption() {
        return true;
    }

    @Override
    public int getMenuLayout() {
        // The same menu resource FavoriteVM uses; its clear-all entry is handled in
        // onOptionsItemSelected.
        return R.menu.menu_top_video_history;
    }

    @Override
    public void onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_clear_all:
                clearAll();
                break;
        }
    }

    private void clearAll() {
        // With nothing loaded there is nothing to clear, so no AppPrefs call and no toast.
        if (list != null && list.size() > 0){
            AppPrefs.clearHistory();
            mDatas.clear();
            list.clear();
            notifyDataChanged(false);
            ActivityUtils.showToastRes(self, R.string.deleted);
        }
    }

    @Override
    public void getData(final int nextPage) {
        new AsyncTask<String, Void, ArrayList<Video>>(){
            @Override
            protected ArrayList<Video> doInBackground(String... params) {
                // Whole history in one read regardless of nextPage; the 1 passed on below counts
                // it as one page.
                list = AppPrefs.getHistory();
                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<Video> videos) {
                super.onPostExecute(videos);
                addListData(videos);
                checkLoadingMoreComplete(1);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClickWatch(int position) {
        if (list != null) {
            Bundle bundle = new Bundle();
            // Same Intent shape as the other video lists: the Video inside a Bundle under
            // PREF_KEY_DATA_OBJECT, and that Bundle under PREF_KEY_OBJECT.
            bundle.putParcelable("PREF_KEY_DATA_OBJECT", list.get(position));
            Intent intent = new Intent(self, PlayerActivity1.class);
            intent.putExtra("PREF_KEY_OBJECT", bundle);
            self.startActivity(intent);
        }
    }

    @Override
    public void onClickAddToList(int position) {

    }

    @Override
    public void onItemClicked(View view, int position) {
        onClickWatch(position);
    }

    @Override
    public void onClickDelete(int position) {
        // Deletes by the id taken from mDatas, then removes that index from both lists; they must
        // share their order for the right row to go from each.
        AppPrefs.deleteHistory(((Video) mDatas.get(position)).id);
        mDatas.remove(position);
        list.remove(position);
        notifyDataChanged(false);
        ActivityUtils.showToast(self, "Deleted from history");
    }

    public void onClickListen(int position) {

    }
}
