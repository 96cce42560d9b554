package com.lanlalix.android.GnMemoG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.appwidget.WidgetList;
import com.lanlalix.android.GnMemoG.appwidget.WidgetListService;
import com.lanlalix.android.GnMemoG.appwidget.WidgetRefresh;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The home-screen widgets driven as a launcher host drives them: widgets bound through
 * AppWidgetManager, their pushed views clicked, list rows taken from the app's RemoteViewsService.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Context ctx;
    private AppWidgetManager awm;

    @Before
    public void setUp() throws Exception {
        AppHost.setupProviders();
        ctx = AppHost.context();
        awm = AppWidgetManager.getInstance(ctx);
    }

    private long memo(String body, String bg, int locked) throws Exception {
        Thread.sleep(3); // distinct modified times keep the newest-first order fixed
        MemoG m = new MemoG();
        m.updateBody(body, true);
        m.updateBg(bg);
        m.updateCategory("1");
        m.updateIsLocked(locked);
        return new MemoGManager(ctx).mergeMemo(m);
    }

    private View widget(int id) {
        return shadowOf(awm).getViewFor(id);
    }

    /** Clicks a view of the widget as the user would, lets the broadcast run, returns the screen it opened. */
    private Intent click(int id, int viewId) {
        widget(id).findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf((Application) ctx).getNextStartedActivity();
    }

    /** The host's side of the list: binds WidgetListService and fills the widget's ListView from its factory. */
    private ListView hostList(int id) {
        RemoteViewsService service = Robolectric.buildService(WidgetListService.class).create().get();
        Intent bind = new Intent(ctx, WidgetListService.class);
        bind.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        final RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(bind);
        rows.onCreate();
        rows.onDataSetChanged();
        ListView list = widget(id).findViewById(R.id.list_view);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return rows.getCount(); }
            public Object getItem(int p) { return null; }
            public long getItemId(int p) { return rows.getItemId(p); }
            public View getView(int p, View convert, ViewGroup parent) {
                RemoteViews rv = rows.getViewAt(p);
                rv.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return rv.apply(parent.getContext(), parent);
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return list;
    }

    private Intent clickRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
        return shadowOf((Application) ctx).getNextStartedActivity();
    }

    private String text(int id) {
        return ctx.getString(id);
    }

    @Test
    public void listWidgetShowsUpTo25MemosAndMoreAndItsButtonsOpenTheApp() throws Exception {
        for (int i = 1; i <= 26; i++) memo("Memo " + i, "1", 0);
        long newest = memo("Memo 27", "2", 0);

        int id = shadowOf(awm).createWidget(WidgetList.class, R.layout.widget_list);
        assertTrue(AppHost.texts(widget(id)).contains(text(R.string.category_all)));

        ListView list = hostList(id);
        assertEquals(26, list.getCount());
        assertTrue(AppHost.texts(list.getChildAt(0)).contains("Memo 27"));
        assertEquals(View.VISIBLE, list.getChildAt(25).findViewById(R.id.layer_more).getVisibility());
        assertEquals(View.GONE, list.getChildAt(25).findViewById(R.id.layer_item).getVisibility());

        Intent open = clickRow(list, 0);
        assertEquals(MemoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newest, open.getLongExtra("SELECTED_MEMO_ID", 0));
        assertTrue(open.getBooleanExtra("WIDGET_MODE", false));

        Intent more = clickRow(list, 25);
        assertEquals(MemoListActivity.class.getName(), more.getComponent().getClassName());

        Intent write = click(id, R.id.imgview_list_write);
        assertEquals(MemoActivity.class.getName(), write.getComponent().getClassName());
        assertTrue(write.getBooleanExtra("NEW_MEMO", false));
        assertTrue(write.getBooleanExtra("WIDGET_MODE", false));

        Intent setting = click(id, R.id.imgview_list_setting);
        assertEquals(WidgetSetActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals(id, setting.getIntExtra("WIDGET_ID", 0));
        assertEquals(1, setting.getIntExtra("WIDGET_TYPE", 0));
    }

    @Test
    public void singleMemoWidgetStepsUpAndDownHidesLockedTitlesAndOpensTheShownMemo() throws Exception {
        memo("First memo", "1", 0);
        long secret = memo("Secret memo", "1", 1);
        memo("Newest memo", "3", 0);
        PreferenceManager.setIntegerValue(ctx, "KEY_PASS_ENABLE", 1);
        PreferenceManager.setIntegerValue(ctx, "KEY_TITLE_ENABLE", 0);

        int id = shadowOf(awm).createWidget(WidgetRefresh.class, R.layout.widget_refresh);
        assertTrue(AppHost.texts(widget(id)).contains("Newest memo"));
        assertEquals(ContextCompat.getColor(ctx, R.color.memo_color_e0ffdd),
                ((ColorDrawable) widget(id).findViewById(R.id.imgview_bg).getBackground()).getColor());

        click(id, R.id.layer_up); // wraps to the oldest
        assertTrue(AppHost.texts(widget(id)).contains("First memo"));
        click(id, R.id.layer_down); // wraps back to the newest
        click(id, R.id.layer_down);
        List<String> shown = AppHost.texts(widget(id));
        assertTrue(shown.contains(text(R.string.memo_item_secret)));
        assertFalse(shown.toString().contains("Secret memo"));
        assertEquals(View.VISIBLE, widget(id).findViewById(R.id.imgview_img).getVisibility());

        // A host that rebuilds the widget (launcher restart, rotation) has only the last views pushed.
        shadowOf(awm).reconstructWidgetViewAsIfPhoneWasRotated(id);
        Intent open = click(id, R.id.layer_content);
        assertEquals(MemoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(secret, open.getLongExtra("SELECTED_MEMO_ID", 0));
    }

    @Test
    public void widgetSettingsSaveTheChosenTagAndTheListWidgetShowsIt() throws Exception {
        memo("Other memo", "1", 0);
        long tagged = memo("Tagged memo", "1", 0);
        TagsGroupsSearchTest.link(tagged, TagsGroupsSearchTest.tag("WORK"));

        int id = shadowOf(awm).createWidget(WidgetList.class, R.layout.widget_list);
        Intent setting = click(id, R.id.imgview_list_setting);

        ActivityController<WidgetSetActivity> screen = Robolectric.buildActivity(WidgetSetActivity.class, setting).setup();
        ShadowLooper.idleMainLooper();
        Activity set = screen.get();
        assertEquals(text(R.string.category_all) + " (2)", AppHost.texts(set.findViewById(R.id.listview_group)).get(0));
        set.findViewById(R.id.txtview_categoty_tag).performClick();
        ShadowLooper.idleMainLooper();
        ListView tags = set.findViewById(R.id.listview_tag);
        assertTrue(AppHost.texts(tags).toString().contains("WORK"));
        tags.getChildAt(0).findViewById(R.id.layer_tag_item).performClick();
        screen.pause();
        ShadowLooper.idleMainLooper();

        assertTrue(AppHost.texts(widget(id)).contains(text(R.string.tag_memo_title)));
        ListView list = hostList(id);
        assertEquals(1, list.getCount());
        assertTrue(AppHost.texts(list.getChildAt(0)).contains("Tagged memo"));
        assertEquals("WORK", clickRow(list, 0).getStringExtra("MEMO_CATEGORY_GROUP_NAME"));

        // A second list widget (all memos, refreshed last) leaves this one with its own memos.
        shadowOf(awm).createWidget(WidgetList.class, R.layout.widget_list);
        assertEquals(1, hostList(id).getCount());
    }

    @Test
    public void widgetsRefreshOnTheAppsUpdateBroadcast() throws Exception {
        memo("Old memo", "1", 0);
        int single = shadowOf(awm).createWidget(WidgetRefresh.class, R.layout.widget_refresh);
        int list = shadowOf(awm).createWidget(WidgetList.class, R.layout.widget_list);
        long added = memo("Added memo", "1", 0);

        // As the app sends it after a memo changes (e.g. MemoListAdapter, MemoActivity): implicit, no extras.
        ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        ShadowLooper.idleMainLooper();

        assertTrue(AppHost.texts(widget(single)).contains("Added memo"));
        ListView rows = hostList(list);
        assertEquals(2, rows.getCount());
        assertEquals(added, clickRow(rows, 0).getLongExtra("SELECTED_MEMO_ID", 0));
    }
}
