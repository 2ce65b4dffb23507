/*
 * Stand-in for the outside wheel widget library (kankan.wheel), which no registry serves: the part
 * of its adapters that the app's date dialog uses, written from the app's calls.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Builds each wheel item as a TextView holding the item's text.
 */
public abstract class WheelTextAdapter {
	protected final Context context;
	private int textSize = 24;

	protected WheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** Sets the plain look; subclasses may mark an item on top of it. */
	protected void configureTextView(TextView view) {
		view.setTextColor(Color.DKGRAY);
		view.setTextSize(textSize);
		view.setGravity(Gravity.CENTER);
	}

	/** The item's view, reusing cachedView when it is a TextView; null past the items. */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}
}
