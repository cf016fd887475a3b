/*
 * Shows the layout holding a PermissionGuide view, logs a flash-permission show event, and cancels
 * the guide's animations on destroy.
 */
package com.torreza.torchlight.sarah.activity;

import android.os.Bundle;

import butterknife.BindView;

import com.torreza.core.BaseStatusBarActivity;
import com.torreza.core.FlashEvents;
import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.custom.PermissionGuide;

public class NotifitionDialogActivity extends BaseStatusBarActivity {
    @BindView(R.id.pz)
    PermissionGuide mPermissionGuideView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null if the view was never bound, so the check skips the cancel in that
        // case.
        if (mPermissionGuideView != null) {
            mPermissionGuideView.cancelAnimations();
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.a7);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        FlashEvents.logPermissionFlashShow();
    }

}
