/*
 * Holds one immutable int that serves both as the Counted arity and as the field that
 * ToStringHelper formats.
 */
package com.quavadex.launcher;

import java.io.Serializable;

public abstract class BaseIdentifier implements Counted, Serializable {

	public final int value;

	public BaseIdentifier(int value) {

		this.value = value;
	}

	@Override
	public final int getArity() {

		return value;
	}

	@Override
	public final String toString() {

		return ToStringHelper.describe(this);
	}
}
