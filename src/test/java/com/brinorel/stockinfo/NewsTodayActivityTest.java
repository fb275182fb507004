/*
 * Checks the today-news screen opened from the my tab. By default it lists news of the last twelve
 * hours, oldest first, and the tests cover tapping, long-press saving and sharing. Narrower hour
 * choices in the spinner are refused unless the member has a package end date in the future. Each
 * test first inserts two news rows, two and eight hours old.
 */
package com.brinorel.stockinfo;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class NewsTodayActivityTest extends NewsTestBase {

    private void addRecentNews() {
        // The dates are built from the current time in the same pattern, so on any run the rows
        // stay two and eight hours old: both fall inside twelve hours, only the first inside six.
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        add("news", "{title: '두 시간 전 뉴스', url: 'https://news.example/t2', kind: '뉴스', newsDate: '"
                + LocalDateTime.now().minusHours(2).format(f) + "'}");
        add("news", "{title: '여덟 시간 전 뉴스', url: 'https://news.example/t8', kind: '뉴스', newsDate: '"
                + LocalDateTime.now().minusHours(8).format(f) + "'}");
    }

    private NewsTodayActivity openToday() {
        return fromTab(R.id.navigation_my, R.id.toolbarToday, NewsTodayActivity.class);
    }

    @Test
    public void twelveHoursByDefaultTapLongPressAndShare() {
        addRecentNews();
        NewsTodayActivity today = openToday();
        RecyclerView list = today.findViewById(R.id.list);
        // Both rows are listed under the default window, the eight-hour-old one first.
        assertEquals(List.of("여덟 시간 전 뉴스", "두 시간 전 뉴스"), rows(list));

        card(list, 0).performClick();
        next(today, NewsViewActivity.class);
        longPress(card(list, 0));
        // Option 2 of the long-press menu is the one that saves the row to my news, as the toast
        // shows.
        choose(2);
        assertEquals("나의뉴스에 등록했습니다.", toast());

        today.findViewById(R.id.toolbarShare).performClick();
        // The shared text is a fixed title with a today page link, not an article's own link.
        assertEquals("오늘의 주요 뉴스\nhttp://www.app-server.example/news/today/", shared(today));
    }

    @Test
    public void shorterWindowsNeedAPackage() {
        addRecentNews();
        NewsTodayActivity today = openToday();
        Spinner hours = today.findViewById(R.id.typeList);
        hours.setSelection(1); // 6시간
        quiet();
        assertEquals("정액권 사용자만 선택 가능합니다.", toast());
        // The refused choice is undone: the spinner returns to its first entry and both rows stay
        // listed.
        assertEquals(0, hours.getSelectedItemPosition());
        assertEquals(2, rows(today.findViewById(R.id.list)).size());
    }

    @Test
    public void packageMemberPicksSixHours() {
        addRecentNews();
        // A package end date thirty days ahead, set before the screen opens, lets the six-hour
        // choice through, leaving only the two-hour-old row.
        server.rows("member").get(0).addProperty("maxPackageDate", LocalDate.now().plusDays(30).toString());
        NewsTodayActivity today = openToday();
        ((Spinner) today.findViewById(R.id.typeList)).setSelection(1);
        quiet();
        assertEquals(List.of("두 시간 전 뉴스"), rows(today.findViewById(R.id.list)));
    }
}
