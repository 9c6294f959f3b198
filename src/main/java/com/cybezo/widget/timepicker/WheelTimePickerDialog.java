/*
 * Shows a dialog with two cyclic number wheels for picking an hour and a minute from given value
 * sets, and hands the chosen pair to a listener on confirm. The sets and initial values must be
 * assigned before onCreate, which builds the adapters from them. onCreateView then binds the
 * wheels and labels, positions the wheels at the initial values and installs callbacks that keep
 * currSelectedHour, currSelectedMinute and the two-digit labels in step. onSaveInstanceState
 * stores the sets and values so onCreate can restore them after recreation.
 */
package com.cybezo.widget.timepicker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cybezo.widget.view.R;
import com.cybezo.widget.wheelview.OnItemSelectedListener;
import com.cybezo.widget.wheelview.WheelView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Arrays;
import java.util.Locale;

public class WheelTimePickerDialog extends DialogFragment {

	int titleRes;
	int themeRes;
	int[] hourSet;
	int[] minuteSet;
	int currSelectedHour;
	int currSelectedMinute;
	int initialHour = 0;
	int initialMinute = 0;
	TextView tvHour;
	TextView tvMinute;
	/**
	 * Not written to the saved state, so it is null after recreation unless set again.
	 */
	WheelTimePickerDialog$OnTimeSetListener listener;
	WheelView hourWheel,minuteWheel;

	private NumericWheelAdapter hourAdapter;
	private NumericWheelAdapter minuteAdapter;

	public void setThemeRes(int themeRes) {
		this.themeRes = themeRes;
	}

	public void setTitleRes(int titleRes) {
		this.titleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null){
			hourSet=savedInstanceState.getIntArray("hourSet");
			minuteSet=savedInstanceState.getIntArray("minuteSet");
			currSelectedHour=savedInstanceState.getInt("currSelectedHour");
			currSelectedMinute=savedInstanceState.getInt("currSelectedMinute");
			initialHour=savedInstanceState.getInt("initialHour");
			initialMinute=savedInstanceState.getInt("initialMinute");
			// A restored dialog with no listener could not report a result, so it closes itself.
			if (listener == null) {
				dismiss();
			}
		}
		// Built from whatever sets are present now, so assigning hourSet or minuteSet after
		// onCreate does not reach the wheels.
		hourAdapter = new NumericWheelAdapter(hourSet);
		minuteAdapter = new NumericWheelAdapter(minuteSet);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		View view = inflater.inflate(R.layout.widget_layout_time_picker, null);

		tvHour = (TextView) view.findViewById(R.id.tv_hour);
		tvMinute = (TextView) view.findViewById(R.id.tv_minute);

		hourWheel = (WheelView) view.findViewById(R.id.hour);
		minuteWheel = (WheelView) view.findViewById(R.id.minute);

		final Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);

		hourWheel.setAdapter(hourAdapter);

		minuteWheel.setAdapter(minuteAdapter);

		hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// The wheel index maps to a value in the set: with hourSet {0, 6, 12, 18}, index 2
				// gives 12 and the label shows "12"; minute 5 shows "05".
				currSelectedHour=hourSet[index];
				tvHour.setText(String.format( Locale.getDefault(),"%02d",currSelectedHour));
			}
		});
		minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				currSelectedMinute=minuteSet[index];
				tvMinute.setText(String.format( Locale.getDefault(),"%02d",currSelectedMinute));
			}
		});
		// binarySearch needs each set sorted ascending and containing the initial value to return
		// a valid index; otherwise it returns a negative number.
		hourWheel.setCurrentItem(Arrays.binarySearch(hourSet,initialHour));
		hourWheel.setCyclic(true);
		minuteWheel.setCurrentItem(Arrays.binarySearch(minuteSet,initialMinute));
		minuteWheel.setCyclic(true);
		tvHour.setText(String.format( Locale.getDefault(),"%02d",initialHour));
		tvMinute.setText(String.format( Locale.getDefault(),"%02d",initialMinute));
		// Set directly so that confirming without moving either wheel reports the initial time.
		currSelectedHour=initialHour;
		currSelectedMinute=initialMinute;

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (listener != null) {
					listener.onTimeSet(currSelectedHour,currSelectedMinute);
				}
				// Dismisses on every confirm, whether or not a listener received the time.
				dismiss();
			}
		});


		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putIntArray("hourSet",hourSet);
		outState.putIntArray("minuteSet",minuteSet);
		outState.putInt("currSelectedHour",currSelectedHour);
		outState.putInt("currSelectedMinute",currSelectedMinute);
		outState.putInt("initialHour",initialHour);
		outState.putInt("initialMinute",initialMinute);
	}
}
