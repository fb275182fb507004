/*
 * Checks what leaves the app when sharing or copying. sharedText unwraps a started chooser intent
 * and insists on an ACTION_SEND of plain text before returning its text, and SettingActivityTest
 * reuses it. The news menu on the main list is opened twice, sharing with its first entry and
 * copying with its second; both carry the title and the link. The invite screen shares a message
 * built from the member's seq.
 */
package com.brinorel.stockinfo;

import static com.brinorel.stockinfo.SettingActivityTest.fromSettings;
import static com.brinorel.stockinfo.SettingActivityTest.idle;
import static com.brinorel.stockinfo.SettingActivityTest.started;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What leaves the app through ShareLib: the chooser's text, or the clipboard. */
public class ShareLibTest extends AppTestBase {

    @Override
    protected String seed() {
        return "seed-area8.json";
    }

    /**
     * Fails the test unless the intent is a chooser wrapping a plain-text send, then returns the
     * text being sent.
     */
    static String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void newsMenuSharesAndCopiesTitleAndLink() {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.list);
        // The seed gives the main list exactly one news row, awaited before any long press.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        idle();
        // The menu is opened afresh for each entry: entry 0 shares and entry 1 copies, as the
        // asserts after the loop show.
        for (int which = 0; which < 2; which++) {
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shortLayout).performLongClick();
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        }
        assertEquals("회원 뉴스\nhttps://news.example/9", sharedText(started(main)));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy goes to the system clipboard in the same title-newline-link form as the share.
        assertEquals("회원 뉴스\nhttps://news.example/9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("뉴스가 복사되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteSharesTheMemberCode() {
        EventInviteCodeActivity invite = fromSettings(R.id.inviteApp, EventInviteCodeActivity.class);
        invite.findViewById(R.id.invite).performClick();
        // The member seq appears twice, as the invite code and as the last part of the invite
        // link.
        int seq = MainActivity.getMemberItem().seq;
        assertEquals("주식뉴스 앱에 초대합니다. 초대코드 " + seq + "\nhttp://www.app-server.example/etc/app/invite/" + seq,
                sharedText(started(invite)));
    }
}
