/*
 * Abstract task base that always reports arity 2 and, when it has no completion continuation,
 * renders itself through ToStringHelper instead of the inherited toString.
 */
package com.quavadex.launcher;

public abstract class AbstractStreamInfo extends BaseTask implements Counted {
   public final int arity;

   public AbstractStreamInfo(Continuation completion) {
      super(completion);
      this.arity = 2;
   }

   public final int getArity() {
      return this.arity;
   }

   public final String toString() {
      if(this.completion == null) {
         Debug.INSTANCE.getClass();
         return ToStringHelper.render(this);
      }
      return super.toString();
   }
}
