/*
 * Click handler for the clear-selection control. It empties the activity's selected items,
 * refreshes the selection labels, rebuilds the device list from the server's current devices,
 * returns focus to the clear control and shows a toast. The constructor only stores the views,
 * server, activity and mode holder that updateSelectionLabel and refreshDeviceList need, so the
 * listener keeps no other state.
 */
package com.quavadex.launcher;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collection;
import java.util.List;

public final class ClearSelectionListener implements View.OnClickListener {
   public final MainActivity activity;
   public final DeviceServer server;
   public final LinearLayout clearLayout;
   public final TextView selectionTitleView;
   public final TextView selectionCountView;
   public final TextView selectionSizeView;
   public final FutureHolder modeHolder;
   public final LinearLayout deviceListLayout;
   public final TextView emptyView;
   public final LinearLayout sendLayout;
   public final TextView sendStatusView;
   public final LinearLayout receiveLayout;
   public final TextView receiveStatusView;
   public final TextView receiveInfoView;
   public final TextView receiveHintView;
   public final View rootView;

   public ClearSelectionListener(View rootView, LinearLayout clearLayout, LinearLayout deviceListLayout, LinearLayout sendLayout, LinearLayout receiveLayout, TextView selectionTitleView, TextView selectionCountView, TextView selectionSizeView, TextView emptyView, TextView sendStatusView, TextView receiveStatusView, TextView receiveInfoView, TextView receiveHintView, DeviceServer server, MainActivity activity, FutureHolder modeHolder) {
      super();
      this.activity = activity;
      this.server = server;
      this.clearLayout = clearLayout;
      this.selectionTitleView = selectionTitleView;
      this.selectionCountView = selectionCountView;
      this.selectionSizeView = selectionSizeView;
      this.modeHolder = modeHolder;
      this.deviceListLayout = deviceListLayout;
      this.emptyView = emptyView;
      this.sendLayout = sendLayout;
      this.sendStatusView = sendStatusView;
      this.receiveLayout = receiveLayout;
      this.receiveStatusView = receiveStatusView;
      this.receiveInfoView = receiveInfoView;
      this.receiveHintView = receiveHintView;
      this.rootView = rootView;
   }

   @Override
   public final void onClick(View view) {
      MainActivity activity = this.activity;
      // The items are cleared before the label update, so the title, count and size views are
      // recomputed from an empty selection.
      activity.items.clear();
      MainActivity.updateSelectionLabel(activity, this.selectionTitleView, this.selectionCountView, this.selectionSizeView);
      DeviceServer server = this.server;
      // The devices currently in the server's map are handed to the refresh as a list, so the
      // rebuilt list reflects the devices known at click time.
      Collection devices = server.devices.values();
      List deviceList = CollectionUtils.toList(devices);
      LinearLayout clearLayout = this.clearLayout;
      MainActivity.refreshDeviceList(this.modeHolder, this.deviceListLayout, activity, this.emptyView, this.sendLayout, this.sendStatusView, clearLayout, this.receiveLayout, this.receiveStatusView, this.receiveInfoView, this.receiveHintView, this.rootView, server, deviceList);
      // Focus is set only after the rebuild, so it lands on the clear control once the list and
      // the send and receive panels have been refreshed.
      clearLayout.requestFocus();
      Toast.makeText(activity, "Selection cleared", 0).show();
   }
}
