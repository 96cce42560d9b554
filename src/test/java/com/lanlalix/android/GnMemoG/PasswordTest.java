package com.lanlalix.android.GnMemoG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.views.bottom.BottomKeyMenuManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private static final int[] KEYS = {R.id.include_keypad_0, R.id.include_keypad_1, R.id.include_keypad_2,
            R.id.include_keypad_3, R.id.include_keypad_4, R.id.include_keypad_5, R.id.include_keypad_6,
            R.id.include_keypad_7, R.id.include_keypad_8, R.id.include_keypad_9};

    private Context ctx;
    private MemoGManager memos;

    @Before
    public void setUp() throws Exception {
        AppHost.setupProviders();
        ctx = AppHost.context();
        PreferenceManager.setIntegerValue(ctx, "KEY_TUTORIAL_SHOW", 1);
        memos = new MemoGManager(ctx);
        // The keypad manager is a process-wide singleton that the app clears when a password
        // screen is destroyed; screens of earlier tests are never destroyed, so start a new one.
        new BottomKeyMenuManager(ctx);
    }

    private long lockedMemo(String text) {
        MemoG memo = new MemoG();
        memo.updateBody(text, true);
        memo.updateBg("1");
        memo.updateCategory("1");
        memo.updateIsLocked(1);
        return memos.mergeMemo(memo);
    }

    /** Settings hub (as the list's menu opens it) → secret-memo password settings. */
    private Activity openPasswordSettings() throws Exception {
        Intent intent = new Intent(ctx, SetActivity.class);
        intent.putExtra("GROUP_NAME", "All");
        intent.putExtra("GROUP_ID", 0L);
        Activity set = AppHost.start(intent);
        set.findViewById(R.id.pwd_btn).performClick();
        return AppHost.followNext(set);
    }

    /** Types each 4-digit entry on the keypad of the password screen. */
    private static void type(Activity pw, String... entries) {
        AppHost.idle(300);                                   // the keypad opens 200 ms after the screen
        for (String entry : entries) {
            for (char c : entry.toCharArray()) {
                pw.findViewById(KEYS[c - '0']).performClick();
                AppHost.idle(150);                           // the entry is checked 100 ms after the 4th digit
            }
        }
    }

    /**
     * Opens the password screen the caller just started for a result, types the entries and hands
     * its result back to the caller.
     */
    private static Activity answer(Activity caller, String... entries) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        Activity pw = AppHost.start(started.intent);
        assertTrue(pw instanceof PasswordActivity);
        type(pw, entries);
        assertTrue(pw.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(pw).getResultCode(), shadowOf(pw).getResultIntent());
        AppHost.idle(100);
        return pw;
    }

    private Activity setPasswordThroughSettings(String password) throws Exception {
        Activity setPw = openPasswordSettings();
        setPw.findViewById(R.id.set_pass_layer).performClick();
        answer(setPw, password, password);
        return setPw;
    }

    @Test
    public void passwordSettingsSetChangeOptionsAndDisablingUnlocksAllMemos() throws Exception {
        long id = lockedMemo("Locker code");

        Activity setPw = setPasswordThroughSettings("1234");
        assertEquals(1, PreferenceManager.getIntegerValue(ctx, "KEY_PASS_ENABLE", 0));
        assertEquals("1234", PreferenceManager.getStringValue(ctx, "KEY_PASSWORD", ""));

        setPw.findViewById(R.id.set_hide_layer).performClick();
        setPw.findViewById(R.id.set_pass_title_layer).performClick();
        setPw.findViewById(R.id.set_pass_simple_layer).performClick();
        assertEquals(1, PreferenceManager.getIntegerValue(ctx, "KEY_SET_SCRET", 0));
        assertEquals(0, PreferenceManager.getIntegerValue(ctx, "KEY_TITLE_ENABLE", 1));
        assertTrue(PreferenceManager.getBooleanDefaultFalseValue(ctx, "KEY_SET_PASSWORD_SIMPLE"));

        // Change: current password, then the new one twice.
        setPw.findViewById(R.id.set_pass_change_layer).performClick();
        answer(setPw, "1234", "5678", "5678");
        assertEquals("5678", PreferenceManager.getStringValue(ctx, "KEY_PASSWORD", ""));

        // Disable: confirm the reset dialog, enter the password; every memo is unlocked.
        setPw.findViewById(R.id.set_pass_layer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        answer(setPw, "5678");
        assertEquals(0, PreferenceManager.getIntegerValue(ctx, "KEY_PASS_ENABLE", 1));
        assertEquals("", PreferenceManager.getStringValue(ctx, "KEY_PASSWORD", "x"));
        assertEquals(0, memos.querySelectedMemo(id).getIsLocked());
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneOpensTheLockedMemo() throws Exception {
        setPasswordThroughSettings("2580");
        long id = lockedMemo("Locker code");

        // As the memo view asks for the password of a locked memo.
        Intent intent = new Intent(ctx, PasswordActivity.class);
        intent.putExtra("PASSINPUT_TYPE", 11);
        intent.putExtra("SELECTED_MEMO_ID", id);
        intent.putExtra("MEMO_SECRET_TITLE", "Locker code");
        Activity pw = AppHost.start(intent);

        type(pw, "1111");
        assertFalse(pw.isFinishing());
        assertEquals(ctx.getString(R.string.memo_secret_fail), ((TextView) pw.findViewById(R.id.pwd_info_view)).getText().toString());

        type(pw, "2580");
        assertTrue(pw.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pw).getResultCode());
        assertEquals(id, shadowOf(pw).getResultIntent().getLongExtra("SELECTED_MEMO_ID", -1));
    }

    @Test
    public void googleAccountLinkIsRefusedBySignInAndShowsTheError() throws Exception {
        setPasswordThroughSettings("2580");
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.GET_ACCOUNTS);

        Intent intent = new Intent(ctx, PasswordActivity.class);
        intent.putExtra("PASSINPUT_TYPE", 5);
        intent.putExtra("SELECTED_MEMO_ID", lockedMemo("Locker code"));
        intent.putExtra("MEMO_SECRET_TITLE", "Locker code");
        Activity pw = AppHost.start(intent);

        // Three wrong entries show the "forgot password" link; no account is linked yet.
        type(pw, "1111", "2222", "3333");
        View caution = pw.findViewById(R.id.pwd_caution_view);
        assertEquals(View.VISIBLE, caution.getVisibility());
        caution.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();

        // The account chooser answers with an account; Drive sign-in is refused by the stand-in.
        ShadowActivity.IntentForResult chooser = shadowOf(pw).getNextStartedActivityForResult();
        assertNotNull(chooser);
        Intent picked = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "someone@example.com");
        shadowOf(pw).receiveResult(chooser.intent, Activity.RESULT_OK, picked);

        String failed = ctx.getString(R.string.memo_toast_fail_link_gd);
        AppHost.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PreferenceManager.getStringValue(ctx, "ACCOUNT_MAIL", ""));
    }
}
