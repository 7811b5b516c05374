package com.quavadex.launcher;

/**
 * Outcome of a file operation: either Success or ErrorResult, each carrying a message.
 */
public abstract class OperationResult {
}
