package com.quavadex.launcher;

public final class MetadataValidator extends BaseTask {

   /**
    * Runs Assertions.assertValid and passes the value through unchanged.
    */
   @Override
   public final Object validate(Object parent) {
       Assertions.assertValid(parent);
       return parent;
    }

    public MetadataValidator(hd continuation, TaskCallback resp) {
        super(continuation, resp);
    }
}
