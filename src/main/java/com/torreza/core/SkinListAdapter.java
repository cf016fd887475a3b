/*
 * RecyclerView adapter for skin icons. Each cell loads its icon URL and, when its item is
 * selected, gets a highlight background. An unselected cell shows a badge unless the background at
 * the same position is in selectedSkins. A click posts an IntHolder with the position on EventBus
 * and logs the theme click. select marks exactly one item and rebinds every cell.
 */
package com.torreza.core;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torreza.torchlight.app.R;

import java.util.List;

public class SkinListAdapter extends RecyclerView.Adapter {

    private List<SkinConfig.IconItem> items;
    /**
     * Read once from shared preferences when the adapter is built, defaulting to an empty string.
     */
    private final String selectedSkin;
    private final List<SkinConfig.BgItem> allSkins;
    private Context context;
    private List<String> selectedSkins;

    public SkinListAdapter(List<SkinConfig.IconItem> items, Context context,
        List<String> selectedSkins) {
        this.items = items;
        this.selectedSkins = selectedSkins;
        this.context = context;
        selectedSkin = SharedPrefsHolder.getInstance().getPrefs().getString("skin_selected",
            "");
        AppLog.error("=========集合:" + this.selectedSkins.size());
        // Indexed by the same position as items; an item past its end (no background) keeps the
        // badge.
        allSkins = ConfigManager.getInstance().getSkinBackgrounds();
    }

    public void bindHolder(final SkinViewHolder holder, final int position) {
        String url = items.get(position).iconUrl;
        AppLog.error("*********: " + position + "!!!: " + items.get(position).selected);
        // The selected cell gets the highlight drawable and no badge.
        if (items.get(position).selected) {
            holder.badge.setImageResource(0);
            holder.container.setBackgroundResource(R.drawable.f2);
        } else {
            // Holders are recycled, so a highlight left from an earlier bind must be cleared.
            holder.container.setBackgroundResource(0);
            AppLog.error("*********: " + position + "$$$$: " + selectedSkins.contains(url));
            // Example: with 5 backgrounds, position 7 fails the bounds check and shows the badge.
            if (position < allSkins.size() && selectedSkins.contains(allSkins.get(position).bgUrl)) {
                holder.badge.setImageResource(0);
            } else {
                holder.badge.setImageResource(R.mipmap.an);
            }
        }

        ImageLoader.with(context).load(url).into(holder.image);
        // The listener is replaced on every bind, so the position it posts stays current after
        // notifyDataSetChanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new IntHolder(position));
                // Logged one-based, so position 0 is reported as "1".
                FlashEvents.logThemeClick(position + 1 + "");
            }
        });
    }

    /**
     * Clears every flag before setting one; a position outside items throws after the flags are
     * already cleared.
     */
    public void select(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = false;
        }
        items.get(position).selected = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public SkinViewHolder createHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the inflated XML root are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eh, null,
            false);
        lastHolder = new SkinViewHolder(view);
        return lastHolder;
    }

    private SkinViewHolder lastHolder;

    public static class SkinViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final ImageView badge;
        public final FrameLayout container;

        public SkinViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.hd);
            badge = itemView.findViewById(R.id.he);
            container = itemView.findViewById(R.id.e6);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever builds SkinViewHolder instances.
        bindHolder((SkinViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
