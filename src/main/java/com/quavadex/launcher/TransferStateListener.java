/*
 * Rebuilds the peer rows from scratch on every device-list change: the old rows are removed, the
 * searching hint is toggled, and one row is built for each DeviceInfo in list order. Each row's
 * click listener is a TransferClickListener that gets the panel, the send progress card's views,
 * the server and that row's device, so the send target is fixed when the row is built. The views
 * come in once through the constructor and are reused for every rebuild.
 */
package com.quavadex.launcher;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

/**
 * Redraws the "Nearby devices" list of the LocalSend popup whenever the server's peer list
 * changes. Each peer is a focusable row; clicking it sends the popup's entries to that peer and
 * shows the send progress card.
 */
public final class TransferStateListener implements DeviceListListener {
    public final TransferPanel panel;
    public final LinearLayout deviceList;
    public final TextView scanningText;
    public final TextView scanButton;
    public final LinearLayout sendCard;
    public final TextView cancelButton;
    public final TextView progressTitle;
    public final TextView progressDetail;
    public final TextView progressInfo;
    public final View progressFill;
    public final DeviceServer server;

    public TransferStateListener(TransferPanel panel, LinearLayout deviceList, TextView scanningText,
                                 TextView scanButton, LinearLayout sendCard, TextView cancelButton,
                                 TextView progressTitle, TextView progressDetail, TextView progressInfo,
                                 View progressFill, DeviceServer server) {
        this.panel = panel;
        this.deviceList = deviceList;
        this.scanningText = scanningText;
        this.scanButton = scanButton;
        this.sendCard = sendCard;
        this.cancelButton = cancelButton;
        this.progressTitle = progressTitle;
        this.progressDetail = progressDetail;
        this.progressInfo = progressInfo;
        this.progressFill = progressFill;
        this.server = server;
    }

    @Override
    public final void onDevicesChanged(List devices) {
        // Clearing first stops rows from an earlier list from piling up, or from staying after
        // their peer disappears.
        deviceList.removeAllViews();
        // The searching hint stays while no peer is known.
        scanningText.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        Iterator iterator = devices.iterator();
        while (iterator.hasNext()) {
            DeviceInfo device = (DeviceInfo) iterator.next();
            LinearLayout row = new LinearLayout(panel.activity);
            row.setOrientation(LinearLayout.VERTICAL);
            // Focusable in touch mode as well, so a remote or D-pad can move between rows and the
            // focus listener below can highlight them.
            row.setFocusable(true);
            row.setFocusableInTouchMode(true);
            // dpToPx rounds to the nearest pixel, so at density 2 the 10 dp side padding is 20 px.
            row.setPadding(panel.dpToPx(10), panel.dpToPx(6), panel.dpToPx(10), panel.dpToPx(6));
            GradientDrawable normal = new GradientDrawable();
            normal.setCornerRadius(panel.dpToPx(8));
            normal.setColor(570425344);
            GradientDrawable focused = new GradientDrawable();
            focused.setCornerRadius(panel.dpToPx(8));
            focused.setColor(-16744320);
            // A 1.5 dp border rounds to whole pixels: 2 px at density 1, and 3 px at density 2
            // (3.5 truncated).
            focused.setStroke(panel.dpToPx(1.5f), -1);
            row.setBackground(normal);
            // Each row has its own two drawables that are swapped rather than edited, so a focus
            // change never affects another row.
            row.setOnFocusChangeListener((v, hasFocus) -> v.setBackground(hasFocus ? focused : normal));
            TextView name = new TextView(panel.activity);
            name.setText(device.alias);
            name.setTextSize(12.0f);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setTextColor(-1);
            name.setSingleLine(true);
            TextView detail = new TextView(panel.activity);
            // An empty or missing model falls back to the device type; the line then shows the
            // model, a bullet and the address.
            String model = device.deviceModel == null || device.deviceModel.isEmpty() ? device.deviceType : device.deviceModel;
            detail.setText(model + "  •  " + device.address);
            detail.setTextSize(9.5f);
            detail.setTextColor(-1716468514);
            detail.setSingleLine(true);
            row.addView(name);
            row.addView(detail);
            row.setOnClickListener(new TransferClickListener(panel, sendCard, progressTitle, progressDetail, device,
                    progressInfo, progressFill, cancelButton, server));
            // Rows fill the list's width and wrap their two text lines; a 3 dp top margin spaces
            // them apart.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.topMargin = panel.dpToPx(3);
            row.setLayoutParams(lp);
            deviceList.addView(row);
        }
    }
}
