package com.quavadex.launcher.stubs;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Rect;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for another TV app's screen as an accessibility service sees it: the Google TV details page of a title
 * (package com.google.android.apps.tv.launcherx, 1920x1080) as a node tree - the title, its subtitle line
 * ("2021 · Action · 2 hr 5 min") and the actions row (Watch, Like, Dislike; Dislike focused). On a device the system
 * searches a window's nodes by text or view id in that app's process; here the root node searches its own tree.
 */
public final class TvScreen {

    public static final String PACKAGE = "com.google.android.apps.tv.launcherx";

    private TvScreen() {
    }

    /** The details page of TITLE with the SUBTITLE line under it. */
    public static AccessibilityNodeInfo details(String title, String subtitle) {
        Root root = new Root();
        root.setPackageName(PACKAGE);
        root.setClassName("android.widget.FrameLayout");
        root.setBoundsInScreen(new Rect(0, 0, 1920, 1080));
        root.add(root, node(PACKAGE + ":id/title", title, null, new Rect(96, 120, 1100, 200)));
        root.add(root, node(PACKAGE + ":id/entity_subtitle", subtitle, null, new Rect(96, 220, 1100, 260)));
        AccessibilityNodeInfo actions = node(PACKAGE + ":id/entity_actions_container", null, null, new Rect(96, 820, 900, 900));
        root.add(root, actions);
        root.add(actions, node(null, "Watch", null, new Rect(96, 820, 400, 900)));
        root.add(actions, node(null, null, "Like", new Rect(424, 820, 504, 900)));
        AccessibilityNodeInfo dislike = node(null, null, "Dislike", new Rect(528, 820, 608, 900));
        dislike.setFocusable(true);
        dislike.setFocused(true);
        shadowOf(dislike).setRefreshReturnValue(true);
        root.add(actions, dislike);
        return root;
    }

    /** The screen comes to the front: it becomes the active window and the system sends its focus event. */
    public static void show(AccessibilityService service, AccessibilityNodeInfo root) {
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        event.setPackageName(PACKAGE);
        event.setClassName("android.widget.Button");
        service.onAccessibilityEvent(event);
    }

    private static AccessibilityNodeInfo node(String id, String text, String description, Rect bounds) {
        AccessibilityNodeInfo node = new AccessibilityNodeInfo();
        node.setPackageName(PACKAGE);
        node.setClassName(text != null ? "android.widget.TextView" : "android.widget.Button");
        node.setViewIdResourceName(id);
        node.setText(text);
        node.setContentDescription(description);
        node.setBoundsInScreen(bounds);
        node.setVisibleToUser(true);
        return node;
    }

    /** The window's root: finds the nodes of its tree by text (or description) and by view id, as the system does. */
    static final class Root extends AccessibilityNodeInfo {
        private final List<AccessibilityNodeInfo> all = new ArrayList<>();

        void add(AccessibilityNodeInfo parent, AccessibilityNodeInfo child) {
            shadowOf(parent).addChild(child);
            all.add(child);
        }

        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            String wanted = text.toLowerCase(Locale.ROOT);
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            for (AccessibilityNodeInfo node : all) {
                CharSequence t = node.getText() != null ? node.getText() : node.getContentDescription();
                if (t != null && t.toString().toLowerCase(Locale.ROOT).contains(wanted)) {
                    found.add(node);
                }
            }
            return found;
        }

        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            for (AccessibilityNodeInfo node : all) {
                if (viewId.equals(node.getViewIdResourceName())) {
                    found.add(node);
                }
            }
            return found;
        }
    }
}
