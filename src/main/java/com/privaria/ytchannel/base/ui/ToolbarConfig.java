/*
 * A subclass chooses a ToolbarType. onCreate sets the matching frame layout, keeps its toolbar and
 * content_layout views for subclasses, and installs the toolbar as the action bar unless the type
 * is NONE. The remaining methods adjust that frame afterwards, and all of them rely on onCreate
 * having run.
 */
package com.privaria.ytchannel.base.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.privaria.ytchannel.R;

/**
 * Base of every screen with a toolbar: sets the frame (toolbar above the content, or inside the
 * drawer for MENU_LEFT) that the subclasses inflate their content into.
 */
public abstract class ToolbarConfig extends AppCompatActivity {

    /**
     * NAVI adds an up arrow that acts as back, MENU_LEFT uses the drawer frame, and NONE skips
     * initToolbar.
     */
    public enum ToolbarType {NAVI, MENU_LEFT, NONE}

    protected Activity self = this;
    protected Toolbar toolbar;
    protected ViewGroup contentLayout;

    protected abstract ToolbarType getToolbarType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MENU_LEFT screens find drawer_layout and nav_view in this frame before their content
        // is inflated.
        setContentView(getToolbarType() == ToolbarType.MENU_LEFT ? R.layout.activity_drawer : R.layout.activity_toolbar);
        // Both frame layouts must define toolbar and content_layout, because later code
        // dereferences these fields.
        toolbar = findViewById(R.id.toolbar);
        contentLayout = findViewById(R.id.content_layout);

        // NONE leaves the toolbar to the subclass, which may call initToolbar itself.
        if (getToolbarType() != ToolbarType.NONE) {
            initToolbar();
        }
    }

    protected void initToolbar() {
        setSupportActionBar(toolbar);
        if (getToolbarType() == ToolbarType.NAVI) {
            // getSupportActionBar is non-null here because setSupportActionBar was just called
            // with the toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void setToolbarTitle(int titleId) {
        setToolbarTitle(getString(titleId));
    }

    // the activity's title, which the toolbar shows once it is the action bar
    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    // the content starts at the top, so the toolbar stands on the screen's header
    public void makeToolbarTransparent() {
        // The cast below requires contentLayout to sit directly inside a RelativeLayout.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).removeRule(RelativeLayout.BELOW);
    }

    public void hideStatusBar() {
        // The flag and the mask are the same value, so only FLAG_FULLSCREEN changes and the other
        // window flags stay as they are.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
