/*
 * Turns a stored memo title into a short display string with HTML-like tags. It cuts the title to
 * 50 characters and keeps only the text before the first <br>. Checkbox markers become image tags
 * and a list marker becomes a list character. An empty title, or one starting with <br>, returns
 * null.
 */
package com.lanlalix.android.GnMemoG.appwidget;

import android.content.Context;

import com.lanlalix.android.GnMemoG.R;

public class WidgetUtil {

	public static String convertTitle(Context context, String title) {
		// A null title is not checked here, so callers must pass a string.
		if(title.length() == 0) {
			return null;
		}
		
		// 50자로 자르기
		if(title.length() > 50) {
			title = title.substring(0, 50);
		}
	
		// \n 붙여지면 잘라내기
		if(title.contains("<br>")) {
			// Keeps only the text before the first <br>. The contains check guarantees at least 4
			// characters for the substring test, and a leading <br> returns null.
			String[] strings = title.split("<br>");

			if(title.substring(0, 4).equals("<br>")) {
				return null;
			}
			title = strings[0];
		}
		
		if(title.contains("&\r ")) {
			title = title.replace("&\r ", " ");
		}

		// 체크 붙이기
		if (title.contains("<input type='checkon'>")) {
			// Drops the first 22 characters, the length of the checkon marker, so the marker is
			// expected at the very start; the rest is wrapped in a grey font tag after the check
			// image.
			title = "<img src=\"check_s_on.png\"/> "
					+ "<font color='#797979'>"
					+ title.substring(22, title.length())
					+ "</font>";
		} else if (title.contains("<input type='checkoff'>")) {
			title = title.replace("<input type='checkoff'>", "<img src=\"check_s_non.png\"/> ");
		} else if (title.contains("<input type='list'>")){
			// Removes one occurrence of the old list character first, with replaceFirst treating
			// it as a regex and any exception ignored, then replaces every list marker with
			// memo_list_unicode.
			try {
				title = title.replaceFirst(context.getResources().getString(R.string.memo_old_unicode), "");
			} catch (Exception e) {

			}
			title = title.replace("<input type='list'>", context.getResources().getString(R.string.memo_list_unicode));
		}
		
		return title;
	}
}
