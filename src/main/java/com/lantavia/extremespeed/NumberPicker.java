/*
 * A vertical number field with increment and decrement buttons: every value passed to setCurrent,
 * or produced by a click, is clamped into [start, end] and written to the EditText. getCurrent
 * reads the field back, so a number typed by hand is returned unclamped until the next click or
 * setRange.
 */
package com.lantavia.extremespeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Number field with increment and decrement buttons, built from R.layout.number_picker. The
 * buttons step the value within the range; a typed value is returned as it is by getCurrent.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

	private int start = 0;
	private int end = Integer.MAX_VALUE;
	private int current = 0;
	private EditText text;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.number_picker, this);
		findViewById(R.id.increment).setOnClickListener(this);
		findViewById(R.id.decrement).setOnClickListener(this);
		text = (EditText) findViewById(R.id.timepicker_input);
		// Writes the initial 0 into the field, so getCurrent returns 0 before anything else is
		// set.
		setCurrent(current);
	}

	/**
	 * Sets the allowed values, start and end included, and moves the current value into them.
	 */
	public void setRange(int start, int end) {
		this.start = start;
		this.end = end;
		setCurrent(getCurrent());
	}

	public void setCurrent(int value) {
		// Clamps the value: with range 1..30, 36 gives 30 and -1 gives 1; if start exceeds end,
		// the result is always start.
		current = Math.max(start, Math.min(end, value));
		text.setText(String.valueOf(current));
	}

	/**
	 * The number in the text field, or the last value set when the field holds no number.
	 */
	public int getCurrent() {
		try {
			return Integer.parseInt(text.getText().toString());
		} catch (NumberFormatException e) {
			return current;
		}
	}

	@Override
	public void onClick(View v) {
		setCurrent(getCurrent() + (v.getId() == R.id.increment ? 1 : -1));
	}
}
