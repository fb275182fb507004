/*
 * Opens theme registration from the multi screen's theme pane in two ways: as a new theme through
 * the register button, or for an existing theme by tapping its name. Both tests then save through
 * the toolbar and its confirm dialog. A new theme is checked for a name and then for stocks before
 * anything is written; an edit rewrites the tapped row instead of adding one.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

/** Theme registration, which admins open from the theme list (its register button or a theme's name). */
public class ThemeRegisterActivityTest extends StocksTestBase {
    MultiActivity multi;
    View pane;

    @Before
    public void forgetLastSearch() {
        ThemeListFragment.search = "";
    }

    private ThemeRegisterActivity openFrom(String button) {
        multi = open(MultiActivity.class);
        pane = multi.findViewById(R.id.multi2);
        click(pane, button);
        return next(multi, ThemeRegisterActivity.class);
    }

    private static void type(ThemeRegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the confirm dialog's message after pressing its positive button, so callers can
     * check the question and then the toast that follows.
     */
    private static String save(ThemeRegisterActivity a) {
        click(root(a), R.id.toolbarSave);
        return confirm(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void newThemeNeedsNameAndStocksThenIsSaved() {
        ThemeRegisterActivity a = openFrom("테마 등록");
        assertEquals("등록하시겠습니까?", save(a));
        assertEquals("테마 제목을 등록해야 합니다.", toast());
        type(a, R.id.name, "로봇");
        save(a);
        assertEquals("종목을 등록해야 합니다.", toast());

        type(a, R.id.items, ";레인보우로보틱스;");
        // A non-numeric bold count does not block the save and is stored as 0.
        type(a, R.id.boldCnt, "많이");
        type(a, R.id.tag, "휴머노이드");
        save(a);
        waitToast("저장되었습니다.");
        assertTrue(a.isFinishing());
        // Index 2 follows the seed's two themes, so the new theme is the third row.
        JsonObject saved = server.rows("theme").get(2);
        assertEquals("로봇", saved.get("name").getAsString());
        assertEquals(";레인보우로보틱스;", saved.get("items").getAsString());
        assertEquals(0, saved.get("boldCnt").getAsInt());
    }

    @Test
    public void adminEditsATappedThemeInPlace() {
        ThemeRegisterActivity a = openFrom("반도체");
        assertTrue(texts(a).containsAll(java.util.List.of("반도체", ";삼성전자;SK하이닉스;", "1", "메모리 HBM", "AI 서버 수요")));
        type(a, R.id.memo, "HBM 증설");
        save(a);
        waitToast("저장되었습니다.");
        assertEquals(2, server.rows("theme").size());
        assertEquals("HBM 증설", server.rows("theme").get(0).get("memo").getAsString());
    }
}
