/*
 * Opens a theme screen through GoLib by name and checks its tags, stocks, memo, share link and
 * stock links. It then checks the rate list reached from that screen: rises in red, falls in blue,
 * per-stock links, and a tag that opens another theme. A theme whose stocks have no rate leads to
 * a rate list with only the no-data text.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brinorel.stockinfo.lib.GoLib;

import org.junit.Test;

/** A theme opened from a theme chip (CommonLib's theme button), and its stocks' rates. */
public class ThemeViewActivityTest extends StocksTestBase {

    private ThemeViewActivity openTheme(String name) {
        MainActivity main = main();
        GoLib.getInstance().goThemeViewActivity(main, name);
        return next(main, ThemeViewActivity.class);
    }

    @Test
    public void themeShowsTagsStocksAndMemoAndShares() {
        ThemeViewActivity a = openTheme("반도체");
        TextView first = find(root(a), "삼성전자");
        assertTrue(texts(a).containsAll(java.util.List.of("#메모리 #HBM", "SK하이닉스", "AI 서버 수요")));
        assertEquals(ContextCompat.getColor(a, R.color.colorRed), first.getCurrentTextColor());
        click(root(a), R.id.toolbarShare);
        assertTrue(shared(a).contains("/theme/info/1"));
        click(root(a), "SK하이닉스");
        assertEquals("SK하이닉스", started(a).getStringExtra("WEB_VIEW_NAME"));
    }

    @Test
    public void ratesListTheStocksWithTheirRatesAndLinks() {
        ThemeViewActivity view = openTheme("반도체");
        find(root(view), "삼성전자");
        click(root(view), R.id.rate);
        ThemeRateListActivity a = next(view, ThemeRateListActivity.class);
        TextView up = find(root(a), "+3.50%"), down = find(root(a), "-1.20%");
        assertEquals(ContextCompat.getColor(a, R.color.colorRed), up.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(a, R.color.colorBlue), down.getCurrentTextColor());
        assertTrue(texts(a).containsAll(java.util.List.of("테마 상승률:반도체", "1", "삼성전자", "2", "SK하이닉스", "#스마트폰")));

        // The first rated stock opens by a URL holding its code, while the second opens by name
        // only.
        click(root(a), "삼성전자");
        assertEquals("https://m.stock.naver.com/item/main.nhn#/stocks/005930", started(a).getStringExtra("WEB_VIEW_URL"));
        click(root(a), "SK하이닉스");
        assertEquals("SK하이닉스", started(a).getStringExtra("WEB_VIEW_NAME"));
        click(root(a), "#스마트폰");
        Intent theme = started(a);
        assertEquals(ThemeViewActivity.class.getName(), theme.getComponent().getClassName());
        // The new theme screen receives the tag without its leading #.
        assertEquals("스마트폰", theme.getStringExtra("STR"));

        // The second theme's stocks carry no rates, so its rate list falls back to the no-data
        // text.
        GoLib.getInstance().goThemeViewActivity(a, "2차전지");
        ThemeViewActivity unpriced = next(a, ThemeViewActivity.class);
        find(root(unpriced), "에코프로");
        click(root(unpriced), R.id.rate);
        find(root(next(unpriced, ThemeRateListActivity.class)), "데이터가 없습니다.");
    }
}
