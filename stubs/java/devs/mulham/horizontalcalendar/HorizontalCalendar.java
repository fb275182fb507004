// Stand-in for the HorizontalCalendar library (devs.mulham.horizontalcalendar), which no registry
// serves. A strip of day cells filled into the HorizontalScrollView whose id the Builder gets;
// today starts selected, and a tap selects a day and tells the listener.
package devs.mulham.horizontalcalendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

public class HorizontalCalendar {
    private final HorizontalScrollView scrollView;
    private final LinearLayout strip;
    private final List<Calendar> dates = new ArrayList<>();
    private final int cellWidth;
    private HorizontalCalendarListener calendarListener;
    private int selected = -1;

    private HorizontalCalendar(Builder builder) {
        // The id must name a HorizontalScrollView, whose children this stub replaces with its own
        // strip; the library's Builder takes the id of a HorizontalCalendarView, a RecyclerView
        // that the library fills itself.
        scrollView = builder.activity.findViewById(builder.viewId);
        Context context = scrollView.getContext();
        strip = new LinearLayout(context);
        scrollView.removeAllViews();
        scrollView.addView(strip);
        cellWidth = context.getResources().getDisplayMetrics().widthPixels / builder.datesNumberOnScreen;

        // One cell per day from the start to the end of the range, e.g. "3/15" over "금".
        SimpleDateFormat cellFormat = new SimpleDateFormat("M/d\nE", Locale.KOREA);
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        String today = dayFormat.format(Calendar.getInstance().getTime());
        int todayPosition = 0;
        Calendar day = (Calendar) builder.startDate.clone();
        while (!day.after(builder.endDate)) {
            final int position = dates.size();
            dates.add((Calendar) day.clone());
            if (dayFormat.format(day.getTime()).equals(today)) {
                todayPosition = position;
            }

            TextView cell = new TextView(context);
            cell.setText(cellFormat.format(day.getTime()));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.DKGRAY);
            cell.setPadding(0, 16, 0, 16);
            cell.setOnClickListener(v -> {
                select(position);
                if (calendarListener != null) {
                    calendarListener.onDateSelected((Calendar) dates.get(position).clone(), position);
                }
            });
            strip.addView(cell, new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            day.add(Calendar.DATE, 1);
        }
        select(todayPosition);
    }

    public void setCalendarListener(HorizontalCalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /** Marks the day and scrolls it to the middle of the strip. */
    private void select(int position) {
        if (selected >= 0) {
            TextView old = (TextView) strip.getChildAt(selected);
            old.setBackgroundColor(Color.TRANSPARENT);
            old.setTextColor(Color.DKGRAY);
            old.setTypeface(null, Typeface.NORMAL);
        }
        TextView cell = (TextView) strip.getChildAt(position);
        cell.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        cell.setTextColor(Color.WHITE);
        cell.setTypeface(null, Typeface.BOLD);
        selected = position;

        final int x = position * cellWidth - (scrollView.getContext().getResources().getDisplayMetrics().widthPixels - cellWidth) / 2;
        scrollView.post(() -> scrollView.scrollTo(Math.max(0, x), 0));
    }

    public static class Builder {
        private final Activity activity;
        private final int viewId;
        private Calendar startDate;
        private Calendar endDate;
        private int datesNumberOnScreen = 5;

        public Builder(Activity activity, int viewId) {
            this.activity = activity;
            this.viewId = viewId;
        }

        public Builder range(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder datesNumberOnScreen(int datesNumberOnScreen) {
            this.datesNumberOnScreen = datesNumberOnScreen;
            return this;
        }

        /**
         * A Builder without range reaches the constructor and fails with a NullPointerException at
         * startDate.clone(); the library's build throws IllegalStateException when either date of
         * the range is null.
         */
        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }
}
