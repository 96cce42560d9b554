/*
 * Lists the tags that are attached to at least one memo, each with its memo count, and lets the
 * user check tags and delete them after a confirmation dialog. onCreate builds the header and the
 * list through getTagInfo. onTagSelected keeps a running count of checked rows and shows the
 * header delete button while any are checked. Confirming the dialog runs deleteTag, which removes
 * each checked tag from the tag and tagging tables, from both in-memory lists and from the
 * "name,id,active" entries of the KEY_GROUP_INFO preference. Both ways out of the screen return
 * the chosen group name and id as the activity result.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.adapter.TagAdminAdapter;
import com.lanlalix.android.GnMemoG.backup.Backup;
import com.lanlalix.android.GnMemoG.backup.BackupAlarm;
import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.notification.NotificationHelper;
import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.provider.MemoGManager;
import com.lanlalix.android.GnMemoG.provider.Tagging;
import com.lanlalix.android.GnMemoG.provider.TaggingManager;
import com.lanlalix.android.GnMemoG.provider.Tags;
import com.lanlalix.android.GnMemoG.provider.TagsManager;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.stucture.Tag;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.FileUtil;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.lanlalix.android.GnMemoG.views.DefaultDialog;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SetTagActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener, TagAdminAdapter.ITagListener
{
    private static final String TAG = "SetTagActivity";
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no screen is
     * alive.
     */
    private static SetTagActivity instance = null;
    private Context mContext = null;
    private MemoHeaderView mHeaderView = null;
    private ListView mTagList = null;
    private MemoGManager mgmr = null;
    private TaggingManager taggingmr = null;
    private TagsManager tagmr = null;
    private TagAdminAdapter mTagAdapter = null;
    private TextView mNoTagInfoView = null;
    private ViewGroup mTopMenuView = null;
    private DefaultDialog mDialog = null;
    private ArrayList<Tags> mTags = new ArrayList<>(); // 태그 리스트
    private ArrayList<Tag> mTag = new ArrayList<>(); // 태그 리스트
    private String mSortColumn; // tag별 정렬기준
    private String mGroupName; // 그룹 명
    /**
     * Starts at 0 when the launching intent has no GROUP_ID; deleteTag sets it to -1 when the
     * deleted tag was the active group.
     */
    private long mGroupId = 0; // 그룹 id
    /**
     * Number of currently checked rows, kept by onTagSelected and reset to 0 after a delete.
     */
    private int mTagCount = 0;
    /**
     * Sized to mTags, not to the displayed mTag list, each time the list is built or shrinks.
     */
    public boolean[] checkBoxState; // 체크박스 값들 전달할 배열
    /**
     * Groups parsed from the KEY_GROUP_INFO preference by settingCategory; it is null until
     * getGroupInfo has run or after a parse failure.
     */
    private ArrayList<GroupInfo> mActiveListInfo = null;

    /**
     * Static accessors let the anonymous click listeners reach the private dialog and delete logic
     * of the activity passed in.
     */
    public static DefaultDialog getDialog(SetTagActivity activity)
    {
        return activity.mDialog;
    }

    public static void requestDeleteTag(SetTagActivity activity)
    {
        activity.deleteTag();
    }

    /**
     * Deletes every checked row and keeps the database, both lists, the group preference and the
     * returned group in step. Afterwards it refreshes the list, or shows the empty view when no
     * rows remain.
     */
    private void deleteTag()
    {

        // Parses the stored groups into mActiveListInfo so a deleted tag that is the active group
        // can be found below.
        getGroupInfo();

        // 삭제 수행
        for (int i = (mTag.size() - 1); i >= 0; i--)
        {
            // The loop runs from the end so mTag.remove(i) only shifts rows that were already
            // visited.
            boolean isSelect = mTag.get(i).isSelected;
            String tg = mTag.get(i).tagName;
            long group_id = mTag.get(i).id;
            if (isSelect)
            {
                Tags tags = new Tags();
                tags.updateName(tg);
                tags.updateId(group_id);
                tagmr.deleteTag(tags);

                // Failures while removing the tag's memo links are swallowed, so the tag row is
                // still dropped from the lists and the preference.
                try
                {
                    Tagging tagging = new Tagging();
                    tagging.updateTagId(group_id);
                    taggingmr.deleteTaggingId(tagging);
                }
                catch(Exception e)
                {

                }

                // Only the first mTags entry with the same id is removed, because of the break.
                for (int k = mTags.size() - 1; k >= 0; k--)
                {
                    if (mTags.get(k).getId() == group_id)
                    {
                        mTags.remove(k);
                        break;
                    }
                }
                // Removing the row clears its checked state too, which is why mTagCount is reset
                // to 0 after the loop.
                mTag.remove(i);

                // GroupInfo에서 삭제
                String groupInfo = "";
                String array[];
                String array2[];
                String strBuf = "";
                int i2;
                final String preName = "KEY_GROUP_INFO";

                groupInfo = PreferenceManager.getStringValue(mContext, preName, "");
                // This is a substring check, so the string is rebuilt whenever the name occurs
                // anywhere; only entries whose name and id both match are left out. For example,
                // deleting Work with id 5 from "A,-1,1|Work,5,1|Home,7,0" stores
                // "A,-1,1|Home,7,0".
                if (groupInfo.contains(tg))
                {
                    array2 = groupInfo.split("\\|");
                    for (i2 = 0; i2 < array2.length; i2++)
                    {
                        array = array2[i2].split("\\,");
                        if ((array[0].equals(tg) && array[1].equals(String.valueOf(group_id))) == false)
                        {
                            if (strBuf.isEmpty())
                            {
                                strBuf = array2[i2];
                            }
                            else
                            {
                                strBuf += "|" + array2[i2];
                            }

                        }
                    }

                    // An empty strBuf is stored as an empty string when the deleted tag was the
                    // only entry.
                    PreferenceManager.setStringValue(mContext, "KEY_GROUP_INFO", strBuf);
                }

            // active 초기화
            for (i2 = 0; i2 < mActiveListInfo.size(); i2++)
            {
                // If the deleted tag is the selected group, it is dropped, and the result falls
                // back to the all-category label with id -1.
                isSelect = mActiveListInfo.get(i2).isSelect;
                String name = mActiveListInfo.get(i2).group_name;
                long id = mActiveListInfo.get(i2).groupId;
                if (isSelect && tg.equals(name) && group_id == id)
                {
                    mActiveListInfo.remove(i2);
                    mGroupName = getResources().getString(R.string.category_all);
                    mGroupId = -1;
                    break;
                }
            }
            }
        }

        // mTag is the list the adapter was built with, so its size decides between the list and
        // the empty-state text.
        if (mTag == null || mTag.size() == 0)
        {
            mNoTagInfoView.setVisibility(View.VISIBLE);
            mTagList.setVisibility(View.GONE);
        }
        else
        {
            mNoTagInfoView.setVisibility(View.GONE);
            mTagList.setVisibility(View.VISIBLE);
            checkBoxState = new boolean[mTags.size()];
        }

        // Sets Configuration.isReset and hides the delete button because no rows stay checked
        // after a delete.
        mTagAdapter.notifyDataSetChanged();
        mTagCount = 0;
        mHeaderView.hideButton(MemoHeaderView.Func.SECOND_BTN);
        Configuration.isReset = true;
    }

    /**
     * Falls back to Util.getDefaultInfo when the preference is empty. If parsing throws (a missing
     * field or a non-numeric id), the partly filled list is discarded and the default string is
     * parsed instead.
     */
    private void getGroupInfo()
    {
        String groupInfo = PreferenceManager.getStringValue(mContext, "KEY_GROUP_INFO", "");
        if (groupInfo == null || groupInfo.isEmpty())
        {
            groupInfo = Util.getDefaultInfo(mContext);
        }

        try
        {
            settingCategory(groupInfo);
        }
        catch (Exception e)
        {
            mActiveListInfo = null;
            settingCategory(Util.getDefaultInfo(mContext));
        }
    }

    /**
     * 인스턴스
     *
     * @return 현재 인스턴스
     */
    public static SetTagActivity getInstance()
    {
        return instance;
    }

    /**
     * Rebuilds mTag from scratch: all tags are read sorted by mSortColumn, then sorted again with
     * Util.tagsComparator. Only tags with one or more taggings become rows, each with that tagging
     * count.
     */
    private void getTagInfo()
    {
        mTag = new ArrayList<>();
        if (mTags == null)
        {
            mTags = new ArrayList<>();
        }

        // 태그를 조회하여 정렬한다.
        mTags = tagmr.selectTag(mSortColumn);
        Collections.sort(mTags, Util.tagsComparator);

        // Visibility is decided on mTags, the full tag set, before the rows with taggings are
        // counted.
        if (mTags == null || mTags.size() == 0)
        {
            mNoTagInfoView.setVisibility(View.VISIBLE);
            mTagList.setVisibility(View.GONE);
        }
        else
        {
            mNoTagInfoView.setVisibility(View.GONE);
            mTagList.setVisibility(View.VISIBLE);

            // 일치하는 수 카운팅.

            for (int i = 0; i < mTags.size(); i++)
            { //태그 갯수만큼
                long id = mTags.get(i).getId();
                String tagId = String.valueOf(id);
                // The tag id is passed as a string, and the size of the result becomes the
                // displayed count.
                ArrayList<Tagging> ta = taggingmr.selectTagging(tagId, false);
                if (ta != null && ta.size() != 0)
                {

                    Tag tag = new Tag();
                    tag.id = mTags.get(i).getId();
                    tag.tagName = mTags.get(i).getName();
                    tag.count = ta.size();

                    mTag.add(tag);
                }
            }
            checkBoxState = new boolean[mTags.size()];

            // A new adapter is created only on this branch, so mTagAdapter stays null when no tags
            // exist.
            mTagAdapter = new TagAdminAdapter(this, this, mTag);
            mTagList.setAdapter(mTagAdapter);
        }
    }

    /**
     * Writes mActiveListInfo back as "name,id,flag" entries joined by "|". The all-category entry
     * is always written first as "label,-1,1", and index 0 of the list is skipped in its place.
     * Example: [all, Work(5, selected), Home(7, not)] gives "label,-1,1|Work,5,1|Home,7,0".
     */
    private void setGroupInfo()
    {
        String buffResult = getResources().getString(R.string.category_all) + ",-1,1";
        int active = 1;

        if (mActiveListInfo == null)
        {
            return;
        }

        int size = mActiveListInfo.size();

        if (size != 0)
        {
            // "|"의 구분자로 정보를 이어 붙인다.
            for (int i = 0; i < size; i++)
            {
                if (i != 0)
                {
                    GroupInfo groupInfo = mActiveListInfo.get(i);
                    active = groupInfo.isSelect ? 1 : 0;
                    buffResult += "|" + groupInfo.group_name + "," + groupInfo.groupId + "," + active;
                }
            }
        }
        PreferenceManager.setStringValue(mContext, "KEY_GROUP_INFO", buffResult);
    }

    /**
     * Appends parsed entries to mActiveListInfo without clearing it first.
     */
    private void settingCategory(String category)
    {
        if (mLogger != null)
        {
            mLogger.debug(TAG + "settingCategory : " + category);
        }

        // A string without "|" (a single entry or empty) adds nothing.
        if (category == null || category.contains("|") == false)
            return;

        if (mActiveListInfo == null)
        {
            mActiveListInfo = new ArrayList<>();
        }

        // Entries with id -1 are kept only if their name is one of these built-in category labels.
        // Each label is removed once matched, so it is added at most once. For example,
        // "A,-1,1|A,-1,0|Work,5,0", with A a built-in label, adds the first A and Work.
        HashMap<String, Long> map = new HashMap<>();
        map.put(getResources().getString(R.string.category_all), (long) -1);
        map.put(getResources().getString(R.string.category_text), (long) -1);
        map.put(getResources().getString(R.string.category_photo), (long) -1);
        map.put(getResources().getString(R.string.category_checklist), (long) -1);
        map.put(getResources().getString(R.string.category_check_remain_list), (long) -1);
        map.put(getResources().getString(R.string.category_important), (long) -1);
        map.put(getResources().getString(R.string.category_secret), (long) -1);

        String[] groupCount = category.split("\\|");

        for (int i = 0; i < groupCount.length; i++)
        {
            String[] groupInfo = groupCount[i].split("\\,");
            GroupInfo group = new GroupInfo();
            group.group_name = groupInfo[0];
            group.groupId = Long.valueOf(groupInfo[1]); // 존재하지 않는 방어처리 필요
            // Any flag other than "0" counts as selected.
            group.isSelect = groupInfo[2].equals("0") ? false : true;

            long id = group.groupId;
            String name = group.group_name;
            if (id == -1)
            {
                DebugLog.d(TAG, "settingCategory_SetTagActivity : group_id = -1");
                boolean hm = map.containsKey(name);
                if (hm)
                {
                    map.remove(name);
                    DebugLog.d(TAG, "settingCategory_MemoListActivity : removeMap - " + name);
                    mActiveListInfo.add(group);
                }
            }
            else
            {
                mActiveListInfo.add(group);
            }
        }
    }

    /**
     * The dialog is kept in mDialog so both button listeners can dismiss it through getDialog.
     */
    private void showTrashDialog()
    {
        String title = getResources().getString(R.string.memo_dialog_U006_title);
        String content = getResources().getString(R.string.memo_dialog_U006_head_content);
        String btnCancel = getResources().getString(R.string.memo_dialog_btn_cancel);
        String btnConfirm = getResources().getString(R.string.memo_dialog_btn_delete);

        mDialog = new DefaultDialog(mContext, title, content, btnCancel, btnConfirm, cancelClickListener, confirmDeleteClickListener);
        mDialog.show();
    }

    public View.OnClickListener cancelClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SetTagActivity.getDialog(SetTagActivity.this).dismiss();
        }
    };

    /**
     * After the delete, home widgets are asked to refresh, and the automatic backup schedule is
     * reset when the database count is positive.
     */
    public View.OnClickListener confirmDeleteClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SetTagActivity.getDialog(SetTagActivity.this).dismiss();
            SetTagActivity.requestDeleteTag(SetTagActivity.this);

            // 홈위젯 갱신
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            sendBroadcast(intent);

            // With SD-card backup mode and no card path, or on Lollipop-level devices without card
            // permission, a "time;message" error is stored under KEY_STR_LOCAL_BACKUP_DATE and an
            // error notification is shown instead. When a card path exists but FileUtil.isLollipop
            // is false, nothing is scheduled.
            if (FileUtil.getDBCount(SetTagActivity.this) > 0)
            {
                if (PreferenceManager.getIntegerValue(SetTagActivity.this, "KEY_INT_BACKUP_MODE", -1) == Backup.SDCARD)
                {
                    String sdCardPath = FileUtil.getSdCardPath(SetTagActivity.this);
                    if (sdCardPath == null || sdCardPath.isEmpty() == true)
                    {
                        PreferenceManager.setStringValue(SetTagActivity.this, "KEY_STR_LOCAL_BACKUP_DATE", System.currentTimeMillis() + ";" + getString(R.string.memo_sdcard_backup_error));

                        NotificationHelper nh = new NotificationHelper(SetTagActivity.this, Configuration.NOTIFY_NUM);
                        nh.backupNotificationError(SetTagActivity.this, true, true, Backup.BACKUP_AUTO_NO_SDCARD);
                    }
                    else
                    {
                        if (FileUtil.isLollipop())
                        {
                            if (FileUtil.isLollipopSdCardPermission(SetTagActivity.this) == false)
                            {
                                PreferenceManager.setStringValue(SetTagActivity.this, "KEY_STR_LOCAL_BACKUP_DATE", System.currentTimeMillis() + ";" + getString(R.string.memo_error_msg_sdcard_permission));

                                NotificationHelper nh = new NotificationHelper(SetTagActivity.this, Configuration.NOTIFY_NUM);
                                nh.backupNotificationError(SetTagActivity.this, true, true, Backup.BACKUP_SDCARD_PERMISSION);
                            }
                            else
                            {
                                BackupAlarm.initAutoBackup(SetTagActivity.this);
                            }
                        }
                    }
                }
                else
                {
                    BackupAlarm.initAutoBackup(SetTagActivity.this);
                }
            }
        }
    };

    @Override
    public void onCategoryList()
    {

    }


    @Override
    public void onCategorySelect(GroupInfo tag)
    {

    }

    @Override
    public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU menu)
    {

    }

    @Override
    public void onMenuSelect(MemoHeaderView.MENU menu)
    {

    }

    @Override
    public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL menu)
    {

    }

    @Override
    public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL menu)
    {

    }

    @Override
    public void onChangeListForm(int state)
    {

    }

    /**
     * position indexes mTag. The count only stays correct if the adapter reports every change of
     * check state exactly once.
     */
    @Override
    public void onTagSelected(int position, boolean select)
    {
        mTag.get(position).isSelected = select;
        if (select)
        {
            mTagCount++;
        }
        else
        {
            mTagCount--;
        }

        if (mTagCount > 0)
        {
            mHeaderView.showButton(MemoHeaderView.Func.SECOND_BTN);
        }
        else
        {
            mHeaderView.hideButton(MemoHeaderView.Func.SECOND_BTN);
        }
    }

    @Override
    public void onEditChange(String str, String type)
    {

    }

    @Override
    public void onEditActionDone()
    {

    }

    @Override
    public void onHeaderPopupWindowClose()
    {

    }

    @Override
    public void onHeaderPopupWindowOpen()
    {

    }

    /**
     * 버튼 클릭 관련
     *
     * @param func 눌린 헤더 버튼
     */
    @Override
    public void onClickMemoHeader(MemoHeaderView.Func func)
    {
        DebugLog.d("TAG", "onClickMemoHeader : " + func);

        // FIRST_BTN returns the current group and closes, just like onBackPressed. SECOND_BTN is
        // the delete button shown while rows are checked.
        if (func == MemoHeaderView.Func.FIRST_BTN)
        {
            Intent intent = new Intent();
            intent.putExtra("GROUP_NAME", mGroupName);
            intent.putExtra("GROUP_ID", mGroupId);
            setResult(RESULT_OK, intent);

            finish();

        }
        else if (func == MemoHeaderView.Func.SECOND_BTN)
        {
            //휴지통
            showTrashDialog();

        }
        else if (func == MemoHeaderView.Func.THIRD_BTN)
        {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Fields and views must be set up before getTagInfo, which uses mNoTagInfoView, mTagList
        // and tagmr.
        mContext = this;
        instance = this;
        setContentView(R.layout.activity_setting_tag);

        mSortColumn = "tagName";

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
            mGroupName = bundle.getString("GROUP_NAME");
            mGroupId = bundle.getLong("GROUP_ID", 0);
        }

        mTopMenuView = (ViewGroup) findViewById(R.id.top_menu_view);
        mHeaderView = new MemoHeaderView(this, this);
        mHeaderView.setHeader(MemoMode.Mode.SET_TAG, this);
        mHeaderView.refreshTitle(getResources().getString(R.string.memo_set_tag));
        mTopMenuView.addView(mHeaderView);

        mNoTagInfoView = (TextView) findViewById(R.id.no_tag_info);
        mNoTagInfoView.setVisibility(View.GONE);
        mTagList = (ListView) findViewById(R.id.tag_listview);
        mgmr = new MemoGManager(getApplicationContext());
        taggingmr = new TaggingManager(getApplicationContext());
        tagmr = new TagsManager(getApplicationContext());

        // Starts hidden because no row is checked yet.
        mHeaderView.hideButton(MemoHeaderView.Func.SECOND_BTN);

        getTagInfo();

        setLightStatusBar();

    }

    /**
     * From API 23 on, asks for dark status-bar icons through the top menu view, to suit the white
     * bar set in setMarshmallowSystemBar.
     */
    public void setLightStatusBar()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (mTopMenuView != null)
            {
                mTopMenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**************************************************/
    /*     LifeCycle - Start                          */
    /**************************************************/
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        instance = null;
    }

    //화면이 처음 시작할 때 호출됩니다.
    @Override
    public void onStart()
    {
        super.onStart();

    }

    @Override
    public void onResume()
    {
        super.onResume();
        sendScreenName(SetTagActivity.this, "set_tag");

    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
    /**************************************************/
    /*     LifeCycle - End                            */
    /**************************************************/

    /**************************************************/
    /*     공통모듈 - Start                            */
    /**************************************************/
    @Override
    public void finish()
    {
        super.finish();
        // Zero resource ids turn off the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void showGDErrorPopup(int error_mode)
    {
        super.baseShowGDErrorPopup(error_mode);
    }

    /**
     * setStatusBarColor needs API 21, hence the lint suppression.
     */
    @Override
    @SuppressLint("NewApi")
    public void setMarshmallowSystemBar(Window window)
    {
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
        getTheme().applyStyle(R.style.OverlayNotiBar, true);
    }

    @Override
    public void onBackPressed()
    {
        // The group may have been reset to the all category by a delete, so the caller always
        // receives the current name and id.
        Intent intent = new Intent();
        intent.putExtra("GROUP_NAME", mGroupName);
        intent.putExtra("GROUP_ID", mGroupId);
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }
}
