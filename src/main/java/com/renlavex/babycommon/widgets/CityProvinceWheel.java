/*
 * Keeps three WheelViews in step with a tree of Area objects. The constructor inflates the popup
 * and calls refresh(), whose background thread loads the list and posts it to the handler. The
 * handler fills the province wheel and cascades through showProvince, showCity and showDistrict,
 * and each of these resets the wheel below it to its first item. Later wheel turns re-enter the
 * same cascade through onChanged. The list fields and area are written only by the handler and the
 * wheel callbacks, never by the loading thread.
 */
package com.renlavex.babycommon.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.gst.common.R;
import com.renlavex.newapi.base.Area;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A popup of three wheels (province, city, district) over the areas of the server. Turning a
 * wheel shows the district's joined name in the given text view; getArea() gives the district
 * chosen.
 */
public class CityProvinceWheel implements OnWheelChangedListener, View.OnClickListener {

	/**
	 * The only message code the handler acts on; refresh() posts it with the loaded list as obj.
	 */
	private static final int LOAD_DONE = 1;

	private final Activity activity;
	private final TextView textView;
	private final CityProvinceWheelListener listener;
	private final PopupWindow popup;
	private final WheelView provinceWheel, cityWheel, districtWheel;
	/**
	 * The levels on show now: cities are the children of the chosen province and districts are the
	 * children of the chosen city. All three are null until the first load arrives.
	 */
	private ArrayList<Area> provinces, cities, districts;
	private Area area;

	/**
	 * Built with no looper, so it binds to the looper of the thread that builds the wheel, and the
	 * list loaded on the worker thread is applied there. Each load replaces the province items and
	 * shows the first province's cities.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_DONE) {
				provinces = (ArrayList<Area>) msg.obj;
				// Item i of each wheel names item i of its list, which is why onChanged can use a
				// wheel index directly as a list index.
				provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, Area.getAllAreaName(provinces)));
				showProvince(0);
			}
		}
	};

	public CityProvinceWheel(Activity activity, TextView textView, CityProvinceWheelListener listener) {
		this.activity = activity;
		this.textView = textView;
		this.listener = listener;
		View view = activity.getLayoutInflater().inflate(R.layout.wheel_province_city, null);
		// The last argument makes the popup focusable.
		popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popup.setAnimationStyle(R.style.wheel_anim);
		popup.setBackgroundDrawable(new ColorDrawable(0xff444444));
		provinceWheel = (WheelView) view.findViewById(R.id.my_wheel_province);
		cityWheel = (WheelView) view.findViewById(R.id.my_wheel_city);
		districtWheel = (WheelView) view.findViewById(R.id.my_wheel_district);
		// All three wheels report to onChanged, which tells them apart by identity.
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);
		view.findViewById(R.id.city_back).setOnClickListener(this);
		view.findViewById(R.id.city_finish).setOnClickListener(this);
		// Called here, so loading starts before show() is ever called; the wheels stay empty until
		// the handler runs.
		refresh();
	}

	/** Loads the areas again. */
	public void refresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<Area> list = Area.getAreaArrayList(activity);
				// A null or empty list posts nothing, so the wheels and area keep what they had.
				if (list != null && list.size() > 0) {
					handler.sendMessage(handler.obtainMessage(LOAD_DONE, list));
				}
			}
		}).start();
	}

	/**
	 * Needs every province and city to have at least one child, since index 0 of the next level is
	 * read. For example, choosing province 2 sets cities to provinces[2].getChild() and puts the
	 * city wheel at 0. Then districts becomes cities[0].getChild() and area becomes districts[0].
	 */
	private void showProvince(int index) {
		cities = provinces.get(index).getChild();
		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, Area.getAllAreaName(cities)));
		cityWheel.setCurrentItem(0);
		showCity(0);
	}

	private void showCity(int index) {
		districts = cities.get(index).getChild();
		districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, Area.getAllAreaName(districts)));
		districtWheel.setCurrentItem(0);
		showDistrict(0);
	}

	/**
	 * Writes the joined name as soon as a district is reached, so the text view follows the wheels
	 * without a finish tap.
	 */
	private void showDistrict(int index) {
		area = districts.get(index);
		textView.setText(area.getJoinname());
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			showProvince(newValue);
		} else if (wheel == cityWheel) {
			showCity(newValue);
		} else {
			showDistrict(newValue);
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.city_finish) {
			listener.onFinishButtonOnClick();
		} else {
			listener.onBackButtonOnClick();
		}
	}

	/** The district chosen, or null before the areas are loaded. */
	public Area getArea() {
		return area;
	}

	public boolean isShowing() {
		return popup.isShowing();
	}

	public void show(View anchor) {
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		popup.dismiss();
	}
}
