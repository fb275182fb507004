// Stand-in for the HorizontalCalendar library (devs.mulham.horizontalcalendar), which no registry
// serves.
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

/** Told when the user taps a day of the strip. */
public abstract class HorizontalCalendarListener {

    public abstract void onDateSelected(Calendar date, int position);
}
