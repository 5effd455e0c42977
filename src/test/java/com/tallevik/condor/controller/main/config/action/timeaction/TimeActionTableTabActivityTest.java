package com.tallevik.condor.controller.main.config.action.timeaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TablesFixture.click;
import static unnamed.TablesFixture.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.tallevik.condor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AddTimeActionDialog;
import unnamed.CalendarDialogFragment;
import unnamed.Channel;
import unnamed.DaysDialogFragment;
import unnamed.Label;
import unnamed.Measurement;
import unnamed.TablesFixture;

@RunWith(RobolectricTestRunner.class)
public class TimeActionTableTabActivityTest extends TablesFixture {

    @Test
    public void scheduleAndRowsAreEditedAndReturned() throws Exception {
        TablesFixture.configuration(1);
        Channel table = new Channel(0);
        // One stored date, so the calendar opens with it already selected.
        table.timeConfig.dates.add(new Label("2031-03-05"));
        TimeActionTableTabActivity activity = Robolectric.buildActivity(TimeActionTableTabActivity.class,
                new Intent().putExtra(Channel.CLASS_NAME, table)).setup().get();
        View content = activity.findViewById(android.R.id.content);
        ((EditText) content.findViewById(R.id.edittext_name_time_action_table)).setText("Night");

        click(content, R.id.imageview_time_config_day_edit);
        View days = dialog(activity, DaysDialogFragment.TAG);
        click(days, R.id.button_select_all_days);
        // Select all also covers day 30 and day 31.
        assertTrue(((ToggleButton) days.findViewById(R.id.toggle_day_30)).isChecked());
        click(days, R.id.button_deselect_all_days);
        days.findViewById(R.id.toggle_day_31).performClick();
        // After deselecting all and picking day 31, the saved days hold only 31.
        click(days, R.id.textview_save_days);

        click(content, R.id.imageview_time_config_date_edit);
        View dates = dialog(activity, CalendarDialogFragment.TAG);
        MaterialCalendarView calendar = dates.findViewById(R.id.calendarview);
        // CalendarDay counts months from zero, so "2031-2-5" is the stored 2031-03-05.
        assertEquals("[CalendarDay{2031-2-5}]", calendar.getSelectedDates().toString());
        // Month 0 is January. Days 1 to 24 plus the stored March date make 25 dates.
        for (int day = 1; day <= 24; day++) {
            calendar.setDateSelected(CalendarDay.from(2031, 0, day), true);
        }
        click(dates, R.id.textview_calendar_save_dates);
        // 25 dates are refused and the dialog stays open.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(CalendarDialogFragment.TAG));
        // Dropping 24 January leaves 24 dates, 1 to 23 January plus 5 March, and these are
        // accepted.
        calendar.setDateSelected(CalendarDay.from(2031, 0, 24), false);
        click(dates, R.id.textview_calendar_save_dates);

        ((ViewPager) activity.findViewById(R.id.viewpager_tabs)).setCurrentItem(1);
        // Saving while the table has no rows sets no result.
        shadowOf(activity).clickMenuItem(R.id.action_save_element);
        assertTrue(shadowOf(activity).getResultIntent() == null);
        // The add dialog is accepted with its default values.
        click(content, R.id.fab_time_table_row_add);
        click(dialog(activity, AddTimeActionDialog.TAG), R.id.textview_time_action_add);
        shadowOf(activity).clickMenuItem(R.id.action_save_element);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Channel result = (Channel) shadowOf(activity).getResultIntent().getSerializableExtra(Channel.CLASS_NAME);
        assertEquals("Night", result.name);
        assertEquals(1, result.timeConfig.days.size());
        assertEquals(31, result.timeConfig.days.get(0).day.intValue());
        assertEquals(24, result.timeConfig.dates.size());
        assertEquals("2031-01-01", result.timeConfig.dates.get(0).date);
        // The dates come back sorted: 2031-01-01 first and the March date at index 23.
        assertEquals("2031-03-05", result.timeConfig.dates.get(23).date);
        Measurement row = result.rows.get(0);
        // Relay mode offers the relay commands, the first being Set relay (7).
        assertEquals(7, row.action.intValue());
    }

    @Test
    public void anEndDateIsTakenWhenNoStartDateIsSet() throws Exception {
        TablesFixture.configuration(1);
        Channel table = new Channel(0);
        table.timeConfig.startDate = null;
        View content = Robolectric.buildActivity(TimeActionTableTabActivity.class,
                new Intent().putExtra(Channel.CLASS_NAME, table)).setup().get().findViewById(android.R.id.content);
        // The repeat-forever checkbox is clicked before the end date field is used.
        click(content, R.id.checkbox_time_config_repeat_forever);
        click(content, R.id.textview_time_config_end_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months also count from zero, so (2031, 2, 5) is shown as 2031-03-05.
        picker.updateDate(2031, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date listener that writes the text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2031-03-05", ((TextView) content.findViewById(R.id.textview_time_config_end_date)).getText().toString());
    }
}
