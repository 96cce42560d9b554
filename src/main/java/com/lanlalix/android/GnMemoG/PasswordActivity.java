package com.lanlalix.android.GnMemoG;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.gd.GD_Interface;
import com.lanlalix.android.GnMemoG.gd.GoogleDriveManager;
import com.lanlalix.android.GnMemoG.network.email.EmailManager;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoG;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.DefaultDialog;
import com.lanlalix.android.GnMemoG.views.bottom.BottomKeyMenuManager;
import com.lanlalix.android.GnMemoG.views.bottom.KeypadMenuView;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

public class PasswordActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, View.OnClickListener {
	private static final String TAG = "PasswordActivity";
	private static PasswordActivity instance;

	// 암호 입력 뷰 커버. 클릭하면 키패드 키보드 보이게 하기위해 만들어졌음.
	private LinearLayout mPassCover;

	private Context mContext;
	private MemoHeaderView mHeaderView;

	private ImageView mNext, mPrevious;
	private ViewGroup mTopMenuView;
	private LinearLayout mBottomMenuView,  mPwdInputLayer; // 하단 UI
	private LinearLayout mBottomMovePageLayer; // expand View 미니맵뷰
	private RelativeLayout mBottomMenuLayer;
	private TextView mInfoView; // 안내 문구 (안) 비밀번호 설정), (안) 비밀번호 재입력), (안) 비밀번호 변경), (안) 비밀번호 입력) 등등
	private TextView mCautionView; // 경고 문구 (비밀번호를 3회 이상 실패시 구글 계정 이메일로 비밀번호 전송. 비밀번호 찾기)

	private EditText mEditPassFirst, mEditPassSecond, mEditPassThird, mEditPassFourth;
	private final int LENGTH;
	private String mSettingPass = "";	// 최초 비밀번호 입력 임시 저장, 다시 한번 입력을 받기 위해

	// 비밀번호를 틀린 횟수를 저장합니다.
	private int mFailCount = 0;

	private int mShareType;
	private long mSelectedMemoId = -1;
	private int mSortIndex;
	private int mSelectedGroupId;
	private String mSelectedGroupValue;
	private long mGroupId = -1L;
	private String mGroupName = "";
	private boolean mIsFromMemoList = false;

	//디폴트 다이얼로그
	private DefaultDialog mDefaultDialog = null;

	//사용자가 비밀번호 변경을 눌렀을때 쓰이는 1회입력용
	private String changingPass;
	public boolean isChangingPass = false;
	public String accountMail ;

	private static final int REQUEST_ACCOUNT_PICKER = 50;
	private static final int COMPLETE_AUTHORIZATION_REQUEST_CODE = 1000;

	// 다음 이동할 메모
	private MemoG mNextMemo;
	// 이전 이동할 메모
	private MemoG mPreMemo;
	// 위젯모드인가 아닌가를 판단하는 변수
	private boolean mIsWidgetMode = false;
	// 암호 첫 화면에 떳을때 나타나는 비밀번호 제목
	private String mSecretTitle = "";
	//비밀번호 설정 메모 구분 - 설정, 변경, 실행, 삭제, 공유
	private int mInputType;
	//title 변경 상태 구분
	private int mShowTitle = 0;
	//
	private boolean mIsSetPass;

	public PasswordActivity() {
		/**
		 * [START] 최초 비밀번호 생성시 작성하는 것과 그 확인을 위해 다시 입력받기 위해
		 */
		LENGTH = 4;
		mSettingPass = "";
		mDefaultDialog = null;
		mIsWidgetMode = false;
		mSecretTitle = "";
		mSelectedGroupId = -1;
		mShowTitle = 0;
		//기본 element 초기화
		mPreMemo = null;
		mNextMemo = null;
		//변경 비밀번호 체크용
		changingPass = "";
	}

	// 바텀 메뉴 체크
	private boolean checkBottomViewVisibility() {
		return mBottomMovePageLayer.getVisibility() == View.VISIBLE;
	}

	//구글드라이브 연결계정을 확인한다
	private String checkGDAccount() {
		return PreferenceManager.getStringValue(PasswordActivity.this,
				"ACCOUNT_MAIL", "");
	}

	/**
	 * 타입에 맞게 페이지 세팅을 합니다.
	 */
	private void checkInputType() {
		DebugLog.d(TAG, "checkInputType : " + mInputType+" : "+mShowTitle);
		switch (mInputType) {
			case Configuration.PASSINPUT_TYPE_FROM_SETTING: // 설정
				mHeaderView.refreshTitle(getResources().getString(R.string.memo_secret_setting));
				mInfoView.setText(getResources().getString(R.string.memo_secret_info_input_toset));
				break;
			case Configuration.PASSINPUT_TYPE_FROM_MODIFY: // 변경
				mHeaderView.refreshTitle(getResources().getString(R.string.memo_secret_change));
				mInfoView.setText(getResources().getString(R.string.memo_secret_info_input_now_pass));
				break;
			case Configuration.PASSINPUT_TYPE_FROM_SETTING_CANCEL: // 초기화
				mHeaderView.refreshTitle(getResources().getString(R.string.memo_secret_initialize));
				mInfoView.setText(getResources().getString(R.string.memo_secret_info_input_now_pass));
				break;
			case Configuration.PASSINPUT_TYPE_FROM_NEW: // 만들기
				mHeaderView.refreshTitle(getResources().getString(R.string.memo_secret_making));
				mInfoView.setText(getResources().getString(R.string.memo_secret_info_input_pass));
				break;
			case Configuration.PASSINPUT_TYPE_FROM_CANCEL: // 해제
				mHeaderView.refreshTitle(getResources().getString(R.string.memo_secret_cancel));
				mInfoView.setText(getResources().getString(R.string.memo_secret_info_input_pass));
				break;
			case Configuration.PASSINPUT_TYPE_FROM_LIST: // 열기
				if (mShowTitle == 0) {
					mHeaderView.refreshTitle(getResources().getString(R.string.memo_secret_open));
					mInfoView.setText(getResources().getString(R.string.memo_secret_info_input_pass));
				} else {
					mHeaderView.refreshTitle(Util.checkTitle(mSecretTitle));
					mInfoView.setText(getResources().getString(R.string.memo_secret_info_input_pass_memo));
				}
				break;
			case Configuration.PASSINPUT_TYPE_FROM_LIST_DELETE: // 삭제
				mHeaderView.refreshTitle(getResources().getString(R.string.memo_secret_delete));
				mInfoView.setText(getResources().getString(R.string.memo_secret_info_input_pass));
				break;
			case Configuration.PASSINPUT_TYPE_FROM_SHARE: // 공유
				mHeaderView.refreshTitle(getResources().getString(R.string.memo_secret_share));
				mInfoView.setText(getResources().getString(R.string.memo_secret_info_input_pass));
				break;
			case Configuration.PASSINPUT_TYPE_FROM_MEMOVIEW: // 기본
				if (mShowTitle == 0) {
					mHeaderView.refreshTitle(getResources().getString(R.string.memo_secret_open));
					mInfoView.setText(getResources().getString(R.string.memo_secret_info_input_pass));
				} else {
					mHeaderView.refreshTitle(Util.checkTitle(mSecretTitle));
					mInfoView.setText(getResources().getString(R.string.memo_secret_info_input_pass_memo));
				}
				//다른 메모로부터 안들어왔다면
				if (!mIsFromMemoList) {
					createMovePageView();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 다음 메모가 있는지 체크합니다.
	 * @param id 현재 메모 아이디
	 * @param grp_id 그룹아이디
	 * @param grp_value 특별한 가치를 가진 그룹 요소
	 */
	private void checkNextMemo(long id, int grp_id, String grp_value) {
		DebugLog.d(TAG, "checkNextMemo selectedMemoId : " + id);

		String[] _sortInfo = Util.getSortOrder(mSortIndex);
		MemoGManager m_memoManager = new MemoGManager(mContext);
		MemoG temp = m_memoManager.querySelectedMemo(mSelectedMemoId);
		String _value = String.valueOf(temp.getReadTime());

		if (_sortInfo[0].equals("created")) {
			_value = String.valueOf(temp.getCreatedTime());
		} else if (_sortInfo[0].equals("modified")) {
			_value = String.valueOf(temp.getModifiedTime());
		}

		mNextMemo = m_memoManager.queryfollowMemo(mContext, id, _value, grp_id, grp_value, mSortIndex, 1);
	}

	/**
	 * 비밀번호를 4자리 모두 입력 받을때까지 비밀번호를 확인하지 않습니다.
	 */
	private void checkPass() {
		String _pass = mEditPassFirst.getText().toString()
				+ mEditPassSecond.getText().toString()
				+ mEditPassThird.getText().toString()
				+ mEditPassFourth.getText().toString();
		DebugLog.d(TAG, "checkPass");

		switch (mInputType) {
			case Configuration.PASSINPUT_TYPE_FROM_SETTING:
				resultFromSetting(_pass);
				break;

			case Configuration.PASSINPUT_TYPE_FROM_MODIFY:
				resultFromModify(_pass);
				break;

			case Configuration.PASSINPUT_TYPE_FROM_SETTING_CANCEL:
				resultFromSettingCancle(_pass);
				break;

			case Configuration.PASSINPUT_TYPE_FROM_NEW:
			case Configuration.PASSINPUT_TYPE_FROM_CANCEL:
			case Configuration.PASSINPUT_TYPE_FROM_LIST:
			case Configuration.PASSINPUT_TYPE_FROM_LIST_DELETE:
			case Configuration.PASSINPUT_TYPE_FROM_SHARE:
			case Configuration.PASSINPUT_TYPE_FROM_MEMOVIEW:
				resultFromDefault(_pass);
				break;
			default:
				break;
		}
	}

	/**
	 * 새로 입력받은 비밀번호가 기존 비밀번호와 일치한지 체크 후 성공인지 실패인지 판단합니다.
	 *
	 * @param current
	 * @param pass
	 */
	private void checkPassword(String current, String pass) {

		if (current.equals(pass)) {
			passwordSuccess();
		} else {
			passwordFail(getResources().getString(R.string.memo_secret_fail));
		}
	}

	/**
	 * 이전 메모가 있는지 체크합니다.
	 *
	 * @param id  현재 메모 아이디
	 * @param grp_id 그룹아이디
	 * @param grp_value 특별한 가치 가진 그룹요소
	 */
	private void checkPreMemo(long id, int grp_id, String grp_value) {
		DebugLog.d(TAG, "checkPreMemo");

		String[] _sortInfo = Util.getSortOrder(mSortIndex);
		MemoGManager m_memoManager = new MemoGManager(mContext);
		MemoG temp = m_memoManager.querySelectedMemo(mSelectedMemoId);
		String _value = String.valueOf(temp.getReadTime());

		if (_sortInfo[0].equals("created")) {
			_value = String.valueOf(temp.getCreatedTime());
		} else if (_sortInfo[0].equals("modified")) {
			_value = String.valueOf(temp.getModifiedTime());
		}

		mPreMemo = m_memoManager.queryfollowMemo(mContext, id, _value, grp_id, grp_value, mSortIndex, -1);
	}

	/**
	 * 하단에 열여있는 키패드를 닫아줍니다.
	 *
	 * @param isAnim 애니메이션 효과가 있는가 하는 변수
	 */
	private void closeBottomMenu(boolean isAnim) {
		int mType = 0;

		if (mBottomMenuView.getChildAt(0) instanceof KeypadMenuView) {
			// 키패드 메뉴 타입
			mType = 9;
		}

		DebugLog.d(TAG, "closeBottomMenuView : " + mType);

		BottomKeyMenuManager._getInstance(mContext).closeBottomMenu(mType, mBottomMenuView, isAnim, new BottomKeyMenuManager.KeyMenuListener() {

			@Override
			public void onKeypadDelete() {
				DebugLog.d(TAG, "onKeypadDelete");
			}

			@Override
			public void onKeypadSelect(int value) {
				DebugLog.d(TAG, "onKeypadSelect");
			}

			@Override
			public void onKeypadMove() {
			}

			@Override
			public void onMenuClosing() {
				DebugLog.d(TAG, "onMenuClosing");
				BottomKeyMenuManager._getInstance(getPageContext(PasswordActivity.this)).reset(getBottomMenuView(PasswordActivity.this));
				getBottomMenuLayer(PasswordActivity.this).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 구글 계정 설정합니다.
	 * @param account 구글계정
	 */
	private void connectGD(String account) {
		GoogleDriveManager.getInstance().connect(getApplicationContext(), account, new GD_Interface.IGDConnection() {
			@Override
			public void onResult(GD_Interface.Result result, Intent intent) {
				if (result == GD_Interface.Result.SUCCESS) {
					PreferenceManager.setStringValue(getApplicationContext(), "ACCOUNT_MAIL", accountMail);
					sendEMailForPassword(accountMail);
					showDialogSendMail(accountMail);
				} else {
					if (result == GD_Interface.Result.FAIL && intent != null) {
						startActivityForResult(intent, COMPLETE_AUTHORIZATION_REQUEST_CODE);
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getPageContext(PasswordActivity.this), getResources().getString(R.string.memo_toast_fail_link_gd), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		});
	}

	/**
	 * 구글 연결합니다.
	 */
	@SuppressLint("NewApi")
	private void connectionGoogleAccount() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // M 버전 이상 부터는 퍼미션 체크가 필요합니다
			int permissionCheck = checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) { //계정 확인 선택 다이얼 로드 시 퍼미션 체크 계정 권한 허용 X
				requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, Configuration.PERMISSION_ACCOUNT);//계정팝업창을 부르기전에 GET_ACCOUNTS 퍼미션이 없으면 퍼미션을 획득
				return;
			}
		}

		Intent intent = GoogleDriveManager.getInstance().usingOAuth2(this).newChooseAccountIntent();
		startActivityForResult(intent, REQUEST_ACCOUNT_PICKER);
	}

	/**
	 * 이전 메모 다음메모 이동 화면을 만들어줍니다.
	 */
	private void createMovePageView() {
		mBottomMovePageLayer.setVisibility(View.VISIBLE);
		mPrevious.setActivated(false);
		mPrevious.setSelected(false);
		checkPreMemo(mSelectedMemoId, mSelectedGroupId, mSelectedGroupValue);

		if (mPreMemo != null) {
			mPrevious.setActivated(true);
			if (mPreMemo.getIsLocked() == 1) {
				mPrevious.setSelected(true);
			}
		}

		mNext.setActivated(false);
		mNext.setSelected(false);
		checkNextMemo(mSelectedMemoId, mSelectedGroupId, mSelectedGroupValue);

		if (mNextMemo != null) {
			mNext.setActivated(true);
			if (mNextMemo.getIsLocked() == 1) {
				mNext.setSelected(true);
			}
		}
	}

	/**
	 * 마지막 글자 삭제
	 */
	private void deleteKey() {
		if (mEditPassFourth.isSelected()) {
			DebugLog.d(TAG, "onKey() : 3");

			mEditPassThird.requestFocus();
			mEditPassFourth.setText("");
			mEditPassFourth.setSelected(false);
		} else if (mEditPassThird.isSelected()) {
			DebugLog.d(TAG, "onKey() : 2");

			mEditPassSecond.requestFocus();
			mEditPassThird.setText("");
			mEditPassFourth.setSelected(false);
			mEditPassThird.setSelected(false);
		} else if (mEditPassSecond.isSelected()) {
			DebugLog.d(TAG, "onKey() : 1");

			mEditPassFirst.requestFocus();
			mEditPassSecond.setText("");
			mEditPassFourth.setSelected(false);
			mEditPassThird.setSelected(false);
			mEditPassSecond.setSelected(false);
		} else if (mEditPassFirst.isSelected()) {
			mEditPassFirst.setText("");
			mEditPassFourth.setSelected(false);
			mEditPassThird.setSelected(false);
			mEditPassSecond.setSelected(false);
			mEditPassFirst.setSelected(false);
			mEditPassFirst.requestFocus();
		}
	}

	/**
	 * 이전 메모 다음메모 컨트롤 화면 삭제.
	 */
	private void deleteMovePageView() {
		mBottomMovePageLayer.setVisibility(View.GONE);
	}

	/**
	 * 입력받은 비밀번호가 설정된 비밀번호랑 일치 하는지 확인.
	 *
	 * @param pass 입력받은 비밀번호
	 */
	private void resultFromDefault(String pass) {
		checkPassword(pass, PreferenceManager.getStringValue(PasswordActivity.this, "KEY_PASSWORD", ""));
	}

	/**
	 * 비밀번호가 입력받은 값과 틀렸을때 조치를 취합니다.
	 *
	 * @param info 경고문구
	 */
	private void passwordFail(String info) {

		if (mFailCount++ >= 2) {
			// 비밀번호 틀린 횟수 3번째부터 하단 경고 메시지 보입니다.
			mCautionView.setVisibility(View.VISIBLE);
			mInfoView.setVisibility(View.GONE);
		} else {
			mCautionView.setVisibility(View.GONE);
			mInfoView.setVisibility(View.VISIBLE);
			mInfoView.setText(info);
		}
		// 흔드는 애니메이션 부여
		Animation ani = new TranslateAnimation(0, 10, 0, 0);
		ani.setDuration(50);
		ani.setRepeatCount(7);
		mPwdInputLayer.startAnimation(ani);

		resetPwdUI();
	}

	/**
	 * 1자리씩 비밀번호를 받다가 4자리를 다 받아 비밀번호를 확인했을때, 일치 했을때 하는 처리들.
	 */
	private void passwordSuccess() {
		DebugLog.d(TAG, "passwordSuccess");

		//위젯을 통해서 왔는지 안왔는지 판단합니다.
		if (mIsWidgetMode) {
			//메모로 이동 인텐트
			Intent intent = new Intent(mContext, MemoActivity.class);
			//새로운 메모 생성시 카테고리 정보 전달
			Bundle data = new Bundle();

			mGroupId = data.getLong("MEMO_CATEGORY_GROUP_ID");
			mGroupName = data.getString("MEMO_CATEGORY_GROUP_NAME");
			data.putLong("SELECTED_MEMO_ID", mSelectedMemoId);
			data.putBoolean("WIDGET_MODE", true);
			data.putBoolean("NEW_MEMO", false);
			intent.putExtras(data);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("MEMO_FONT_VIEW_VISIBILITY", checkBottomViewVisibility());
			intent.putExtra("PASSINPUT_TYPE", Configuration.PASSINPUT_TYPE_FROM_LIST);
			BottomKeyMenuManager._getInstance(mContext).reset(mBottomMenuView);
			setResult(RESULT_OK, intent);
			DebugLog.d(TAG, "setResult RESULT_OK ! ");
			finish();
		} else {
			if (mInputType == Configuration.PASSINPUT_TYPE_FROM_LIST || mInputType == Configuration.PASSINPUT_TYPE_FROM_MEMOVIEW) {
				//비밀번호가 보이도록 설정된 상태라면 설정 풀기
				Configuration.IS_SECRET_MEMO_PASSWORD_SHOW = false;
			}

			Intent returnIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putLong("SELECTED_MEMO_ID", mSelectedMemoId);
			bundle.putInt("IS_SHARED", mShareType);
			bundle.putBoolean("SET_PASS", mIsSetPass);
			returnIntent.putExtras(bundle);
			returnIntent.putExtra("PASSINPUT_TYPE", mInputType);
			returnIntent.putExtra("MEMO_FONT_VIEW_VISIBILITY", checkBottomViewVisibility());
			BottomKeyMenuManager._getInstance(mContext).reset(mBottomMenuView);
			setResult(RESULT_OK, returnIntent);
			DebugLog.d(TAG, "setResult RESULT_OK !! ");
			finish();
		}
	}

	private void inputChangingPass(String mTempPass) {
		if (changingPass.equals("")) {
			changingPass = mTempPass;
			resetPwdUI();
			mInfoView.setText(getResources().getString(R.string.memo_secret_info_input_tochange_onemore));
		} else {
			if (changingPass.equals(mTempPass)) {
				PreferenceManager.setStringValue(mContext, "KEY_PASSWORD", mTempPass);
				passwordSuccess();
				changingPass = "";
			} else {
				mFailCount = 0;
				passwordFail(getResources().getString(R.string.memo_secret_fail_tochange));
			}
		}
	}

	/**
	 * 키패드나 숫자 버튼을 눌렀을때 발생하는 동작.
	 *
	 * @param value 눌린 키 값 (-1 이면 삭제)
	 */
	private void setKeySelect(int value) {

		if (value == -1) {
			deleteKey();
		} else {
			numberKey(value);
		}
	}

	/**
	 * 하단에 있는 keypad 시작 모드를 세팅합니다.
	 */
	private void setKeypadMovingIcon() {
		DebugLog.d(TAG, "setKeypadMovingIcon : " + mInputType + " : " + mIsFromMemoList);

		if (mInputType == Configuration.PASSINPUT_TYPE_FROM_MEMOVIEW) {

			//메모로부터 들어온 것이 아니면 키패드 펼치기가 닫기 상태로 있습니다.
			if (!mIsFromMemoList) {
				BottomKeyMenuManager._getInstance(mContext).setKeypadMovingIcon(true);
			} else {
				//메모 에서 온경우에는 키패드 왼쪽 상단에 "<<" 마크가 좌우 이동가능하도록 활성화시켜줍니다
				BottomKeyMenuManager._getInstance(mContext).setMoveKeyPadShow(true);
			}

		} else {
			if (mIsWidgetMode) {
				BottomKeyMenuManager._getInstance(mContext).setMoveKeyPadShow(true);
			} else {
				BottomKeyMenuManager._getInstance(mContext).setKeypadMovingIcon(false);
			}
		}

	}

	/**
	 * 기본 커스텀 다이얼로그를 통해서 구글 드라이브에 비밀번호를 찾고자 하는 사람을 위한 안내메시지를 출력합니다.
	 * 연결된 구글 계정이 없는경우 표출
	 */
	private void showDialogConnectGuide() {
		if (mDefaultDialog != null) {
			mDefaultDialog = null;
		}

		String _title = getResources().getString(R.string.memo_dialog_U019_title);
		String _msg_head = getResources().getString(R.string.memo_dialog_U019_head_content);
		String _msg_body_middle = getResources().getString(R.string.memo_dialog_U019_middle_content);
		String _btn_cancel = getResources().getString(R.string.memo_dialog_btn_cancel);
		String _btn_link_gd = getResources().getString(R.string.memo_dialog_btn_connect);
		String body_message = _msg_head + "<br><br>" + _msg_body_middle;

		mDefaultDialog = new DefaultDialog(PasswordActivity.this, _title, body_message,
				_btn_cancel, _btn_link_gd, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDefaultDialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDefaultDialog.dismiss();
				connectionGoogleAccount();
			}
		});

		mDefaultDialog.show();
	}

	/**
	 * 디폴트 다이얼로그에서 메일이 보내졌다는 것을 알리기 위해서 안내해주는 coustom dialog.
	 * @param mail 현재 구글 계정
	 */
	private void showDialogSendMail(String mail) {
		if (mDefaultDialog != null) {
			mDefaultDialog = null;
		}

		String _title = getResources().getString(R.string.memo_dialog_U020_title);
		String _msg_head = getResources().getString(R.string.memo_dialog_U020_head_content);
		String _msg_body_middle1 = "<html><font color=#2196f3>" + mail + "</font></html>";
		String _btn_ok = getResources().getString(R.string.memo_dialog_btn_check);
		String body_message = _msg_head + "<br><br>" + _msg_body_middle1;

		mDefaultDialog = new DefaultDialog(PasswordActivity.this, _title, body_message,
				null, _btn_ok, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDefaultDialog.dismiss();
			}
		});

		mDefaultDialog.show();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_ACCOUNT_PICKER) {
			if (resultCode == RESULT_OK) {
				accountMail = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
				connectGD(accountMail);
			}
		} else if (requestCode == COMPLETE_AUTHORIZATION_REQUEST_CODE) {
			//키 발급 팝업 완료 후 리퀘스트
			if (resultCode == RESULT_OK) {
				PreferenceManager.setStringValue(getApplicationContext(), "ACCOUNT_MAIL", accountMail);
				sendEMailForPassword(accountMail);
				showDialogSendMail(accountMail);
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.memo_toast_fail_link_gd), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU fontSize) {
	}

	@Override
	public void onCategoryList() {
	}

	@Override
	public void onCategorySelect(GroupInfo grpInfo) {
	}

	@Override
	public void onChangeListForm(int type) {
	}

	@Override
	public void onClick(View v) {
		DebugLog.d(TAG, "onClick");

		switch (v.getId()) {
			case R.id.pwd_cover:
				DebugLog.d(TAG, "onClick pwd_cover");
				if (mBottomMenuView.getChildCount() == 0) {
					openBottomMenu(true);
					setKeypadMovingIcon();
				}
				break;

			case R.id.img_previous:
				DebugLog.d(TAG, "onClick img_previous");
				moveToPreMemo();
				break;

			case R.id.img_next:
				DebugLog.d(TAG, "onClick img_next");
				moveToNextMemo();
				break;

			case R.id.pwd_caution_view:
				DebugLog.d(TAG, "onClick pwd_caution_view");
				String gd_account = checkGDAccount();
				if (gd_account.isEmpty()) {
					showDialogConnectGuide();
				} else {
					sendEMailForPassword(gd_account);
					showDialogSendMail(gd_account);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClickMemoHeader(MemoHeaderView.Func func) {
		switch (func) {
			case FIRST_BTN:
				//현재 화면에서 일어나는 back을 말함.
				moveBack();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);

		mContext = this;
		instance = this;

		// 액션바 커스텀 하겠다
		mTopMenuView = (ViewGroup) findViewById(R.id.top_menu_view);
		mHeaderView = new MemoHeaderView(this, this);
		mHeaderView.setHeader(MemoMode.Mode.SECRET, this);
		mTopMenuView.addView(mHeaderView);

		// 안내 글
		mInfoView = (TextView) findViewById(R.id.pwd_info_view);
		mInfoView.setVisibility(View.VISIBLE);

		// 하단 경고 텍스트
		mCautionView = (TextView) findViewById(R.id.pwd_caution_view);
		mCautionView.setVisibility(View.GONE);
		mCautionView.setOnClickListener(this);
		// 하단 글 밑줄 처리
		mCautionView.setPaintFlags(mCautionView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// 비밀번호 IMAGE 및 비밀번호 생성, 입력 커버
		mPassCover = (LinearLayout) findViewById(R.id.pwd_cover);
		mPwdInputLayer = (LinearLayout) findViewById(R.id.pwd_input_view);

		// 비밀번호 ACTION BAR, keypad가 펼쳐질 곳
		mBottomMenuLayer = (RelativeLayout) findViewById(R.id.bottom_menu_layer);
		mBottomMenuView = (LinearLayout) findViewById(R.id.bottom_menu_view);

		// 비밀번호 필드 중 한곳에서 다른 메모 이동 기능 키패드 상단
		mBottomMovePageLayer = (LinearLayout) findViewById(R.id.bottom_move_page_layer);
		mPrevious = (ImageView) findViewById(R.id.img_previous);
		mNext = (ImageView) findViewById(R.id.img_next);
		mBottomMovePageLayer.setVisibility(View.GONE);

		mEditPassFirst = (EditText) findViewById(R.id.pwd_input_img_0);
		mEditPassSecond = (EditText) findViewById(R.id.pwd_input_img_1);
		mEditPassThird = (EditText) findViewById(R.id.pwd_input_img_2);
		mEditPassFourth = (EditText) findViewById(R.id.pwd_input_img_3);

		mEditPassFirst.requestFocus();

		mPrevious.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mPassCover.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mIsWidgetMode = bundle.getBoolean("WIDGET_MODE", false);
			mSelectedMemoId = bundle.getLong("SELECTED_MEMO_ID", -1);
			mIsFromMemoList = bundle.getBoolean("MEMO_FROM_LIST", false);
			mSecretTitle = bundle.getString("MEMO_SECRET_TITLE");
			mIsSetPass = bundle.getBoolean("SET_PASS", false);
			mShareType = bundle.getInt("IS_SHARED", 0);
			mSortIndex = bundle.getInt("SELECTED_SORT_INDEX");
			mSelectedGroupId = bundle.getInt("SELECTED_GROUP_ID", -1);
			mSelectedGroupValue = bundle.getString("SELECTED_GROUP_VALUE");

			DebugLog.d(TAG, "mSortIndex : " + mSortIndex);
			DebugLog.d(TAG, "mSelectedMemoId : " + mSelectedMemoId);
			DebugLog.d(TAG, "mSelectedGroupId : " + mSelectedGroupId);
			DebugLog.d(TAG, "mSelectedGroupValue : " + mSelectedGroupValue);
		}
		/**
		 * 0이면 title 숨김, 1이면 title 보여줌
		 */
		mShowTitle = PreferenceManager.getIntegerValue(mContext, "KEY_TITLE_ENABLE", 0);

		if (mIsWidgetMode) {
			mInputType = Configuration.PASSINPUT_TYPE_FROM_LIST;
		} else {
			mInputType = getIntent().getIntExtra("PASSINPUT_TYPE", Configuration.PASSINPUT_TYPE_FROM_SETTING);
		}
		checkInputType();
		if (mInputType == Configuration.PASSINPUT_TYPE_FROM_MEMOVIEW || mInputType == Configuration.PASSINPUT_TYPE_FROM_LIST) {
			if (mBottomMenuView.getChildCount() == 0) {
				openBottomMenu(mIsFromMemoList);
			}
			setKeypadMovingIcon();
			mIsFromMemoList = false;
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					openBottomMenu(true);
					setKeypadMovingIcon();
				}
			}, 200);
			closeBottomMenu(false);
			setLightStatusBar();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closeBottomMenu(false);
		instance = null;
	}

	@Override
	public void onEditActionDone() {

	}

	@Override
	public void onEditChange(String str, String type) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveBack();
		}
		return false;
	}

	@Override
	public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL menu) {
	}

	@Override
	public void onMenuSelect(MemoHeaderView.MENU menu) {
	}

	@Override
	public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL menu_down) {
	}

	/**
	 * 이전 화면으로 돌아가는 방법 2가지.
	 * 1. 백키 버튼을 눌렀을때 키보드가 펼쳐 있지 않을경우 이전화면으로.
	 * 2. 백키 버튼을 눌렀으나 키보드가 펼쳐 있던 경우에는 키보드만 접히고 이전 화면으로 이동 안합니다.
	 */
	private void moveBack() {
		DebugLog.d(TAG, "moveBack : " + mBottomMenuView.getChildCount() + " : " + mInputType);

		if (mBottomMenuView.getChildCount() != 0) {
			closeBottomMenu(true);
		} else {
			Bundle bundle = new Bundle();
			bundle.putLong("SELECTED_MEMO_ID", mSelectedMemoId);

			Intent returnIntent = new Intent();
			returnIntent.putExtra("PASSINPUT_TYPE", mInputType);
			returnIntent.putExtra("MEMO_FONT_VIEW_VISIBILITY", checkBottomViewVisibility());
			returnIntent.putExtras(bundle);
			setResult(RESULT_CANCELED, returnIntent);
			DebugLog.d(TAG, "setResult RESULT_CANCELED !!! ");
			finish();
		}
	}

	/**
	 * 다음 메모로 이동합니다.
	 */
	private void moveToNextMemo() {
		DebugLog.d(TAG, "moveToNextMemo");

		//다음 메모가 없을 시
		if (mNextMemo == null) {
			String _msg = getResources().getString(R.string.memo_last_page);
			if (mIsWidgetMode) {
				_msg = getResources().getString(R.string.memo_last_page_widget);
			}
			Toast.makeText(mContext, _msg, Toast.LENGTH_SHORT).show();
			return;
		}
		//다음 메모가 있을 시
		mSelectedMemoId = mNextMemo.getId();
		Intent returnIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("SELECTED_MEMO_ID", mSelectedMemoId);
		returnIntent.putExtra("PASSINPUT_TYPE", mInputType);
		returnIntent.putExtra("MEMO_FONT_VIEW_VISIBILITY", checkBottomViewVisibility());
		returnIntent.putExtras(bundle);
		BottomKeyMenuManager._getInstance(mContext).reset(mBottomMenuView);
		setResult(RESULT_CANCELED, returnIntent);
		DebugLog.d(TAG, "setResult RESULT_CANCELED !! ");
		finish();
	}

	/**
	 * 이전 메모로 이동합니다.
	 */
	private void moveToPreMemo() {
		DebugLog.d(TAG, "moveToPreMemo");

		//이전 메모가 없을 시
		if (mPreMemo == null) {
			String _msg = getResources().getString(R.string.memo_first_page);
			Toast.makeText(mContext, _msg, Toast.LENGTH_SHORT).show();
			return;
		}
		//이전 메모가 있을 시
		mSelectedMemoId = mPreMemo.getId();
		Intent returnIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("SELECTED_MEMO_ID", mSelectedMemoId);
		returnIntent.putExtra("PASSINPUT_TYPE", mInputType);
		returnIntent.putExtra("MEMO_FONT_VIEW_VISIBILITY", checkBottomViewVisibility());
		returnIntent.putExtras(bundle);
		BottomKeyMenuManager._getInstance(mContext).reset(mBottomMenuView);
		setResult(RESULT_CANCELED, returnIntent);
		DebugLog.d(TAG, "setResult RESULT_CANCELED ! ");
		finish();
	}

	/**
	 * 숫자 버튼을 눌렀을때 화면 업데이트 및 키패드
	 *
	 * @param value 숫자값
	 */
	private void numberKey(int value) {
		String ITEM = String.valueOf(value);

		for (int index = 0; index < LENGTH; index++) {
			EditText editText = (EditText) findViewById(mContext.getResources().getIdentifier("pwd_input_img_" + index, "id", mContext.getPackageName()));
			if (editText.getText().length() == 0) {
				editText.setSelected(true);
				editText.setText(ITEM);
				if (index == 3) {
					//숫자를 다 입력
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							checkPass();
						}
					}, 100);
				}
				return;
			}
		}
	}

	/**
	 * 하단 키패드를 펼쳐줍니다.
	 *
	 * @param isAnim 애니메이션 효과 여부
	 */
	private void openBottomMenu(boolean isAnim) {
		DebugLog.d(TAG, "openBottomMenu : " + isAnim);
		mBottomMenuLayer.setBackgroundColor(ContextCompat.getColor(PasswordActivity.this, R.color.memo_color_00ffffff));
		mBottomMenuLayer.setVisibility(View.VISIBLE);

		// 9: 키패드 메뉴 타입
		BottomKeyMenuManager._getInstance(mContext).openBottomMenu(9, null, mBottomMenuView, 0, isAnim, new BottomKeyMenuManager.KeyMenuListener() {
			@Override
			public void onKeypadDelete() {
				setKeySelect(-1);
				DebugLog.d(TAG, "onKeypadDelete");
			}

			@Override
			public void onKeypadSelect(int value) {
				setKeySelect(value);
				DebugLog.d(TAG, "onKeypadSelect : " + value);
			}

			@Override
			public void onKeypadMove() {
				if (getBottomMovePageLayer(PasswordActivity.this).getVisibility() == View.VISIBLE) {
					deleteMovePageView();
				} else {
					createMovePageView();
				}
			}

			@Override
			public void onMenuClosing() {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 다시 처음으로 생성된 비밀번호 입력 화면이 나오도록 초기화 UI로 만들어줍니다.
	 */
	private void resetPwdUI() {
		mEditPassFirst.setText("");
		mEditPassSecond.setText("");
		mEditPassThird.setText("");
		mEditPassFourth.setText("");
		// 커서 초기화
		mEditPassFirst.setSelected(false);
		mEditPassSecond.setSelected(false);
		mEditPassThird.setSelected(false);
		mEditPassFourth.setSelected(false);
		// 첫번째 포커스 요청
		mEditPassFirst.requestFocus();
	}

	/**
	 * 이미 비밀번호를 설정하고 어떤 옵션에 들어왔는지에 따라 일치하는지 확인해서 처리합니다.
	 * 현재 변경 이냐 아니냐에 따라서 분기된다.
	 *
	 * @param pass
	 */
	private void resultFromModify(String pass) {
		String current = PreferenceManager.getStringValue(PasswordActivity.this, "KEY_PASSWORD", "");

		if (!isChangingPass) {
			if (current.equals(pass)) {
				//팝업 스타일 배치
				mCautionView.setVisibility(View.GONE);
				mInfoView.setVisibility(View.VISIBLE);
				mInfoView.setText(getResources().getString(R.string.memo_secret_info_input_tochange));
				//현재 내용 지우기.
				resetPwdUI();
				//비밀번호 변경 모드 부여
				isChangingPass = true;
				Configuration.IS_SECRET_MEMO_PASSWORD_SHOW = true;
			} else {
				passwordFail(getResources().getString(R.string.memo_secret_fail));
			}
		} else {
			//비밀번호 변경 모드의 처리
			inputChangingPass(pass);
		}
	}

	/**
	 * 메모에서 암호-> 설정 으로 들어왔을때로 설정이 되면 비밀번호 설정을 적용시키고 비밀번호 입력 메모 화면으로 이동시켜줍니다.
	 * 존재하는경우, 아직 설정이 안되어있는 경우 2가지로 분기
	 *
	 * @param pass 비밀번호
	 */
	private void resultFromSetting(String pass) {
		if (mSettingPass.equals("")) {
			//최초 비밀번호 설정 한번 더 하기 안내 표출
			mInfoView.setText(getResources().getString(R.string.memo_secret_info_input_onemore));
			//현재 내용 지우기.
			resetPwdUI();
			//한번을 한 상태이기 때문에 이전 비밀번호를 보관.
			mSettingPass = pass;
		} else {
			if (mSettingPass.equals(pass)) {
				PreferenceManager.setStringValue(mContext, "KEY_PASSWORD", pass);
				passwordSuccess();
				//비밀번호를 확인한후 마지막 사용자 입력 2회차 입력 저장 비밀번호를 초기화
				mSettingPass ="";
			} else {
				mFailCount = 0;
				passwordFail(getResources().getString(R.string.memo_secret_fail_tochange));
			}
		}
	}

	/**
	 * 메모에서 비밀번호 해제로 들어왔을때 실행되는 함수로서 입력받은 비밀번호를 확인하고 이전 메모 화면으로 이동시켜줍니다.
	 *
	 * @param pass 비밀번호
	 */
	private void resultFromSettingCancle(String pass) {
		String current = PreferenceManager.getStringValue(PasswordActivity.this, "KEY_PASSWORD", "");

		if (current.equals(pass)) {
			DebugLog.d(TAG, "PreferenceManager.setStringValue 1 : ");
			PreferenceManager.setStringValue(this, "KEY_PASSWORD", "");
			passwordSuccess();
		} else {
			passwordFail(getResources().getString(R.string.memo_secret_fail));
		}
	}

	/**
	 * 비밀번호 찾기 기능을 위해 클릭을 하면 구글 드라이브에 가입된 지메일로 비밀번호를 메일로 보냅니다.
	 *
	 * @param mail_info 구글 안드로이드 계정 메일 ID
	 */
	private void sendEMailForPassword(String mail_info) {
		String pass = PreferenceManager.getStringValue(mContext, "KEY_PASSWORD", "");
		byte[] data = mail_info.getBytes();
		final String mail_info_64 = Base64.encodeToString(data, Base64.NO_WRAP);
		String info = getResources().getString(R.string.memo_password_mail_title);
		byte[] password_info = pass.getBytes();
		final String password_info_64 = Base64.encodeToString(password_info, Base64.NO_WRAP);

		DebugLog.d(TAG, "sendEMailForPassword mail_info : " + mail_info_64);

		/*
        메일 전송
         */
		new EmailManager().sendEmail(new EmailManager.IEmailSentListener() {
			@Override
			public void onEmailSent(String result) {

				DebugLog.d(TAG, "sendEMailForPassword onEmailSent : " + result);

				try {
					if (result == null) {
						return;
					}

					String _succ = "0";
					if (result.equals(_succ)) {
						//전송 성공 시 전송 시각 저장
						long today = System.currentTimeMillis();
						PreferenceManager.setLongValue(getPageContext(PasswordActivity.this), mail_info + "_KEY_PWD_MAIL_DATE", today);
					}
				} catch (Exception e) {

				}
			}
		}, mail_info_64, password_info_64);
	}

	/**
	 * M 버전 이상에서 상태바 아이콘을 밝은 배경용으로 설정합니다.
	 */
	public void setLightStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (null != mTopMenuView) {
				mTopMenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void setMarshmallowSystemBar(Window window) {
		window.setStatusBarColor(ContextCompat.getColor(PasswordActivity.this, R.color.memo_color_ffffff));
		//무조건 black icon mode
		getTheme().applyStyle(R.style.OverlayNotiBar, true);
	}

	@Override
	public void showGDErrorPopup(int errorCode) {
		//do nothink
	}

	@Override
	public void onHeaderPopupWindowClose() {
	}

	@Override
	public void onHeaderPopupWindowOpen() {
	}

	public static void checkPassOf(PasswordActivity activity) {
		activity.checkPass();
	}

	public static void openBottomMenuOf(PasswordActivity activity, boolean isAnimation) {
		activity.openBottomMenu(isAnimation);
	}

	public static void setKeypadMovingIconOf(PasswordActivity activity) {
		activity.setKeypadMovingIcon();
	}

	public static DefaultDialog getDefaultDialog(PasswordActivity activity) {
		return activity.mDefaultDialog;
	}

	public static void sendEMailForPasswordOf(PasswordActivity activity, String mail) {
		activity.sendEMailForPassword(mail);
	}

	public static void showDialogSendMailOf(PasswordActivity activity, String mail) {
		activity.showDialogSendMail(mail);
	}

	public static void connectionGoogleAccountOf(PasswordActivity activity) {
		activity.connectionGoogleAccount();
	}

	public static void setKeySelectOf(PasswordActivity activity, int value) {
		activity.setKeySelect(value);
	}

	public static String getTag() {
		return TAG;
	}

	public static RelativeLayout getBottomMenuLayer(PasswordActivity activity) {
		return activity.mBottomMenuLayer;
	}

	public static Context getPageContext(PasswordActivity activity) {
		return activity.mContext;
	}

	public static void createMovePageViewOf(PasswordActivity activity) {
		activity.createMovePageView();
	}

	public static LinearLayout getBottomMovePageLayer(PasswordActivity activity) {
		return activity.mBottomMovePageLayer;
	}

	public static void deleteMovePageViewOf(PasswordActivity activity) {
		activity.deleteMovePageView();
	}

	public static LinearLayout getBottomMenuView(PasswordActivity activity) {
		return activity.mBottomMenuView;
	}
}
