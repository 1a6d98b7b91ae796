package com.privaria.ytchannel.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;

public abstract class BaseActivity extends ToolbarConfig {

    private void inflateContent() {
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(getLayoutId(), contentLayout);
    }

    protected void preInit() {
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // preInit runs before the content is inflated. initViews runs before initData so data
        // setup can use the views.
        preInit();

        inflateContent();

        initViews();
        initData();

    }
}
