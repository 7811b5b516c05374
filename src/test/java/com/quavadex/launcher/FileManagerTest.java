/*
 * Runs FileManagerActivity under Robolectric on a television configuration, over device storage
 * and installed apps set up before each test. It checks browsing, USB mount and removal
 * broadcasts, image preview, file operations, sorting, app listing, filtering and APK backup,
 * answers to document pick and create requests, and the documents provider. Tests drive the
 * activity by shown text: waitFor polls every 50 ms for up to 10 s, click climbs to the nearest
 * clickable ancestor and idles 300 ms, and select sends a MENU key to a list row. root() prefers
 * the latest showing dialog over the window, so lookups follow whatever is on top; a few tests
 * call FileTransferTask and StreamerDocumentsProvider directly, without the UI.
 */
package com.quavadex.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavadex.launcher.features.filemanager.FileManagerActivity;
import com.quavadex.launcher.features.filemanager.StreamerDocumentsProvider;
import com.quavadex.launcher.stubs.DeviceStorage;
import com.quavadex.launcher.stubs.InstalledApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The file manager (started as the system starts it, plainly or for another app's document request), its app
 * backup, and the documents provider, over the made-up device storage of stubs/data/storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class FileManagerTest {

    private Application app;
    private File storage;
    /**
     * The activity under test, replaced by each open call; the helpers read its window, current
     * items and overlay.
     */
    private FileManagerActivity fm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        InstalledApps.install(app);
        // The returned root is what every file assertion resolves its paths against.
        storage = DeviceStorage.install();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensStorageWithFreeSpaceFollowsUsbMountsAndPreviewsAnImage() throws Exception {
        // A null intent starts the activity plainly, as the home screen would, rather than for a
        // document request.
        open(null);
        assertNotNull(waitFor("12.5 GB free of 32.0 GB"));
        // The mount intent carries the media Uri for the drive K1; the activity is expected to add
        // the drive with its own free space.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, DeviceStorage.media(app, Intent.ACTION_MEDIA_MOUNTED, "K1")));
        assertNotNull("the mount broadcast adds the drive", waitFor("USB Drive K1"));
        assertNotNull(waitFor("6.0 GB free of 8.0 GB"));
        click("USB Drive K1");
        assertNotNull("the drive's files are listed", waitFor("holiday-list.txt"));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, DeviceStorage.media(app, Intent.ACTION_MEDIA_REMOVED, "K1")));
        // A fixed 200 ms idle instead of polling, because the check is for absence and waitFor
        // would wait the full 10 s.
        idle(200);
        assertNull("the removal broadcast takes the drive away", find(root(), "USB Drive K1"));

        click("Internal storage");
        click("Pictures");
        click("sunset.png");
        assertNotNull("the preview counts the folder's images", waitFor("2 / 2"));
        // The overlay's children are read by position: child 0 holds the image and child 2 is the
        // footer text.
        TextView footer = (TextView) ((ViewGroup) fm.overlay).getChildAt(2);
        // Polls up to 200 times at 50 ms, since the image size is read in the background and
        // appended to the footer later.
        for (int t = 0; t < 200 && !footer.getText().toString().endsWith("320 x 180"); t++) {
            idle(50);
        }
        assertTrue("the preview reads the image's size: " + footer.getText(), footer.getText().toString().endsWith("320 x 180"));
        assertNotNull(((ImageView) ((ViewGroup) fm.overlay).getChildAt(0)).getDrawable());
        // Back must close the preview and set overlay to null.
        fm.onBackPressed();
        assertNull(fm.overlay);
    }

    @Test
    public void selectsCopiesMovesRenamesDeletesAndCreatesFolders() throws Exception {
        open(null);
        click("Documents");
        select("channels.txt");
        click("Copy");
        // Back leaves Documents for the storage root while the copy is pending, so the next click
        // can open Pictures.
        fm.onBackPressed();
        click("Pictures");
        // The paste button carries the number of pending items in parentheses.
        click("Paste here (1)");
        assertNotNull(waitFor("Successfully Copied 1 item(s)", true));
        assertTrue(new File(storage, "Pictures/channels.txt").isFile());
        assertTrue("a copy leaves the source", new File(storage, "Documents/channels.txt").isFile());

        select("lake.png");
        click("Move");
        fm.onBackPressed();
        click("Download");
        click("Move here (1)");
        assertNotNull(waitFor("Successfully Moved 1 item(s)", true));
        assertTrue(new File(storage, "Download/lake.png").isFile());
        assertFalse("a move takes the source away", new File(storage, "Pictures/lake.png").exists());

        select("lake.png");
        click("Rename");
        dialogField().setText("lake-2026.png");
        // Rename is clicked twice: first the toolbar action, then the dialog's button, which find
        // prefers over a non-clickable title with the same text.
        click("Rename");
        assertNotNull(waitFor("lake-2026.png"));
        assertTrue(new File(storage, "Download/lake-2026.png").isFile());

        select("lake-2026.png");
        click("Delete");
        assertNotNull(waitFor("Are you sure you want to delete 1 selected item(s)?"));
        // As with Rename, this second Delete resolves to the confirmation dialog's button.
        click("Delete");
        assertNotNull(waitFor("Successfully deleted 1 item(s)", true));
        assertFalse(new File(storage, "Download/lake-2026.png").exists());

        // Creates Shows twice in Download; the first succeeds and the second must fail with the
        // toast checked below.
        for (int i = 0; i < 2; i++) {
            click("+ Folder");
            dialogField().setText("Shows");
            click("Create");
            // A fixed idle lets the creation finish and its toast show before the next round or
            // the assertions.
            idle(300);
        }
        assertTrue(new File(storage, "Download/Shows").isDirectory());
        assertEquals("a second folder of the same name fails with a message", "Folder already exists",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsInstalledAppsBacksThemUpListsTheBackupsAndInstallsAnApk() throws Exception {
        open(null);
        click("Installed apps");
        assertNotNull(waitFor("Nuvio Player"));
        assertNotNull(waitFor("VLC"));
        click("Nuvio Player");
        click("Backup exact APK");
        assertNotNull(waitFor("Successfully backed up 1 / 1 app(s)", true));
        click("VLC");
        // The count is read from currentItems, so the expected text does not depend on how many
        // apps the list holds.
        click("Select all");
        int listed = fm.currentItems.size();
        assertNotNull(waitFor(listed + " item(s) selected"));
        click("Backup exact APK");
        assertNotNull("every listed app is backed up", waitFor("Successfully backed up " + listed + " / " + listed + " app(s)", true));
        // Backups go under APK Backups named by label, _v and version; equal lengths show the
        // installed APK was copied whole.
        File vlc = new File(storage, "APK Backups/VLC_v1.0.apk");
        assertTrue(vlc.isFile());
        assertEquals(new File(app.getPackageManager().getApplicationInfo("org.videolan.vlc", 0).sourceDir).length(),
                vlc.length());

        click("APK backups");
        assertNotNull("the backups are listed", waitFor("Nuvio Player_v1.0.apk"));
        assertNotNull(waitFor("VLC_v1.0.apk"));

        click("Internal storage");
        click("Download");
        // Opening an APK starts an install intent rather than a preview, and its data must be a
        // content Uri, not a file path.
        click("PocketNotes_v2.1.apk");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void theCheckMarksFollowEachSelectedApp() throws Exception {
        open(null);
        click("Installed apps");
        click("Nuvio Player");
        // Selecting an app redraws the list, and the RecyclerView must keep the focus through the
        // redraw.
        assertTrue("the redrawn list keeps the focus", fm.recyclerView.hasFocus());
        click("VLC");
        assertNotNull(waitFor("2 item(s) selected"));
        // Each row's mark must follow the selection set, not just the last row clicked.
        assertTrue("the second app's row is marked too", marked("Nuvio Player") && marked("VLC"));
        click("Nuvio Player");
        assertNotNull(waitFor("1 item(s) selected"));
        assertFalse("an app taken out of the selection loses its mark", marked("Nuvio Player"));
        assertTrue(marked("VLC"));
    }

    @Test
    public void answersPickAndCreateRequestsAndTheProviderShowsTheStorage() throws Exception {
        // A multi-select request for JSON documents, passed to open so the activity starts as if
        // another app asked for files.
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("application/json").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        open(pick);
        click("Documents");
        click("notes.txt");
        click("channels.txt");
        // The confirm button shows the number of picked files in parentheses.
        click("OK (2)");
        assertTrue(fm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fm).getResultCode());
        // The first picked file is the data and the clip's first item; the clip holds each picked file once.
        Uri picked = shadowOf(fm).getResultIntent().getData();
        assertEquals("Buy popcorn before movie night.",
                new String(app.getContentResolver().openInputStream(picked).readAllBytes()).split("\n")[0]);
        android.content.ClipData clip = shadowOf(fm).getResultIntent().getClipData();
        assertEquals(2, clip.getItemCount());
        assertEquals(picked, clip.getItemAt(0).getUri());
        assertTrue(clip.getItemAt(1).getUri().getPath().endsWith("channels.txt"));

        open(new Intent(Intent.ACTION_CREATE_DOCUMENT).setType("application/json")
                .putExtra(Intent.EXTRA_TITLE, "launcher_backup.json"));
        click("Documents");
        // The button names the title from the request and saves into the folder being shown.
        click("Save here: launcher_backup.json");
        assertEquals(Activity.RESULT_OK, shadowOf(fm).getResultCode());
        // The caller writes through the FileProvider's Uri into the new file.
        Uri created = shadowOf(fm).getResultIntent().getData();
        assertEquals("com.quavadex.launcher.fileprovider", created.getAuthority());
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(created)) {
            out.write("{}".getBytes());
        }
        // Writing through the returned Uri must land in Documents under the requested name.
        assertEquals("{}", new String(java.nio.file.Files.readAllBytes(new File(storage, "Documents/launcher_backup.json").toPath())));

        String authority = "com.quavadex.launcher.documents";
        List<String> roots = rows(DocumentsContract.buildRootsUri(authority), "title");
        assertEquals(List.of("Streamer Files"), roots);
        // The single root's document id is the parent id for listing its children.
        String rootId = rows(DocumentsContract.buildRootsUri(authority), "document_id").get(0);
        List<String> children = rows(DocumentsContract.buildChildDocumentsUri(authority, rootId), "_display_name");
        // containsAll is used so extra entries at the storage root do not fail the check.
        assertTrue(children.toString(), children.containsAll(List.of("Documents", "Download", "Pictures", "readme.txt")));
    }

    @Test
    public void aPastedNameClashGetsANumberAndAMissingSourceCountsAsFailed() throws Exception {
        File dest = new File(storage, "Pictures");
        // The second item points at a file that does not exist, so it must count as failed.
        List<FileItem> items = List.of(item(new File(storage, "Pictures/lake.png")), item(new File(storage, "gone.txt")));
        // invokeSuspend with Unit runs the transfer on the test thread and returns its result
        // object; false means copy, as the message shows.
        Object result = new FileTransferTask(dest, items, new OperationManager(), false, null).invokeSuspend(kotlin.Unit.INSTANCE);
        assertEquals("Copied 1 item(s), 1 failed", ((Success) result).message);
        // lake.png already exists in Pictures, so the copy is named with (1) before the extension.
        assertTrue(new File(dest, "lake (1).png").isFile());
        new FileTransferTask(dest, List.of(items.get(0)), new OperationManager(), false, null).invokeSuspend(kotlin.Unit.INSTANCE);
        assertTrue("the next free number is taken", new File(dest, "lake (2).png").isFile());

        File blocked = new File(storage, "readme.txt");
        // The destination lies under a regular file and cannot be a directory; true means move,
        // and the whole transfer fails with ErrorResult.
        Object error = new FileTransferTask(new File(blocked, "sub"), items, new OperationManager(), true, null).invokeSuspend(kotlin.Unit.INSTANCE);
        assertEquals("Destination directory not available", ((ErrorResult) error).error);
        assertTrue("a failed move keeps the source", new File(storage, "Pictures/lake.png").isFile());
    }

    @Test
    public void foldersComeFirstAndTheSortButtonWalksTheOrders() throws Exception {
        open(null);
        // Initial order: folders first by ascending name, then files.
        assertEquals(List.of("Documents", "Download", "Pictures", "readme.txt"), names());
        click("Sort: Name \u25b2");
        assertNotNull(waitFor("Sort: Name \u25bc"));
        // Only the folder order reverses; readme.txt stays after the folders.
        assertEquals("descending names keep folders first", List.of("Pictures", "Download", "Documents", "readme.txt"), names());
        click("Documents");
        // Each click advances one step: Name ascending, Name descending, Date descending, Date
        // ascending, Size descending, Size ascending; the order carries over into Documents.
        click("Sort: Name \u25bc");
        click("Sort: Date \u25bc");
        click("Sort: Date \u25b2");
        assertNotNull(waitFor("Sort: Size \u25bc"));
        // By size descending notes.txt comes first, so it is the larger of the two files.
        assertEquals(List.of("notes.txt", "channels.txt"), names());
        click("Sort: Size \u25bc");
        assertNotNull(waitFor("Sort: Size \u25b2"));
        assertEquals(List.of("channels.txt", "notes.txt"), names());
    }

    @Test
    public void theAppFilterTellsUserAndSystemApps() throws Exception {
        // A package flagged FLAG_SYSTEM, with its sourceDir at an APK from DeviceStorage, so the
        // app list can read and show it.
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.settings";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.nonLocalizedLabel = "TV Settings";
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        system.applicationInfo.sourceDir = DeviceStorage.apk(system.packageName).getPath();
        shadowOf(app.getPackageManager()).installPackage(system);
        open(null);
        click("Installed apps");
        assertNotNull(waitFor("Nuvio Player"));
        assertNull("user apps only at first", find(root(), "TV Settings"));
        // The filter button cycles from User apps to System apps to All apps, and each step
        // changes which apps are listed.
        click("Filter: User apps");
        assertNotNull(waitFor("Filter: System apps"));
        assertNotNull(waitFor("TV Settings"));
        assertNull(find(root(), "Nuvio Player"));
        click("Filter: System apps");
        assertNotNull(waitFor("Filter: All apps"));
        assertNotNull(waitFor("Nuvio Player"));
        assertNotNull(waitFor("TV Settings"));
    }

    @Test
    public void theProviderRefusesDocumentsOutsideTheStorage() throws Exception {
        StreamerDocumentsProvider provider = Robolectric.buildContentProvider(StreamerDocumentsProvider.class).create().get();
        // A child query that climbs above the storage root with .. must fail with
        // FileNotFoundException, as must a create whose name contains ../.
        assertThrows(FileNotFoundException.class, () -> provider.queryChildDocuments(storage.getPath() + "/../..", null, (String) null));
        assertThrows(FileNotFoundException.class, () -> provider.createDocument(storage.getPath(), "text/plain", "../escape.txt"));
    }

    @Test
    public void theProviderCreatesATakenNameWithANumberAndKeepsTheOldFile() throws Exception {
        StreamerDocumentsProvider provider = Robolectric.buildContentProvider(StreamerDocumentsProvider.class).create().get();
        File notes = new File(storage, "Documents/notes.txt");
        byte[] before = Files.readAllBytes(notes.toPath());
        // notes.txt already exists, so the provider must pick the numbered name and return its id.
        String id = provider.createDocument(new File(storage, "Documents").getPath(), "text/plain", "notes.txt");
        assertTrue("a taken name gets a number: " + id, id.endsWith("/Documents/notes (1).txt"));
        // openDocument in w mode returns a ParcelFileDescriptor; AutoCloseOutputStream closes it
        // together with the stream.
        try (java.io.OutputStream out = new android.os.ParcelFileDescriptor.AutoCloseOutputStream(
                provider.openDocument(id, "w", null))) {
            out.write("new notes".getBytes());
        }
        assertArrayEquals("the existing file keeps its content", before, Files.readAllBytes(notes.toPath()));
        // A folder whose name is taken gets the same (1) suffix, and the returned id must be a
        // real directory.
        String dir = provider.createDocument(storage.getPath(), DocumentsContract.Document.MIME_TYPE_DIR, "Documents");
        assertTrue("a taken folder name gets a number: " + dir, dir.endsWith("/Documents (1)") && new File(dir).isDirectory());
    }

    // --- helpers ---

    private void open(Intent intent) throws Exception {
        // setClass targets the file manager while keeping the request's action, type and extras.
        if (intent != null) {
            intent.setClass(app, FileManagerActivity.class);
        }
        // setup takes the activity through create, start and resume so its views are laid out.
        fm = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
        // Waits for the Pictures folder so the first listing is drawn; a timeout is not reported
        // here, only by later lookups.
        waitFor("Pictures");
    }

    private FileItem item(File file) {
        // Builds an item for a real or missing file, using the path as both id and path; a missing
        // file reports length and date 0.
        return new FileItem(file.getPath(), file.getName(), file.getPath(), null, file.length(), file.lastModified(),
                file.isDirectory(), null, 1, file, false, false, null, null, 0, false, List.of());
    }

    private List<String> names() throws Exception {
        // the listing is redrawn after the sort label: give it a moment
        idle(300);
        List<String> out = new ArrayList<>();
        for (FileItem item : fm.currentItems) {
            out.add(item.name);
        }
        return out;
    }

    private List<String> rows(Uri uri, String column) throws Exception {
        List<String> out = new ArrayList<>();
        // A null projection returns all columns; the column is looked up by name and throws if the
        // cursor lacks it.
        try (Cursor c = app.getContentResolver().query(uri, null, (Bundle) null, null)) {
            while (c.moveToNext()) {
                out.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return out;
    }

    /** Selects the row showing name with the MENU key, as the remote does. */
    private void select(String name) throws Exception {
        View row = waitFor(name);
        // Climbs to the row view the RecyclerView holds directly, so focus and the key events go
        // to the whole row, not its label.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.requestFocus();
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // Expects exactly one selected item, so select suits only a list with nothing selected
        // beforehand.
        assertNotNull(waitFor("1 item(s) selected"));
    }

    /** Whether the row showing name shows its check mark (the row's last child). */
    private boolean marked(String name) throws Exception {
        View row = waitFor(name);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        // VISIBLE means marked; GONE and INVISIBLE both count as unmarked.
        return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1).getVisibility() == View.VISIBLE;
    }

    private EditText dialogField() {
        // Uses the latest dialog whether or not it is showing; with no dialog shown yet this
        // throws.
        ViewGroup decor = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return first(decor);
    }

    /**
     * Depth-first search for the first EditText, without checking that it is shown.
     */
    private static EditText first(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = first(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no showing dialog, lookups fall back to the activity's window.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : fm.getWindow().getDecorView();
    }

    /** Clicks the clickable view (or the view inside one) showing exactly text. */
    private void click(String text) throws Exception {
        // waitFor polls up to 10 s, so a missing text fails only after that time.
        View v = waitFor(text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idles 300 ms so the work the click starts can run before the next lookup.
        idle(300);
    }

    private View waitFor(String text) throws Exception {
        return waitFor(text, false);
    }

    /** Waits up to 10 s for a view (or, with toast, the latest toast) showing exactly text. */
    private View waitFor(String text, boolean toast) throws Exception {
        for (int t = 0; t < 200; t++) {
            // With toast, the latest toast must match exactly; the window's decor view is returned
            // only as a non-null sign of success.
            if (toast && text.equals(ShadowToast.getTextOfLatestToast())) {
                return fm.getWindow().getDecorView();
            }
            View v = toast ? null : find(root(), text);
            if (v != null) {
                return v;
            }
            idle(50);
        }
        return null;
    }

    private static void idle(long ms) throws InterruptedException {
        // Sleeps in real time so background threads progress, then moves the main looper's clock
        // by the same span and runs what is due.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** The shown view whose text is exactly text; a dialog's button before its title of the same text. */
    private static View find(View v, String text) {
        if (v == null || !v.isShown()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            View title = null;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                // A clickable match returns at once; otherwise the first non-clickable match is
                // kept and returned only if no clickable one turns up among the siblings, searched
                // depth-first.
                if (found != null && found.isClickable()) {
                    return found;
                }
                title = title != null ? title : found;
            }
            return title;
        }
        // contentEquals compares against the CharSequence as shown, so styled or non-String text
        // still has to match exactly.
        return v instanceof TextView && text.contentEquals(((TextView) v).getText()) ? v : null;
    }
}
