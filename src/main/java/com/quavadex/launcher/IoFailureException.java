/*
 * Adds no fields or constructors to IOException, so it differs from it only by type.
 */
package com.quavadex.launcher;

import java.io.IOException;

public final class IoFailureException extends IOException {
}
