/*
 * Checks the stock-cafe list: posts about the app itself get red, bold titles that set them apart
 * from others, and a search narrows the list. Tapping a row hands the post's link to the browser
 * through an ACTION_VIEW intent.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;

/** Stock-cafe posts, opened from the settings (SettingActivity: cafe). */
public class CafeListActivityTest extends StocksTestBase {

    @Test
    public void postsAboutTheAppStandOutSearchAndOpenInTheBrowser() {
        CafeListActivity a = open(CafeListActivity.class);
        TextView own = find(root(a), "주식정보 앱 후기"), other = find(root(a), "반도체 토론");
        assertEquals(ContextCompat.getColor(a, R.color.colorRed), own.getCurrentTextColor());
        assertEquals(Typeface.DEFAULT_BOLD, own.getTypeface());
        assertNotEquals(Typeface.DEFAULT_BOLD, other.getTypeface());
        assertNotEquals(own.getCurrentTextColor(), other.getCurrentTextColor());

        search(root(a), "토론");
        waitUntil(() -> !texts(a).contains("주식정보 앱 후기"));
        // After the search, row 0 is the discussion post, whose link is checked below.
        tapRow(a.findViewById(R.id.list), 0);
        Intent post = started(a);
        assertEquals(Intent.ACTION_VIEW, post.getAction());
        assertEquals("https://cafe.example/2", post.getDataString());
    }
}
