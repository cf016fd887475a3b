package com.torreza.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The gold home: the coin total over the six reward rows. The total is read again on resume and
 * whenever a row reports a reward; the rows' icon animations run while the page is resumed.
 */
public class GoldFragment extends BaseFragment implements GoldItemView.ItemListener {

    private TextView totalText;
    private WheelItemView wheelItem;
    private final List<GoldItemView> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gold, container, false);
        totalText = view.findViewById(R.id.gold_total_text);
        LinearLayout list = view.findViewById(R.id.gold_items_container);
        // The rows' reward dialogs need an Activity as their context.
        Activity activity = getActivity();
        wheelItem = new WheelItemView(activity, this);
        items.clear();
        items.addAll(Arrays.asList(new VideoItemView(activity, this), new InterstitialItemView(activity, this),
                wheelItem, new MarqueeItem(activity), new ScratchItem(activity), new SlotomaniaItem(activity)));
        for (GoldItemView item : items) {
            list.addView(item);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        for (GoldItemView item : items) {
            item.startAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (GoldItemView item : items) {
            item.stopAnimation();
        }
    }

    @Override
    public void onItemClick() {
        refresh();
    }

    private void refresh() {
        totalText.setText(TigerResultDialog.formatAmount(String.valueOf(GoldPrefs.getTotalGold(getActivity()))));
        wheelItem.refreshLeftTimes();
    }
}
