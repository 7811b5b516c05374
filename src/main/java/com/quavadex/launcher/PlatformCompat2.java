/*
 * Static one-line wrappers over Android APIs. They check, request and probe the home role through
 * RoleManager, set a capture policy and offloaded playback on audio builders, and turn on TLS
 * session tickets for an SSLSocket. Every method uses APIs added in Android 10 (API 29), so
 * callers must check the SDK level before calling any of them.
 */
package com.quavadex.launcher;

import android.app.role.RoleManager;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioTrack;
import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

public abstract class PlatformCompat2 {
    public static boolean isHomeRoleHeld(RoleManager roleManager) {
        return roleManager.isRoleHeld("android.app.role.HOME");
    }

    public static Intent createHomeRoleIntent(RoleManager roleManager) {
        return roleManager.createRequestRoleIntent("android.app.role.HOME");
    }

    public static void allowSystemCapture(AudioAttributes.Builder builder) {
        // Changes only the builder; the policy applies to attributes built from it afterwards.
        builder.setAllowedCapturePolicy(1);
    }

    public static void setOffloadEnabled(AudioTrack.Builder builder, boolean z) {
        builder.setOffloadedPlayback(z);
    }

    public static void enableSessionTickets(SSLSocket sSLSocket) {
        SSLSockets.setUseSessionTickets(sSLSocket, true);
    }

    public static boolean hasHomeRole(RoleManager roleManager) {
        return roleManager.isRoleHeld("android.app.role.HOME");
    }

    public static Intent createHomeRoleRequestIntent(RoleManager roleManager) {
        return roleManager.createRequestRoleIntent("android.app.role.HOME");
    }

    public static boolean isHomeRoleAvailable(RoleManager roleManager) {
        return roleManager.isRoleAvailable("android.app.role.HOME");
    }
}
