/*
 * Maps long keys to objects using parallel arrays whose first size slots are in use. A deleted
 * slot holds the DELETED marker and sets garbage, and compact later squeezes such slots out. clone
 * copies both arrays but shares the value objects. toString compacts first, then prints the pairs
 * in array order.
 */
package com.quavadex.launcher;

public final class SparseLongObjectArray implements Cloneable {

    /**
     * Compared by identity, so no stored value can be mistaken for it.
     */
    public static final Object DELETED = new Object();
    /**
     * When true, some slots below size may hold DELETED.
     */
    public boolean garbage = false;
    public long[] keys;
    public int size;
    public Object[] values;

    // Drops DELETED slots and shifts the remaining entries to the front.
    public final void compact() {
        // Example: keys {1, 2, 3} with values {a, DELETED, c} and size 3 become keys {1, 3} with
        // values {a, c} and size 2. The moved value's old slot is set to null, but key slots past
        // size keep stale numbers.
        int count = this.size;
        long[] keyArray = this.keys;
        Object[] valueArray = this.values;
        int target = 0;
        for (int index = 0; index < count; index++) {
            Object value = valueArray[index];
            if (value != DELETED) {
                if (index != target) {
                    keyArray[target] = keyArray[index];
                    valueArray[target] = value;
                    valueArray[index] = null;
                }
                target++;
            }
        }
        this.garbage = false;
        this.size = target;
    }

    @Override
    public final Object clone() {
        try {
            // super.clone copies fields shallowly, so each array is cloned to keep later edits
            // separate. The value objects stay shared.
            SparseLongObjectArray copy = (SparseLongObjectArray) super.clone();
            copy.keys = (long[]) this.keys.clone();
            copy.values = (Object[]) this.values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final String toString() {
        if (this.garbage) {
            compact();
        }
        int count = this.size;
        if (count <= 0) {
            return "{}";
        }
        // Reserves about 28 characters per entry as a capacity estimate.
        StringBuilder sb = new StringBuilder(count * 28);
        sb.append('{');
        for (int index = 0; index < this.size; index++) {
            if (index > 0) {
                sb.append(", ");
            }
            if (this.garbage) {
                compact();
            }
            sb.append(this.keys[index]);
            sb.append('=');
            if (this.garbage) {
                compact();
            }
            Object value = this.values[index];
            // A value that is the map itself is printed as a fixed label, which keeps toString
            // from recursing into itself.
            if (value != this) {
                sb.append(value);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
