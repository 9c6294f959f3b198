/*
 * Callback receiving the hour and minute confirmed in the dialog.
 */
package com.cybezo.widget.timepicker;

public interface WheelTimePickerDialog$OnTimeSetListener {
		void onTimeSet(int hourOfDay, int minute);
	}
