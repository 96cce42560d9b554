/*
 * Turns a category filter chosen in the memo list into a selection string over the memo table
 * columns named in MemoG. A filter is produced only when position is 0. The item text is then
 * compared against localized category labels, and each label maps either to a list of group values
 * joined as equality tests or to a single flag test. An empty string comes back for the "all"
 * label, for any other position and for text matching no label.
 */
package com.lanlalix.android.GnMemoG.provider;

import android.content.Context;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.util.ArrayList;

public class DataUtil {

    private static final String TAG = "DataUtil";

    /**
     * Example: the text-only label yields "category=1 or category=5 or category=12 or
     * category=16", and the important label yields "isImportant=1". itemValue must not be null
     * when position is 0, because equals is called on it. A group value can appear in several
     * lists (5 is in both text and checklist), so the filters overlap.
     */
    public static String getGroups(Context context, long position, String itemValue) {

        DebugLog.d(TAG, "getGroups groupId : " + position);
        DebugLog.d(TAG, "getGroups groupValue : " + itemValue);

        // Holds the values for the OR-chain; it stays empty for the important and secret labels,
        // so the loop below leaves their flag string untouched.
        ArrayList<Integer> arrayGroup = new ArrayList<>();

        String groups = "";
        if(position == 0) {
            // Labels come from the passed context's resources, so itemValue must be the label text
            // in the current locale, or no branch matches.
            if(itemValue.equals(context.getResources().getString(R.string.category_all))) {
                return "";
            } else if(itemValue.equals(context.getResources().getString(R.string.category_text))) { //Text only
                arrayGroup.add(1);
                arrayGroup.add(5);
                arrayGroup.add(12);
                arrayGroup.add(16);
            } else if(itemValue.equals(context.getResources().getString(R.string.category_photo))) { //Photo(s)
                arrayGroup.add(2);
                arrayGroup.add(3);
                arrayGroup.add(6);
                arrayGroup.add(13);
                arrayGroup.add(7);
                arrayGroup.add(14);
                arrayGroup.add(17);
                arrayGroup.add(18);
            } else if(itemValue.equals(context.getResources().getString(R.string.category_checklist))) { //Checklist(s)
                arrayGroup.add(4);
                arrayGroup.add(5);
                arrayGroup.add(6);
                arrayGroup.add(7);
                arrayGroup.add(11);
                arrayGroup.add(12);
                arrayGroup.add(13);
                arrayGroup.add(14);
                arrayGroup.add(16);
                arrayGroup.add(17);
                arrayGroup.add(18);
            } else if(itemValue.equals(context.getResources().getString(R.string.category_check_remain_list))) { //Checklist & remain list
                arrayGroup.add(11);
                arrayGroup.add(12);
                arrayGroup.add(13);
                arrayGroup.add(14);
            } else if(itemValue.equals(context.getResources().getString(R.string.category_important))) { //Important
                groups = MemoG.IS_IMPORTANT + "=" + 1;
            } else if(itemValue.equals(context.getResources().getString(R.string.category_secret))) { //Secret
                groups = MemoG.IS_LOCKED + "=" + 1;
            }

            // The first value starts the string and each later one is prefixed with " or "; no
            // parentheses are added, so a caller that ANDs this with another condition must wrap
            // it.
            for(int i = 0; i < arrayGroup.size(); i++) {
                if(i == 0) {
                    groups = MemoG.GROUP + "=" + arrayGroup.get(i);
                } else {
                    groups = groups + " or " + MemoG.GROUP + "=" + arrayGroup.get(i);
                }
            }

        }

        DebugLog.d(TAG, "getGroups groupStr : " + groups);
        return groups;
    }
}
