/*
 * Tests the screen that chooses which stocks feed the my-stock news. The screen shows used slots
 * against a maximum of 2. Each accepted add saves member.myStocks as names joined with '@', with
 * the newest first. The news list, reopened afterwards, includes the new stock's news. Deleting a
 * row saves the shorter list. Tapping a row opens the stock, and the slot button opens
 * MyStocksCntUpActivity.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/** My stocks for my-stock news, opened from that list's '종목 설정' (MyStockNewsListActivity). */
public class MyStockRegisterActivityTest extends StocksTestBase {

    private String myStocks() {
        // The saved list is read from the first member row.
        return server.rows("member").get(0).get("myStocks").getAsString();
    }

    private static void add(MyStockRegisterActivity a, String stock) {
        ((EditText) a.findViewById(R.id.keyword)).setText(stock);
        // The helper types the stock name and presses the add button, as a user would.
        click(root(a), "추가");
    }

    @Test
    public void addedStocksAreCheckedSavedAndTheirNewsFollows() {
        MyStockNewsListActivity news = open(MyStockNewsListActivity.class);
        find(root(news), "삼성전자 신제품 공개");
        click(root(news), "종목 설정");
        MyStockRegisterActivity a = next(news, MyStockRegisterActivity.class);
        // The seeded member starts with one of two slots used.
        assertTrue(texts(a).containsAll(java.util.List.of("최대 종목 개수 1/2", "삼성전자", "120 스탁")));

        // A blank name is refused with a toast and nothing is saved.
        add(a, " ");
        assertEquals("종목을 먼저 입력해주세요!", toast());
        add(a, "SK하이닉스");
        assertEquals("종목을 등록했습니다.", toast());
        find(root(a), "최대 종목 개수 2/2");
        // The new stock goes in front of the existing one: "SK하이닉스@삼성전자".
        waitUntil(() -> myStocks().equals("SK하이닉스@삼성전자"));
        add(a, "에코프로");
        // With 2 of 2 slots used, a third stock is refused.
        assertEquals("종목은 최대 2개 까지만 등록이 가능합니다.", toast());

        a.finish();
        // Returning to the news list reloads it, and news of the added stock appears.
        comeBack(news);
        find(root(news), "SK하이닉스 HBM 공급");
    }

    @Test
    public void deletedStockIsSavedAndRowsOpenTheStockAndMoreSlots() {
        MyStockRegisterActivity a = open(MyStockRegisterActivity.class);
        click(root(a), "삼성전자");
        assertEquals("삼성전자", started(a).getStringExtra("WEB_VIEW_NAME"));
        click(root(a), "종목 개수 늘리기");
        assertEquals(MyStocksCntUpActivity.class.getName(), started(a).getComponent().getClassName());

        RecyclerView list = a.findViewById(R.id.list);
        // Deleting the only stock drops the count to 0/2 and saves an empty myStocks.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.delete).performClick();
        idle();
        assertEquals("제외 키워드를 삭제했습니다.", toast());
        find(root(a), "최대 종목 개수 0/2");
        waitUntil(() -> myStocks().isEmpty());
    }
}
