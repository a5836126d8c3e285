/*
 * Vertical list of personal-centre entries with its own inline adapter. setData swaps the list the
 * adapter reads and rebinds every row; each row shows a title and opens its url through
 * WebViewLauncher on tap.
 */
package com.travel.mine.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qtravel.mine.R;
import com.travel.business.router.WebViewLauncher;
import com.travel.mine.model.MineItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal-centre entries; a tap opens the entry's route or address.
 */
public class MineRecyclerView extends RecyclerView {
    /**
     * The adapter reads this on every bind and count; it starts empty, so the list has zero rows
     * before setData.
     */
    private List<MineItemModel> items = new ArrayList<>();

    public MineRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An empty anonymous subclass is used because ViewHolder is abstract; the root of
                // the mine_item layout must be a TextView, because binding casts itemView to one.
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                MineItemModel item = items.get(position);
                ((TextView) holder.itemView).setText(item.title);
                holder.itemView.setOnClickListener(v -> WebViewLauncher.open(getContext(), item.url));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    public void setData(List<MineItemModel> items) {
        // The given list is kept, not copied; null becomes an empty list.
        this.items = items == null ? new ArrayList<>() : items;
        getAdapter().notifyDataSetChanged();
    }
}
