/*
 * Appends Recommend entries and binds each one into ThemeItemAdapter's Holder over the same
 * item_theme layout, showing its title and icon.
 */
package com.bralerix.plugin.themestore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.image.ImageLoader;
import com.bralerix.plugin.request.model.Recommend;
import com.bralerix.plugin.themestore.helper.StoreLinks;
import com.common.utils.InstallChecker;
import com.ikeyboard.theme.cartoon.yellow.me.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended apps; a tap opens the app's store page with the referrer of the list's source.
 */
public class RecommendAdapter extends RecyclerView.Adapter<ThemeItemAdapter.Holder> {
    /**
     * The source code is fixed at construction; each tap maps it through
     * StoreLinks.getUrlForSource.
     */
    private final int from;
    private final List<Recommend> recommends = new ArrayList<>();

    public RecommendAdapter(int from) {
        this.from = from;
    }

    public void addRecommends(List<Recommend> list) {
        // New rows are announced from the old size: with 10 rows and 4 added, positions 10 to 13
        // are inserted and the existing rows are not rebound.
        int start = recommends.size();
        recommends.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public ThemeItemAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeItemAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeItemAdapter.Holder holder, int position) {
        // Captured as final for the click listener; the listener is set on every bind because
        // holders are reused for other positions.
        final Recommend recommend = recommends.get(position);
        holder.title.setText(recommend.getTitle());
        ImageLoader.loadImage(holder.itemView.getContext(), recommend.getIcon(), holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstallChecker.openMarket(v.getContext(), recommend.getPkg_name(), StoreLinks.getUrlForSource(from));
            }
        });
    }

    @Override
    public int getItemCount() {
        return recommends.size();
    }
}
