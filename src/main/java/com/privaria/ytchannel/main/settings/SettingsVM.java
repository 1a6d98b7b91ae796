/*
 * Keeps the keep-screen setting in memory: it is read from AppPrefs when the model is built,
 * changed through setKeepScreen, and written back only when the view is destroyed.
 */
package com.privaria.ytchannel.main.settings;

import android.content.Context;

import com.privaria.ytchannel.base.vm.BaseViewModel;
import com.privaria.ytchannel.data.AppPrefs;

/**
 * Use this ViewModel to manage settings in Youtube Channel
 */
public class SettingsVM extends BaseViewModel {
    private boolean isKeepScreen;

    public SettingsVM(Context context) {
        super(context);
        checkSettings();
    }

    private void checkSettings() {
        if (AppPrefs.isKeepScreen()){
            setKeepScreen(true);
        } else {
            setKeepScreen(false);
        }
    }

    public boolean isKeepScreen() {
        return isKeepScreen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Until this runs, setKeepScreen changes exist only in this object.
        AppPrefs.setKeepScreen(isKeepScreen);
    }

    public void setKeepScreen(boolean keepScreen) {
        isKeepScreen = keepScreen;
    }
}
