package com.torreza.torchlight.sarah.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torreza.core.BaseActivity;
import com.torreza.core.BridgeFragment;
import com.torreza.core.MemoryJunkItem;
import com.torreza.core.PhoneBoostFragment;
import com.torreza.core.ResultFragment;
import com.torreza.core.ScanFragment;
import com.torreza.core.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone boost host: runs scan, result list, boosting and bridge one after another, handing each
 * step the items of the step before, then opens the result page.
 */
public class CleanActivity extends BaseActivity {

    /**
     * When the last full scan ended; ScanFragment sets it and reuses scanResults within the
     * configured rescan interval.
     */
    public static long lastBoostTime;
    public static List<MemoryJunkItem> scanResults = new ArrayList<>();

    public interface StepCallback {
        void onStepDone();
    }

    /** The step on screen; a report from a step already behind it is ignored. */
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ScanFragment scan = new ScanFragment();
        scan.setCallback(new StepCallback() {
            @Override
            public void onStepDone() {
                if (current == scan) {
                    scanResults = scan.getItems();
                    showResultList(scan.getItems());
                }
            }
        });
        show(scan);
    }

    private void showResultList(List<MemoryJunkItem> items) {
        final ResultFragment result = new ResultFragment();
        result.setItems(items);
        result.setCallback(new StepCallback() {
            @Override
            public void onStepDone() {
                if (current == result) {
                    showBoost(result.getItems());
                }
            }
        });
        show(result);
    }

    private void showBoost(List<MemoryJunkItem> items) {
        final PhoneBoostFragment boost = new PhoneBoostFragment();
        boost.setItems(items);
        boost.setListener(new StepCallback() {
            @Override
            public void onStepDone() {
                if (current == boost) {
                    showBridge(boost);
                }
            }
        });
        show(boost);
    }

    private void showBridge(final PhoneBoostFragment boost) {
        BridgeFragment bridge = new BridgeFragment();
        bridge.setPercent(boost.getProgress());
        bridge.setCallback(new StepCallback() {
            @Override
            public void onStepDone() {
                // An empty size makes the result page say there was nothing to boost.
                long freed = boost.getTotalSize();
                Intent intent = new Intent(CleanActivity.this, CleanedResultActivity.class);
                intent.putExtra("resultType", 3);
                intent.putExtra("resultSize", freed > 0 ? SizeFormatter.formatSize(freed) : "");
                intent.putExtra("source", getIntent().getStringExtra("source"));
                startActivity(intent);
                finish();
            }
        });
        show(bridge);
    }

    private void show(Fragment step) {
        current = step;
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, step)
                .commitAllowingStateLoss();
    }
}
