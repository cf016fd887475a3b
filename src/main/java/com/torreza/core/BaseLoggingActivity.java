/*
 * Base activity that logs its lifecycle callbacks under the subclass's simple name. It reports
 * page start on resume and page end on pause to PageTracker, and turns the toolbar home button
 * into back navigation. On API 24 and up, onCreate posts the activity itself on the default
 * EventBus, so subscribers to that event type receive this Context.
 */
package com.torreza.core;

import org.greenrobot.eventbus.EventBus;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

@SuppressLint("Registered")
public class BaseLoggingActivity extends BaseActivity {
    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected final String tag = this.getClass().getSimpleName();
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug(tag, "onCreate");
        context = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            EventBus.getDefault().post(context);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.debug(tag, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.debug(tag, "onDestroy");
    }

    /**
     * True between onPause and the next onResume.
     */
    private boolean paused = false;
    @Override
    protected void onPause() {
        AppLog.debug(tag, "onPause");
        super.onPause();
        PageTracker.onPageEnd(getClass().getName());
        paused = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.debug(tag, "onNewIntent");
    }

    @Override
    protected void onResume() {
        AppLog.debug(tag, "onResume");
        super.onResume();
        paused = false;
        PageTracker.onPageStart(getClass().getName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Home goes back, and returning true consumes the event so the superclass does not
            // handle it again.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
