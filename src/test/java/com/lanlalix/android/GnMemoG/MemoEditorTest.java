package com.lanlalix.android.GnMemoG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.lanlalix.android.GnMemoG.clipboard.ClipboardDBManager;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.views.CustomEditText;
import com.lanlalix.android.GnMemoG.views.bottom.BottomKeyMenuManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The memo editor, started with the intents the list, the widget and the quick memo send.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoEditorTest {

    private MemoGManager mgr;

    @Before
    public void setUp() throws Exception {
        AppHost.setupProviders();
        mgr = new MemoGManager(AppHost.context());
    }

    private long saveMemo(String body) {
        MemoG memo = new MemoG();
        memo.updateBody(body, true);
        memo.updateBg("1");
        memo.updateCategory("1");
        return mgr.mergeMemo(memo);
    }

    /** The list's new-memo button. */
    private MemoActivity startNew(Intent intent) throws Exception {
        intent.setClass(AppHost.context(), MemoActivity.class);
        intent.putExtra("NEW_MEMO", true);
        return (MemoActivity) AppHost.start(intent);
    }

    /** A tap on a memo of the list. */
    private MemoActivity startMemo(long id) throws Exception {
        Intent intent = new Intent(AppHost.context(), MemoActivity.class);
        intent.putExtra("NEW_MEMO", false);
        intent.putExtra("MEMO_FROM_LIST", true);
        intent.putExtra("SELECTED_MEMO_ID", id);
        return (MemoActivity) AppHost.start(intent);
    }

    private static List<CustomEditText> lines(View v, List<CustomEditText> out) {
        if (v instanceof CustomEditText) out.add((CustomEditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lines(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static CustomEditText line(Activity a, int i) {
        return lines(a.findViewById(R.id.memo_body_layer), new ArrayList<CustomEditText>()).get(i);
    }

    /** Lays the screen out at 1080x1920, as the window does. */
    private static void layOut(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void clickInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static final int[] KEYS = {R.id.include_keypad_0, R.id.include_keypad_1, R.id.include_keypad_2,
            R.id.include_keypad_3, R.id.include_keypad_4, R.id.include_keypad_5, R.id.include_keypad_6,
            R.id.include_keypad_7, R.id.include_keypad_8, R.id.include_keypad_9};

    private Intent passIntent;

    /** Opens the password screen the editor just started; the caller types or pages there. */
    private Activity passwordScreen(Activity editor, int type) throws Exception {
        passIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(type, passIntent.getIntExtra("PASSINPUT_TYPE", -1));
        // The keypad manager is a process-wide singleton: a new one for this screen.
        new BottomKeyMenuManager(editor);
        Activity pw = AppHost.start(passIntent);
        AppHost.idle(300);
        return pw;
    }

    /** Hands the finished password screen's result back to the editor. */
    private void answer(Activity editor, Activity pw) {
        assertTrue(pw.isFinishing());
        shadowOf(editor).receiveResult(passIntent, shadowOf(pw).getResultCode(), shadowOf(pw).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static void typePassword(Activity pw, String pass) {
        for (char c : pass.toCharArray()) {
            pw.findViewById(KEYS[c - '0']).performClick();
            AppHost.idle(150);
        }
    }

    @Test
    public void writeSavesTheTypedMemoAndAnEmptyOneIsNotSaved() throws Exception {
        MemoActivity empty = startNew(new Intent());
        click(empty, R.id.first_btn);
        assertTrue(empty.isFinishing());
        assertEquals(0, mgr.getMemoListCount());

        MemoActivity a = startNew(new Intent());
        assertEquals(MemoMode.Mode.WRITE, Configuration.MEMO_MODE);
        line(a, 0).setText("Shopping");
        // The text button turns the next line into a check box, which leaves the row to its text.
        click(a, R.id.second_btn);
        clickInDialog(R.id.list_layer_0);
        layOut(a);
        assertTrue(line(a, 1).getWidth() > 540);
        line(a, 1).setText("milk");
        Configuration.isReset = false;
        click(a, R.id.first_btn);

        assertTrue(a.isFinishing());
        assertEquals(MemoMode.Mode.VIEW, Configuration.MEMO_MODE);
        assertTrue(Configuration.isReset);
        assertEquals(1, mgr.getMemoListCount());
        MemoG saved = mgr.querySelectedMemo(1);
        assertEquals("Shopping<br><input type='checkoff'>milk<br>", saved.getBody());
        assertEquals("Shopping", saved.getTitle());
        assertEquals("12", saved.getGroup());
    }

    @Test
    public void readThenDoubleTapModifiesAndPagesToTheNextMemo() throws Exception {
        saveMemo("Older memo<br>");
        Thread.sleep(5);
        long newer = saveMemo("Newer memo<br>");
        PreferenceManager.setIntegerValue(AppHost.context(), "KEY_SORT_LIST", 0);

        MemoActivity a = startMemo(newer);
        assertEquals(MemoMode.Mode.VIEW, Configuration.MEMO_MODE);
        assertEquals("Newer memo", line(a, 0).getText().toString());

        // Font size from the page bar is kept in KEY_FONT_SIZE.
        click(a, R.id.large_size_view);
        assertEquals(a.getResources().getDimension(R.dimen.memo_font_23),
                PreferenceManager.getFloatValue(a, "KEY_FONT_SIZE", 0f), 0.01f);

        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            line(a, 0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            line(a, 0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        ShadowLooper.idleMainLooper();
        assertEquals(MemoMode.Mode.MODIFY, Configuration.MEMO_MODE);
        line(a, 0).setText("Newer memo changed");
        click(a, R.id.first_btn);
        assertFalse(a.isFinishing());
        assertEquals(MemoMode.Mode.VIEW, Configuration.MEMO_MODE);
        assertEquals("Newer memo changed<br>", mgr.querySelectedMemo(newer).getBody());

        // Sorted by created DESC, the next memo is the older one.
        click(a, R.id.next_page_view);
        assertEquals("Older memo", line(a, 0).getText().toString());
    }

    @Test
    public void memoMenuMarksImportantLocksSharesAndDeletes() throws Exception {
        long id = saveMemo("Secret plan<br>");
        PreferenceManager.setStringValue(AppHost.context(), "KEY_PASSWORD", "1234");
        MemoActivity a = startMemo(id);
        ShadowActivity sa = shadowOf(a);

        click(a, R.id.fifth_btn);
        assertEquals(1, mgr.querySelectedMemo(id).getIsImportant());

        // From MODIFY, the plus button opens the memo menu.
        a.onDoubleClicked();
        click(a, R.id.second_btn);
        click(a, R.id.secret_list);
        ShadowActivity.IntentForResult pass = sa.getNextStartedActivityForResult();
        assertEquals(PasswordActivity.class.getName(), pass.intent.getComponent().getClassName());
        assertEquals(3, pass.intent.getIntExtra("PASSINPUT_TYPE", -1));
        sa.receiveResult(pass.intent, Activity.RESULT_OK, new Intent().putExtra("PASSINPUT_TYPE", 3).putExtra("SELECTED_MEMO_ID", id));
        assertEquals(1, mgr.querySelectedMemo(id).getIsLocked());

        // A secret memo is shared after the password (type 7).
        click(a, R.id.second_btn);
        click(a, R.id.share_list);
        pass = sa.getNextStartedActivityForResult();
        assertEquals(7, pass.intent.getIntExtra("PASSINPUT_TYPE", -1));
        sa.receiveResult(pass.intent, Activity.RESULT_OK, new Intent().putExtra("PASSINPUT_TYPE", 7));
        Intent chooser = sa.getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Secret plan", send.getStringExtra(Intent.EXTRA_TEXT).trim());

        click(a, R.id.second_btn);
        click(a, R.id.delete_list);
        clickInDialog(R.id.right_btn);
        assertNull(mgr.querySelectedMemo(id));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backgroundColourIsSavedWithTheMemo() throws Exception {
        MemoActivity a = startNew(new Intent());
        line(a, 0).setText("Blue one");
        click(a, R.id.second_btn);
        clickInDialog(R.id.list_layer_1);
        clickInDialog(R.id.bg_03_btn);
        click(a, R.id.first_btn);
        assertEquals("3", mgr.querySelectedMemo(1).getBgColor());
    }

    @Test
    public void tagButtonOpensTagScreenForTheMemo() throws Exception {
        long id = saveMemo("Tagged<br>");
        MemoActivity a = startMemo(id);
        click(a, R.id.fourth_btn);
        ShadowActivity.IntentForResult tag = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TagActivity.class.getName(), tag.intent.getComponent().getClassName());
        assertEquals(2, tag.requestCode);
        assertEquals(id, tag.intent.getLongExtra("MEMO_ID", -1));
        Configuration.isReset = false;
        shadowOf(a).receiveResult(tag.intent, Activity.RESULT_OK, new Intent().putExtra("CHANGE_TAG_INFO", true));
        assertTrue(Configuration.isReset);

        // The info panel opens from the second button.
        click(a, R.id.second_btn);
        assertEquals(View.VISIBLE, a.findViewById(R.id.memo_info_layer).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void infoPanelShowsTheMemosTags() throws Exception {
        long id = saveMemo("Tagged<br>");
        for (String name : new String[] {"WORK", "HOME"}) {
            TagsGroupsSearchTest.link(id, TagsGroupsSearchTest.tag(name));
        }
        MemoActivity a = startMemo(id);
        click(a, R.id.second_btn);
        AppHost.screenshot(a, new File("target/memo-info.png")); // lays the panel out
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.layout_tag)).getChildAt(0);
        assertEquals(3, row.getChildCount()); // "Add tag", #HOME, #WORK
        for (int i = 0; i < 3; i++) {
            View chip = row.getChildAt(i);
            int shown = chip.getWidth();
            chip.measure(0, 0);
            assertEquals(chip.getMeasuredWidth(), shown); // the whole chip, not squeezed
        }
    }

    @Test
    public void galleryPhotoIsStoredWithThumbnailShownAndDeleted() throws Exception {
        File picked = jpeg(new File(AppHost.context().getCacheDir(), "pick.jpg"));
        MemoActivity a = startNew(new Intent());
        click(a, R.id.fourth_btn);
        click(a, R.id.gallery_list);
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putExtra("IMAGE_PATH", "file://" + picked.getAbsolutePath()));
        click(a, R.id.first_btn);

        MemoG memo = mgr.querySelectedMemo(1);
        String name = memo.getImageName().split(";")[0];
        assertEquals(name + ";0", memo.getImageName());
        assertEquals("3", memo.getGroup());
        assertTrue(new File(Configuration.getPhotoDir(), name).exists());
        assertTrue(new File(Configuration.getPhotoDir(), name.replace(".jpg", "_s.jpg")).exists());

        MemoActivity view = startMemo(memo.getId());
        click(view, R.id.photo_view);
        Intent detail = shadowOf(view).getNextStartedActivity();
        assertEquals(DetailImageViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(new File(Configuration.getPhotoDir(), name).getAbsolutePath(), detail.getStringExtra("PHOTO_IMAGE_PATH"));
        click(view, R.id.photo_delete_btn);
        assertEquals("", mgr.querySelectedMemo(1).getImageName());
        assertFalse(new File(Configuration.getPhotoDir(), name).exists());
    }

    @Test
    public void screenshotAndGalleryPhotosWithAPlusInTheirNameAreAdded() throws Exception {
        File shot = jpeg(new File(AppHost.context().getCacheDir(), "Screenshot_1+2.jpg"));
        // The quick memo's "write" hands the screenshot's raw path.
        MemoActivity a = startNew(new Intent().putExtra("QUICK_MODE", true).putExtra("IMAGE_PATH", shot.getAbsolutePath()));
        click(a, R.id.first_btn);
        // The gallery answers with a "file://" path.
        a = startNew(new Intent());
        click(a, R.id.fourth_btn);
        click(a, R.id.gallery_list);
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", "file://" + shot.getAbsolutePath()));
        click(a, R.id.first_btn);
        for (long id = 1; id <= 2; id++) {
            String name = mgr.querySelectedMemo(id).getImageName().split(";")[0];
            assertEquals(shot.length(), new File(Configuration.getPhotoDir(), name).length());
        }
    }

    @Test
    public void drawingBecomesTheMemoPicture() throws Exception {
        MemoActivity a = startNew(new Intent());
        click(a, R.id.fifth_btn);
        ShadowActivity.IntentForResult draw = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DrawActivity.class.getName(), draw.intent.getComponent().getClassName());
        File png = jpeg(new File(Configuration.getPhotoDir(), "I123.png"));
        shadowOf(a).receiveResult(draw.intent, Activity.RESULT_OK,
                new Intent().putExtra(Configuration.MEMO_DRAW_PATH, png.getAbsolutePath()));
        click(a, R.id.first_btn);
        assertEquals("I123.png;0", mgr.querySelectedMemo(1).getImageName());
    }

    @Test
    public void quickClipboardEntries() throws Exception {
        // Quick clipboard (Q2), then more clipboard text while editing (onNewIntent).
        MemoActivity a = startNew(new Intent().putExtra("QUICK_MODE", true).putExtra("SELECTED_MEMO_ID", -1L)
                .putExtra("CLIPBOARD", "copied"));
        assertEquals("copied", line(a, 0).getText().toString());
        line(a, 0).setSelection(6);
        Intent again = new Intent(a, MemoActivity.class).putExtra("NEW_MEMO", true).putExtra("QUICK_MODE", true)
                .putExtra("CLIPBOARD", " more");
        a.onNewIntent(again);
        assertEquals("copied more", line(a, 0).getText().toString());
        click(a, R.id.first_btn);
        assertEquals("copied more<br>", mgr.querySelectedMemo(1).getBody());
    }

    @Test
    public void cameraPhotoIsWrittenThroughTheFileProviderAndStored() throws Exception {
        PreferenceManager.setIntegerValue(AppHost.context(), "KEY_TUTORIAL_SHOW", 1);
        Activity list = AppHost.launch();
        click(list, R.id.new_memo_btn);
        MemoActivity a = (MemoActivity) AppHost.followNext(list);
        line(a, 0).setText("Receipt");
        click(a, R.id.fourth_btn);
        click(a, R.id.camera_list);

        // The camera app writes its picture into the uri it was handed, then answers OK.
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(Configuration.getPhotoDir(), out.getLastPathSegment());
        assertEquals(out, FileProvider.getUriForFile(a, a.getPackageName() + ".fileprovider", shot));
        jpeg(shot);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        click(a, R.id.first_btn);

        MemoG memo = mgr.querySelectedMemo(1);
        assertEquals(shot.getName() + ";0", memo.getImageName());
        assertTrue(new File(Configuration.getPhotoDir(), shot.getName().replace(".jpg", "_s.jpg")).exists());
    }

    @Test
    public void pagingOntoASecretMemoAsksThePasswordAndTheMenuUnlocksIt() throws Exception {
        PreferenceManager.setStringValue(AppHost.context(), "KEY_PASSWORD", "1234");
        PreferenceManager.setIntegerValue(AppHost.context(), "KEY_SORT_LIST", 0);
        saveMemo("Oldest memo<br>");
        Thread.sleep(5);
        long secret = saveMemo("Hidden memo<br>");
        MemoG locked = mgr.querySelectedMemo(secret);
        locked.setIsLocked(1);
        mgr.updateMemo("isLocked", locked);
        Thread.sleep(5);
        long newest = saveMemo("Newest memo<br>");

        // Opened from the list, the secret memo asks for the password first; back closes the editor.
        MemoActivity opened = startMemo(secret);
        Activity ask = passwordScreen(opened, 11);
        assertTrue(passIntent.getBooleanExtra("MEMO_FROM_LIST", false));
        ask.onBackPressed();
        answer(opened, ask);
        assertTrue(opened.isFinishing());

        // Created DESC: the next memo is the secret one; its password screen pages on to the oldest.
        MemoActivity a = startMemo(newest);
        click(a, R.id.next_page_view);
        Activity pw = passwordScreen(a, 11);
        assertEquals(secret, passIntent.getLongExtra("SELECTED_MEMO_ID", -1));
        assertEquals("Newest memo", line(a, 0).getText().toString());
        pw.findViewById(R.id.img_next).performClick();
        answer(a, pw);
        assertEquals("Oldest memo", line(a, 0).getText().toString());

        // Back onto the secret memo: the right password shows it.
        click(a, R.id.previous_page_view);
        pw = passwordScreen(a, 11);
        typePassword(pw, "1234");
        answer(a, pw);
        assertEquals("Hidden memo", line(a, 0).getText().toString());

        // The memo menu releases it after the password (type 4).
        a.onDoubleClicked();
        click(a, R.id.second_btn);
        click(a, R.id.secret_list);
        pw = passwordScreen(a, 4);
        typePassword(pw, "1234");
        answer(a, pw);
        assertEquals(0, mgr.querySelectedMemo(secret).getIsLocked());
    }

    @Test
    public void clipboardMenuFromTheSelectionInsertsTheEntryAtTheCursor() throws Exception {
        ShadowBuild.setBrand("samsung");
        new ClipboardDBManager(AppHost.context()).addClipboard("pasted");
        MemoActivity a = startNew(new Intent());
        CustomEditText edit = line(a, 0);
        edit.setText("Note: ");
        edit.setSelection(6);

        // The system creates the selection action mode with the field's callback.
        edit.getCustomSelectionActionModeCallback().onCreateActionMode(null, null);
        ShadowLooper.idleMainLooper();
        ListView list = a.findViewById(R.id.listview_clipboard);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.layer_content).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Note: pasted", line(a, 0).getText().toString());

        click(a, R.id.first_btn);
        assertEquals("Note: pasted<br>", mgr.querySelectedMemo(1).getBody());
    }

    @Test
    public void textButtonStepsTheLineFromCheckBoxToListToNormal() throws Exception {
        MemoActivity a = startNew(new Intent());
        String[] texts = {"Shopping", "milk", "bread", "done"};
        for (int i = 0; i < texts.length; i++) {
            line(a, i).setText(texts[i]);
            if (i == 3) break;
            click(a, R.id.second_btn);
            clickInDialog(R.id.list_layer_0);
        }
        click(a, R.id.first_btn);
        assertEquals("Shopping<br><input type='checkoff'>milk<br><input type='list'>bread<br>done<br>",
                mgr.querySelectedMemo(1).getBody());
    }

    @Test
    public void lineThatSpellsACheckBoxTagIsReopenedAndSavedAsTyped() throws Exception {
        MemoActivity a = startNew(new Intent());
        line(a, 0).setText("Type <input type='checkoff'> for a box");
        click(a, R.id.first_btn);
        String saved = mgr.querySelectedMemo(1).getBody();
        assertEquals("Type &lt;input type='checkoff'&gt; for a box<br>", saved);

        MemoActivity b = startMemo(1);
        assertEquals("Type <input type='checkoff'> for a box", line(b, 0).getText().toString());
        b.onDoubleClicked();
        click(b, R.id.first_btn);
        assertEquals(saved, mgr.querySelectedMemo(1).getBody());
    }

    @Test
    public void lockingWithANewPasswordSwitchesThePasswordOn() throws Exception {
        long id = saveMemo("Diary<br>");
        MemoActivity a = startMemo(id);
        a.onDoubleClicked();
        click(a, R.id.second_btn);
        click(a, R.id.secret_list);
        Activity pw = passwordScreen(a, 0);
        typePassword(pw, "12341234");
        answer(a, pw);
        assertEquals(1, mgr.querySelectedMemo(id).getIsLocked());
        assertEquals(1, PreferenceManager.getIntegerValue(a, "KEY_PASS_ENABLE", 0));
    }

    @Test
    public void tappedDrawingReopensInTheDrawingScreenAndKeepsItsFile() throws Exception {
        long id = saveMemo("Sketch<br>");
        MemoG memo = mgr.querySelectedMemo(id);
        memo.updateImageName("I123.png;0");
        mgr.updateMemo("imageName", memo);
        MemoActivity a = startMemo(id);
        File png = jpeg(new File(Configuration.getPhotoDir(), "I123.png"));

        click(a, R.id.photo_view);
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DrawActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(png.getAbsolutePath(), open.intent.getStringExtra("PHOTO_IMAGE_PATH"));
        Activity draw = AppHost.start(open.intent);
        // Edit, one stroke on the drawn view, done.
        click(draw, R.id.fourth_btn);
        View canvas = ((ViewGroup) draw.findViewById(R.id.linear_draw)).getChildAt(0);
        canvas.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0));
        click(draw, R.id.third_btn);
        assertTrue(draw.isFinishing());
        shadowOf(a).receiveResult(open.intent, shadowOf(draw).getResultCode(), shadowOf(draw).getResultIntent());

        assertEquals("I123.png;0", mgr.querySelectedMemo(id).getImageName());
        assertTrue(png.exists());
    }

    @Test
    public void clipboardMenuShowsLockAndDeleteBesideTheTitle() throws Exception {
        ShadowBuild.setBrand("samsung");
        new ClipboardDBManager(AppHost.context()).addClipboard("pasted");
        MemoActivity a = startNew(new Intent());
        line(a, 0).getCustomSelectionActionModeCallback().onCreateActionMode(null, null);
        ShadowLooper.idleMainLooper();
        layOut(a);
        View lock = a.findViewById(R.id.imgview_secret);
        View delete = a.findViewById(R.id.imgview_delete);
        assertTrue(lock.getWidth() > 0);
        assertTrue(a.findViewById(R.id.txtview_title).getRight() <= lock.getLeft() && lock.getRight() <= delete.getLeft());
    }
}
