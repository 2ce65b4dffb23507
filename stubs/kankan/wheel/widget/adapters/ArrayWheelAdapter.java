/*
 * Stand-in for the outside wheel widget library (kankan.wheel), which no registry serves: the part
 * of its adapters that the app's date dialog uses, written from the app's calls.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * One item for each element of an array, shown as its string.
 */
public class ArrayWheelAdapter<T> extends WheelTextAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
