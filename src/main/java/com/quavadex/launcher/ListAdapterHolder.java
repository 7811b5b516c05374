/*
 * Connects click, long-click and key handling for one file-list row to its adapter, and keeps the
 * row's views so binding code can fill them. Each handler looks up the item by the holder's
 * binding position when the event happens, so the item comes from adapter.items at click time, not
 * from the time of binding.
 */
package com.quavadex.launcher;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row or card of the file list. A click opens (or toggles) the item, a long click runs the
 * adapter's long-click action, and D-pad edges are handled by KeyListenerHandler.
 */
public final class ListAdapterHolder extends RecyclerView.ViewHolder {
    public final FileItemAdapter adapter;
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final TextView checkMark;

    public ListAdapterHolder(FileItemAdapter adapter, FrameLayout itemView, ImageView icon, TextView title,
                             TextView subtitle, TextView checkMark) {
        super(itemView);
        this.adapter = adapter;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.checkMark = checkMark;
        itemView.setOnClickListener(this::onClick);
        itemView.setOnLongClickListener(this::onLongClick);
        // Kind 0 selects this handler's behaviour for file-list rows.
        itemView.setOnKeyListener(new KeyListenerHandler(this, adapter, 0));
    }

    private void onClick(View view) {
        int position = getBindingAdapterPosition();
        // The position is NO_POSITION while the row is detached or its removal is pending, and
        // such clicks are dropped.
        if (position != RecyclerView.NO_POSITION) {
            adapter.clickListener.invoke(adapter.items.get(position));
        }
    }

    private boolean onLongClick(View view) {
        int position = getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            // Returning false leaves the long click unconsumed.
            return false;
        }
        adapter.longClickListener.invoke(adapter.items.get(position));
        return true;
    }
}
