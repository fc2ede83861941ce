/*
 * Opens a DatePickerDialog on an activity and writes the chosen day into the field. One formatter,
 * built from the pattern, both reads the field's current text and writes the result.
 */
package app.core;

import android.app.DatePickerDialog;
import android.widget.TextView;

import app.ui.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a date picker and writes the picked date into a text field in the given pattern. The
 * picker opens on the field's date when it holds one in that pattern, else on today.
 */
public final class DateFormatPicker {
    public final SimpleDateFormat format;

    public DateFormatPicker(String pattern) {
        // English locale keeps month and day names in the pattern fixed whatever the device
        // language.
        this.format = new SimpleDateFormat(pattern, Locale.ENGLISH);
    }

    public final void show(BaseActivity activity, TextView field) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Text that does not parse leaves the calendar on the current date.
            calendar.setTime(format.parse(field.getText().toString()));
        } catch (ParseException ignored) {
        }
        new DatePickerDialog(activity, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // The picker's month is 0-based like Calendar's; the time of day stays the current one
            // and shows only if the pattern includes it.
            picked.set(year, month, day);
            field.setText(format.format(picked.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
