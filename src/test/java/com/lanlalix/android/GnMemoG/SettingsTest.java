package com.lanlalix.android.GnMemoG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Switch;

import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.provider.TaggingManager;
import com.lanlalix.android.GnMemoG.provider.TagsManager;
import com.lanlalix.android.GnMemoG.stucture.BookHZObject;
import com.lanlalix.android.GnMemoG.utils.Configuration;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        AppHost.setupProviders();
        ctx = AppHost.context();
        PreferenceManager.setIntegerValue(ctx, "KEY_TUTORIAL_SHOW", 1);
    }

    /** SetActivity as the list's menu SETTING opens it, with the list's current group. */
    private Activity openSettings() throws Exception {
        Intent intent = new Intent(ctx, SetActivity.class);
        intent.putExtra("GROUP_NAME", "Work");
        intent.putExtra("GROUP_ID", 7L);
        return AppHost.start(intent);
    }

    private static String clickAndGetStarted(Activity from, int id) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next.getComponent() == null ? next.getAction() + " " + next.getData() : next.getComponent().getClassName();
    }

    /** Waits for background work (WorkManager) to show its effect on a boolean setting. */
    @Test
    public void hubOpensEachScreenAndReturnsTheGroupToTheList() throws Exception {
        Activity set = openSettings();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // native ad: the stand-in reports no fill
        assertFalse(set.isFinishing());

        assertEquals(SetMemoActivity.class.getName(), clickAndGetStarted(set, R.id.setmemo_btn));
        assertEquals(SetBackupActivity.class.getName(), clickAndGetStarted(set, R.id.backup_btn));
        assertEquals(SetPasswordActivity.class.getName(), clickAndGetStarted(set, R.id.pwd_btn));
        assertEquals(SetTagActivity.class.getName(), clickAndGetStarted(set, R.id.tag_btn));
        assertEquals(SetBookHZActivity.class.getName(), clickAndGetStarted(set, R.id.todaymemo_btn));
        assertEquals(SetServiceInfoActivity.class.getName(), clickAndGetStarted(set, R.id.appinfo_btn));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + ctx.getPackageName(),
                clickAndGetStarted(set, R.id.layout_update));

        // The header's like button opens the opinion dialog: "like" and "discomfort" open their screens.
        set.findViewById(R.id.third_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_like).performClick();
        assertEquals(SetOpinionActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        set.findViewById(R.id.third_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_discomfort).performClick();
        assertEquals(SetComplainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

        set.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        Intent result = shadowOf(set).getResultIntent();
        assertEquals("Work", result.getStringExtra("GROUP_NAME"));
        assertEquals(7L, result.getLongExtra("GROUP_ID", -1));
    }

    @Test
    public void memoSettingsStartAndStopTheQuickMemoServiceAndStoreDisplayOptions() throws Exception {
        Activity set = openSettings();
        set.findViewById(R.id.setmemo_btn).performClick();
        Activity memoSet = AppHost.followNext(set);
        assertTrue(memoSet instanceof SetMemoActivity);

        // Screenshot capture on: the quick-memo work starts and begins watching screenshots.
        memoSet.findViewById(R.id.set_memo_capture_layer).performClick();
        assertTrue(PreferenceManager.getBooleanDefaultFalseValue(ctx, "KEY_QUICK_CAPTURE"));
        AppHost.waitFor(() -> PreferenceManager.getBooleanDefaultFalseValue(ctx, "KEY_QUICK_CAPTURE_INIT"));

        // Off again with the other quick options off: the work is stopped and stops watching.
        memoSet.findViewById(R.id.set_memo_capture_toggle_btn).performClick();
        assertFalse(PreferenceManager.getBooleanDefaultFalseValue(ctx, "KEY_QUICK_CAPTURE"));
        AppHost.waitFor(() -> !PreferenceManager.getBooleanDefaultFalseValue(ctx, "KEY_QUICK_CAPTURE_INIT"));

        // Display options default to what their readers assume and are stored as booleans.
        assertTrue(memoSet.findViewById(R.id.set_memo_bold_toggle_btn).isSelected());
        memoSet.findViewById(R.id.set_memo_bold_layer).performClick();
        assertFalse(PreferenceManager.getBooleanValue(ctx, "KEY_FONT_ISBOLD"));
    }

    @Test
    public void morningContentSwitchesAndPutInMemoSavesATaggedMemo() throws Exception {
        Activity set = openSettings();
        set.findViewById(R.id.todaymemo_btn).performClick();
        Activity bookSet = AppHost.followNext(set);
        assertTrue(bookSet instanceof SetBookHZActivity);

        bookSet.findViewById(R.id.layout_book_tag_save).performClick();
        bookSet.findViewById(R.id.layout_book_morning).performClick();   // fetches the content
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(PreferenceManager.getBooleanDefaultFalseValue(ctx, "KEY_TAG_AUTOSAVE"));
        assertTrue(PreferenceManager.getBooleanDefaultFalseValue(ctx, "KEY_MORNING_HZ"));

        // The content screen as SetBookHZActivity.goMorning opens it with a fetched entry.
        BookHZObject book = new BookHZObject();
        book.setValueDate("20240102");
        book.setValueSubTitle("Read slowly, think twice");
        book.setValueBookName("Slow Reading");
        book.setValueImgGubun("1");
        book.setValueTier("Chapter 3");
        Activity viewer = AppHost.start(new Intent(ctx, BookHZActivity.class).putExtra("morninginfo", book));

        viewer.findViewById(R.id.bottom_put_memo).performClick();
        assertTrue(viewer.isFinishing());
        long tagId = new TagsManager(ctx).selectTagName(ctx.getString(R.string.bookhz_tag_info));
        assertTrue(tagId != -1);
        ArrayList<String> tagged = new TaggingManager(ctx).getTaggingId(tagId);
        assertEquals(1, tagged.size());
        MemoG memo = new MemoGManager(ctx).querySelectedMemo(Long.parseLong(tagged.get(0)));
        assertTrue(memo.getBody().contains("Read slowly, think twice"));
        assertTrue(memo.getBody().contains("Slow Reading"));
    }

    @Test
    public void serviceInfoOpensItsPages() throws Exception {
        Activity set = openSettings();
        set.findViewById(R.id.appinfo_btn).performClick();
        Activity info = AppHost.followNext(set);
        assertTrue(info instanceof SetServiceInfoActivity);

        Switch push = info.findViewById(R.id.info_update_alarm).findViewById(R.id.item_toogle_btn);
        boolean before = push.isChecked();
        info.findViewById(R.id.info_update_alarm).performClick();
        assertEquals(!before, push.isChecked());

        info.findViewById(R.id.info_service_notice).performClick();
        Intent notice = shadowOf(info).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(30001, notice.getIntExtra("WEB_SCREEN", 0));
        assertEquals(SetGuideActivity.class.getName(), clickAndGetStarted(info, R.id.info_service_guide));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + ctx.getPackageName(),
                clickAndGetStarted(info, R.id.info_service_review_report));
        assertEquals(Intent.ACTION_SENDTO + " mailto:" + ctx.getString(R.string.memo_set_appinfo_mailto),
                clickAndGetStarted(info, R.id.info_service_request_report));
        assertEquals(TutorialActivity.class.getName(), clickAndGetStarted(info, R.id.info_service_introduction));
        info.findViewById(R.id.info_service_recomm).performClick();
        Intent share = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ctx.getString(R.string.memo_set_opinion_share_content), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendLogsMailsTheLogTheAppWroteEncryptedThroughFileProvider() throws Exception {
        AppHost.launch();
        // The phone's part: shared storage is mounted and holds the app's folder (Robolectric keeps
        // them apart), and logging starts from the app's assets as in a new process.
        File appDir = new File(Configuration.getPackageDir());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(appDir.getParentFile().getParentFile().getParentFile().toPath());
        LoggerContext logging = (LoggerContext) LoggerFactory.getILoggerFactory();
        logging.reset();
        new ContextInitializer(logging).autoConfig();

        Activity set = openSettings();
        set.findViewById(R.id.appinfo_btn).performClick();
        Activity info = AppHost.followNext(set);
        File log = new File(appDir, ctx.getString(R.string.app_log_dir) + "/LOG_ORIGINAL_FOLDER/memog.log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("SetServiceInfoActivity : onStart()"));

        info.findViewById(R.id.info_service_request_log).performClick();
        Dialog agree = ShadowDialog.getLatestDialog();
        agree.findViewById(R.id.message_tail_layer).performClick();
        agree.findViewById(R.id.right_btn).performClick();
        Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ctx.getPackageName() + ".fileprovider", zip.getAuthority());
        assertEquals("memoglog.zip", zip.getLastPathSegment());
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(new File(log.getParentFile().getParentFile(), "memoglog.zip")))) {
            ZipEntry entry = in.getNextEntry();
            assertTrue(entry.getName().contains("_encrypt_"));
            assertFalse(new String(readAll(in), StandardCharsets.UTF_8).contains("SetServiceInfoActivity"));
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Test
    public void guidesAndPagesOpenTheirWebPagesAndShowTheErrorPageOffline() throws Exception {
        Activity set = openSettings();
        set.findViewById(R.id.appinfo_btn).performClick();
        Activity info = AppHost.followNext(set);
        info.findViewById(R.id.info_service_guide).performClick();
        Activity guide = AppHost.followNext(info);
        assertTrue(guide instanceof SetGuideActivity);

        assertEquals(Intent.ACTION_SENDTO + " mailto:" + ctx.getString(R.string.memo_set_appinfo_mailto),
                clickAndGetStarted(guide, R.id.include_guide_function_question));

        guide.findViewById(R.id.include_guide_function_write).performClick();
        Activity web = AppHost.followNext(guide);
        WebView view = web.findViewById(R.id.webview);
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("mode=gw"));

        // Offline: the page fails and the shipped error page is shown instead.
        shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(view).getLastLoadedUrl());
        assertEquals("file:///android_asset/web_error.html", shadowOf(view).getLastLoadedUrl());
    }
}
