/*
 * inflateContent runs the two subclass hooks in a fixed order, fragment first and menu second.
 * switchFragment does all the fragment work in a single transaction.
 */
package com.privaria.ytchannel.base.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.privaria.ytchannel.R;

/**
 * Drawer activity that shows one fragment at a time in its content's container. The screen chosen
 * in the drawer is shown once the drawer has closed.
 */
public abstract class BaseNavigationActivity extends DrawerActivity {

    // shows the fragment of the chosen screen through switchFragment
    public abstract void showFragment();

    // rebuilds the toolbar menu for the chosen screen
    public abstract void refreshMenu();

    /**
     * The fragments leaving, one the system restored too, are detached, not removed, so each is
     * found again by its tag and reused when its screen comes back.
     */
    protected void switchFragment(String tag, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment shown : getSupportFragmentManager().getFragments()) {
            if (shown != fragment && !shown.isDetached()) {
                transaction.detach(shown);
            }
        }
        // A fragment detached earlier is attached again with its old tag. A new one is added under
        // tag. One that is already attached is left alone, so calling this for the visible screen
        // only detaches the others.
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(R.id.frm_container, fragment, tag);
        }
        // commit is asynchronous, so the swap takes effect on a later pass of the main thread.
        transaction.commit();
    }

    @Override
    public void inflateContent() {
        showFragment();
        refreshMenu();
    }
}
