/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package com.quavadex.launcher;

public interface Tagged {}
