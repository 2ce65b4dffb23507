/*
 * Stand-in for the outside wheel widget library (kankan.wheel), which no registry serves: the
 * listener that the app's date dialog registers, written from the app's calls.
 */
package kankan.wheel.widget;

/**
 * Told each time a wheel's current item changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
