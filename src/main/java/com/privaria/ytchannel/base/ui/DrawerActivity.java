package com.privaria.ytchannel.base.ui;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.privaria.ytchannel.R;
import com.privaria.ytchannel.data.AppPrefs;
import com.privaria.ytchannel.utils.DialogUtils;

/**
 * Activity có drawer menu bên trái (NavigationView trong DrawerLayout).
 */
public abstract class DrawerActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    protected NavigationView navigationView;    //đối tượng view của phần left menu
    protected DrawerLayout drawerLayout;
    protected Menu menu;


    /**
     * The layout must contain R.id.nav_view and R.id.drawer_layout. toolbar is read at this point,
     * when preInit runs, and passed to the toggle.
     */
    private void setupDrawer() {
        navigationView = findViewById(R.id.nav_view);
        //đăng ký lắng nghe các sự kiện khi người dùng kích vào các mục trong menu
        navigationView.setNavigationItemSelectedListener(this);

        drawerLayout = findViewById(R.id.drawer_layout);

        //đối tượng dùng để bắt các sự kiện mở thu hẹp phần menu bên trái
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        //lắng nghe sự kiện drawer đóng lại
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Both hooks run only after the drawer has fully closed, and always in this order:
                // state reset first, then the content reload.
                onBeforeDrawerClose();  //hook lại để cho các activity cài đặt lại trạng thái
                inflateContent();   //hook để activity override cho phần content
            }

        });
    }

    /**
     * hook nạp lại dữ liệu cho content khi drawer menu trái đóng lại,
     * được gọi trong onDrawerClosed()
     */
    public void inflateContent() {

    }

    /***
     * hàm dùng để xử lý sự kiện khi người dùng click vào các mục của menu
     * @param item
     * @return
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true marks every tapped item as handled and shows it as selected. Subclasses
        // override this to act on the item.
        return true;
    }

    /**
     * hàm xử lý trước khi drawer trái đóng, hook lại để các activity
     * level sau này có thể override lại ĐỂ THÊM XỬ LÝ
     */
    public void onBeforeDrawerClose(){

    }


    /**
     * dialog yêu cầu xác nhận thoát chương trình
     */
    public void confirmExit() {
       // Preferences are cleared and the activity finished only from onConfirm, with clear()
       // running before finish().
       DialogUtils.showConfirmDialog(this, R.string.msg_confirm_exit, new DialogUtils.OnConfirmListener() {
            @Override
            public void onConfirm() {
                AppPrefs.clear();
                finish();
            }

        });
    }

    @Override
    protected ToolbarConfig.ToolbarType getToolbarType() {
        return ToolbarConfig.ToolbarType.MENU_LEFT;
    }

    @Override
    protected void preInit() {
        //contain the navigation drawer
        setupDrawer();
    }

    // đóng drawer nếu đang mở, ngược lại hỏi xác nhận thoát
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            confirmExit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu = menu;
        // The menu is kept before inflating so subclasses can change it later. Returning true
        // makes the menu show.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
