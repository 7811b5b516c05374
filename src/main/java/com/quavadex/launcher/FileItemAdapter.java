/*
 * Shows file-manager entries in a RecyclerView and builds every row in code rather than from
 * layout resources. onCreateViewHolder builds either a tall tile (view type 2) or a compact row
 * (any other type) and attaches a FocusStyler that restyles the row on focus. onBindViewHolder
 * fills the title, subtitle, icon and check mark from the FileItem at that position in items, and
 * asks the selection manager for the check mark. For images it also launches a LaunchTaskCoroutine
 * on imageLoader. Ids come from each FileItem's id, so rows stay stable across updates.
 */
package com.quavadex.launcher;

import android.view.Gravity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;

import java.util.ArrayList;

public final class FileItemAdapter extends RecyclerView.Adapter {

    public final FileManagerActivity activity;
    public final CoroutineScope2 imageLoader;
    public final SelectionManager thumbnailCache;
    public final SelectionManager selection;
    public final ClickActionHandler clickListener;
    public final ClickActionHandler longClickListener;
    /**
     * Backing list of FileItem objects. Positions index straight into it, and getItemId and
     * onBindViewHolder cast each element to FileItem.
     */
    public final ArrayList items = new ArrayList();
    /**
     * When true, every position uses view type 2 (tile) and otherwise type 1 (row). It applies to
     * the whole list, not just one item.
     */
    public boolean showHeader;
    public FileManagerAction headerItem;
    public FileManagerAction footerItem;
    public FileManagerCallback selectedFiles;
    public FileManagerCallback highlightedItem;

    public FileItemAdapter(FileManagerActivity activity, CoroutineScope2 coroutineScope,
                           SelectionManager thumbnailCache, SelectionManager selection,
                           ClickActionHandler clickListener, ClickActionHandler longClickListener) {
        this.activity = activity;
        this.imageLoader = coroutineScope;
        this.thumbnailCache = thumbnailCache;
        this.selection = selection;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        // Rows keep their ids across a redraw, so the focused row keeps the focus.
        setHasStableIds(true);
    }

    @Override
    public final long getItemId(int position) {
        // The stable id is the int hash of FileItem.id widened to long, so an item keeps its id
        // across rebinds as long as its id value does not change.
        return ((FileItem) items.get(position)).id.hashCode();
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. At density 2.75, 8 dp gives
     * 22.0 + 0.5, which becomes 22; 2.5 dp gives 6.875 + 0.5 = 7.375, which becomes 7.
     */
    public static final int dpToPx(float density, float dp) {
        return (int) ((dp * density) + 0.5f);
    }

    @Override // FileAdapter
    public final int getItemCount() {
        return items.size();
    }

    @Override // FileAdapter
    public final int getItemViewType(int position) {
        return showHeader ? 2 : 1;
    }

    @Override // FileAdapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListAdapterHolder viewHolder = (ListAdapterHolder) holder;
        FileItem item = (FileItem) items.get(position);
        TextView txtSub = viewHolder.subtitle;
        ImageView imgIcon = viewHolder.icon;
        viewHolder.title.setText(item.name);
        // The adapter is read back from the holder, and the selection, activity and imageLoader
        // used below come from it.
        FileItemAdapter adapter = viewHolder.adapter;
        boolean isSelected = adapter.selection.isSelected(item);
        // The check mark is set on every bind before any branch runs, so a recycled row never
        // keeps the mark of its previous item.
        viewHolder.checkMark.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        if (item.isDirectory) {
            txtSub.setText(item.getFormattedDate());
            imgIcon.setImageResource(R.drawable.ic_folder);
            // Clears any tint left over from a file row this holder showed before it was recycled.
            imgIcon.clearColorFilter();
            return;
        }
        if (item.kind == 6) {
            String version = item.appVersionName;
            // For example, a null appVersionName gives a subtitle of "v1.0  •  " followed by the
            // formatted size.
            txtSub.setText("v" + (version != null ? version : "1.0") + "  •  " + item.getFormattedSize());
            try {
                // Asks the package manager for the installed app's icon by package name; a null
                // package name is passed as the empty string.
                PackageManager pm = adapter.activity.getPackageManager();
                String packageName = item.appPackageName;
                Drawable icon = pm.getApplicationIcon(packageName != null ? packageName : "");
                imgIcon.setImageDrawable(icon);
                imgIcon.clearColorFilter();
                return;
            } catch (Exception e) {
                imgIcon.setImageResource(android.R.drawable.sym_def_app_icon);
                imgIcon.clearColorFilter();
                return;
            }
        }
        // Every non-folder item that is not kind 6 shows its size followed by its date.
        txtSub.setText(item.getFormattedSize() + "  •  " + item.getFormattedDate());
        if (item.isVideo()) {
            imgIcon.setImageResource(android.R.drawable.ic_media_play);
            imgIcon.setColorFilter(-14043402);
            return;
        }
        if (item.isImage()) {
            imgIcon.setImageResource(android.R.drawable.ic_menu_gallery);
            imgIcon.setColorFilter(-10044566);
            // Image rows show a tinted gallery placeholder first, then launch a
            // LaunchTaskCoroutine on imageLoader with the holder, adapter and item. Binding
            // returns without waiting for that task.
            DeviceUtils.launch(adapter.imageLoader, new LaunchTaskCoroutine(viewHolder, adapter, item));
            return;
        }
        String mimeType = item.mimeType;
        // Audio is matched first by a mime type starting with "audio/" and then by the extension
        // list. Both extension lists are rebuilt on each bind.
        if ((mimeType != null && StringExt.startsWith(mimeType, "audio/", false)) || CollectionUtils2.listOf(new String[]{"mp3", "aac", "flac", "wav", "ogg", "m4a", "opus"}).contains(item.getExtension())) {
            imgIcon.setImageResource(android.R.drawable.ic_media_play);
            imgIcon.setColorFilter(-5552196);
        } else if (item.isApk) {
            imgIcon.setImageResource(android.R.drawable.sym_def_app_icon);
            imgIcon.clearColorFilter();
        } else if (CollectionUtils2.listOf(new String[]{"zip", "rar", "7z", "tar", "gz"}).contains(item.getExtension())) {
            imgIcon.setImageResource(android.R.drawable.ic_menu_save);
            imgIcon.setColorFilter(-36797);
        } else {
            // Any file not matched by an earlier test gets the info icon.
            imgIcon.setImageResource(android.R.drawable.ic_menu_info_details);
            imgIcon.setColorFilter(-7297874);
        }
    }

    @Override // FileAdapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = this.activity;
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout frameLayout = new FrameLayout(context);
        // Rows can take focus in touch mode as well, so key navigation can move between them and
        // trigger the focus listener set below.
        frameLayout.setFocusable(true);
        frameLayout.setFocusableInTouchMode(true);
        // Clipping is turned off so child views are not cut at the frame's bounds or padding.
        frameLayout.setClipChildren(false);
        frameLayout.setClipToPadding(false);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dpToPx(density, 8.0f));
        gradientDrawable.setColor(587202559);
        // A second background with a 2.5 dp stroke. It is never set here directly; it goes to
        // FocusStyler together with the default background.
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(dpToPx(density, 8.0f));
        gradientDrawable2.setColor(1157627903);
        gradientDrawable2.setStroke(dpToPx(density, 2.5f), -16744320);
        frameLayout.setBackground(gradientDrawable);
        // FocusStyler receives the frame, the stroked background, the plain background and the
        // view type, and from then on handles background changes on focus.
        frameLayout.setOnFocusChangeListener(new FocusStyler(frameLayout, gradientDrawable2, gradientDrawable, viewType));
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        TextView textView = new TextView(context);
        textView.setTextColor(-1);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        TextView textView2 = new TextView(context);
        textView2.setTextColor(-1716468514);
        textView2.setMaxLines(1);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        // Check-mark badge, hidden until onBindViewHolder finds the item selected.
        TextView textView3 = new TextView(context);
        textView3.setText("✓");
        textView3.setTextSize(11.0f);
        textView3.setTypeface(Typeface.DEFAULT_BOLD);
        textView3.setTextColor(-1);
        textView3.setGravity(Gravity.CENTER);
        textView3.setVisibility(View.GONE);
        GradientDrawable gradientDrawable3 = new GradientDrawable();
        gradientDrawable3.setCornerRadius(dpToPx(density, 10.0f));
        gradientDrawable3.setColor(-16744320);
        textView3.setBackground(gradientDrawable3);
        // Type 2 tile: 130 dp tall with 8 dp margins, holding a centered vertical stack of a 50 dp
        // icon, a title of up to two lines, and a subtitle.
        if (viewType == 2) {
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(-1, dpToPx(density, 130.0f));
            marginLayoutParams.setMargins(dpToPx(density, 8.0f), dpToPx(density, 8.0f), dpToPx(density, 8.0f), dpToPx(density, 8.0f));
            frameLayout.setLayoutParams(marginLayoutParams);
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(1);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setPadding(dpToPx(density, 10.0f), dpToPx(density, 10.0f), dpToPx(density, 10.0f), dpToPx(density, 10.0f));
            linearLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(density, 50.0f), dpToPx(density, 50.0f));
            layoutParams.bottomMargin = dpToPx(density, 8.0f);
            imageView.setLayoutParams(layoutParams);
            textView.setTextSize(11.0f);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(2);
            textView2.setTextSize(9.5f);
            textView2.setGravity(Gravity.CENTER);
            linearLayout.addView(imageView);
            linearLayout.addView(textView);
            linearLayout.addView(textView2);
            frameLayout.addView(linearLayout);
        } else {
            // Any other type gives a 54 dp row: a 32 dp icon, then a text column that takes the
            // remaining width through width 0 and weight 1.
            ViewGroup.MarginLayoutParams marginLayoutParams2 = new ViewGroup.MarginLayoutParams(-1, dpToPx(density, 54.0f));
            marginLayoutParams2.setMargins(dpToPx(density, 8.0f), dpToPx(density, 3.5f), dpToPx(density, 8.0f), dpToPx(density, 3.5f));
            frameLayout.setLayoutParams(marginLayoutParams2);
            LinearLayout linearLayout2 = new LinearLayout(context);
            linearLayout2.setOrientation(0);
            linearLayout2.setGravity(16);
            linearLayout2.setPadding(dpToPx(density, 14.0f), dpToPx(density, 8.0f), dpToPx(density, 14.0f), dpToPx(density, 8.0f));
            linearLayout2.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(dpToPx(density, 32.0f), dpToPx(density, 32.0f));
            layoutParams2.setMarginEnd(dpToPx(density, 14.0f));
            imageView.setLayoutParams(layoutParams2);
            LinearLayout linearLayout3 = new LinearLayout(context);
            linearLayout3.setOrientation(1);
            linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            textView.setTextSize(12.5f);
            textView.setMaxLines(1);
            textView2.setTextSize(10.0f);
            linearLayout3.addView(textView);
            linearLayout3.addView(textView2);
            linearLayout2.addView(imageView);
            linearLayout2.addView(linearLayout3);
            frameLayout.addView(linearLayout2);
        }
        // The badge is added last so it draws above the row content. It is 22 dp square and sits 6
        // dp from the top and end edges.
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(dpToPx(density, 22.0f), dpToPx(density, 22.0f));
        layoutParams3.gravity = 8388661;
        layoutParams3.topMargin = dpToPx(density, 6.0f);
        layoutParams3.setMarginEnd(dpToPx(density, 6.0f));
        frameLayout.addView(textView3, layoutParams3);
        // The holder keeps this adapter, which onBindViewHolder reads back to reach the selection
        // and the activity.
        return new ListAdapterHolder(this, frameLayout, imageView, textView, textView2, textView3);
    }
}
