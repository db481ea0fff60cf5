/*
 * Stand-in for the date picker helpers that ship with the kankan android-wheel copy this app used
 * (short names as the app calls them): a small working replacement, written from the app's calls.
 */
package kankan.wheel.widget.other;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A date picker made of the year, month and day wheels of a view (its first three WheelViews, in
 * that order); the day wheel follows the length of the month chosen.
 */
public class g {

	private static final int START_YEAR = 1950, END_YEAR = 2100;

	/** The height of the screen; the wheels' text is sized from it. */
	public int a;

	private final boolean hasTime;
	private final WheelView year, month, day;
	private int hour, minute;

	public g(View view, boolean hasTime) {
		this.hasTime = hasTime;
		List<WheelView> wheels = new ArrayList<WheelView>();
		findWheels(view, wheels);
		year = wheels.get(0);
		month = wheels.get(1);
		day = wheels.get(2);
	}

	private static void findWheels(View view, List<WheelView> out) {
		if (view instanceof WheelView) {
			out.add((WheelView) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findWheels(group.getChildAt(i), out);
			}
		}
	}

	private static String[] numbers(int from, int to, String unit) {
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = i + unit;
		}
		return items;
	}

	/** Sets the wheels to a date; month counts from 0. */
	public void a(int y, int m, int d) {
		if (a > 0) {
			float size = a / 40f;
			year.setTextSize(size);
			month.setTextSize(size);
			day.setTextSize(size);
		}
		year.setViewAdapter(new ArrayWheelAdapter<String>(year.getContext(), numbers(START_YEAR, END_YEAR, "年")));
		month.setViewAdapter(new ArrayWheelAdapter<String>(month.getContext(), numbers(1, 12, "月")));
		year.setCurrentItem(y - START_YEAR);
		month.setCurrentItem(m);
		updateDays();
		day.setCurrentItem(d - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		year.addChangingListener(listener);
		month.addChangingListener(listener);
	}

	/** Sets the wheels to a date and keeps the time of day. */
	public void a(int y, int m, int d, int h, int min) {
		hour = h;
		minute = min;
		a(y, m, d);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = day.getCurrentItem();
		day.setViewAdapter(new ArrayWheelAdapter<String>(day.getContext(), numbers(1, days, "日")));
		day.setCurrentItem(Math.min(current, days - 1));
	}

	/** The date chosen, as yyyy-MM-dd (with " HH:mm" when the picker keeps the time). */
	public String getTime() {
		String date = String.format("%04d-%02d-%02d", START_YEAR + year.getCurrentItem(),
				month.getCurrentItem() + 1, day.getCurrentItem() + 1);
		return hasTime ? date + String.format(" %02d:%02d", hour, minute) : date;
	}
}
