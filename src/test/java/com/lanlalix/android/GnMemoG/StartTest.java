package com.lanlalix.android.GnMemoG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanlalix.android.GnMemoG.gridView.StaggeredGridSearchView;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.setupProviders();
    }

    @Test
    public void firstRunShowsTutorialThenTheGridOfSavedMemos() throws Exception {
        MemoG memo = new MemoG();
        memo.updateBody("Buy milk", true);
        memo.updateBg("1");
        memo.updateCategory("1");
        assertTrue(new MemoGManager(AppHost.context()).mergeMemo(memo) > 0);

        Activity tutorial = AppHost.launch();
        assertTrue(tutorial instanceof TutorialActivity);

        tutorial.findViewById(R.id.imgview_start).performClick();
        Activity list = AppHost.followNext(tutorial);
        assertTrue(list instanceof MemoListActivity);
        StaggeredGridSearchView grid = list.findViewById(R.id.memo_gridview);
        assertEquals(1, grid.getChildCount());
        assertTrue(AppHost.texts(grid).toString().contains("Buy milk"));

        // The tutorial is shown once: the next start opens the list at once.
        assertTrue(AppHost.launch() instanceof MemoListActivity);
    }
}
