/*
 * Stand-in for the calendar-stock colour picker sample (not served here): only the listener type
 * is used.
 */
package it.gmariotti.android.example.colorpicker.calendarstock;

public class ColorPickerSwatch {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
