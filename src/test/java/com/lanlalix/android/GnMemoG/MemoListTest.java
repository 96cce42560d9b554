package com.lanlalix.android.GnMemoG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.lanlalix.android.GnMemoG.appwidget.AppBridge;
import com.lanlalix.android.GnMemoG.appwidget.Const;
import com.lanlalix.android.GnMemoG.gridView.StaggeredGridSearchView;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.views.SortDialog;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoListTest {

    private Context ctx;
    private MemoGManager mgmr;

    @Before
    public void setUp() throws Exception {
        AppHost.setupProviders();
        ctx = AppHost.context();
        mgmr = new MemoGManager(ctx);
        PreferenceManager.setIntegerValue(ctx, "KEY_TUTORIAL_SHOW", 1);
    }

    @Test
    public void headerButtonSwitchesGridAndListAndTheChoiceIsKept() throws Exception {
        memo("Buy milk", "1", 0);
        Activity list = AppHost.launch();
        StaggeredGridSearchView grid = list.findViewById(R.id.memo_gridview);
        ListView listView = list.findViewById(R.id.memo_listview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertTrue(AppHost.texts(grid).toString().contains("Buy milk"));

        list.findViewById(R.id.second_btn).performClick();
        AppHost.idle(500);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, listView.getVisibility());
        assertTrue(AppHost.texts(listView).toString().contains("Buy milk"));
        assertEquals(1, PreferenceManager.getIntegerValue(ctx, "KEY_LIST_FORM", 0));

        Activity again = AppHost.launch();
        assertEquals(View.VISIBLE, again.findViewById(R.id.memo_listview).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.memo_gridview).getVisibility());
    }

    @Test
    public void sortMenuStoresTheChoiceAndReordersTheList() throws Exception {
        memo("Older", "1", 1000);
        memo("Newer", "1", 2000);
        Activity list = AppHost.launch();
        assertEquals(List.of("Newer", "Older"), gridBodies(list)); // default 2: modified, newest first

        list.findViewById(R.id.third_btn).performClick();
        AppHost.pickPopupRow(list, "Sort");
        // The opening ad may pop up over it when the own server answers: take the sort dialog.
        Dialog sort = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SortDialog).reduce((a, b) -> b).get();
        sort.findViewById(R.id.sort_layer_1).performClick(); // created, oldest first
        AppHost.idle(500);

        assertEquals(1, PreferenceManager.getIntegerValue(ctx, "KEY_SORT_LIST", 2));
        assertFalse(sort.isShowing());
        assertEquals(List.of("Older", "Newer"), gridBodies(list));
    }

    @Test
    public void categoryPopupFiltersByBuiltInCategoryAndByTag() throws Exception {
        memo("Plain text", "1", 0);
        memo("<input type='checkoff'>Eggs", "4", 0);
        long tagged = memo("Tagged note", "1", 0);
        long tagId = TagsGroupsSearchTest.tag("WORK");
        TagsGroupsSearchTest.link(tagged, tagId);
        PreferenceManager.setStringValue(ctx, "KEY_GROUP_INFO", Util.getDefaultInfo(ctx) + "|WORK," + tagId + ",1");

        Activity list = AppHost.launch();
        assertEquals(3, gridBodies(list).size());

        list.findViewById(R.id.category_layer).performClick();
        AppHost.pickPopupRow(list, "Checklists");
        assertEquals(1, gridBodies(list).size());
        assertTrue(gridBodies(list).get(0).contains("Eggs"));
        assertEquals("Checklists", ((TextView) list.findViewById(R.id.category_view)).getText().toString());

        list.findViewById(R.id.category_layer).performClick();
        AppHost.pickPopupRow(list, "#WORK");
        assertEquals(List.of("Tagged note"), gridBodies(list));
        assertEquals("#WORK", ((TextView) list.findViewById(R.id.category_view)).getText().toString());
    }

    @Test
    public void editModeDeletesTheSelectedMemosAfterConfirmation() throws Exception {
        long keep = memo("Keep me", "1", 1000);
        memo("Drop one", "1", 2000);
        memo("Drop two", "1", 3000);
        Activity list = AppHost.launch();

        list.findViewById(R.id.third_btn).performClick();
        AppHost.pickPopupRow(list, "Edit memos");
        StaggeredGridSearchView grid = list.findViewById(R.id.memo_gridview);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.check_view).getVisibility());
        View delete = list.findViewById(R.id.second_btn);
        assertEquals(View.GONE, delete.getVisibility());

        // Newest first: the two "Drop" memos are the first two cells.
        grid.getChildAt(0).findViewById(R.id.item_view).performClick();
        grid.getChildAt(1).findViewById(R.id.item_view).performClick();
        AppHost.idle(500);
        assertEquals("2 selected", ((TextView) list.findViewById(R.id.title_view)).getText().toString());
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(3, mgmr.queryMemoListAllCount()); // nothing deleted before the confirmation
        confirm.findViewById(R.id.right_btn).performClick();
        AppHost.idle(500);

        assertEquals(1, mgmr.queryMemoListAllCount());
        assertEquals(keep, mgmr.queryMemos(Util.getSortOrder(2), null, null).get(0).getId());
        assertEquals(List.of("Keep me"), gridBodies(list));
        // Back to the normal header: the list/grid button is shown again.
        assertEquals(View.VISIBLE, list.findViewById(R.id.second_btn).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.check_view).getVisibility());
    }

    @Test
    public void starTogglesImportantInGridAndInList() throws Exception {
        long id = memo("Star me", "1", 0);
        Activity list = AppHost.launch();
        StaggeredGridSearchView grid = list.findViewById(R.id.memo_gridview);

        tap(grid.getChildAt(0).findViewById(R.id.content_bottom_view).findViewById(R.id.important_btn));
        assertEquals(1, mgmr.querySelectedMemo(id).getIsImportant());

        list.findViewById(R.id.second_btn).performClick();
        AppHost.idle(500);
        ListView listView = list.findViewById(R.id.memo_listview);
        tap(listView.getChildAt(0).findViewById(R.id.important_view));
        assertEquals(0, mgmr.querySelectedMemo(id).getIsImportant());
    }

    @Test
    public void starOfAMemoLockedSinceTheLastListBindDoesNotChangeIt() throws Exception {
        long id = memo("Lock me later", "1", 0);
        Activity list = AppHost.launch();
        list.findViewById(R.id.second_btn).performClick();
        AppHost.idle(500);

        MemoG locked = mgmr.querySelectedMemo(id);
        locked.setIsLocked(1);
        mgmr.updateMemo("isLocked", locked);
        Configuration.isReset = true;
        ((MemoListActivity) list).onStart(); // the list row is bound again, now to the locked memo
        AppHost.idle(500);
        ListView listView = list.findViewById(R.id.memo_listview);
        assertEquals(View.GONE, listView.getChildAt(0).findViewById(R.id.important_view).getVisibility());
        tap(listView.getChildAt(0).findViewById(R.id.important_view));
        assertEquals(0, mgmr.querySelectedMemo(id).getIsImportant());
    }

    @Test
    public void tappingAMemoOpensItAndNewMemoButtonOpensTheEditorThenTheListReloads() throws Exception {
        long id = memo("Open me", "1", 0);
        Activity list = AppHost.launch();
        ShadowActivity shadow = shadowOf(list);
        StaggeredGridSearchView grid = list.findViewById(R.id.memo_gridview);

        grid.getChildAt(0).findViewById(R.id.item_view).performClick();
        ShadowActivity.IntentForResult open = shadow.getNextStartedActivityForResult();
        assertEquals(MemoActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(0, open.requestCode);
        Bundle extras = open.intent.getExtras();
        assertFalse(extras.getBoolean("NEW_MEMO", true));
        assertTrue(extras.getBoolean("MEMO_FROM_LIST"));
        assertEquals(id, extras.getLong("SELECTED_MEMO_ID"));
        assertEquals(0, extras.getInt("SELECTED_GROUP_ID", -1));
        assertEquals("All", extras.getString("SELECTED_GROUP_VALUE"));

        list.findViewById(R.id.new_memo_btn).performClick();
        ShadowActivity.IntentForResult write = shadow.getNextStartedActivityForResult();
        assertEquals(MemoActivity.class.getName(), write.intent.getComponent().getClassName());
        assertTrue(write.intent.getBooleanExtra("NEW_MEMO", false));

        // The editor saved a memo and raised isReset: the list reloads on its next start.
        memo("Written", "1", 0);
        Configuration.isReset = true;
        ((MemoListActivity) list).onStart();
        assertFalse(Configuration.isReset);
        assertEquals(2, gridBodies(list).size());
    }

    @Test
    public void backClosesPopupThenLeavesEditModeThenFinishes() throws Exception {
        memo("Any", "1", 0);
        Activity list = AppHost.launch();
        list.findViewById(R.id.third_btn).performClick();
        AppHost.pickPopupRow(list, "Edit memos");
        list.findViewById(R.id.third_btn).performClick(); // select all
        assertEquals("1 selected", ((TextView) list.findViewById(R.id.title_view)).getText().toString());

        list.onBackPressed();
        assertFalse(list.isFinishing());
        assertEquals(View.VISIBLE, list.findViewById(R.id.category_layer).getVisibility()); // LIST_NORMAL header

        list.findViewById(R.id.category_layer).performClick();
        assertTrue(header(list).getPopupWindow().isShowing());
        list.onBackPressed();
        assertNull(header(list).getPopupWindow());
        assertFalse(list.isFinishing());

        list.onBackPressed(); // the exit dialog; its "exit" leaves
        assertFalse(list.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void listFollowsDisplaySettingsAfterAReset() throws Exception {
        memo("First line<br>second line", "1", 0);
        Activity list = AppHost.launch();
        StaggeredGridSearchView grid = list.findViewById(R.id.memo_gridview);
        assertTrue(firstText(grid.getChildAt(0)).getEllipsize() != null);

        // What SetMemoActivity stores and flags when the ellipsis option is turned off.
        PreferenceManager.setBooleanValue(ctx, "KEY_FONT_ELIPSE", false);
        Configuration.isReset = true;
        ((MemoListActivity) list).onStart();
        assertNull(firstText(grid.getChildAt(0)).getEllipsize());
    }

    @Test
    public void menuKeyOpensBottomListMenuWhoseEditEntryEntersEditMode() throws Exception {
        memo("Any", "1", 0);
        Activity list = AppHost.launch();
        list.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AppHost.idle(500);
        View layer = list.findViewById(R.id.bottom_menu_layer);
        assertEquals(View.VISIBLE, layer.getVisibility());

        list.findViewById(R.id.edit_info).performClick();
        AppHost.idle(500);
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.bottom_menu_view)).getChildCount());
        StaggeredGridSearchView grid = list.findViewById(R.id.memo_gridview);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.check_view).getVisibility());
    }

    @Test
    public void widgetMoreRowOpensTheListInTheGroupItNames() throws Exception {
        memo("Plain text", "1", 0);
        memo("<input type='checkoff'>Eggs", "4", 0);
        Configuration.MEMO_MODE = null;

        AppBridge.openMemoList(ctx, Const.NEWMEMO_LIST_POSITION, -1, -1, "Checklists");
        Activity list = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, gridBodies(list).size());
        assertNull(Configuration.MEMO_MODE); // left to the editor

        // No group (0 / null) keeps "all".
        AppBridge.openMemoList(ctx, Const.NEWMEMO_LIST_POSITION, -1, 0, null);
        list = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(2, gridBodies(list).size());
    }

    @Test
    public void settingsMenuPassesTheGroupAndShowsTheGroupItReturns() throws Exception {
        memo("Plain text", "1", 0);
        memo("<input type='checkoff'>Eggs", "4", 0);
        Activity list = AppHost.launch();

        list.findViewById(R.id.third_btn).performClick();
        AppHost.pickPopupRow(list, "Settings");
        ShadowActivity.IntentForResult set = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SetActivity.class.getName(), set.intent.getComponent().getClassName());
        assertEquals("All", set.intent.getStringExtra("GROUP_NAME"));
        assertEquals(-1, set.intent.getLongExtra("GROUP_ID", 0));

        Intent back = new Intent();
        back.putExtra("GROUP_NAME", "Checklists");
        back.putExtra("GROUP_ID", -1L);
        shadowOf(list).receiveResult(set.intent, Activity.RESULT_OK, back);
        assertEquals(1, gridBodies(list).size());
        assertEquals("Checklists", ((TextView) list.findViewById(R.id.category_view)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridWithAPhotoMemoStillDrawsAfterEachRefresh() throws Exception {
        Activity list = AppHost.launch();
        BackupTest.writePhoto("1700000000000.jpg"); // in the photo folder the list's start set up
        BackupTest.save(mgmr, "Photo memo", "1700000000000.jpg;0");
        for (int i = 0; i < 3; i++) { // back from the editor: the grid binds its cells again
            Configuration.isReset = true;
            ((MemoListActivity) list).onStart();
            ImageView photo = list.findViewById(R.id.memo_gridview).findViewById(R.id.content_photo_view);
            AppHost.waitFor(() -> ((Request) photo.getTag()).isComplete());
            AppHost.screenshot(list, new File("target/grid-photo.png")); // "trying to use a recycled bitmap"
        }
    }

    private long memo(String body, String category, long created) {
        MemoG memo = new MemoG();
        memo.updateBody(body, true);
        memo.setGroup(category);
        if (created > 0) memo.updateCreatedTime(created);
        long id = mgmr.mergeMemo(memo);
        assertTrue(id > 0);
        return id;
    }

    private static MemoHeaderView header(Activity list) {
        return (MemoHeaderView) ((ViewGroup) list.findViewById(R.id.top_menu_view)).getChildAt(0);
    }

    /** The memo text of each grid cell, in screen order. */
    private static List<String> gridBodies(Activity list) {
        StaggeredGridSearchView grid = list.findViewById(R.id.memo_gridview);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(AppHost.texts(grid.getChildAt(i).findViewById(R.id.content_memo_view)).toString()
                    .replace("[", "").replace("]", ""));
        }
        return out;
    }

    private static TextView firstText(View cell) {
        ViewGroup memo = cell.findViewById(R.id.content_memo_view);
        for (int i = 0; i < memo.getChildCount(); i++) {
            if (memo.getChildAt(i) instanceof TextView) return (TextView) memo.getChildAt(i);
        }
        throw new AssertionError("no text in cell");
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
