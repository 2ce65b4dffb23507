/*
 * Stand-in for the outside wheel widget library (kankan.wheel), which no registry serves: the part
 * of its WheelView that the app's date dialog uses, written from the app's calls.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelTextAdapter;

/**
 * Shows the current item between its neighbours; a vertical drag moves the current item.
 */
public class WheelView extends LinearLayout {
	private static final int VISIBLE_ITEMS = 3;
	private WheelTextAdapter adapter;
	private int currentItem;
	private float lastY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
	}

	public void setViewAdapter(WheelTextAdapter adapter) {
		this.adapter = adapter;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** An index that the adapter has no item for changes nothing; a change is told to the listeners. */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		showItems();
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void showItems() {
		removeAllViews();
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			View item = adapter.getItem(i, null, this);
			addView(item != null ? item : new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && adapter != null) {
			float itemHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				lastY -= steps * itemHeight;
				setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + steps)));
			}
		}
		return true;
	}
}
