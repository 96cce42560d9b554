/*
 * Runs the memo password settings screen: the password on/off switch, hiding secret memos, the
 * title option, the simple password, changing the password, and mailing the stored password to a
 * linked Google account. Row taps flip their switch, and every switch change goes through
 * toggleListener. Turning the password on or off goes through PasswordActivity with request code
 * 5, and onActivityResult then writes KEY_PASS_ENABLE and enables or disables the sub-rows.
 * Mailing follows this order: pick an account, connect to Google Drive, call EmailManager, then
 * mailHandler shows a confirmation and stores the send time. The isBtnCancel flag makes the switch
 * listener skip the change caused when the code reverts a switch. The loaded and current flag
 * values are compared in finish to decide whether app widgets are told to update.
 */
package com.lanlalix.android.GnMemoG;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.gd.GD_Interface;
import com.lanlalix.android.GnMemoG.gd.GoogleDriveManager;
import com.lanlalix.android.GnMemoG.network.email.EmailManager;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DateUtil;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.DefaultDialog;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

/**
 * One activity is both the header listener and the click listener for every settings row, so
 * onClick and the header callbacks all land here.
 */
public class SetPasswordActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, View.OnClickListener {

    /**
     * Log tag for every DebugLog call in this screen.
     */
    private static String TAG = "SetPasswordActivity";

    /**
     * Request codes for the two Google account steps; onActivityResult also receives code 5 from
     * PasswordActivity.
     */
    private static final int COMPLETE_AUTHORIZATION_REQUEST_CODE = 1000;
    private final static int REQUEST_ACCOUNT_PICKER = 50;

    /**
     * Holds the live screen from onCreate until onDestroy and is null otherwise, so callers of
     * getInstance must handle null.
     */
    private static SetPasswordActivity instance = null;

    public static SetPasswordActivity getInstance() { return instance; }

    private MemoHeaderView headerView = null;

    private ViewGroup topMenuView = null;

    private Switch passToogleBtn = null;
    private Switch hideToggleBtn = null;
    private Switch titleToogleBtn = null;
    private Switch simpleTootleBtn = null;

    private RelativeLayout setPassLayer = null;
    private RelativeLayout setHideLayer = null;
    private RelativeLayout setPassTitleLayer = null;
    private RelativeLayout setPassSendMailLayer = null;
    private RelativeLayout setPassSendMailDateLayer = null;
    private RelativeLayout changePassLayer = null;
    private RelativeLayout setPassSimpleLayer = null;

    private TextView changeTitle = null;
    private TextView simpleTitle = null;
    private TextView simpleSubTitle = null;
    private TextView hideTitle = null;
    private TextView hideSubTitle = null;
    private TextView titleMainTitle = null;
    private TextView titleSubTitle = null;
    private TextView sendMailTitle = null;
    private TextView sendMailSubTitle = null;
    private TextView sendMailDateTitle = null;
    private TextView sendMailDate = null;
    private Button passChangeBtn = null;

    private ImageView sendMailBtn = null;

    private Context context = null;

    private MemoGManager mgmr = null;

    /**
     * Comes from the FROM_ACTIVITY extra with a default of 4; finish reopens SetActivity only when
     * it is 0.
     */
    private int sourceActivity;
    /**
     * Value of KEY_SET_SCRET read in onCreate; onPause compares the current preference against it.
     */
    private int initialScretValue;
    /**
     * Only checkActivePassword sets isPassword, and it keeps that value afterwards, while
     * isPrePassword follows the latest result from PasswordActivity; checkWidgetUpdate compares
     * the two.
     */
    private boolean isPassword =  false;
    private boolean isPrePassword = false;
    /**
     * Same pattern for hiding: the toggle listener moves isPreMemoHide, and
     * checkActivePasswordHide resets both to the stored value whenever setSubContent(true) runs.
     */
    private boolean isMemoHide = false;
    private boolean isPreMemoHide = false;
    private boolean isPasswordTitle = false;
    private boolean isPrePasswordTitle = false;
    /**
     * Set just before code reverts a switch; the next listener call for that switch clears it and
     * returns without acting.
     */
    private boolean isBtnCancel = false;


    /**
     * Single slot shared by all three dialogs; each dialog's button handlers dismiss whatever
     * dialog this field holds at that moment.
     */
    private DefaultDialog dialog = null;
    /**
     * Time of the last mail sent while this screen is open; 0 until mailHandler runs. onResume
     * compares it with the stored time.
     */
    private long mailDateInfo = 0L;

    /**
     * Set on a send-mail row tap or from the account picker; connectGD's success path mails to
     * this field.
     */
    private String accountEmail = "";

    /**
     * 저정된 패스워드 값을 이용해 메일을 전송한다.
     * @param userAccount
     */
    private void sendEMailForPassword(final String userAccount)  {
        // Returns an empty string when no password was stored, so an empty value would be encoded
        // and sent.
        String password = PreferenceManager.getStringValue(context, "KEY_PASSWORD", "");

        // NO_WRAP keeps the Base64 text on one line. The encoded account and the encoded password
        // are the two values passed to sendEmail.
        String alias = Base64.encodeToString( userAccount.getBytes(), Base64.NO_WRAP );

        String title = getResources().getString(R.string.memo_password_mail_title);

        String message = Base64.encodeToString( password.getBytes(), Base64.NO_WRAP );

        EmailManager msrv = new EmailManager();
        msrv.sendEmail(new EmailManager.IEmailSentListener() {
                           @Override
                           public void onEmailSent(String result) {
                               // A null result is ignored, and only "0" counts as a successful
                               // send; any other result does nothing.
                               if (result == null) return;

                               try {
                                   if (result.equals("0")) {
                                       Bundle mailBundle = new Bundle();
                                       mailBundle.putString("mail_info", userAccount);
                                       // The UI work is handed to mailHandler through a Message,
                                       // so it runs on the handler's thread rather than inside
                                       // this callback.
                                       Message message = Message.obtain();
                                       message.setData(mailBundle);
                                       mailHandler.sendMessage(message);
                                   }
                               } catch (Exception e) {
                                   e.printStackTrace();
                               }
                           }
                       }
                , alias, message);
    }

    /**
     * 메일이 전송되면 안내 팝업을 띄우고 마지막 메일 전송 시간을 저장, 표시한다.
     */
    public Handler mailHandler = new Handler() {
        // The date key uses the account carried in mail_info, while the dialog and the date view
        // use ACCOUNT_MAIL. For example, with account "user" the time is stored under
        // "user_KEY_PWD_MAIL_DATE".
        @Override
        public void handleMessage(Message msg) {
            String defaultMail = PreferenceManager.getStringValue(context, "ACCOUNT_MAIL", "");

            showSendMailDialog(SetPasswordActivity.this, defaultMail);

            long currentTime = System.currentTimeMillis();
            Bundle bundle = msg.getData();
            PreferenceManager.setLongValue(context, bundle.getString("mail_info") + "_KEY_PWD_MAIL_DATE", currentTime);

            // Keeping the time in memory lets onResume skip redrawing a date it already shows.
            mailDateInfo = currentTime;

            changeRecentMailDateView(defaultMail, currentTime);
        }
    };

    /**
     * 최근 메일 전송 성공 시간을 표시한다.
     * @param email    메일 정보
     * @param dateTime 마지막 전송 시간
     */
    private void changeRecentMailDateView(String email, long dateTime) {
        // A time of 0 means no send has been recorded, so the placeholder text is shown at the
        // larger 14 size.
        if (dateTime == 0) {
            sendMailDate.setText(getResources().getString(R.string.no_date));
            sendMailDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.memo_size_14));
        } else {
            // The formatted time and the address go on two lines, which is why the text size drops
            // to 12 and extra spacing is added.
            String date = DateUtil.getDate(dateTime, "yyyy.MM.dd. HH:mm:ss") + "\n" + email;
            sendMailDate.setText(date);
            sendMailDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.memo_size_12));
            // Adds 6 px between lines with a multiplier of 1.
            sendMailDate.setLineSpacing(6, 1);
        }
    }

    /**
     * 페스워드 사용 적용 항목을 표시한다.(제목, 숨김, 간편 비밀번호)
     */
    private void checkActivePassword() {
        // Only a stored 1 counts as enabled; the default 0 and any other value mean off.
        boolean mode = PreferenceManager.getIntegerValue(this, "KEY_PASS_ENABLE", 0) == 1 ?  true : false;

        // Both flags start equal, so checkWidgetUpdate sends nothing unless a later result changes
        // isPrePassword.
        isPrePassword = mode;
        isPassword = mode;

        // During onCreate the switch listeners are not attached yet, so this setChecked writes no
        // preferences.
        passToogleBtn.setChecked(mode);
        setSubContent(mode);
    }

    /**
     * 제목 사용 설정 값을 얻어와 토글에 적용한다.
     */
    private void checkActivePasswordTitle() {
        // The default is 1, so the title option counts as on when it was never saved.
        isPrePasswordTitle =
        isPasswordTitle = PreferenceManager.getIntegerValue(this, "KEY_TITLE_ENABLE", 1) == 1 ?  true : false;

        titleToogleBtn.setChecked(isPasswordTitle);
    }

    /**
     * 숨김 사용 설정 값을 얻어와 토글에 적용한다.
     */
    private void checkActivePasswordHide() {
        // The chained assignment gives the loaded and current flags the same stored value.
        isPreMemoHide =
        isMemoHide = PreferenceManager.getIntegerValue(this, "KEY_SET_SCRET", 0) == 1 ?  true : false;

        hideToggleBtn.setChecked( isMemoHide );
    }

    private void checkActivePasswordSimple() {
        // Missing key reads as false.
        boolean isSimplePass = PreferenceManager.getBooleanDefaultFalseValue(this, "KEY_SET_PASSWORD_SIMPLE");

        simpleTootleBtn.setChecked( isSimplePass );
    }

    /**
     * Broadcasts a widget update when the password state changed. If it stayed on, it also
     * broadcasts when hiding changed, or when hiding is off and the title option changed. For
     * example, password on at both points, hide off, title 1 to 0: this reaches the innermost
     * branch and broadcasts.
     */
    private void checkWidgetUpdate() {
        if(isPassword != isPrePassword) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            sendBroadcast(intent);
        }else {
            if(isPassword) {
                if(isMemoHide != isPreMemoHide) {
                    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    sendBroadcast(intent);
                }else {
                    if(!isMemoHide) {
                        if(isPasswordTitle != isPrePasswordTitle) {
                            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                            sendBroadcast(intent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For the account picker, a successful result is stored as ACCOUNT_MAIL before the Drive
        // connection starts.
        if (requestCode == REQUEST_ACCOUNT_PICKER) {
            DebugLog.d(TAG, "REQUEST_ACCOUNT_PICKER 0 : " + resultCode );
            if ( resultCode == RESULT_OK ) {
                // With RESULT_OK, this assumes the returned intent carries extras holding the
                // account name.
                accountEmail = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);

                PreferenceManager.setStringValue(context, "ACCOUNT_MAIL", accountEmail);
                Util.makeToast(context, getResources().getString(R.string.memo_toast_complete_link_gd));

                connectGD(accountEmail);

            } else {
                // On a failed pick, only the failure is logged; accountEmail and the stored mail
                // stay as they were.
                String errorMessage = null;
                if ( data != null ) {
                    errorMessage = data.getExtras().getString(AccountManager.KEY_ERROR_MESSAGE);
                }
                DebugLog.d(TAG, "REQUEST_ACCOUNT_PICKER 2 : FAIL" );
            }
        } else if (requestCode == COMPLETE_AUTHORIZATION_REQUEST_CODE) {
            DebugLog.d(TAG, "COMPLETE_AUTHORIZATION_REQUEST_CODE 0 " + resultCode);
            // After the authorization screen succeeds, the account is stored and a toast is shown,
            // but no mail is sent from this branch.
            if ( resultCode == RESULT_OK ) {

                PreferenceManager.setStringValue(context, "ACCOUNT_MAIL", accountEmail);
                Util.makeToast(context, getResources().getString(R.string.memo_toast_complete_link_gd));
                DebugLog.d(TAG, "COMPLETE_AUTHORIZATION_REQUEST_CODE 1 " );
            } else {
                DebugLog.d(TAG, "COMPLETE_AUTHORIZATION_REQUEST_CODE 2 : FAIL " );
            }
        }

        // Only PasswordActivity results, request code 5, go past this point; both account codes
        // end here.
        if(requestCode != 5)
            return ;

        // The mode is read from the returned intent, not the request, so PasswordActivity must
        // send PASSINPUT_TYPE back; without it, FROM_SETTING is assumed.
        int passType = data.getIntExtra("PASSINPUT_TYPE",Configuration.PASSINPUT_TYPE_FROM_SETTING);

        switch(passType) {
            case Configuration.PASSINPUT_TYPE_FROM_SETTING:		//비밀번호 사용
                if(resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    // SET_PASS in the result decides between enabling and clearing the password.
                    boolean isSetPass = extras.getBoolean("SET_PASS",false);
                    if(isSetPass) {
                        PreferenceManager.setIntegerValue(context, "KEY_PASS_ENABLE", 1);
                        Util.makeToast(context, getResources().getString(R.string.memo_toast_set_password));
                    } else {
                        // Locked memos are unlocked before the enable flag is cleared, so nothing
                        // stays locked once no password exists.
                        initMemoLocked();
                        PreferenceManager.setIntegerValue(context, "KEY_PASS_ENABLE", 0);
                        Util.makeToast(context, getResources().getString(R.string.memo_toast_initialize_password));
                    }

                    // Moves the current state while isPassword keeps the loaded value, so finish
                    // can tell whether widgets need updating.
                    isPrePassword = isSetPass;
                    // If the switch already matches, the listener does not fire, so this line
                    // cannot reopen PasswordActivity.
                    passToogleBtn.setChecked(isSetPass);

                    setSubContent(isSetPass);
                }else if(resultCode == RESULT_CANCELED) {
                    // The user backed out, so the switch is flipped back and the flag stops that
                    // flip from opening PasswordActivity or the reset dialog again.
                    isBtnCancel = true;
                    boolean mode = passToogleBtn.isChecked();

                    passToogleBtn.setChecked(!mode);
                }
                break;
            case Configuration.PASSINPUT_TYPE_FROM_MODIFY:		//비밀번호 수정
                if(resultCode == RESULT_OK) {
                    Util.makeToast(context, getResources().getString(R.string.memo_toast_change_password));
                }
                break;
            case Configuration.PASSINPUT_TYPE_FROM_SETTING_CANCEL:		//비밀번호 초기화

                if(resultCode == RESULT_OK) {
                    // Marks that memo data needs reloading after the password and locks are
                    // cleared.
                    Configuration.isReset = true;
                    initMemoLocked();
                    PreferenceManager.setIntegerValue(context, "KEY_PASS_ENABLE", 0);
                    Util.makeToast(context, getResources().getString(R.string.memo_toast_initialize_password));

                    // The switch is already off from the user's tap, so only the state flag and
                    // the sub-rows are updated here.
                    isPrePassword = false;
                    setSubContent(false);
                }else if(resultCode == RESULT_CANCELED) {
                    isBtnCancel = true;
                    boolean mode = passToogleBtn.isChecked();
                    passToogleBtn.setChecked(!mode);
                }
                break;
        }
    }

    /**
     * 설정 메뉴에서는 이 메소드를 이용해서 잠긴 메모의 잠금을 해지한다.
     */
    private void initMemoLocked() {
        // Memo locks are cleared through the MemoGManager built in onCreate.
        mgmr.initLockedMemo();
    }

    private void passwordActivity(boolean isPass) {
        Intent intent = new Intent(this, PasswordActivity.class);

        // true starts a new password in FROM_SETTING mode; false asks PasswordActivity to confirm
        // removing it, in FROM_SETTING_CANCEL mode.
        if(isPass) {
            intent.putExtra("PASSINPUT_TYPE", Configuration.PASSINPUT_TYPE_FROM_SETTING);
        }else {
            intent.putExtra("PASSINPUT_TYPE", Configuration.PASSINPUT_TYPE_FROM_SETTING_CANCEL);
        }

        Bundle extras = new Bundle();
        extras.putBoolean("SET_PASS", isPass);
        intent.putExtras(extras);
        // Request code 5 sends the result into the PasswordActivity part of onActivityResult.
        startActivityForResult(intent, 5);
    }

    /**
     * 비밀번호 설정에 대한 액션처리 진행을 위해 비밀번호 화면을 호출
     * @param mode true - 비밀번호 사용, false - 비밀번호 해제
     */
    public static void openPasswordScreen(SetPasswordActivity activity, boolean mode) {
        // Static entry point that only forwards to the instance method, for callers that hold the
        // activity.
        activity.passwordActivity(mode);
    }

    private void changePasswordActivity() {
        Intent intent = new Intent(this, PasswordActivity.class);
        // Modify mode: on RESULT_OK, onActivityResult only shows the changed-password toast.
        intent.putExtra("PASSINPUT_TYPE", Configuration.PASSINPUT_TYPE_FROM_MODIFY);
        startActivityForResult(intent, 5);

        // Passing 0 for both animations turns off the transition.
        overridePendingTransition(0, 0);
    }

    private void setBackupScreen() {
        Intent intent = new Intent(this, SetBackupActivity.class);
        startActivity(intent);
        // finish is the overridden one below, so it may also reopen SetActivity and run the widget
        // check.
        finish();
    }

    @Override
    public void finish() {
        // The parent is closed first. SetActivity is opened only when this screen came from source
        // 0.
        super.finish();


        if(sourceActivity == 0) {
            Intent intent =  new Intent(this, SetActivity.class);
            startActivity(intent);
        }

        // Runs on every close, including header back and setBackupScreen, so widget refresh
        // decisions happen once per visit.
        checkWidgetUpdate();

        // Closes without a transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * 비밀 번호 비사용 시 서브 메뉴 비활성화 처리
     * @param mode 비밀번호 사용 모드
     */
    private void setSubContent(boolean mode) {
        // The sub-menu state follows the password switch: true enables every sub-row and reloads
        // its values from preferences.
        if(mode) {
            setTextEnable(true);

            changePassLayer.setEnabled(true);
            setPassSimpleLayer.setEnabled(true);

            setHideLayer.setEnabled(true);
            setPassTitleLayer.setEnabled(true);

            setPassSendMailLayer.setEnabled(true);
            setPassSendMailDateLayer.setEnabled(true);

            hideToggleBtn.setEnabled(true);
            titleToogleBtn.setEnabled(true);
            simpleTootleBtn.setEnabled(true);

            passChangeBtn.setVisibility(View.VISIBLE);

            sendMailBtn.setVisibility(View.VISIBLE);

            // The last send time is looked up under the key for the stored account, so switching
            // accounts shows that account's own time or the placeholder.
            String email = PreferenceManager.getStringValue(context, "ACCOUNT_MAIL", "");
            long dateTime = PreferenceManager.getLongValue(context, email + "_KEY_PWD_MAIL_DATE");
            changeRecentMailDateView(email, dateTime);

            // These reads reset the loaded and current flags for the title and hide options to the
            // stored values.
            checkActivePasswordTitle();
            checkActivePasswordHide();
            checkActivePasswordSimple();
        } else {
            setTextEnable(false);

            changePassLayer.setEnabled(false);
            setPassSimpleLayer.setEnabled(false);

            setHideLayer.setEnabled(false);
            setPassTitleLayer.setEnabled(false);

            setPassSendMailLayer.setEnabled(false);
            setPassSendMailDateLayer.setEnabled(false);

            hideToggleBtn.setEnabled(false);
            titleToogleBtn.setEnabled(false);
            simpleTootleBtn.setEnabled(false);

            // Unchecking a switch that was on fires toggleListener, which writes KEY_SET_SCRET 0,
            // KEY_TITLE_ENABLE 0 with isReset, and simple password false. So turning off the
            // password also clears those options.
            hideToggleBtn.setChecked(false);
            titleToogleBtn.setChecked(false);
            simpleTootleBtn.setChecked(false);

            // The change button and the mail button are hidden instead of disabled.
            passChangeBtn.setVisibility(View.GONE);

            sendMailBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 서브 메뉴의 활성화 상태 처리
     * @param enable
     */
    private void setTextEnable(boolean enable) {
        // Greys out or restores every sub-row label at once; the row and switch enable states are
        // set separately in setSubContent.
        changeTitle.setEnabled(enable);
        simpleTitle.setEnabled(enable);
        simpleSubTitle.setEnabled(enable);

        hideTitle.setEnabled(enable);
        hideSubTitle.setEnabled(enable);

        titleMainTitle.setEnabled(enable);
        titleSubTitle.setEnabled(enable);

        sendMailTitle.setEnabled(enable);
        sendMailSubTitle.setEnabled(enable);
        sendMailDateTitle.setEnabled(enable);
        sendMailDate.setEnabled(enable);
    }

    /** 비밀번호 초기화 확인 팝업 호출 */
    public static void showInitializeDialogFor(SetPasswordActivity activity) {
        // Static wrapper so the listener can open the reset dialog through the activity.
        activity.showInitializeDialog() ;
    }

    private void showInitializeDialog() {
        // An open dialog is dismissed before the field is replaced, so the handlers below act on
        // the new one.
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        String title = getResources().getString(R.string.memo_dialog_U005_title);
        String info = getResources().getString(R.string.memo_dialog_U005_head_content);
        String subInfo = getResources().getString(R.string.memo_dialog_U005_middle_content);
        String cancelTxt = getResources().getString(R.string.memo_dialog_btn_cancel);
        String clearTxt = getResources().getString(R.string.memo_dialog_btn_initial);

        // Heading and body text are joined with an HTML line-break separator.
        info += "<br><br>";
        info += subInfo;

        dialog = new DefaultDialog(context, title, info, cancelTxt, clearTxt,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Cancelling the reset turns the switch back on; the flag makes the
                        // listener skip that change.
                        isBtnCancel = true;
                        passToogleBtn.setChecked(true);
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming goes through PasswordActivity in cancel mode; the password is cleared
                // only when that returns RESULT_OK.
                openPasswordScreen(SetPasswordActivity.this, false);
            }
        });

        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_password);

        context = this;
        // Publishes this screen for getInstance until onDestroy clears it.
        instance = this;


        DebugLog.d(TAG + "_manager", "onCreate_new MemoGManager");
        // Manager used by initMemoLocked to clear locked memos.
        mgmr = new MemoGManager(context);

        // Snapshot for onPause, which sets Configuration.isReset only when the hide setting
        // differs on leaving.
        initialScretValue = PreferenceManager.getIntegerValue(context, "KEY_SET_SCRET", 0);

        topMenuView = findViewById(R.id.top_menu_view);
        headerView = new MemoHeaderView(this, this);
        // The header is built in the common settings mode and placed into the top container; its
        // first button closes the screen through onClickMemoHeader.
        headerView.setHeader(MemoMode.Mode.SET_COMMON, this);

        headerView.refreshTitle(getResources().getString(R.string.memo_set_pass));
        topMenuView.addView(headerView);

        setPassLayer = (RelativeLayout)findViewById(R.id.set_pass_layer);
        changePassLayer = (RelativeLayout)findViewById(R.id.set_pass_change_layer);
        setPassSimpleLayer = (RelativeLayout)findViewById(R.id.set_pass_simple_layer);
        setHideLayer = (RelativeLayout)findViewById(R.id.set_hide_layer);
        setPassTitleLayer = (RelativeLayout)findViewById(R.id.set_pass_title_layer);
        changeTitle = (TextView)findViewById(R.id.set_pass_change_title_view);
        simpleTitle = (TextView)findViewById(R.id.set_pass_simple_title);
        simpleSubTitle = (TextView)findViewById(R.id.set_pass_simple_subtitle);
        hideTitle = (TextView)findViewById(R.id.set_pass_hide_title);
        hideSubTitle = (TextView)findViewById(R.id.set_pass_hide_subtitle);
        titleMainTitle = (TextView)findViewById(R.id.set_pass_title_title);
        titleSubTitle = (TextView)findViewById(R.id.set_pass_title_subtitle);
        sendMailTitle = (TextView)findViewById(R.id.set_pass_send_mail_title);
        sendMailSubTitle = (TextView)findViewById(R.id.set_pass_send_mail_subtitle);
        sendMailDateTitle = (TextView)findViewById(R.id.set_pass_send_mail_date_title);
        sendMailDate = (TextView)findViewById(R.id.set_pass_send_mail_date);

        passToogleBtn = (Switch)findViewById(R.id.set_pass_toogle_btn);
        hideToggleBtn = (Switch)findViewById(R.id.set_hide_toogle_btn);
        titleToogleBtn = (Switch)findViewById(R.id.set_pass_title_toogle_btn);
        passChangeBtn = (Button)findViewById(R.id.set_pass_change_btn);
        simpleTootleBtn = (Switch)findViewById(R.id.set_pass_simple_toogle_btn);

        sendMailBtn = (ImageView)findViewById(R.id.btn_send_mail);

        setPassSendMailLayer = (RelativeLayout)findViewById(R.id.set_pass_send_mail_layer);
        setPassSendMailDateLayer = (RelativeLayout)findViewById(R.id.set_pass_send_mail_date_layer);

        // Whole rows are clickable, and onClick turns most taps into a switch flip.
        setPassLayer.setOnClickListener(this);
        setHideLayer.setOnClickListener(this);
        setPassTitleLayer.setOnClickListener(this);

        changePassLayer.setOnClickListener(this);

        setPassSendMailLayer.setOnClickListener(this);

        setPassSimpleLayer.setOnClickListener(this);

        // Read before the UI state so finish knows whether to return to SetActivity.
        sourceActivity = getIntent().getIntExtra("FROM_ACTIVITY",4);


        // Runs before the listeners are attached, so loading values into the switches saves
        // nothing and opens no screens.
        checkActivePassword();

        setLightStatusBar();

        // All four switches share one listener, which tells them apart by view id.
        passToogleBtn.setOnCheckedChangeListener(toggleListener);
        hideToggleBtn.setOnCheckedChangeListener(toggleListener);
        titleToogleBtn.setOnCheckedChangeListener(toggleListener);
        simpleTootleBtn.setOnCheckedChangeListener(toggleListener);
    }

    /**
     * 설정 비밀번호 사용 모드 토글 처리
     */
    public CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Each case first checks isBtnCancel, so a change made by the code is ignored once and
            // the flag is cleared.
            switch(buttonView.getId()) {
                case R.id.set_pass_toogle_btn:		//비밀번호 사용
                    if(isBtnCancel) {
                        isBtnCancel = false;
                        return;
                    }
                    // Turning on opens PasswordActivity to set a password; turning off asks for
                    // confirmation first and changes nothing until the result comes back.
                    if(isChecked) {
                        openPasswordScreen(SetPasswordActivity.this, true);
                    }else {
                        showInitializeDialogFor(SetPasswordActivity.this);
                    }
                    break;
                case R.id.set_hide_toogle_btn:			//비밀노트 숨기기 사용, 미사용 구분
                    if(isBtnCancel) {
                        isBtnCancel = false;
                        return;
                    }
                    if(isChecked) {
                        // getActivityContext returns the context field, which onCreate sets to
                        // this activity.
                        PreferenceManager.setIntegerValue(getActivityContext(SetPasswordActivity.this), "KEY_SET_SCRET", 1);
                        // The hide state is saved at once and the current flag moves, while
                        // isMemoHide keeps the loaded value for checkWidgetUpdate.
                        isPreMemoHide = true;
                    }else {
                        PreferenceManager.setIntegerValue(getActivityContext(SetPasswordActivity.this), "KEY_SET_SCRET", 0);
                        isPreMemoHide = false;
                    }
                    break;
                case R.id.set_pass_title_toogle_btn:	//제목 상제 사용, 미사용 구분
                    if(isBtnCancel) {
                        isBtnCancel = false;
                        return;
                    }
                    // Any real change of the title option marks memo data for reload, whether it
                    // is turned on or off.
                    Configuration.isReset = true;
                    if(isChecked) {
                        PreferenceManager.setIntegerValue(getActivityContext(SetPasswordActivity.this) , "KEY_TITLE_ENABLE", 1);
                        isPrePasswordTitle = true;
                    }else {
                        PreferenceManager.setIntegerValue(getActivityContext(SetPasswordActivity.this) , "KEY_TITLE_ENABLE", 0);
                        isPrePasswordTitle = false;
                    }
                    break;
                case R.id.set_pass_simple_toogle_btn:	//간편 비밀번호 사용, 미사용 구분
                    if(isBtnCancel) {
                        isBtnCancel = false;
                        return ;
                    }
                    if(isChecked) {
                        // The simple password is saved as a boolean, unlike the other options,
                        // which are stored as 0 or 1.
                        PreferenceManager.setBooleanValue(getActivityContext(SetPasswordActivity.this) , "KEY_SET_PASSWORD_SIMPLE", true);
                    }else {
                        PreferenceManager.setBooleanValue(getActivityContext(SetPasswordActivity.this) , "KEY_SET_PASSWORD_SIMPLE", false);
                    }
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // For example, loaded 0 and now 1 sets isReset; toggling on and back off before leaving
        // gives 0 and 0, so this check does not set it.
        int retrieveScretValue = PreferenceManager.getIntegerValue(context, "KEY_SET_SCRET", 0);
        if( initialScretValue != retrieveScretValue ){
            Configuration.isReset = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        sendScreenName(this, "set_password");

        // The date row is enabled only while the password is on, so the time is not redrawn when
        // the row is disabled.
        if( setPassSendMailDateLayer.isEnabled() ){
            String accountMail = PreferenceManager.getStringValue(context, "ACCOUNT_MAIL", "");
            long dateTime = PreferenceManager.getLongValue(context, accountMail + "_KEY_PWD_MAIL_DATE");
            // Redraws only when the stored time differs from the one this screen last recorded,
            // such as when mailDateInfo is still 0 and a send time was stored earlier.
            if( mailDateInfo != dateTime ){
                changeRecentMailDateView(accountMail, dateTime);
            }
        }
    }

    @Override
    public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU mode) {

    }

    @Override
    public void onCategoryList() {

    }

    @Override
    public void onCategorySelect(GroupInfo item) {

    }

    @Override
    public void onClickMemoHeader(MemoHeaderView.Func func) {
        // Only the header's first button is handled, and it closes the screen.
        if(func == MemoHeaderView.Func.FIRST_BTN) {
            finish();
        }
    }

    @Override
    public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL mode) {

    }

    @Override
    public void onMenuSelect(MemoHeaderView.MENU mode) {

    }

    @Override
    public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL mode) {

    }

    @Override
    public void onEditChange(String str, String type) {

    }

    @Override
    public void onEditActionDone() {

    }

    @Override
    public void onHeaderPopupWindowClose() {

    }

    @Override
    public void onHeaderPopupWindowOpen() {

    }

    @Override
    public void onChangeListForm(int mode) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the static reference so getInstance does not return a destroyed activity.
        instance = null;
    }

    @Override
    @SuppressLint("NewApi")
    public void setMarshmallowSystemBar(Window window){
        // Makes the status bar white and applies the overlay style to the theme.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
        getTheme().applyStyle(R.style.OverlayNotiBar, true);
    }

    public void setLightStatusBar() {
        // On API 23 and above, the light status bar flag requests dark status icons against the
        // white bar; before that, nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(topMenuView != null) {
                topMenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    private void showDialogConnectGuide() {

        if(dialog != null) {
            dialog = null;
        }

        String title = getResources().getString(R.string.memo_dialog_U019_title);
        String info = getResources().getString(R.string.memo_dialog_U019_head_content);
        String subInfo = getResources().getString(R.string.memo_dialog_U019_middle_content);

        String cancelBtn = getResources().getString(R.string.memo_dialog_btn_cancel);
        String doBtn = getResources().getString(R.string.memo_dialog_btn_connect);

        // Heading and body text are joined with an HTML line-break separator.
        info += "<br><br>";
        info += subInfo;

        dialog = new DefaultDialog(this, title, info, cancelBtn, doBtn
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Confirming starts the Google account flow; cancel only closes the guide.
                startGoogleAccountConnection(SetPasswordActivity.this);
            }
        });


        dialog.show();
    }

    public static void startGoogleAccountConnection(SetPasswordActivity activity) {
        activity.connectionGoogleAccount();
    }

    @SuppressLint("NewApi")
    private void connectionGoogleAccount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without GET_ACCOUNTS, it requests the permission under
            // Configuration.PERMISSION_ACCOUNT and returns, so the picker is not opened on this
            // call.
            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.GET_ACCOUNTS};
                requestPermissions(permissions, Configuration.PERMISSION_ACCOUNT);
                return;
            }
        }

        // The chooser comes from the OAuth2 credential in GoogleDriveManager; its result returns
        // as REQUEST_ACCOUNT_PICKER.
        Intent newChooseAccountIntent = GoogleDriveManager.getInstance().usingOAuth2(this).newChooseAccountIntent();

        startActivityForResult(newChooseAccountIntent, REQUEST_ACCOUNT_PICKER);
    }

    private void connectGD(String email) {
        // The connection uses the application context, but the callback starts activities on this
        // screen.
        GoogleDriveManager.getInstance().connect(getApplicationContext(), email, new GD_Interface.IGDConnection() {
            @Override
            public void onResult(GD_Interface.Result result, Intent intent) {
                // A FAIL that carries an intent is treated as needing user authorization, and its
                // result returns under COMPLETE_AUTHORIZATION_REQUEST_CODE. A FAIL with no intent
                // does nothing.
                if ( result == GD_Interface.Result.FAIL && intent != null) {
                    startActivityForResult(intent, COMPLETE_AUTHORIZATION_REQUEST_CODE);
                } else if ( result == GD_Interface.Result.SUCCESS ){
                    // Mails to the accountEmail field, which onActivityResult set to the picked
                    // account before calling connectGD.
                    sendPasswordMail(SetPasswordActivity.this, accountEmail);
                }
            }
        });
    }

    public static void sendPasswordMail(SetPasswordActivity activity, String email) {
        activity.sendEMailForPassword(email);
    }

    private void showDialogSendMail(String email) {
        if(dialog != null) {
            dialog = null;
        }

        // The address is wrapped in an HTML font tag so the dialog shows it colored.
        String mailInfo = "<html><font color=#2196f3>" + email + "</font></html>";

        String title = getResources().getString(R.string.memo_dialog_U020_title);
        String info = getResources().getString(R.string.memo_dialog_U020_head_content);

        String doBtn = getResources().getString(R.string.memo_dialog_btn_check);

        info += "<br><br>";
        info += mailInfo;

        // null cancel text and listener give a one-button confirmation dialog.
        dialog = new DefaultDialog(this, title, info, null, doBtn
                , null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    public static void showSendMailDialog(SetPasswordActivity activity, String email) {
        activity.showDialogSendMail(email);
    }

    /**
     * Static forwarders and accessors for the activity's private members, taking the activity as
     * an argument.
     */
    public static void showRecentMailDate(SetPasswordActivity activity, String email, long dateTime) {
        activity.changeRecentMailDateView(email, dateTime);
    }

    public static Context getActivityContext(SetPasswordActivity activity) {
        return activity.context;
    }

    public static Switch getPassToggleBtn(SetPasswordActivity activity) {
        return activity.passToogleBtn;
    }

    /**
     * These setters return the value they stored, so a call can be used inside an expression.
     */
    public static boolean setPrePasswordTitle(SetPasswordActivity activity, boolean b) {
        activity.isPrePasswordTitle = b;
        return b;
    }

    public static boolean setPreMemoHide(SetPasswordActivity activity, boolean b) {
        activity.isPreMemoHide = b;
        return b;
    }

    /**
     * Sets the skip flag from outside; the next switch listener call that sees it clears it and
     * does nothing.
     */
    public static boolean setBtnCancel(SetPasswordActivity activity, boolean b) {
        activity.isBtnCancel = b;
        return b ;
    }

    public static String getAccountEmail(SetPasswordActivity activity) {
        return activity.accountEmail;
    }

    public static DefaultDialog getDialog(SetPasswordActivity activity) {
        return activity.dialog;
    }

    public static boolean getBtnCancel(SetPasswordActivity activity) {
        return activity.isBtnCancel;
    }

    /**
     * Lets outside code record a send time so onResume does not redraw it.
     */
    public static long setMailDateInfo(SetPasswordActivity activity, long currentTime) {
        activity.mailDateInfo = currentTime;
        return currentTime;
    }

    @Override
    public void onClick(View v) {
        // Row taps flip the matching switch, so the real work happens in toggleListener, including
        // the PasswordActivity path for the password row.
        switch(v.getId()) {
            case R.id.set_pass_layer:
                passToogleBtn.setChecked(!passToogleBtn.isChecked());
                break;
            case R.id.set_hide_layer:
                hideToggleBtn.setChecked(!hideToggleBtn.isChecked());
                break;
            case R.id.set_pass_title_layer:
                titleToogleBtn.setChecked(!titleToogleBtn.isChecked());
                break;
            case R.id.set_pass_change_layer:
                // Changing the password is possible only while the password switch is on;
                // otherwise the tap does nothing.
                if( passToogleBtn.isChecked() ) {
                    changePasswordActivity();
                }
                break;
            case R.id.set_pass_simple_layer:
                simpleTootleBtn.setChecked(!simpleTootleBtn.isChecked());
                break;
            case R.id.set_pass_send_mail_layer:
                // The account is read again on every tap; with none linked, the guide dialog
                // starts the account flow, and otherwise the mail is sent right away.
                accountEmail = PreferenceManager.getStringValue(context, "ACCOUNT_MAIL", "");
                if( accountEmail.isEmpty() ) {
                    showDialogConnectGuide();
                }else {
                    sendEMailForPassword(accountEmail);
                }
                break;
        }
    }

    @Override
    public void showGDErrorPopup(int errorType) {
        // Google Drive error popups go to the shared BaseActivity handler.
        baseShowGDErrorPopup(errorType);
    }
}
