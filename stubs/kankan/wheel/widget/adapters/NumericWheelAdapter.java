/*
 * Stand-in for the outside wheel widget library (kankan.wheel), which no registry serves: the part
 * of its adapters that the app's date dialog uses, written from the app's calls.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The numbers from min to max, one item each.
 */
public class NumericWheelAdapter extends WheelTextAdapter {
	private final int min;
	private final int max;

	public NumericWheelAdapter(Context context, int min, int max) {
		super(context);
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return Integer.toString(min + index);
	}
}
