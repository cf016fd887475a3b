/*
 * Hosts the power optimize check. onCreate places the scanning and consuming fragments in their
 * containers, and onPostCreate wires them together and starts the app load. The consuming fragment
 * then reports to both the scanning fragment and this activity. On completion, this activity reads
 * the minutes the scanning fragment computed and opens the result page.
 */
package com.torreza.torchlight.sarah.powerOptimize;

import android.content.Intent;
import android.os.Bundle;

import com.torreza.core.AppItem;
import com.torreza.core.BaseActivity;
import com.torreza.core.PowerCheckCallback;
import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.PowerLightApplication;
import com.torreza.torchlight.sarah.activity.CleanedResultActivity;
import com.torreza.torchlight.sarah.powerOptimize.data.BatteryInfo;
import com.torreza.torchlight.sarah.powerOptimize.fragment.PowerConsumingFragment;
import com.torreza.torchlight.sarah.powerOptimize.fragment.PowerScanningFragment;
import com.torreza.torchlight.sarah.powerOptimize.views.LayoutCheckResultAnim;

import java.util.List;

/**
 * Power optimize host: the battery scan above the grid of running apps. The grid finds and stops
 * the apps, the scan animates meanwhile, and the result page shows the standby time gained.
 */
public class PowerOptimizeActivity extends BaseActivity implements PowerCheckCallback {

    private PowerScanningFragment scanningFragment;
    private PowerConsumingFragment consumingFragment;
    /**
     * The snapshot taken when the check starts. Later broadcasts replace the application's copy
     * but not this reference.
     */
    private BatteryInfo batteryInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_optimize);
        scanningFragment = new PowerScanningFragment();
        consumingFragment = new PowerConsumingFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.power_scanning, scanningFragment)
                .replace(R.id.power_consuming, consumingFragment)
                .commit();
    }

    /**
     * Runs after onStart, when both fragments have their views.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        batteryInfo = PowerLightApplication.getBatteryInfo();
        scanningFragment.setBatteryInfo(batteryInfo);
        // Both listeners are added before loadApps, so the load's reports can reach them.
        consumingFragment.addListener(scanningFragment);
        consumingFragment.addListener(this);
        consumingFragment.loadApps();
    }

    @Override
    public void onAppsFound(List<AppItem> apps) {
    }

    @Override
    public void onCheckComplete() {
        int gained = scanningFragment.getRemainingMinutes();
        Intent intent = new Intent(this, CleanedResultActivity.class);
        intent.putExtra("resultType", 10);
        intent.putExtra("resultSize", LayoutCheckResultAnim.formatTime(this, gained / 60, gained % 60));
        intent.putExtra("source", getIntent().getStringExtra("source"));
        startActivity(intent);
        // Finishing means back from the result page does not return to the completed check.
        finish();
    }
}
