/*
 * Click listener that forwards a click to the owning DeviceServer; every actionId, including
 * values outside 0 to 2, ends in a call to owner.cancelTransfer().
 */
package com.quavadex.launcher;

import android.view.View;

public final class ClickActionListener2 implements View.OnClickListener {
   public final DeviceServer owner;
   public final int actionId;

   public ClickActionListener2(DeviceServer owner, int actionId) {
      this.actionId = actionId;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      // No branch does anything different, so actionId does not change the outcome of a click.
      switch(this.actionId) {
      case 0:
         this.owner.cancelTransfer();
         break;
      case 1:
         this.owner.cancelTransfer();
         break;
      case 2:
         this.owner.cancelTransfer();
         break;
      default:
         this.owner.cancelTransfer();
      }

   }
}
