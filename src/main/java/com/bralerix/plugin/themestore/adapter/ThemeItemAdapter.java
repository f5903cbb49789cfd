/*
 * Appends store Items and binds each one into Holder over the item_theme layout, loading its image
 * through ImageLoader; RecommendAdapter reuses the same Holder. A tap passes the bound Item to
 * ThemeItemDetailActivity.createIntent, which sends it on as JSON.
 */
package com.bralerix.plugin.themestore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.image.ImageLoader;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.themestore.activity.ThemeItemDetailActivity;
import com.ikeyboard.theme.cartoon.yellow.me.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Store items with their image and title; a tap opens the item's detail screen.
 */
public class ThemeItemAdapter extends RecyclerView.Adapter<ThemeItemAdapter.Holder> {
    private final List<Item> items = new ArrayList<>();

    public void addItems(List<Item> newItems) {
        // Only the appended range is announced: with 6 items and 6 more added, positions 6 to 11
        // are inserted.
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Item item = items.get(position);
        holder.title.setText(item.title);
        ImageLoader.loadImage(holder.itemView.getContext(), item.image, holder.image);
        // Set again on every bind, so a recycled holder opens the item at its new position and not
        // the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(ThemeItemDetailActivity.createIntent(v.getContext(), item));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Package-private so RecommendAdapter in this package can share it; it finds the image and
     * title views once, at creation.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image_preview);
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
