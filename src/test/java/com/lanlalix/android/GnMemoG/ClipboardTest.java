package com.lanlalix.android.GnMemoG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.clipboard.Clipboard;
import com.lanlalix.android.GnMemoG.clipboard.ClipboardDBManager;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.views.bottom.BottomMenuManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Clipboard history: copied texts are kept and offered in the editor's clipboard menu. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        AppHost.setupProviders();
        ctx = AppHost.context();
        PreferenceManager.setIntegerValue(ctx, "KEY_TUTORIAL_SHOW", 1);
    }

    /** The menu's rows as laid out on screen, top first. */
    private static List<View> rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.txtview_title)).getText().toString();
    }

    private static void tap(View row) {
        row.findViewById(R.id.layer_content).performClick();
    }

    @Test
    public void copiedTextsAreKeptAndCanBeInsertedLockedAndDeleted() throws Exception {
        // After boot the clipboard history listens; texts are then copied in other apps.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        AppHost.waitFor(() -> {
            cm.setPrimaryClip(ClipData.newPlainText("", "clip 1"));
            return new ClipboardDBManager(ctx).getClipboardInfo().size() == 1;
        });
        for (int i = 2; i <= 7; i++) cm.setPrimaryClip(ClipData.newPlainText("", "clip " + i));

        // The editor's clipboard menu, opened in the app's screen as the editor opens it.
        List<String> inserted = new ArrayList<String>();
        FrameLayout bottom = openClipboardMenu(inserted);
        ListView list = bottom.findViewById(R.id.listview_clipboard);
        List<View> rows = rows(list);
        assertEquals(7, rows.size());
        assertEquals("clip 7", text(rows.get(0)));
        assertEquals("clip 1", text(rows.get(6)));

        // A tapped entry goes to the editor.
        tap(rows.get(1));
        assertEquals("[clip 6]", inserted.toString());

        // Lock mode: at most five entries can be locked.
        bottom.findViewById(R.id.imgview_secret).performClick();
        rows = rows(list);
        for (int i = 0; i < 6; i++) tap(rows.get(i));
        TextView title = bottom.findViewById(R.id.txtview_title);
        assertEquals(ctx.getString(R.string.clipboard_lock_title_head) + "5" + ctx.getString(R.string.clipboard_lock_title_tail),
                title.getText().toString());
        bottom.findViewById(R.id.txtview_complete).performClick();

        // Delete mode: a locked entry cannot be chosen; the unlocked ones are deleted.
        bottom.findViewById(R.id.imgview_delete).performClick();
        rows = rows(list);
        tap(rows.get(0));
        tap(rows.get(5));
        tap(rows.get(6));
        assertEquals("2" + ctx.getString(R.string.clipboard_delete_count), title.getText().toString());
        bottom.findViewById(R.id.txtview_complete).performClick();

        List<String> kept = new ArrayList<String>();
        for (Clipboard c : new ClipboardDBManager(ctx).getClipboardInfo()) kept.add(c.getClipboardContent() + ":" + c.getClipboardLock());
        assertEquals("[clip 3:Y, clip 4:Y, clip 5:Y, clip 6:Y, clip 7:Y]", kept.toString());
        rows = rows(list);
        assertEquals(5, rows.size());
        assertEquals("clip 7", text(rows.get(0)));
        assertEquals("clip 3", text(rows.get(4)));
    }

    @Test
    public void closingDeleteModeForgetsItsMarks() throws Exception {
        ClipboardDBManager db = new ClipboardDBManager(ctx);
        db.addClipboard("keep 1");
        db.addClipboard("keep 2");
        FrameLayout bottom = openClipboardMenu(new ArrayList<String>());
        ListView list = bottom.findViewById(R.id.listview_clipboard);

        // An entry is marked for deletion, then the user closes delete mode instead.
        bottom.findViewById(R.id.imgview_delete).performClick();
        tap(rows(list).get(0));
        bottom.findViewById(R.id.imgview_close).performClick();
        // Later, delete mode is entered again and left with complete, nothing marked.
        bottom.findViewById(R.id.imgview_delete).performClick();
        bottom.findViewById(R.id.txtview_complete).performClick();

        assertEquals(2, db.getClipboardInfo().size());
    }

    /**
     * Opens the editor's clipboard menu in the app's screen, as the editor opens it; entries
     * tapped into the editor are added to inserted.
     */
    private static FrameLayout openClipboardMenu(List<String> inserted) throws Exception {
        Activity host = AppHost.launch();
        FrameLayout bottom = new FrameLayout(host);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(bottom);
        BottomMenuManager menus = new BottomMenuManager(host);
        menus.openBottomMenu(menus.MENU_CLIPBOARD, null, bottom, 0, new BottomMenuManager.MenuListener() {
            public void onMenuSelect(int menu) {}
            public void onMenuClosing() {}
            public void onNextMemo() {}
            public void onPreviousMemo() {}
            public void onKeypadSelect(int menu) {}
            public void onKeypadDelete() {}
            public void onKeypadMove() {}
            public void onListSelect(GroupInfo info, boolean isDelete) {}
            public void onClipboardSelect(String str) { inserted.add(str); }
            public void onClipboardClosing() {}
        });
        shadowOf(Looper.getMainLooper()).idle();
        return bottom;
    }

    @Test
    public void historyRecordsCopiesFromTheAppsFirstStart() throws Exception {
        AppHost.launch();
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        AppHost.waitFor(() -> {
            cm.setPrimaryClip(ClipData.newPlainText("", "first copy"));
            return new ClipboardDBManager(ctx).getClipboardInfo().size() == 1;
        });
    }
}
