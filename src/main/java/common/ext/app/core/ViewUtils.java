/*
 * One helper that turns text taken from a fetched page into plain display text.
 */
package common.ext.app.core;

import android.text.Html;

public class ViewUtils {
    /**
     * The text a page gave, with HTML entities decoded and surrounding space trimmed. Null stays
     * null.
     */
    public static String clean(String text) {
        if (text == null) {
            return null;
        }
        return Html.fromHtml(text).toString().trim();
    }
}
