/*
 * Shows a bottom panel listing stored clipboard entries in the reverse of the order the manager
 * returns them. The panel has three modes. In normal mode, tapping an entry passes its text to the
 * host. In delete mode, unlocked entries are checked, and complete removes them from the database
 * and reloads the list. In secret mode, each entry's lock flag is toggled and saved at once.
 * changeMode sets which header controls show and the adapter's mode. The adapter reports taps
 * through the three onClipboardAdapter callbacks, keyed by list position.
 */
package com.lanlalix.android.GnMemoG.views.bottom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.adapter.ClipboardAdapter;
import com.lanlalix.android.GnMemoG.clipboard.Clipboard;
import com.lanlalix.android.GnMemoG.clipboard.ClipboardDBManager;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ClipboardMenuView extends CommonMenuView implements View.OnClickListener,
ClipboardAdapter.IClipboardAdapterSelectListener {

  public Context mContext = null;
  public IClipboardListener mListener;

  /**
   * Keys are positions in mClipboardInfo, so both maps hold only while the list order stays the
   * same. Tapping complete clears both maps; tapping close clears deleteMap.
   */
  private HashMap<Integer, String> secretMap = new HashMap<Integer, String>();
  private HashMap<Integer, Clipboard> deleteMap = new HashMap<Integer, Clipboard>();

  private final String TAG = ClipboardMenuView.class.getSimpleName();

  private ImageView imgview_close;
  private TextView txtview_title;
  private LinearLayout layer_handle;
  private ImageView imgview_handle;
  private ImageView imgview_delete;
  private ImageView imgview_secret;
  private ListView listview_clipboard;
  private TextView txtview_complete;
  private TextView txtview_empty;
  /**
   * Entries in display order: the manager's list reversed in place, so adapter positions and the
   * keys of both maps index into this list.
   */
  private ArrayList<Clipboard> mClipboardInfo;

  private ClipboardAdapter mClipboardAdapter;

  private ClipboardDBManager clipboarddbmanager;

  /**
   * One of the three MODE_ strings once the list is non-empty at construction; it stays null
   * otherwise, because changeMode and the click listeners are then never set up.
   */
  private String mMode;
  private final String MODE_NORMAL = "MODE_NORMAL";
  private final String MODE_SECRET = "MODE_SECRET";
  private final String MODE_DELETE = "MODE_DELETE";

  /**
   * Values kept in each entry's lock field; the lock checks compare only against YES, so any other
   * value counts as unlocked.
   */
  private final String YES = "Y";
  private final String NO = "N";

  /**
   * Upper bound on locked entries: with five positions in secretMap, checking a sixth is ignored.
   */
  private final int MAX_COUNT = 5; 

  @SuppressLint("InflateParams")
  public ClipboardMenuView(Context context, IClipboardListener listener) {
    super(context);

    mContext = context;
    mListener = listener;

    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = vi.inflate(R.layout.memo_bottom_clipboard_view, null);

    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    view.setLayoutParams(params);

    imgview_close = (ImageView)view.findViewById(R.id.imgview_close);
    txtview_title = (TextView)view.findViewById(R.id.txtview_title);
    layer_handle = (LinearLayout)view.findViewById(R.id.layer_handle);
    imgview_handle = (ImageView)view.findViewById(R.id.imgview_handle);
    imgview_delete = (ImageView)view.findViewById(R.id.imgview_delete);
    imgview_secret = (ImageView)view.findViewById(R.id.imgview_secret);
    listview_clipboard = (ListView)view.findViewById(R.id.listview_clipboard);
    txtview_complete = (TextView)view.findViewById(R.id.txtview_complete);
    txtview_empty = (TextView)view.findViewById(R.id.txtview_empty);

    if (clipboarddbmanager == null) clipboarddbmanager = new ClipboardDBManager(mContext);
    mClipboardInfo = clipboarddbmanager.getClipboardInfo();
    // The reversal is repeated in deleteClipboard after every reload, so positions keep the same
    // meaning before and after a delete.
    Collections.reverse(mClipboardInfo);

    layer_handle.setOnClickListener(this);

    DebugLog.d(TAG,"mClipboardInfo");

    // Empty list: no adapter is created and no header listeners are attached, so mClipboardAdapter
    // stays null and only the empty text, handle and title remain usable.
    if (mClipboardInfo == null || mClipboardInfo.size() == 0){
      txtview_empty.setVisibility(View.VISIBLE);
      imgview_close.setVisibility(View.GONE);
      listview_clipboard.setVisibility(View.GONE);

      imgview_secret.setVisibility(View.GONE);
      imgview_delete.setVisibility(View.GONE);
      txtview_complete.setVisibility(View.GONE);

      txtview_title.setText(getResources().getString(R.string.clipboard_title));
    }else{


      txtview_empty.setVisibility(View.GONE);

      imgview_close.setOnClickListener(this);
      imgview_delete.setOnClickListener(this);
      imgview_secret.setOnClickListener(this);
      txtview_complete.setOnClickListener(this);

      // The adapter receives this view as its select listener, so row taps come back through the
      // onClipboardAdapter callbacks below.
      mClipboardAdapter = new ClipboardAdapter(mContext, this, mClipboardInfo);
      listview_clipboard.setAdapter(mClipboardAdapter);

      mMode = MODE_NORMAL;
      changeMode(mMode);
    }

    addView(view);
  }

  /**
   * Makes every header control visible, then hides the ones the mode does not use. The title
   * indent is 16dp in normal and secret mode and 0 in delete mode.
   */
  private void changeMode(String mode){
    int leftMargin = 0;

    imgview_handle.setVisibility(View.VISIBLE);
    imgview_close.setVisibility(View.VISIBLE);
    txtview_complete.setVisibility(View.VISIBLE);

    imgview_delete.setVisibility(View.VISIBLE);
    imgview_secret.setVisibility(View.VISIBLE);

    if (mode.equals(MODE_NORMAL)){
      txtview_title.setText(getResources().getString(R.string.clipboard_title));
      imgview_close.setVisibility(View.GONE);
      txtview_complete.setVisibility(View.GONE);

      // The list is checked again here because a delete can leave it empty. In that case the empty
      // view replaces the list and the adapter is left untouched.
      if (mClipboardInfo == null || mClipboardInfo.size() == 0){
        txtview_empty.setVisibility(View.VISIBLE);
        listview_clipboard.setVisibility(View.GONE);

        imgview_secret.setVisibility(View.GONE);
        imgview_delete.setVisibility(View.GONE);

      }else{
        mClipboardAdapter.setMode(mode);
      }


      leftMargin = Util.dpToPx(16, mContext);

    }else if (mode.equals(MODE_DELETE)){

      imgview_handle.setVisibility(View.GONE);
      imgview_delete.setVisibility(View.GONE);
      imgview_secret.setVisibility(View.GONE);
      mClipboardAdapter.setMode(mode);

    }else if (mode.equals(MODE_SECRET)){
      // Secret mode also hides close, so complete is the only way back to normal mode.
      imgview_handle.setVisibility(View.GONE);
      imgview_close.setVisibility(View.GONE);
      imgview_delete.setVisibility(View.GONE);
      imgview_secret.setVisibility(View.GONE);
      mClipboardAdapter.setMode(mode);

      leftMargin = Util.dpToPx(16, mContext);
    }

    // The cast requires the title's parent in the inflated layout to be a RelativeLayout.
    RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)txtview_title.getLayoutParams();
    titleParams.leftMargin = leftMargin;
    txtview_title.setLayoutParams(titleParams);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layer_handle:
      {
        // The handle only notifies the host; this view does not hide or remove itself.
        if (mListener != null) mListener.onClipbaordClose();
        break;
      }

      case R.id.imgview_close:
      {
        // Cancels a delete without touching the database. secretMap is left alone, since close is
        // hidden in secret mode.
        mMode = MODE_NORMAL;
        deleteMap.clear();
        changeMode(mMode);
        break;

      }

      case R.id.imgview_delete:
      {
        mMode = MODE_DELETE;
        changeMode(mMode);
        // Set after changeMode because changeMode leaves the title unchanged in delete mode.
        txtview_title.setText(getResources().getString(R.string.clipboard_delete_title));
        break;

      }

      case R.id.imgview_secret:
      {
        mMode = MODE_SECRET;

        changeMode(mMode);

        // Rebuilds secretMap from the stored lock flags before the count is shown; with entries 0
        // and 3 locked, the title reads head + "2" + tail.
        getSecretInfo();
        txtview_title.setText(getResources().getString(R.string.clipboard_lock_title_head) + secretMap.size() + getResources().getString(R.string.clipboard_lock_title_tail));

        break;

      }

      case R.id.txtview_complete:
      {
        // Only delete mode writes anything on complete; lock changes in secret mode were already
        // saved one by one.
        if (mMode.equals(MODE_DELETE)){
          deleteClipboard();
        }

        mMode = MODE_NORMAL;
        // Both maps are cleared because their keys are positions, which a delete shifts;
        // getSecretInfo refills secretMap the next time secret mode is entered.
        secretMap.clear();
        deleteMap.clear();
        changeMode(mMode);
        txtview_title.setText(getResources().getString(R.string.clipboard_title));

        break;
      }

      default :
        break;
    }
  }

  /**
   * Gathers the marked entries, removes them in one database call, then reloads and reverses the
   * list and hands the new list to the adapter, so the rows match what remains stored.
   */
  private void deleteClipboard(){
    if (deleteMap == null || deleteMap.size() == 0) return;

    ArrayList<Clipboard> deleteInfo = new ArrayList<Clipboard>();

    for (int position : deleteMap.keySet()) {
      deleteInfo.add(deleteMap.get(position));
    }

    clipboarddbmanager.removeClipboard(deleteInfo);
    mClipboardInfo = clipboarddbmanager.getClipboardInfo();
    Collections.reverse(mClipboardInfo);
    mClipboardAdapter.updateInfo(mClipboardInfo);

    DebugLog.d(TAG, "deleteClipboard ");
  }

  /**
   * Only adds to secretMap and never clears it; callers rely on the clear done on complete.
   * Putting the same position twice is harmless.
   */
  private void getSecretInfo(){
    if (mClipboardInfo == null || mClipboardInfo.size() == 0) return;

    for (int i = 0; i < mClipboardInfo.size(); i++) {
      if (mClipboardInfo.get(i).getClipboardLock().equals(YES)){
        secretMap.put(i, YES);
      }
    }
  }

  @Override
  public void onClipboardAdapterSecretSelect(View checkbox, View imgview_secret, int position,
                                             boolean checked, Clipboard clipboardinfo) {

    // When checking a sixth entry or unchecking one not in the map, nothing is stored and the
    // adapter is not told, so the row keeps its old state. The title count is refreshed in every
    // case.
    if (checked){
      if (secretMap.size() < MAX_COUNT){
        secretMap.put(position, YES);

        // The lock is written to the entry object and the database right away, not deferred to
        // complete.
        clipboardinfo.setClipboardLock(YES);
        clipboarddbmanager.updateClipboardInfo(clipboardinfo);

        mClipboardAdapter.setSelected(position, checkbox, imgview_secret, checked, clipboardinfo);
      }

    }else{
      if (secretMap.containsKey(position)){
        secretMap.remove(position);

        clipboardinfo.setClipboardLock(NO);
        clipboarddbmanager.updateClipboardInfo(clipboardinfo);

        mClipboardAdapter.setSelected(position, checkbox, imgview_secret, checked, clipboardinfo);
      }
    }
    txtview_title.setText(getResources().getString(R.string.clipboard_lock_title_head) + secretMap.size() + getResources().getString(R.string.clipboard_lock_title_tail));
  }

  @Override
  public void onClipboardAdapterNormalSelect(Clipboard clipboardinfo) {
    if (mListener != null) mListener.onClipboardSelect(clipboardinfo.getClipboardContent());
  }

  @Override
  public void onClipboardAdapterDeleteSelect(View checkbox, View imgview_secret, int position,
                                             boolean checked, Clipboard clipboardinfo) {
    // Locked entries cannot be marked for deletion, and this returns before the title count is
    // updated.
    if (clipboardinfo.getClipboardLock().equals(YES)) return;

    if (checked){
      // Checking a position again overwrites the same key, so the count does not grow twice.
      deleteMap.put(position, clipboardinfo);
      mClipboardAdapter.setSelected(position, checkbox, imgview_secret, checked, clipboardinfo);

    }else{
      if (deleteMap.containsKey(position)){
        deleteMap.remove(position);
        mClipboardAdapter.setSelected(position, checkbox, imgview_secret, checked, clipboardinfo);
      }
    }

    // The title shows the number of marked entries followed by the suffix string, e.g. "3" +
    // suffix.
    txtview_title.setText(deleteMap.size() + getResources().getString(R.string.clipboard_delete_count));
  }

  /**
   * Host callbacks: onClipboardSelect receives the tapped entry's content, and onClipbaordClose is
   * sent when the handle is tapped.
   */
  public interface IClipboardListener {
    void onClipboardSelect(String clipboardCotent);
    void onClipbaordClose();
  }

}
