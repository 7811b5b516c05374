/*
 * Live Set view over an ArrayMap's keys. Lookups, size and removals go straight to the map, while
 * add and addAll always throw UnsupportedOperationException. Equality and hashing follow the Set
 * contract, so this view equals any Set that holds the same keys.
 */
package com.quavadex.launcher;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class MapKeySet implements Set {
   public final ArrayMap map;

   public MapKeySet(ArrayMap map) {
      super();
      this.map = map;
   }

   @Override
   public final boolean add(Object element) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean addAll(Collection elements) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final void clear() {
      this.map.clear();
   }

   @Override
   public final boolean contains(Object element) {
      return this.map.containsKey(element);
   }

   @Override
   public final boolean containsAll(Collection elements) {
      for(Object element : elements) {
         if(!this.map.containsKey(element)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final boolean equals(Object other) {
      if(this != other) {
         if(other instanceof Set) {
            Set set = (Set)other;
            try {
               // Size is compared first, so containsAll only has to prove one direction. A foreign
               // set that rejects null or the key types throws here, and that is treated as
               // unequal.
               if(this.map.count == set.size() && this.containsAll(set)) {
                  return true;
               }
            } catch (NullPointerException | ClassCastException e) {
               // incompatible sets are treated as unequal
            }
         }

         return false;
      }

      return true;
   }

   @Override
   public final int hashCode() {
      BaseArrayMap map = this.map;
      int index = map.count - 1;

      int hash;
      // The hash is the sum of the key hash codes, with null counted as 0, so it does not depend
      // on order. For example, keys hashing to 3 and 5 give 8 in either order.
      for(hash = 0; index >= 0; --index) {
         Object key = map.keyAt(index);
         hash += key == null ? 0 : key.hashCode();
      }

      return hash;
   }

   @Override
   public final boolean isEmpty() {
      return this.map.isEmpty();
   }

   @Override
   public final Iterator iterator() {
      return new ElementIterator(this.map, 0);
   }

   @Override
   public final boolean remove(Object element) {
      BaseArrayMap map = this.map;
      int index = map.indexOfKey(element);
      if(index >= 0) {
         map.removeAt(index);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final boolean removeAll(Collection elements) {
      BaseArrayMap map = this.map;
      int sizeBefore = map.count;

      for(Object element : elements) {
         map.remove(element);
      }

      // Any change in the map's count means at least one key was removed. Keys that are not in the
      // map leave the count unchanged.
      return sizeBefore != map.count;
   }

   @Override
   public final boolean retainAll(Collection elements) {
      BaseArrayMap map = this.map;
      int sizeBefore = map.count;

      // Walking from the last index down means removeAt only shifts entries already visited, so no
      // key is skipped.
      for(int index = sizeBefore - 1; index >= 0; --index) {
         if(!elements.contains(map.keyAt(index))) {
            map.removeAt(index);
         }
      }

      return sizeBefore != map.count;
   }

   @Override
   public final int size() {
      return this.map.count;
   }

   @Override
   public final Object[] toArray() {
      BaseArrayMap map = this.map;
      int size = map.count;
      Object[] result = new Object[size];

      // Keys come out in the map's index order.
      for(int index = 0; index < size; ++index) {
         result[index] = map.keyAt(index);
      }

      return result;
   }

   @Override
   public final Object[] toArray(Object[] target) {
      return this.map.copyKeysToArray(0, target);
   }
}
