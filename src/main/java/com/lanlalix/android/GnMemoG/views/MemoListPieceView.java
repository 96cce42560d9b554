/*
 * Renders a memo's HTML body as a short preview TextView inside a given parent, replacing whatever
 * the parent held. The constructor does all the work: it picks the line limit, text size and
 * ellipsizing, then converts the HTML with imgGetter, which maps checkbox image names to checked
 * or unchecked drawables. If conversion throws, it falls back to stripping known tags and showing
 * plain text. When the rendered text holds object-replacement characters from images,
 * applyLineCharacter re-renders the body one "<br>"-separated segment at a time. The instance only
 * keeps settings read by imgGetter; the built view belongs to the parent.
 */
package com.lanlalix.android.GnMemoG.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoListPieceView {

    private static final String TAG = MemoListPieceView.class.getSimpleName();

    private static MemoListPieceView instance = null;

    /**
     * Maximum preview lines: 4 in card layout and 8 otherwise, set in the constructor.
     */
    private int MAX_LENGTH = 8;
    private int length = 0;
    private int lineCount = 0;
    private float spacing;

    private Context context = null;

    private LayoutedTextView txt = null;

    private String hmemo = "";

    /**
     * Read by imgGetter to choose big or small checkbox drawables.
     */
    private boolean isTitleSize = false;

    /**
     * Image sources drawn as checked boxes; every other img source is drawn unchecked.
     */
    private final String CHECK_S_ON = "check_s_on.png";
    private final String CHECK_B_ON = "btn_thumbnail_check_big_n.png";

    public static final Logger logger = LoggerFactory.getLogger(MemoListPieceView.class);

    /**
     * Html.fromHtml calls this once for each img tag in the markup.
     */
    private Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable;
            if (source.equals(CHECK_S_ON) || source.equals(CHECK_B_ON)){
                if(isTitleSize){
                    drawable = context.getResources().getDrawable(R.drawable.btn_thumbnail_check_big_p);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.check_s_on);
                }
            } else {
                if(isTitleSize){
                    drawable = context.getResources().getDrawable(R.drawable.btn_thumbnail_check_big_n);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.check_s_non);
                }
            }
            // Bounds are set to the intrinsic size because an image span draws within the
            // drawable's bounds; with empty bounds the image would take no space.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    public MemoListPieceView ( Context context, ViewGroup parent, String hmemo, boolean isCard, float density, boolean isTitle, boolean ellipsize, int width) {

        // The parent is cleared first so re-binding shows only one preview.
        removeAllView(parent);

        this.isTitleSize = isTitle;
        this.context = context;
        if(isCard) {
            this.MAX_LENGTH = 4;
        } else {
            this.MAX_LENGTH = 8;
        }

        this.hmemo = hmemo;

        txt = new LayoutedTextView(context);
        txt.setTextColor(ContextCompat.getColor(context, R.color.memo_color_262626));
        txt.setMaxLines(MAX_LENGTH);

        // With ellipsize, text longer than MAX_LENGTH lines ends in an ellipsis; without it, the
        // text is simply cut off.
        if(ellipsize) {
            txt.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            txt.setEllipsize(null);
        }

        try {

            // Titles use the 16 size and drop bold tags; bodies use the 14 size and keep them.
            if(isTitle) {
                txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.memo_size_16));

                this.hmemo = this.hmemo.replace("<b>" , "");
                this.hmemo = this.hmemo.replace("</b>" , "");
            } else {
                txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.memo_size_14));
            }

            Spanned result;

            // Newlines become "<br />" because HTML parsing treats raw newlines as whitespace and
            // would join the lines.
            result = Html.fromHtml(this.hmemo.replace("\n" , "<br />"), imgGetter, null);

            if (result == null) {
                txt.setText("");
            } else {
                txt.setText(result);

                // Html inserts U+FFFC for each image span, so its presence means the memo contains
                // checkbox images and needs the segment pass.
                if(txt.getText().toString().contains("\uFFFC")){
                    // Passes the markup after bold stripping for titles but before newline
                    // conversion.
                    applyLineCharacter(txt,width,this.hmemo);
                }
            }
        } catch(Exception e1) {
            // If parsing throws, the fallback strips the fixed set of markup the app writes, turns
            // "<br>" into newlines, unescapes &lt; and &gt;, and shows plain text with checkbox
            // images removed. A failure in this path is swallowed.
            logger.debug(TAG + " : contructor() exception");
            DebugLog.d("LOG_" + TAG, " contructor() exception");
            try {
                this.hmemo = this.hmemo.replace("<b>" , "");
                this.hmemo = this.hmemo.replace("</b>" , "");
                this.hmemo = this.hmemo.replace("<br>" , "\n");
                this.hmemo = this.hmemo.replace("<input type='checkoff'>", "");
                this.hmemo = this.hmemo.replace("<input type='checkon'>", "");
                this.hmemo = this.hmemo.replace("<img src=\"check_s_on.png\"/>", "");
                this.hmemo = this.hmemo.replace("<img src=\"check_s_non.png\"/>", "");
                this.hmemo = this.hmemo.replace("<img src=\"btn_thumbnail_check_big_n.png\"/>", "");
                this.hmemo = this.hmemo.replace("<img src=\"btn_thumbnail_check_big_p.png\"/>", "");
                this.hmemo = this.hmemo.replace("<font color='#797979'>", "");
                this.hmemo = this.hmemo.replace("</font>", "");
                this.hmemo = this.hmemo.replace("&nbsp", "");
                this.hmemo = this.hmemo.replace("<input type='list'>", "");
                this.hmemo = this.hmemo.replace("&lt;", "<");
                this.hmemo = this.hmemo.replace("&gt;", ">");

                if (this.hmemo == null) {
                    txt.setText("");
                } else {

                    txt.setText(this.hmemo);
                }
            } catch(Exception e) {
            }
        }

        // Extra line spacing in pixels, 9 on screens denser than 2.0 and 5 otherwise, with a
        // multiplier of 1.0.
        if (density > 2.0f) {
            txt.setLineSpacing(9f, 1.0f);
        } else {
            txt.setLineSpacing(5f, 1.0f);
        }

        // Added last, so the parent receives the fully configured view.
        parent.addView(txt);
    }

    /**
     * Re-renders prevStr one segment at a time and sets the rejoined markup on txtView; a body
     * without "<br>" is left as the constructor set it, unless it is empty.
     */
    public void applyLineCharacter(TextView txtView, int width, String prevStr){

        String[] prevStrArray = null;
        String resultStr = "";
        String organized = "";
        String prelike = "";

        Paint paint = txtView.getPaint();

        String txtStr = txtView.getText().toString();
        String declaration;

        int tempWidth = width - 100;

        if(prevStr.contains("<br>")){

            // A body that is only a line break, optionally after empty bold tags, renders as
            // empty.
            if(prevStr.equals("<br>") || prevStr.equals("<b></b><br>")){

                txtView.setText("");

            } else {
                // String.split drops trailing empty strings, so "a<br>b<br>" gives ["a", "b"] and
                // the trailing break is not rebuilt.
                prevStrArray = prevStr.split("<br>");

                for (int i = 0; i < prevStrArray.length; i++) {
                    // Each segment is rendered into txtView so its plain text, with U+FFFC for
                    // images, can be read back; the final setText below replaces it.
                    txtView.setText(Html.fromHtml(prevStrArray[i].replace("\n", "<br />"), imgGetter, null));

                    paint = txtView.getPaint();
                    txtStr = txtView.getText().toString();
                    String strChar;
                    int pos;
                    if (txtStr.length() == 0) {
                        pos = txtStr.length();
                    } else {
                        pos = txtStr.length() - 1;
                    }

                    strChar = txtStr.substring(0, pos);

                    if (strChar.contains("\uFFFC ")) {
                        strChar = strChar.replace("\uFFFC ", "");
                    }

                    if (!strChar.isEmpty() && pos < txtStr.length() - 1) {
                        //1行以上で文字を使用している場合
                        //まず最初に使われている文字をprearrangeに入れておく
                        String prearrange = prevStrArray[i];

                        String[] prevTmp = prevStrArray[i].split(strChar);
                        if (prevTmp.length > 0) {
                            String[] p = prevStrArray[i].split(prevTmp[0]);
                            String s2 = p[1];

                            if (prevTmp.length > 1) {
                                String[] d = s2.split(prevTmp[1]);
                                s2 = d[0];
                            }

                            //入力文字列の１行目に入る
                            organized = organized + prevTmp[0] + s2;

                            if (prevTmp.length > 1) {
                                prearrange = prevTmp[1];
                            } else {
                                prearrange = "";
                            }
                        } else {
                            organized = organized + prevStrArray[i];
                            prearrange = "";
                        }

                        do {
                            //２行目以降に入る前に、既に入っていない要素はあるか
                            //ない場合はforループを抜ける
                            //(もう全てプライアレンジベースで入っているということ
                            txtStr = txtStr.substring(pos);
                            String premove = txtStr;

                            if (premove.length() == 0) {
                                organized = organized + prearrange;
                                if (i != prevStrArray.length - 1) {
                                    organized = organized + "<br>";
                                }
                                break;
                            }

                            //まずは現在の状態をベースに考える
                            //テキスト未使用
                            if (!prearrange.isEmpty()) {
                                pos = paint.breakText(premove, true, tempWidth, null);
                                declaration = premove.substring(0, pos);

                                if (declaration.contains("\uFFFC")) {
                                    declaration = declaration.replace("\uFFFC", "");
                                }

                                String[] tempa = prearrange.split(declaration);
                                if (tempa == null || tempa.length == 0 ||
                                        pos == declaration.length()) {
                                    //あまり
                                    organized = organized + "\n" + prearrange;
                                    prearrange = "";
                                } else {

                                    if (tempa.length > 1 && !tempa[1].isEmpty()) {
                                        String[] f = prearrange.split(tempa[1]);
                                        prelike = f[0];
                                    }
                                    organized = organized + "\n" + tempa[0] + declaration;
                                    prearrange = tempa[1];
                                }
                            } else {
                                if (i != prevStrArray.length - 1) {
                                    organized = organized + "<br>";
                                }
                                break;
                            }
                        } while (true);
                    } else {
                        // The segment is copied as raw markup and followed by "<br>" unless it is
                        // the last, which rejoins the segments in order.
                        organized = organized + prevStrArray[i];
                        if (i < prevStrArray.length - 1) {
                            organized = organized + "<br>";
                        }
                    }
                }

                // Newlines left inside segments become "<br />" before the final render with the
                // same image getter.
                resultStr = organized.replace("\n", "<br />");
                txtView.setText(Html.fromHtml(resultStr, imgGetter, null));
            }

        } else {

            // A non-empty body without "<br>" keeps the text the constructor set; an empty body or
            // a bare "<b></b>" clears it.
            if(!prevStr.isEmpty() && !prevStr.equals("<b></b>")){
                return;
            } else {
                txtView.setText("");
            }

        }

    }

    /**
     * Skips removeAllViews when the parent is already empty.
     */
    private void removeAllView(ViewGroup view) {
        if (view.getChildCount() != 0) {
            view.removeAllViews();
        }
    }

}
