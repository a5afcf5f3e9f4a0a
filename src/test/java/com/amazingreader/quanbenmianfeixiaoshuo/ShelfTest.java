/*
 * Drives the home screen's shelf through Robolectric against the book DAO, the download manager's
 * database and a local server that TestApp starts and moves. Helpers open the home with or without
 * storage permission, wait for the shelf and for download states, tap laid-out cells after the
 * main looper idles, and answer permission requests. The tests then check the bundled books,
 * downloads and their failures, pause and resume, edit mode and sharing. The shelf puts the most
 * recently changed book first, which is why later taps often target position 0.
 */
package com.amazingreader.quanbenmianfeixiaoshuo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.mozillaonline.providers.DownloadManager;
import com.readerengine.ReaderActivity;
import com.welreza.bookdb.BookDao;
import com.welreza.bookdb.BookItem;
import com.welreza.bookstore.home.BookStoreHome;
import com.welreza.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The shelf, its downloads, edit mode and share. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    Context app;
    BookDao dao;
    /**
     * Kept so answer() can pause and resume the same home.
     */
    ActivityController<HomeActivity> controller;
    HomeActivity home;
    RecyclerView shelf;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        dao = new BookDao(app);
    }

    /**
     * Granting before the build matters: without storage the shelf stays empty, so only the
     * granted case waits for the three bundled books. Each call replaces home and shelf with a new
     * activity.
     */
    void openHome(boolean granted) throws Exception {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        shelf = (RecyclerView) home.findViewById(R.id.book_shelf_recyclerview);
        if (granted) {
            waitForShelf(3);
        }
    }

    void waitForShelf(final int books) throws Exception {
        // Both counts must match, because the adapter may know the books before the RecyclerView
        // lays out the cells that tap and getChildAt need.
        TestApp.waitFor(books + " books", 5000, () -> shelf.getAdapter().getItemCount() == books && shelf.getChildCount() == books);
    }

    String shelfText() {
        return TestApp.texts(shelf);
    }

    void tap(int position) {
        // Idling the main looper first lets pending layout and adapter posts land, so the child at
        // that position is the current one.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shelf.getChildAt(position).performClick();
    }

    Cursor book(String bookId) {
        // The cursor is moved to the first row for the caller, who must close it; with no such
        // book it stays before the first row.
        Cursor cursor = dao.queryByBookId(bookId);
        cursor.moveToFirst();
        return cursor;
    }

    int state(String bookId) {
        // A missing book counts as state 0 instead of being queried.
        return dao.isBookExists(bookId) ? dao.getDownloadState(bookId) : 0;
    }

    void waitForState(final String bookId, final int state) throws Exception {
        // Polls for up to 8 s, enough for a download against the local server.
        TestApp.waitFor(bookId + " in state " + state, 8000, () -> state(bookId) == state);
    }

    Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Counts every download record this package has in the download manager.
     */
    int downloads() {
        Cursor cursor = new DownloadManager(app.getContentResolver(), app.getPackageName()).query(new DownloadManager.Query());
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** The user answers the permission dialog, which paused the home. */
    void answer(ShadowActivity.PermissionsRequest request, int result) {
        // The platform Activity ignores a new permission request while
        // mHasCurrentPermissionsRequest is set, and with no real dialog nothing clears it. So the
        // field is reset by hand, and the result is delivered between pause and resume.
        controller.pause();
        ReflectionHelpers.setField(home, "mHasCurrentPermissionsRequest", false);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
        controller.resume();
    }

    @Test
    public void bundledBooksFillTheShelfOnceStorageIsGranted() throws Exception {
        // Without the permission, the home asks for storage and shows the empty-shelf layout.
        openHome(false);
        ShadowActivity activity = shadowOf(home);
        ShadowActivity.PermissionsRequest first = activity.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, first.requestedPermissions[0]);
        assertEquals(View.VISIBLE, home.findViewById(R.id.book_shelf_none_layout).getVisibility());

        // When the platform says a rationale should be shown, a denial brings a toast and a fresh
        // request. Once it says no, a denial asks nothing more, so the last request stays the same
        // object.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answer(first, PackageManager.PERMISSION_DENIED);
        assertEquals("仅用于下载书籍,请您授予权限.", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest again = activity.getLastRequestedPermission();
        assertTrue(again != first);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        answer(again, PackageManager.PERMISSION_DENIED);
        assertTrue(activity.getLastRequestedPermission() == again);

        // Granting loads the three bundled books in their fixed order, each not downloaded, on a
        // grid of 3 spans.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(again, PackageManager.PERMISSION_GRANTED);
        waitForShelf(3);
        assertEquals("星河剑主 | 未下载 | 九霄神帝 | 未下载 | 万古丹尊 | 未下载 | ", shelfText());
        assertEquals(3, ((GridLayoutManager) shelf.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, home.findViewById(R.id.book_shelf_none_layout).getVisibility());

        // Reopening the home does not add the bundled books a second time.
        openHome(true);
        assertEquals(3, shelf.getAdapter().getItemCount());
    }

    @Test
    public void theStoreOpensFromTheToolbarAndFromTheEmptyShelf() throws Exception {
        // Both the toolbar's store button and the empty shelf's link start the book store, even
        // without storage permission.
        openHome(false);
        home.findViewById(R.id.iv_bookstore).performClick();
        assertEquals(BookStoreHome.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.book_shelf_goto_bookstore).performClick();
        assertEquals(BookStoreHome.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTappedBookDownloadsThenOpensRenamedInTheReader() throws Exception {
        TestApp.startServer();
        openHome(true);
        // Tapping a not-downloaded book starts its download, and the tests treat state 8 as
        // finished. A finished book shows no status label, hence the text starts with the first
        // title followed by the second's not-downloaded label.
        tap(0);
        waitForState("b1", 8);
        waitForShelf(3);
        assertTrue(shelfText(), shelfText().startsWith("星河剑主 | 九霄神帝 | 未下载"));
        Cursor row = book("b1");
        String bin = row.getString(row.getColumnIndexOrThrow("localpath"));
        long before = row.getLong(row.getColumnIndexOrThrow("last_modify"));
        row.close();
        // The finished download is stored under a .bin name, recorded as localpath.
        assertTrue(bin.endsWith(".bin"));
        assertTrue(new File(bin).isFile());

        // Tapping the finished book renames the .bin to .txt, opens the reader on the .txt path,
        // keeps last_modify from going back and finishes the home.
        tap(0);
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        String txt = bin.replace(".bin", ".txt");
        assertEquals(txt, reader.getStringExtra("book_path"));
        assertTrue(new File(txt).isFile());
        assertFalse(new File(bin).exists());
        row = book("b1");
        assertTrue(row.getLong(row.getColumnIndexOrThrow("last_modify")) >= before);
        row.close();
        assertTrue(home.isFinishing());
    }

    /** Puts b2's download in a state by hand, as a slow download would be, and tells the shelf. */
    void downloadIn(long id, int state) {
        // Writes status and 50 of 100 bytes into the download's own row, and the same into the
        // book row by download id. It then fires a change on the download content URI.
        ContentValues values = new ContentValues();
        values.put("status", state);
        values.put("bytes_so_far", 50);
        values.put("total_size", 100);
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                app.getDatabasePath("downloads.db").getPath(), null, 0);
        db.update("downloads", values, "_id = ?", new String[] {id + ""});
        db.close();
        BookItem item = new BookItem();
        item.setDownloadState(state);
        item.setCurrentBytes(50);
        item.setTotalBytes(100);
        item.setLocalPath(app.getDatabasePath("x").getParent() + "/none.bin");
        item.setLastModify(System.currentTimeMillis());
        dao.updateDownloadInfo((int) id, item);
        app.getContentResolver().notifyChange(DownloadManager.contentUri(app.getPackageName()), null);
    }

    @Test
    public void tapsPauseResumeAndRestartADownloadAndTheShelfFollows() throws Exception {
        // Before startServer is called in this test, b2's download fails: it reaches state 16,
        // shows the failed label and moves first.
        openHome(true);
        tap(1);
        waitForState("b2", 16);
        waitForShelf(3);
        assertTrue(shelfText(), shelfText().startsWith("九霄神帝 | 下载失败"));
        Cursor row = book("b2");
        long id = row.getLong(row.getColumnIndexOrThrow("downloadid"));
        row.close();

        // State 2 shows the downloading label at 50%. A tap moves it to 4, shown with the paused
        // label at the same 50%.
        downloadIn(id, 2);
        TestApp.waitFor("the progress", 5000, () -> shelfText().startsWith("九霄神帝 | 下载中 50%"));
        tap(0);
        waitForState("b2", 4);
        TestApp.waitFor("paused", 5000, () -> shelfText().startsWith("九霄神帝 | 已暂停 50%"));

        // the paused fetch had written 30 bytes past the 50 it counted
        byte[] served = Files.readAllBytes(new File("stubs/data/books/b2.txt").toPath());
        // The partial file holds 80 bytes while the record counts 50. After the server starts and
        // a tap resumes the download, the file must equal the served book exactly, with no bytes
        // repeated or lost.
        File bin = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), id + ".bin");
        try (FileOutputStream out = new FileOutputStream(bin)) {
            out.write(served, 0, 80);
        }
        TestApp.startServer();
        tap(0);
        waitForState("b2", 8);
        assertArrayEquals(served, Files.readAllBytes(bin.toPath()));

        // A failed record (16) also restarts on tap and finishes once the server runs again.
        TestApp.serverAt(9);
        downloadIn(id, 16);
        TestApp.startServer();
        tap(0);
        waitForState("b2", 8);
    }

    @Test
    public void aFinishedBookWithoutItsFileAsksToLeaveTheShelf() throws Exception {
        TestApp.startServer();
        openHome(true);
        // Downloads b3, which then sits at position 0. Deleting its file makes the next tap ask in
        // a dialog, and the positive button removes the book row and its download record, leaving
        // two books.
        tap(2);
        waitForState("b3", 8);
        waitForShelf(3);
        Cursor row = book("b3");
        new File(row.getString(row.getColumnIndexOrThrow("localpath"))).delete();
        row.close();
        tap(0);
        Dialog dialog = dialog();
        dialog.findViewById(R.id.btn_p).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(dao.isBookExists("b3"));
        assertEquals(0, downloads());
        waitForShelf(2);
    }

    @Test
    public void editModeSelectsAndDeletesBooksWithTheirDownloadsAndFiles() throws Exception {
        // Downloads b1 and opens it once so its file becomes the .txt, then opens a new home
        // because the reader launch finished the old one.
        TestApp.startServer();
        openHome(true);
        tap(0);
        waitForState("b1", 8);
        waitForShelf(3);
        tap(0);
        Cursor row = book("b1");
        File txt = new File(row.getString(row.getColumnIndexOrThrow("localpath")).replace(".bin", ".txt"));
        row.close();
        assertTrue(txt.isFile());
        openHome(true);
        View bar = home.findViewById(R.id.book_shelf_bottom_view);
        View delete = home.findViewById(R.id.book_shelf_delete_btn);

        // A long press enters edit mode without selecting anything, so delete stays disabled until
        // a tap selects a book; a second tap on the same book clears the selection.
        shelf.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(delete.isEnabled());
        tap(0);
        assertTrue(delete.isEnabled());
        tap(0);
        assertFalse(delete.isEnabled());
        // Edit mode ends through the cancel button and also through Back, which goes through the
        // focused shelf.
        home.findViewById(R.id.book_shelf_cancel_btn).performClick();
        TestApp.waitFor("the bar to hide", 5000, () -> bar.getVisibility() == View.GONE);

        shelf.getChildAt(0).performLongClick();
        shelf.requestFocus();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.waitFor("back to leave edit mode", 5000, () -> bar.getVisibility() == View.GONE);

        // Selects b1 at 0 and b3 at 2. Confirming the delete removes both rows, their download
        // records and b1's .txt file, leaving b2 alone.
        shelf.getChildAt(0).performLongClick();
        tap(0);
        tap(2);
        waitForShelf(3);
        assertEquals(2, countMarks());
        delete.performClick();
        dialog().findViewById(R.id.btn_p).performClick();
        waitForShelf(1);
        assertEquals("九霄神帝 | 未下载 | ", shelfText());
        assertEquals(0, downloads());
        assertFalse(txt.exists());
    }

    /**
     * Counts the laid-out cells whose selection mark is visible.
     */
    int countMarks() {
        int marks = 0;
        for (int i = 0; i < shelf.getChildCount(); i++) {
            if (shelf.getChildAt(i).findViewById(R.id.book_select_tag_mv).getVisibility() == View.VISIBLE) {
                marks++;
            }
        }
        return marks;
    }

    @Test
    public void shareSendsTheLastSelectedDownloadedBook() throws Exception {
        TestApp.startServer();
        openHome(true);
        shelf.getChildAt(0).performLongClick();
        // A selected book that is not downloaded gets a toast instead of a share.
        tap(1);
        home.findViewById(R.id.book_shelf_share_btn).performClick();
        assertEquals("暂不支持本地书籍分享", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.book_shelf_cancel_btn).performClick();

        // Outside edit mode the tap downloads b3, which moves it to position 0. Selecting 1 then 0
        // makes b3 the last selection, and the chooser's send intent carries it as subject and
        // text.
        tap(2);
        waitForState("b3", 8);
        waitForShelf(3);
        shelf.getChildAt(0).performLongClick();
        tap(1);
        tap(0);
        home.findViewById(R.id.book_shelf_share_btn).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("万古丹尊", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("丹道废柴"));
        assertNotNull(send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
