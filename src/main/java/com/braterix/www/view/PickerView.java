package com.braterix.www.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braterix.www.activity.R;

/**
 * Vertical number picker: shows the numbers 0 to pickerMax (a layout attribute) as two-digit
 * texts, the selected one in the middle; dragging up or down moves the selection, and letting go
 * reports the selected text to the listener.
 */
public class PickerView extends View {
	private static final int VISIBLE_ROWS = 5;
	private int max;
	private int selected = 0;
	private float lastY;
	/** How far the finger has moved since the selection last changed, in pixels. */
	private float offset = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener selectListener;

	public interface onSelectListener {
		void onSelect(String text);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PickerView);
		max = a.getInt(R.styleable.PickerView_pickerMax, 59);
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		selectListener = listener;
	}

	/** Shows the given number as the selection, without telling the listener. */
	public void setSelected(int number) {
		selected = Math.max(0, Math.min(max, number));
		offset = 0;
		invalidate();
	}

	private float rowHeight() {
		return Math.max(1, getHeight() / (float) VISIBLE_ROWS);
	}

	private static String text(int number) {
		return number < 10 ? "0" + number : "" + number;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float row = rowHeight();
		float middle = getHeight() / 2f + offset;
		for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
			int number = selected + i;
			if (number < 0 || number > max)
				continue;
			float distance = Math.abs(i * row + offset) / (getHeight() / 2f);
			float scale = Math.max(0f, 1f - distance);
			paint.setTextSize(row * (0.35f + 0.3f * scale));
			paint.setColor(i == 0 ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
			paint.setAlpha((int) (80 + 175 * scale));
			canvas.drawText(text(number), getWidth() / 2f, middle + i * row + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			float row = rowHeight();
			// A finger moving up brings the next number into the middle.
			while (offset <= -row / 2 && selected < max) {
				selected++;
				offset += row;
			}
			while (offset >= row / 2 && selected > 0) {
				selected--;
				offset -= row;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (selectListener != null)
				selectListener.onSelect(text(selected));
			break;
		}
		return true;
	}
}
