package com.lanlalix.android.GnMemoG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lanlalix.android.GnMemoG.gridView.StaggeredGridSearchView;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.provider.Tagging;
import com.lanlalix.android.GnMemoG.provider.TaggingManager;
import com.lanlalix.android.GnMemoG.provider.Tags;
import com.lanlalix.android.GnMemoG.provider.TagsManager;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.TagItemView;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagsGroupsSearchTest {

    private Context ctx;
    private MemoGManager memos;
    private TagsManager tags;
    private TaggingManager taggings;

    @Before
    public void setUp() throws Exception {
        AppHost.setupProviders();
        ctx = AppHost.context();
        memos = new MemoGManager(ctx);
        tags = new TagsManager(ctx);
        taggings = new TaggingManager(ctx);
    }

    @Test
    public void tagAMemoLinksCheckedAndNewTagsAndUnlinksUnchecked() throws Exception {
        long memo = memo("Meeting notes", 0);
        long work = tag("WORK");
        long home = tag("HOME");
        link(memo, work);

        // The intent MemoInfoView.tagMemo sends (request 2).
        ArrayList<Tags> memoTags = new ArrayList<Tags>();
        memoTags.add(tags.selectTag(work));
        Intent intent = new Intent(ctx, TagActivity.class);
        intent.putExtra("MEMO_TAG_IDS", memoTags);
        intent.putExtra("MEMO_ID", memo);
        Activity screen = AppHost.start(intent);

        ListView list = screen.findViewById(R.id.list_tag);
        assertTrue(((android.widget.CheckBox) row(list, "WORK").findViewById(R.id.checkbox_tag)).isChecked());
        row(list, "HOME").performClick();
        row(list, "WORK").performClick();

        // A typed name that matches no tag is offered as a new tag.
        EditText edit = TagActivity.getEditTagView((TagActivity) screen);
        edit.setText("trip");
        View add = screen.findViewById(R.id.add_tag_layer);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();

        screen.findViewById(R.id.first_btn).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("CHANGE_TAG_INFO", false));
        List<String> names = tagNamesOf(memo);
        assertEquals(2, names.size());
        assertTrue(names.contains("HOME"));
        assertTrue(names.contains("TRIP"));
    }

    @Test
    public void manageTagsDeletesSelectedTagItsLinksAndGroupEntryKeepingTheShownGroup() throws Exception {
        long m1 = memo("Buy milk", 0);
        long m2 = memo("Call mom", 0);
        long a = tag("ALPHA");
        long b = tag("BETA");
        link(m1, a);
        link(m2, b);
        PreferenceManager.setStringValue(ctx, "KEY_GROUP_INFO",
                Util.getDefaultInfo(ctx) + "|ALPHA," + a + ",0|BETA," + b + ",1");

        // The list shows the BETA group; settings' tag button passes it on.
        Intent intent = new Intent(ctx, SetActivity.class);
        intent.putExtra("GROUP_NAME", "BETA");
        intent.putExtra("GROUP_ID", b);
        Activity settings = AppHost.start(intent);
        settings.findViewById(R.id.tag_btn).performClick();
        Activity screen = AppHost.followNext(settings);
        assertTrue(screen instanceof SetTagActivity);

        ListView list = screen.findViewById(R.id.tag_listview);
        assertEquals(2, list.getAdapter().getCount());
        row(list, "#ALPHA").findViewById(R.id.layer_tag_item).performClick();
        View delete = screen.findViewById(R.id.second_btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.right_btn).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(tags.selectTag(a));
        assertEquals(0, taggings.selectTaggingCount(a));
        assertNotNull(tags.selectTag(b));
        assertNotNull(memos.querySelectedMemo(m1));
        String groups = PreferenceManager.getStringValue(ctx, "KEY_GROUP_INFO", "");
        assertFalse(groups.contains("ALPHA"));
        assertTrue(groups.contains("BETA," + b + ",1"));
        assertEquals(1, list.getAdapter().getCount());
        boolean widgetsTold = false;
        for (Intent sent : shadowOf((android.app.Application) ctx).getBroadcastIntents()) {
            widgetsTold |= android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction());
        }
        assertTrue(widgetsTold);

        // BETA, shown in the bar and in the list, still exists, so the list keeps showing it.
        screen.findViewById(R.id.first_btn).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("BETA", result.getStringExtra("GROUP_NAME"));
        assertEquals(b, result.getLongExtra("GROUP_ID", 0));
    }

    @Test
    public void arrangeGroupsAddsATagHidesACategoryAndSavesTheOrder() throws Exception {
        long m = memo("Groceries", 0);
        long a = tag("ALPHA");
        link(m, a);

        // The list's category-setting button starts the screen without extras.
        ActivityController<GroupActivity> host = Robolectric.buildActivity(GroupActivity.class, new Intent(ctx, GroupActivity.class)).setup();
        Activity screen = host.get();
        DragSortListView sort = screen.findViewById(R.id.listview_sort);
        int categories = sort.getAdapter().getCount() - sort.getHeaderViewsCount();

        openTagList(screen);
        ViewGroup bottom = screen.findViewById(R.id.layer_bottom_view);
        ListView tagList = bottom.findViewById(R.id.listview_tag);
        row(tagList, "#ALPHA").findViewById(R.id.layer_tag_item).performClick();
        assertEquals(categories + 1, sort.getAdapter().getCount() - sort.getHeaderViewsCount());

        // Show the tag, hide the photo category, and drag the tag to the top.
        layout(sort);
        row(sort, "#ALPHA").findViewById(R.id.layer_clickable).performClick();
        String photo = ctx.getString(R.string.category_photo);
        row(sort, photo).findViewById(R.id.layer_clickable).performClick();
        sort.moveItem(categories, 0);

        // Back closes the tag list first, then the screen, which saves as it pauses.
        screen.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        host.pause().stop().destroy();

        String groups = PreferenceManager.getStringValue(ctx, "KEY_GROUP_INFO", "");
        String all = ctx.getString(R.string.category_all);
        assertTrue(groups, groups.startsWith(all + ",-1,1|ALPHA," + a + ",1|"));
        assertTrue(groups, groups.contains(photo + ",-1,0"));
        assertTrue(groups, groups.contains(ctx.getString(R.string.category_text) + ",-1,1"));
    }

    @Test
    public void arrangeGroupsTakingOutADraggedTagLeavesTheOtherGroupsAsChosen() throws Exception {
        long m = memo("Groceries", 0);
        long a = tag("ALPHA");
        link(m, a);
        ActivityController<GroupActivity> host = Robolectric.buildActivity(GroupActivity.class, new Intent(ctx, GroupActivity.class)).setup();
        Activity screen = host.get();
        DragSortListView sort = screen.findViewById(R.id.listview_sort);
        int categories = sort.getAdapter().getCount() - sort.getHeaderViewsCount();

        openTagList(screen);
        ListView tagList = screen.findViewById(R.id.listview_tag);
        row(tagList, "#ALPHA").findViewById(R.id.layer_tag_item).performClick();
        screen.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Drag the tag to second place, then take it out again through the tag list.
        sort.moveItem(categories, 1);
        openTagList(screen);
        tagList = screen.findViewById(R.id.listview_tag);
        row(tagList, "#ALPHA").findViewById(R.id.layer_tag_item).performClick();
        screen.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.onBackPressed();
        host.pause().stop().destroy();

        String groups = PreferenceManager.getStringValue(ctx, "KEY_GROUP_INFO", "");
        assertFalse(groups, groups.contains("ALPHA"));
        assertTrue(groups, groups.contains(ctx.getString(R.string.category_text) + ",-1,1"));
    }

    @Test
    public void searchFindsWordsAndTagsHidesLockedAndOpensTheResult() throws Exception {
        long pie = memo("apple pie recipe", 0);
        long banana = memo("banana bread", 0);
        long cherry = memo("cherry secret", 1);
        memo("C++ notes", 0);
        memo("C++ tips", 0);
        long fruit = tag("FRUIT");
        // The locked memo is tagged first, so the lock filter must cover every tagged id.
        link(cherry, fruit);
        link(banana, fruit);
        // Password on, locked memos hidden.
        PreferenceManager.setIntegerValue(ctx, "KEY_PASS_ENABLE", 1);
        PreferenceManager.setIntegerValue(ctx, "KEY_SET_SCRET", 1);

        Activity screen = AppHost.start(new Intent(ctx, SearchActivity.class));
        EditText field = SearchActivity.getHeaderView((SearchActivity) screen).getSearchView();
        StaggeredGridSearchView grid = screen.findViewById(R.id.search_gridview);

        field.setText("apple");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getChildCount());
        assertTrue(AppHost.texts(grid).toString().contains("apple pie"));
        field.setText("secret");
        ShadowLooper.idleMainLooper();
        assertFalse(AppHost.texts(screen.getWindow().getDecorView()).toString().contains("cherry secret"));
        field.setText("C++");
        ShadowLooper.idleMainLooper();
        assertEquals(2, grid.getChildCount());
        field.setText("apple pie");
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getChildCount());

        field.setText("");
        TagItemView chip = find(screen.findViewById(R.id.search_container), TagItemView.class);
        assertNotNull(chip);
        chip.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("#FRUIT", field.getText().toString());
        assertEquals(1, grid.getChildCount());
        assertTrue(AppHost.texts(grid).toString().contains("banana bread"));

        grid.getChildAt(0).findViewById(R.id.item_view).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MemoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(banana, open.getLongExtra("SELECTED_MEMO_ID", -1));
        assertEquals(1, open.getIntExtra("SELECTED_GROUP_ID", -1));
    }

    @Test
    public void pagingFromAWordSearchResultShowsOnlyMemosWithTheWord() throws Exception {
        memo("topple the tower", 0);
        Thread.sleep(5);
        memo("apple pie", 0);
        PreferenceManager.setIntegerValue(ctx, "KEY_SORT_LIST", 0);
        Activity screen = AppHost.start(new Intent(ctx, SearchActivity.class));
        SearchActivity.getHeaderView((SearchActivity) screen).getSearchView().setText("apple");
        ShadowLooper.idleMainLooper();
        StaggeredGridSearchView grid = screen.findViewById(R.id.search_gridview);
        grid.getChildAt(0).findViewById(R.id.item_view).performClick();

        // In the editor the next page after the only match shows no other memo.
        Activity editor = AppHost.start(shadowOf(screen).getNextStartedActivity());
        editor.findViewById(R.id.next_page_view).performClick();
        ShadowLooper.idleMainLooper();
        List<String> shown = AppHost.texts(editor.findViewById(R.id.memo_body_layer));
        assertTrue(shown.toString(), shown.contains("apple pie"));
    }

    @Test
    public void wordSearchAfterATagSearchStartsFromTheTop() throws Exception {
        link(memo("banana bread", 0), tag("FRUIT"));
        Thread.sleep(5);
        memo("apple pie", 0); // newer than the tag search's last result
        Activity screen = AppHost.start(new Intent(ctx, SearchActivity.class));
        find(screen.findViewById(R.id.search_container), TagItemView.class).performClick();
        ShadowLooper.idleMainLooper();

        SearchActivity.getHeaderView((SearchActivity) screen).getSearchView().setText("apple");
        ShadowLooper.idleMainLooper();
        assertTrue(AppHost.texts(screen.findViewById(R.id.search_gridview)).toString().contains("apple pie"));
    }

    @Test
    public void wordSearchReachesAMatchBehindFiftyRowsThatDoNotMatch() throws Exception {
        memo("apple pie", 0);
        Thread.sleep(5);
        // The provider's LIKE ignores case, so these fill the first page but are dropped.
        for (int i = 0; i < 50; i++) memo("Apple " + i, 0);
        Activity screen = AppHost.start(new Intent(ctx, SearchActivity.class));
        SearchActivity.getHeaderView((SearchActivity) screen).getSearchView().setText("apple");
        ShadowLooper.idleMainLooper();
        assertTrue(AppHost.texts(screen.findViewById(R.id.search_gridview)).toString().contains("apple pie"));
    }

    @Test
    public void searchDeletingALockedMemoAsksForThePasswordFirst() throws Exception {
        long cherry = memo("cherry secret", 1);
        SearchActivity screen = (SearchActivity) AppHost.start(new Intent(ctx, SearchActivity.class));
        SearchActivity.getHeaderView(screen).getSearchView().setText("cherry");

        screen.launchForDelete(cherry);
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(6, ask.getIntExtra("PASSINPUT_TYPE", -1));
        assertEquals(cherry, ask.getLongExtra("SELECTED_MEMO_ID", -1));

        Intent ok = new Intent();
        ok.putExtra("SELECTED_MEMO_ID", cherry);
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, ok);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MemoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(cherry, open.getLongExtra("SELECTED_MEMO_ID", -1));
    }

    // --- helpers ---

    private long memo(String body, int locked) {
        MemoG memo = new MemoG();
        memo.updateBody(body, true);
        memo.updateBg("1");
        memo.updateCategory("1");
        memo.updateIsLocked(locked);
        long id = memos.mergeMemo(memo);
        assertTrue(id > 0);
        return id;
    }

    /** A tag made through the app's manager; its id. */
    static long tag(String name) {
        Tags tag = new Tags();
        tag.updateName(name);
        return new TagsManager(AppHost.context()).mergeTag(tag);
    }

    /** Tags the memo, as the editor's tag screen does. */
    static void link(long memo, long tag) {
        Tagging tagging = new Tagging();
        tagging.updateMemoId(memo);
        tagging.updateTagId(tag);
        new TaggingManager(AppHost.context()).mergeTagging(tagging);
    }

    private List<String> tagNamesOf(long memo) {
        List<String> out = new ArrayList<String>();
        ArrayList<Tagging> list = taggings.selectTagging("0/" + memo, false);
        if (list == null) return out;
        for (Tagging t : list) {
            Tags tag = tags.selectTag(t.getTagId());
            if (tag != null) out.add(tag.getName());
        }
        return out;
    }

    private void openTagList(Activity screen) {
        screen.findViewById(R.id.layer_bottom_title).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** The list row whose texts include the given text. */
    private static View row(ListView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            for (String t : AppHost.texts(child)) {
                if (t.equals(text) || t.startsWith(text + " ")) return child;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppHost.texts(list));
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
