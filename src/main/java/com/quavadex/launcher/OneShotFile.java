/*
 * Presents a single file as a FileSource walk. consumed is never reset, so an instance yields its
 * root only once.
 */
package com.quavadex.launcher;

import java.io.File;

public final class OneShotFile extends FileSource {
   public boolean consumed;

   public OneShotFile(File file) {
      super(file);
   }

   // Yields the root file once, then null
   @Override
   public final File step() {
      if (this.consumed) {
         return null;
      } else {
         this.consumed = true;
         return this.root;
      }
   }
}
