package com.privaria.ytchannel.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;

public abstract class BaseActivity extends ToolbarConfig {

    private void inflateContent() {
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(getLayoutResId(), contentLayout);
    }

    protected void preInit() {
    }

    protected abstract int getLayoutResId();

    protected abstract void initView();

    // runs before the content is inflated, after preInit
    protected abstract void onPrepareCreateView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // preInit runs before the content is inflated. initView runs before initData so data
        // setup can use the views.
        preInit();
        onPrepareCreateView();

        inflateContent();

        initView();
        initData();

    }
}
