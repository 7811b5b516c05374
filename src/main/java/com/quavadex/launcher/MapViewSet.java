/*
 * Provides a live set view over a HashMapStorage. Kind 0 behaves as the map's entry set and any
 * other kind as its key set. Reads and removals go straight to the map's index lookup, values
 * array and size, so changes made through the view change the map. Adding is never supported.
 * remove, removeAll and retainAll call ensureMutable on the map before doing anything else.
 */
package com.quavadex.launcher;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MapViewSet extends AbstractSet<Object> implements Set<Object>, kotlin.jvm.internal.markers.KMutableSet {
    /**
     * 0 selects entry-set behaviour; any other value selects key-set behaviour.
     */
    public final int kind;

    public final HashMapStorage map;

    public MapViewSet(HashMapStorage map, int i) {
        this.kind = i;
        this.map = map;
    }

    @Override
    public final boolean add(Object element) {
        // Both branches throw. In the entry branch, a non-entry element hits the cast first and
        // throws ClassCastException instead.
        switch (this.kind) {
            case 0:
                Map.Entry element2 = (Map.Entry) element;
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean addAll(Collection elements) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void clear() {
        switch (this.kind) {
            case 0:
                // Clearing either view empties the whole backing map.
                this.map.clear();
                return;
            default:
                this.map.clear();
                return;
        }
    }

    @Override
    public final boolean contains(Object element) {
        switch (this.kind) {
            case 0:
                // An entry is contained only when its key is present and the stored value equals
                // its value. For example, with a map of {a=1}, entry a=1 is contained but a=2 is
                // not, and any non-entry gives false.
                boolean found = false;
                if (element instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) element;
                    HashMapStorage hashMapStorage = this.map;
                    // The getClass calls only force a NullPointerException when the map or values
                    // array is null.
                    hashMapStorage.getClass();
                    int indexOf = hashMapStorage.indexOf(entry.getKey());
                    if (indexOf >= 0) {
                        Object[] objArr = hashMapStorage.values;
                        objArr.getClass();
                        found = ObjectUtils.areEqual(objArr[indexOf], entry.getValue());
                    }
                }
                return found;
            default:
                return this.map.containsKey(element);
        }
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        switch (this.kind) {
            case 0:
                HashMapStorage hashMapStorage = this.map;
                hashMapStorage.getClass();
                for (Object obj : collection) {
                    // A null element, a non-entry (its ClassCastException is caught), a missing
                    // key or a different value makes the whole check false. An empty collection
                    // gives true.
                    if (obj == null) {
                        return false;
                    }
                    try {
                        Map.Entry entry = (Map.Entry) obj;
                        int indexOf = hashMapStorage.indexOf(entry.getKey());
                        boolean z;
                        if (indexOf < 0) {
                            z = false;
                        } else {
                            Object[] objArr = hashMapStorage.values;
                            objArr.getClass();
                            z = ObjectUtils.areEqual(objArr[indexOf], entry.getValue());
                        }
                        if (z) {
                            continue;
                        }
                    } catch (ClassCastException unused) {
                    }
                    return false;
                }
                return true;
            default:
                // The key view uses the inherited loop, which calls contains, and so containsKey,
                // once per element.
                return super.containsAll(collection);
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (this.kind) {
            case 0:
                return this.map.isEmpty();
            default:
                return this.map.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                HashMapStorage hashMapStorage = this.map;
                hashMapStorage.getClass();
                // Iterator mode 0 serves the entry view and mode 1 the key view.
                return new ArrayMapIterator(hashMapStorage, 0);
            default:
                HashMapStorage hashMapStorage2 = this.map;
                hashMapStorage2.getClass();
                return new ArrayMapIterator(hashMapStorage2, 1);
        }
    }

    @Override
    public final boolean remove(Object element) {
        boolean z = true;
        switch (this.kind) {
            case 0:
                if (element instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) element;
                    HashMapStorage hashMapStorage = this.map;
                    // Called before the lookup, so it runs even when nothing ends up being
                    // removed.
                    hashMapStorage.ensureMutable();
                    int indexOf = hashMapStorage.indexOf(entry.getKey());
                    if (indexOf >= 0) {
                        Object[] objArr = hashMapStorage.values;
                        objArr.getClass();
                        if (ObjectUtils.areEqual(objArr[indexOf], entry.getValue())) {
                            // The slot is removed only when both key and value match.
                            hashMapStorage.removeAt(indexOf);
                            return z;
                        }
                    }
                }
                return false;
            default:
                HashMapStorage hashMapStorage2 = this.map;
                hashMapStorage2.ensureMutable();
                // The key view removes by key alone and reports whether the key was present.
                int indexOf2 = hashMapStorage2.indexOf(element);
                if (indexOf2 < 0) {
                    z = false;
                } else {
                    hashMapStorage2.removeAt(indexOf2);
                }
                return z;
        }
    }

    @Override
    public final boolean removeAll(Collection elements) {
        switch (this.kind) {
            case 0:
                // The inherited removeAll either calls remove for each element of the smaller
                // collection or removes through this view's iterator, depending on which side is
                // larger.
                this.map.ensureMutable();
                return super.removeAll(elements);
            default:
                this.map.ensureMutable();
                return super.removeAll(elements);
        }
    }

    @Override
    public final boolean retainAll(Collection elements) {
        switch (this.kind) {
            case 0:
                this.map.ensureMutable();
                // The inherited retainAll walks this view's iterator and removes every element
                // that the collection lacks.
                return super.retainAll(elements);
            default:
                this.map.ensureMutable();
                return super.retainAll(elements);
        }
    }

    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                // Both views report the map's entry count.
                return this.map.size;
            default:
                return this.map.size;
        }
    }
}
