package com.quavadex.launcher;

public final class MetadataValidator extends BaseTask {

   /**
    * Runs Result.throwOnFailure and passes the value through unchanged.
    */
   @Override
   public final Object invokeSuspend(Object parent) {
       kotlin.ResultKt.throwOnFailure(parent);
       return parent;
    }

    public MetadataValidator(Continuation continuation, TaskCallback resp) {
        super(continuation, resp);
    }
}
