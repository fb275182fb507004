/*
 * Tests the new-device side of a member move. A code that some move_code row holds is typed in,
 * the confirmation dialog is accepted, and that row's member is moved onto this device. The old
 * device's member row is then gone and the local point changes. Input that is empty or not 8
 * characters is refused before any dialog. An 8-character code with no matching row fails after
 * the dialog and leaves the local point as it was.
 */
package com.brinorel.stockinfo;

import static androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MemberMoveToActivityTest extends PointsTestBase {

    @Test
    public void codeFromTheOldDeviceMovesItsMemberHere() {
        // The row ties the typed code to other-device, whose member is the one that moves.
        server.addRow("move_code", json("{\"code\": \"AB12CD34\", \"deviceId\": \"other-device\"}"));
        MemberMoveToActivity a = open(settings(), R.id.moveTo, MemberMoveToActivity.class);
        type(a, R.id.code, "AB12CD34");

        a.findViewById(R.id.set).performClick();

        // The value answer returns is compared with the confirmation question before the positive
        // button is taken.
        assertEquals("정말로 이전을 하시겠습까?", answer(BUTTON_POSITIVE));
        waitToast("정상적으로 이전되었습니다. 다시 시작해주세요!");
        // The local point becoming 500 shows that the moved member's data replaced this device's
        // data.
        assertEquals(500, point(DEVICE));
        assertNull(member("other-device"));
    }

    @Test
    public void badOrUnknownCodesAreRefused() {
        MemberMoveToActivity a = screen(MemberMoveToActivity.class);
        a.findViewById(R.id.set).performClick();
        assertEquals("코드를 정상적으로 입력해주세요!", toast());
        // Seven characters is one short of eight, so the length check refuses the code before any
        // dialog opens.
        type(a, R.id.code, "AB12CD3");
        a.findViewById(R.id.set).performClick();
        assertEquals("코드를 정상적으로 입력해주세요!", toast());
        assertNull(dialog());

        // This code has the right length but matches no move_code row, so only the server step can
        // fail.
        type(a, R.id.code, "ZZZZZZZZ");
        a.findViewById(R.id.set).performClick();
        answer(BUTTON_POSITIVE);
        waitToast("이전이 실패하였습니다. 나중에 다시 시도해주세요.");
        // The point staying at 30000 shows that a failed move changes nothing locally.
        assertEquals(30000, point(DEVICE));

        a.findViewById(R.id.talk).performClick();
        assertTrue(browsed(a).startsWith("https://openchat.example/"));
    }
}
