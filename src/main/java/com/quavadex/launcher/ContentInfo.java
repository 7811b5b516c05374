package com.quavadex.launcher;

/**
 * A content description handed to listeners as is; nothing in the code reads its parts.
 */
public final class ContentInfo {
}
