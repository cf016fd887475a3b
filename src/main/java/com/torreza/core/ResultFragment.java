/*
 * Shows the scan result screen: the size of the selected items, device memory used over total, and
 * a list whose rows the user can tick or untick. When the view is created, the header collapses
 * over 600 ms, then rows are added one every 100 ms and cleaning starts by itself; a tap on the
 * clean button can start it sooner. Cleaning slides the visible rows away, grows the panel to the
 * fragment's full height, and hands over to the StepCallback 800 ms later. setItems has to be
 * called before the view is built, because setupList reads the list then.
 */
package com.torreza.core;

import com.torreza.torchlight.sarah.PowerLightApplication;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.torchlight.app.R;
import com.torreza.torchlight.sarah.activity.CleanActivity;
import com.torreza.torchlight.sarah.custom.ProportionTextView;

import java.util.ArrayList;
import java.util.List;

public class ResultFragment extends BaseFragment {

    /**
     * The list passed to setItems is kept by reference. Ticking a row changes the same
     * MemoryJunkItem objects the caller holds, and getItems returns that same list.
     */
    private List<MemoryJunkItem> items = new ArrayList<>();

    private CleanActivity.StepCallback callback;

    private LinearLayout panelLayout;
    private TextView sizeText;
    private TextView unitText;
    private TextView labelText;
    private ProportionTextView memoryText;
    private TextView countText;
    private RecyclerView listView;
    private TextView cleanButton;
    private View headerView;

    /**
     * The adapter starts empty and keeps its own list, which is filled only through addItem during
     * the staged reveal. items stays the full set that updateSummary sums.
     */
    private ItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b7, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        setupList();
        EventLogger.logEvent("Enter_PhoneBoost_Scan_ResultA");
        EventTracker.trackEvent("PhoneBoost_Scan_ResultA");
    }

    public void setCallback(CleanActivity.StepCallback callback) {
        this.callback = callback;
    }

    private void initViews(View view) {
        panelLayout = view.findViewById(R.id.vn);
        sizeText = view.findViewById(R.id.qs);
        unitText = view.findViewById(R.id.qt);
        labelText = view.findViewById(R.id.ee);
        memoryText = view.findViewById(R.id.x1);
        countText = view.findViewById(R.id.rx);
        listView = view.findViewById(R.id.am);
        cleanButton = view.findViewById(R.id.b0);
        headerView = view.findViewById(R.id.aj);
    }

    private void setupList() {

        if (getView() == null) {
            return;
        }

        sizeText.setTypeface(TypefaceCache.getThinTypeface());
        labelText.setTypeface(TypefaceCache.getLightTypeface());
        countText.setTypeface(TypefaceCache.getLightTypeface());

        // The summary works from items, not from the adapter, so it is correct before any row is
        // shown; it also sets the clean button's text.
        updateSummary();

        countText.setText(String.valueOf(items.size()));

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startClean();
            }
        });

        // Memory in use is total minus available, shown as two formatted sizes joined by a slash.
        // For example, 3000 total with 1000 available shows the formatted 2000, then "/", then the
        // formatted 3000.
        long memTotal = MemoryInfo.getTotalMemory();
        String memSummary = SizeFormatter.formatSize(memTotal - MemoryInfo.getAvailableMemory(PowerLightApplication.getAppContext())) + "/" + SizeFormatter.formatSize(memTotal);
        memoryText.setText(memSummary);

        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setHasFixedSize(true);
        listView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);

        /* collapse the header, then add the items one by one */
        headerView.post(new Runnable() {
            @Override
            public void run() {
                // This runs inside a posted runnable, so the header has been measured and
                // getHeight gives its laid-out size. The animator then sets the layout height on
                // each frame, falling from that size to 0.
                ValueAnimator collapseAnimator = ValueAnimator.ofInt(headerView.getHeight(), 0);
                collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int height = (Integer)valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
                        lp.height = height;
                        headerView.setLayoutParams(lp);
                    }
                });
                collapseAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // After the header is hidden, row m is scheduled m × 100 ms later, so 5
                        // items appear at 0, 100, 200, 300 and 400 ms. Each runnable captures its
                        // own final item.
                        headerView.setVisibility(View.GONE);
                        for (int m = 0; m < items.size(); m++) {
                            final MemoryJunkItem item = items.get(m);
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.addItem(item);
                                }
                            }, m * 100);
                        }
                        // Clean starts as soon as the additions are scheduled, without waiting for
                        // the delayed rows, unless a tap on the button has started it already.
                        startClean();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                collapseAnimator.setDuration(600);
                collapseAnimator.start();
            }
        });
    }

    private void startClean() {

        // The button is disabled once a run starts, so a tap and the automatic start run it once.
        if (!cleanButton.isEnabled()) {
            return;
        }
        cleanButton.setEnabled(false);

        // Only positions from the first to the last visible row are animated. In an empty list
        // both positions are RecyclerView.NO_POSITION (-1), so the loop visits -1 once, gets a
        // null view and skips it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();

        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        for (int k = first; k <= last; k++) {

            View childView = layoutManager.findViewByPosition(k);
            if (childView == null) {
                continue;
            }

            // Each row moves left by four times its width while fading out over 900 ms. The start
            // is staggered 100 ms per row after the first visible one, so the third visible row
            // starts 200 ms late.
            childView.animate()
                    .translationX(-childView.getWidth() * 4)
                    .alpha(0)
                    .setDuration(900)
                    .setStartDelay((k-first) * 100)
                    .start();
        }

        // No view once the user has left during the header collapse.
        if (panelLayout == null || getView() == null) {
            return;
        }

        // The panel grows from its current height to the root's height. It starts 400 ms after the
        // rows begin to slide and lasts 400 ms, so it ends at 800 ms, when the delayed callback
        // fires.
        ValueAnimator closeAnimator = ValueAnimator.ofInt(panelLayout.getHeight(), getView().getHeight());
        closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (Integer)valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams lp = panelLayout.getLayoutParams();
                lp.height = height;
                panelLayout.setLayoutParams(lp);
                panelLayout.invalidate();
            }
        });
        closeAnimator.setDuration(400);
        closeAnimator.setStartDelay(400);
        closeAnimator.start();

        panelLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onStepDone();
            }
        }, 800);

       // The click event is logged whether the clean was started by a tap or automatically, since
       // both paths reach this point.
       EventLogger.logEvent("Click_PhoneBoost_Scan_ResultA");
    }

    public void setItems(List<MemoryJunkItem> items) {
        this.items = items;
    }

    /**
     * Sums the sizes of checked items only. When the number part of the split total is "0", for
     * example when nothing is checked, the large figure shows available memory as a truncated
     * percent instead: 1.5 GB free of 4 GB gives 37.5, shown as "37%".
     */
    private void updateSummary() {

        long total = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                total += items.get(i).getSize();
            }
        }
        String[] totalParts = SizeFormatter.splitSize(total);
        if (totalParts[0].equals("0")) {
            long memAvailable = MemoryInfo.getAvailableMemory(PowerLightApplication.getAppContext());
            long memTotal = MemoryInfo.getTotalMemory();
            sizeText.setText((int)((memAvailable * 100.0f) / memTotal) + "%");
            unitText.setText("");
            labelText.setText(R.string.q9);
            cleanButton.setText(getString(R.string.c9));
        } else {
            // The button label is the c9 string, a space, then the number and unit joined with no
            // space between them.
            cleanButton.setText(getString(R.string.c9) + " " + totalParts[0] + totalParts[1]);
            sizeText.setText(totalParts[0]);
            unitText.setText(totalParts[1]);
            labelText.setText(R.string.h5);
        }
    }

    public List<MemoryJunkItem> getItems() {
        return items;
    }

    /**
     * Adapter over its own growing list. Rows enter only through addItem, and each bound row wires
     * a toggle that writes back to the shared MemoryJunkItem.
     */
    class ItemAdapter extends RecyclerView.Adapter {

        private List<MemoryJunkItem> data = new ArrayList<>();

        private ItemAdapter() {}

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ag, parent, false);
            return new ItemHolder(view);
        }

        /**
         * A row gets its icon, label, formatted size and check icon from the item at that
         * position, and its description line is always hidden.
         */
        public void bindHolder(ItemHolder holder, int position) {
            final MemoryJunkItem item = data.get(position);
            holder.iconImage.setImageBitmap(item.getIcon());
            holder.nameText.setText(item.getLabel());
            holder.descText.setVisibility(View.GONE);
            holder.sizeText.setText(SizeFormatter.formatSize(item.getSize()));
            holder.checkImage.setImageResource(item.isChecked() ? R.drawable.i_ : R.drawable.ia);
            holder.checkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the item's checked flag, then rebinds every row so the check icon
                    // updates. The summary and button text are then recomputed from the fragment's
                    // full items list.
                    item.setChecked(!item.isChecked());
                    ItemAdapter.this.notifyDataSetChanged();
                    updateSummary();
                }
            });
        }

        /**
         * Appends at the end and reports only that one insertion, so DefaultItemAnimator animates
         * each new row in without redrawing the rest.
         */
        public void addItem(MemoryJunkItem item) {
            int p = data.size();
            data.add(item);
            notifyItemInserted(p);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Looks up the row's child views once, when the holder is created, so bindHolder only sets
     * values.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private ImageView iconImage;
        private ImageView checkImage;
        private LinearLayout infoLayout;
        private TextView nameText;
        private TextView descText;
        private TextView sizeText;

        public ItemHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View view) {
            rootLayout = view.findViewById(R.id.ig);
            iconImage = view.findViewById(R.id.hr);
            checkImage = view.findViewById(R.id.tb);
            sizeText = view.findViewById(R.id.dx);
            infoLayout = view.findViewById(R.id.b9);
            nameText = view.findViewById(R.id.b_);
            descText = view.findViewById(R.id.af);
        }
    }
}
