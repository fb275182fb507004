/*
 * Tests the split screen opened from settings. It has two panes, and each shows a list chosen from
 * its own floating menu. The choice for each pane is saved in PrefLib as a menu name and restored
 * when the screen is opened again. The qualifier gives a phone-sized screen, so each pane has room
 * for its rows.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.brinorel.stockinfo.lib.PrefLib;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Two panes share the screen: a phone-sized one, so each pane's list has room for its rows. */
@Config(qualifiers = "w411dp-h891dp")
public class MultiActivityTest extends AppTestBase {

    @Override
    protected String seed() {
        // The panes' lists are filled from this seed file.
        return "seed-area1.json";
    }

    /** Settings → 멀티화면, as the user opens it. */
    private MultiActivity openMulti() {
        MainActivity main = startMain();
        main.findViewById(R.id.toolbarSetting).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        setting.findViewById(R.id.multi).performClick();
        return next(setting, MultiActivity.class);
    }

    @Test
    public void bothPanesShowTheirListsAndTheChoiceIsKept() {
        MultiActivity multi = openMulti();
        View pane1 = multi.findViewById(R.id.multi1), pane2 = multi.findViewById(R.id.multi2);
        // The test waits until both panes have loaded their default lists.
        waitUntil(() -> texts(pane1).contains("반도체 수출 급증") && texts(pane2).contains("2차전지"));

        // fab1 shows pane 1's menu. Picking menuButton14 hides the menu again and switches pane 1
        // to the list of menu 4.
        multi.findViewById(R.id.fab1).performClick();
        assertEquals(View.VISIBLE, multi.findViewById(R.id.multiMenu1).getVisibility());
        multi.findViewById(R.id.menuButton14).performClick();
        assertEquals(View.GONE, multi.findViewById(R.id.multiMenu1).getVisibility());
        waitUntil(() -> texts(pane1).contains("카카오 신사업 발표 임박설"));
        // The pane-1 button 14 is saved as "menu4"; by the same pattern, pane-2 button 26 is saved
        // as "menu6" below.
        assertEquals("menu4", new PrefLib(multi).getMultiMenu1());

        // A fresh open from the home screen restores pane 1's saved menu and pane 2's default.
        MultiActivity again = openMulti();
        waitUntil(() -> texts(again.findViewById(R.id.multi1)).contains("카카오 신사업 발표 임박설")
                && texts(again.findViewById(R.id.multi2)).contains("2차전지"));
    }

    @Test
    public void eachMenuOpensItsList() {
        // The member row gets a maxNewsPickDate far in the future before the menus are walked.
        server.addRow("member", JsonParser.parseString("{\"deviceId\":\"test-device\",\"maxNewsPickDate\":\"2099-12-31\"}").getAsJsonObject());
        MultiActivity multi = openMulti();
        View pane2 = multi.findViewById(R.id.multi2);
        // The two arrays are parallel: after button i is picked, row i must appear in pane 2. fab2
        // is clicked again each time because picking a button hides the menu.
        int[] buttons = {R.id.menuButton21, R.id.menuButton22, R.id.menuButton23, R.id.menuButton24, R.id.menuButton25, R.id.menuButton26};
        String[] rows = {"반도체 수출 급증", "반도체 수출 급증", "2차전지", "카카오 신사업 발표 임박설", "반도체 수출 급증", "테스트 뉴스 첫째"};
        for (int i = 0; i < buttons.length; i++) {
            multi.findViewById(R.id.fab2).performClick();
            multi.findViewById(buttons[i]).performClick();
            // The loop value is copied to a local, because the lambda can only capture an
            // effectively final variable.
            String row = rows[i];
            waitUntil(() -> texts(pane2).contains(row));
        }
        // The last button picked, number 26, leaves "menu6" stored for pane 2.
        assertEquals("menu6", new PrefLib(multi).getMultiMenu2());
    }
}
