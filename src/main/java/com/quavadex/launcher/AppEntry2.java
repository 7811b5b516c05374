/*
 * Immutable value holder for one launchable app: its package, label, launch intent, icon and
 * optional banner. Equality and hashing cover all five fields. toString always reports
 * offline=false, and a fixed false is folded into the hash in the same way.
 */
package com.quavadex.launcher;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public final class AppEntry2 {
   public final Drawable banner;
   public final String packageName;
   public final Drawable icon;
   public final Intent launchIntent;
   public final String label;

   public AppEntry2(String packageName, String label, Intent launchIntent, Drawable icon, Drawable banner) {
      this.packageName = packageName;
      this.label = label;
      this.launchIntent = launchIntent;
      this.icon = icon;
      this.banner = banner;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AppEntry2)) {
         return false;
      } else {
         // packageName, launchIntent and icon are dereferenced directly, so they must be non-null.
         // label and banner may be null and are compared through ObjectUtils.equal.
         AppEntry2 entry = (AppEntry2)other;
         if (!this.packageName.equals(entry.packageName) || !ObjectUtils.equal(this.label, entry.label) || !this.launchIntent.equals(entry.launchIntent) || !this.icon.equals(entry.icon) || !ObjectUtils.equal(this.banner, entry.banner)) {
            return false;
         }

         return true;
      }
   }

   @Override
   public final int hashCode() {
      // Folds the fields in equals order, multiplying by 31 at each step, with a null label or
      // banner contributing 0. The final Boolean.hashCode(false) only adds a constant, so equal
      // entries still hash alike.
      int hash = (((this.packageName.hashCode() * 31 + (this.label == null ? 0 : this.label.hashCode())) * 31 + this.launchIntent.hashCode()) * 31 + this.icon.hashCode()) * 31;
      Drawable banner = this.banner;
      int bannerHash;
      if (banner == null) {
         bannerHash = 0;
      } else {
         bannerHash = banner.hashCode();
      }

      return (hash + bannerHash) * 31 + Boolean.hashCode(false);
   }

   @Override
   public final String toString() {
      StringBuilder builder = MessageBuilder.concat("App(pkg=", this.packageName, ", label=", this.label, ", launch=");
      builder.append(this.launchIntent);
      builder.append(", icon=");
      builder.append(this.icon);
      builder.append(", banner=");
      builder.append(this.banner);
      builder.append(", offline=false)");
      return builder.toString();
   }
}
