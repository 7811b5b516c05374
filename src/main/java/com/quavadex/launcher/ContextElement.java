/*
 * Base class for a single context entry identified by a ManagedResource key. Lookup and key
 * removal act only when the given key equals its own by ObjectUtils.areEqual: get returns this
 * entry and minusKey returns EmptyContext.instance. fold applies the operation once to this entry,
 * and combining with another context is delegated to CombinedContext.plus.
 */
package com.quavadex.launcher;

public abstract class ContextElement implements ContextEntry {
   public final ManagedResource key;

   public ContextElement(ManagedResource key) {
      super();
      this.key = key;
   }

   @Override
   public ContextEntry get(ManagedResource key) {
      return ObjectUtils.areEqual(this.getKey(), key)?this:null;
   }

   @Override
   public final ManagedResource getKey() {
      return this.key;
   }

   @Override
   public final TaskCallback plus(TaskCallback context) {
      return CombinedContext.plus(this, context);
   }

   @Override
   public final Object fold(Object initial, FoldOperation operation) {
      return operation.apply(initial, this);
   }

   @Override
   public TaskCallback minusKey(ManagedResource key) {
      return ObjectUtils.areEqual(this.getKey(), key)?EmptyContext.instance:this;
   }
}
