/*
 * Base for screen view models: it holds the Context and an optional Bundle, and gives empty
 * lifecycle, result and menu hooks that subclasses override. ScreenFragment builds subclasses by
 * reflection through a public (Context) constructor, so each subclass it uses must declare one.
 */
package com.privaria.ytchannel.base.vm;

import android.databinding.BaseObservable;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * lớp cha của các viewmodel dùng cho màn hình (activity, fragment)
 */
public abstract class BaseViewModel extends BaseObservable {

    public Context self;
    /**
     * Stays null when the one-argument constructor is used, so subclasses must check it before
     * reading.
     */
    protected Bundle bundle;

    public BaseViewModel(Context self) {
        this.self = self;
    }

    public BaseViewModel(Context self, Bundle bundle) {
        this.self = self;
        this.bundle = bundle;
    }

    public void onDestroy() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }


    public void onDestroyView() {
    }


    public void getData(int position) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public boolean isHasMenuOption() {
        return false;
    }

    public void onOptionsItemSelected(MenuItem item) {

    }

    /**
     * Returns 0 here, the same as isHasMenuOption's default of false, until a subclass overrides
     * it.
     */
    public int getMenuLayout() {
        return 0;
    }


}
