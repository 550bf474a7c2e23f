/*
 * Base activity that subclass screens build on: onCreate records the activity, styles the status
 * bar on Android 6.0 and later, inflates the layout from getLayoutId and then calls initData.
 * Runtime permission requests and results go through EasyPermissions, with this activity receiving
 * the granted and denied callbacks, and a permanent denial opens the app settings dialog.
 * openActivity and startActivityWithTransition both start activities with the same pair of custom
 * animations.
 */
package com.selronex.commonlib.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

import java.util.List;
import java.util.Stack;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import unnamed.RAnim;

public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{
    /**
     * Created per instance in the constructor, so it holds only this activity between onCreate and
     * onDestroy.
     */
    public Stack<Activity> activityStack;


    public BaseActivity() {
        activityStack = new Stack<>();
    }

    //权限失败后的回调
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog is shown only when somePermissionPermanentlyDenied accepts this list of refused permissions.
        if(EasyPermissions.somePermissionPermanentlyDenied(this,perms)){
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    //请求权限的封装
    public void requestPermissions(String explain,int requestCode,String ... perms){
        // explain is the rationale text EasyPermissions may show; the outcome arrives through
        // onRequestPermissionsResult and then onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.requestPermissions(this, explain, requestCode, perms);
    }

    //权限成功后的回调
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStack.push(this);
        // 6.0以上系统绘制状态栏背景并使用深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            //设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Translucent status must be cleared, or the window keeps drawing a translucent bar
            // instead of its own status bar background.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // This replaces any earlier system UI visibility flags on the decor view with only the
            // light status bar flag.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
        }
        // The layout is set before initData so subclasses can look up their views there.
        setContentView(getLayoutId());
        initData(savedInstanceState);
    }

    public abstract int getLayoutId();
    public abstract void initData(Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        activityStack.remove(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the raw result is what lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    public boolean hasPermissions(String... permissions){
        return EasyPermissions.hasPermissions(this,permissions);

    }

    /**
     * 跳转指定的activity
     */
    public void openActivity(Class target) {
        // activity_open is the enter animation for the new screen and activity_close_scale the
        // exit animation for this one.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(this, RAnim.activity_open,
                RAnim.activity_close_scale);
        Intent intent=new Intent(BaseActivity.this,target);
        startActivity(intent,optionsCompat.toBundle());
    }

    /**
     * Same animations as openActivity, but for an intent the caller has already built, for example
     * one carrying extras.
     */
    public void startActivityWithTransition(Intent intent){
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(this, RAnim.activity_open,
                RAnim.activity_close_scale);
        startActivity(intent,optionsCompat.toBundle());
    }

}
