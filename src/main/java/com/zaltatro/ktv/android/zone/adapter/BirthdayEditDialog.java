/*
 * Dialog for picking a birth date on year, month and day wheels, showing the resulting age and
 * constellation as the wheels move. The constructor binds the views and builds the value lists:
 * the current year and the 120 before it, months 1 to 12, and the days of the current month. It
 * then attaches the adapters and listeners and computes the first display. Each wheel's change
 * listener recalculates only when that wheel is not mid-scroll; the scroll-finished listener does
 * the same work once the scroll ends. A year change resets the month unless settingDate is set,
 * and a year or month change rebuilds the day list to that month's length. Wheel positions are
 * always translated through the adapter's getValueIndex before indexing the value lists.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.WheelView;
import com.zaltatro.ktv.android.zone.utils.ProfileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class BirthdayEditDialog extends BaseDialog {

	/**
	 * Used both to build the date strings and to split them in setDate, so building and parsing
	 * stay in step.
	 */
	public static String SEPARATOR = "-";
	private TextView ageView;
	private TextView constellationView;
	private Context dialogContext;

	public BirthdayEditDialog(Context context) {
		super(context);
		dialogContext = context;
		getLayoutInflater();
		setTitle("生日星座选择");
		View root = findViewById(R.id.main);
		bindViews(root);
		initDates();
		initAdapters();
		setupListeners();
		updateDisplay();
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_user_info_date_edit_dialog, null);
	}

	private void bindViews(View centerView) {
		ageView = (TextView) centerView.findViewById(R.id.age);
		constellationView = (TextView) centerView.findViewById(R.id.constellation);
		yearWheel = (WheelView) centerView.findViewById(R.id.year_list);
		monthWheel = (WheelView) centerView.findViewById(R.id.month_list);
		dayWheel = (WheelView) centerView.findViewById(R.id.day_list);

	}

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;

	private DateWheelAdapter yearAdapter;
	private DateWheelAdapter monthAdapter;
	private DateWheelAdapter dayAdapter;

	private List<Integer> years;
	private List<Integer> months;
	private List<Integer> days;

	private void initDates() {
		int cYear = Calendar.getInstance().get(Calendar.YEAR);
		// range is inclusive, so for current year Y the list is Y-120 through Y, 121 entries.
		years = range(cYear - 120, cYear);
		months = range(1, 12);
		// Uses the current month's length, not the selected month's; the list is only replaced
		// once updateDays runs after a year or month selection.
		days = range(Calendar.getInstance().getActualMinimum(Calendar.DATE), Calendar.getInstance().getActualMaximum(Calendar.DATE));
	}

	private void initAdapters() {
		yearAdapter = new DateWheelAdapter(dialogContext, years);
		monthAdapter = new DateWheelAdapter(dialogContext, months);
		dayAdapter = new DateWheelAdapter(dialogContext, days);
		yearWheel.setViewAdapter(yearAdapter);
		monthWheel.setViewAdapter(monthAdapter);
		dayWheel.setViewAdapter(dayAdapter);

	}

	/**
	 * Marks the value under the wheel's current position as selected in its adapter and redraws
	 * the wheel.
	 */
	private void refreshWheel(WheelView wheel) {
		DateWheelAdapter adapter = (DateWheelAdapter) wheel.getViewAdapter();
		int realposition = adapter.getValueIndex(wheel.getCurrentItem());
		adapter.setSelectedIndex(realposition);
		wheel.invalidateWheel(false);
	}

	/**
	 * While a wheel's flag is true its change listener skips the date recalculation, so a scroll
	 * triggers one update in onScrollingFinished instead of one per step.
	 */
	private boolean yearScrolling = false;
	private boolean monthScrolling = false;
	private boolean dayScrolling = false;


	private void setupListeners() {
		yearWheel.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				refreshWheel(wheel);
				if (!yearScrolling) {
					onYearSelected(years.get(((DateWheelAdapter) wheel.getViewAdapter()).getValueIndex(newValue)));
					updateDisplay();
				}
				// The month and day wheels are redrawn after a year change because onYearSelected
				// may have moved the month or replaced the day adapter.
				refreshWheel(monthWheel);
				refreshWheel(dayWheel);
			}
		});

		yearWheel.addScrollListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				yearScrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				yearScrolling = false;
				refreshWheel(wheel);
				onYearSelected(years.get(((DateWheelAdapter) wheel.getViewAdapter()).getValueIndex(wheel.getCurrentItem())));
				updateDisplay();
				refreshWheel(monthWheel);
				refreshWheel(dayWheel);
			}
		});

		monthWheel.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				refreshWheel(wheel);
				if (!monthScrolling) {
					// The year is read too, because a month's length depends on it, for example
					// February.
					Integer month = months.get(((DateWheelAdapter) wheel.getViewAdapter()).getValueIndex(wheel.getCurrentItem()));
					Integer year = years.get(((DateWheelAdapter) yearWheel.getViewAdapter()).getValueIndex(yearWheel.getCurrentItem()));
					updateDays(year, month);
					updateDisplay();
				}

				refreshWheel(dayWheel);
			}
		});

		monthWheel.addScrollListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				monthScrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				monthScrolling = false;
				refreshWheel(wheel);
				Integer month = months.get(((DateWheelAdapter) wheel.getViewAdapter()).getValueIndex(wheel.getCurrentItem()));
				Integer year = years.get(((DateWheelAdapter) yearWheel.getViewAdapter()).getValueIndex(yearWheel.getCurrentItem()));
				updateDays(year, month);
				updateDisplay();
				refreshWheel(dayWheel);
			}
		});

		dayWheel.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				refreshWheel(wheel);
				if (!dayScrolling) {
					updateDisplay();
				}
			}
		});

		dayWheel.addScrollListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				dayScrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				dayScrolling = false;
				refreshWheel(wheel);
				updateDisplay();
			}
		});
	}

	/**
	 * Only attaches the listener to the button; nothing else happens here on cancel or OK.
	 */
	public void setCancelListener(View.OnClickListener listener) {
		this.findViewById(R.id.btn_cancel).setOnClickListener(listener);
	}

	public void setOkListener(View.OnClickListener listener) {
		this.findViewById(R.id.btn_ok).setOnClickListener(listener);
	}

	/**
	 * Reads all three wheels and recomputes both derived texts; the day list must match the day
	 * adapter, which updateDays keeps true.
	 */
	private void updateDisplay() {
		Integer day = days.get(((DateWheelAdapter) dayWheel.getViewAdapter()).getValueIndex(dayWheel.getCurrentItem()));
		Integer month = months.get(((DateWheelAdapter) monthWheel.getViewAdapter()).getValueIndex(monthWheel.getCurrentItem()));
		Integer year = years.get(((DateWheelAdapter) yearWheel.getViewAdapter()).getValueIndex(yearWheel.getCurrentItem()));
		updateAgeText(year, month, day);
		updateConstellation(year, month, day);

	}

	protected void updateAgeText(Integer year, Integer month, Integer day) {
		// Any parse or age failure falls through to showing "0" instead of leaving a stale age.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		int age = 0;
		try {
			Date date = sdf.parse(formatDate(year, month, day));
			age = this.calculateAge(date);
			ageView.setText(age + "");
		} catch (Exception e) {
			ageView.setText("0");
		}

	}

	/**
	 * Zero-pads month and day below 10, so month 3 and day 7 give "Y-03-07". A negative day leaves
	 * the day out, so formatDate(Y, 3, -1) gives "Y-03" for getMonthMaxDay.
	 */
	private String formatDate(Integer year, Integer month, Integer day) {
		String ret = year + SEPARATOR;
		if (month < 10) {
			ret += "0";
		}
		ret += month;
		if (day >= 0) {
			ret += SEPARATOR;
			if (day < 10) {
				ret += "0";
			}
			ret += day;
		}
		return ret;

	}

	protected void updateConstellation(Integer year, Integer month, Integer day) {
		// Unlike formatDate, this string is not zero-padded, so month 3 and day 7 give "Y-3-7";
		// "未设置" is passed as the fallback name.
		String date = year + SEPARATOR + month + SEPARATOR + day;
		int id = ProfileUtils.getConstellationId(date);
		String ss = ProfileUtils.getConstellationName(id, "未设置");
		constellationView.setText(ss);

	}

	/**
	 * The day list and its adapter are replaced together because later lookups index days with
	 * positions from the new adapter. February of a leap year gives 1 to 29. The day goes back to
	 * the first item unless setDate is running.
	 */
	protected void updateDays(Integer year, Integer month) {
		int monthMaxDay = this.getMonthMaxDay(this.formatDate(year, month, -1));
		List<Integer> newdayList = range(1, monthMaxDay);
		days = newdayList;
		dayAdapter = new DateWheelAdapter(dialogContext, newdayList);
		dayWheel.setViewAdapter(dayAdapter);
		if (!this.settingDate) {
			dayWheel.setCurrentItem(0);
		}
	}

	/**
	 * Resets the month to the first item unless setDate is running, then rebuilds the days for
	 * whichever month is now selected.
	 */
	protected void onYearSelected(Integer year) {
		if (!this.settingDate) {
			monthWheel.setCurrentItem(0);
		}
		Integer month = months.get(((DateWheelAdapter) monthWheel.getViewAdapter()).getValueIndex(monthWheel.getCurrentItem()));
		updateDays(year, month);
	}

	/**
	 * 获得闭区间
	 */
	private List<Integer> range(int begin, int end) {
		List<Integer> ret = new ArrayList<Integer>();
		// Inclusive of both ends; if begin is greater than end the list is empty.
		for (int i = begin; i <= end; i++) {
			ret.add(i);
		}
		return ret;
	}

	/**
	 * Number of days in the month of a "yyyy-MM" string, or 30 if it cannot be parsed.
	 */
	private int getMonthMaxDay(String source) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		try {
			Date date = sdf.parse(source);
			Calendar c = new GregorianCalendar();
			// getActualMaximum on a Gregorian calendar accounts for leap years, so "Y-02" gives 29
			// in a leap year and 28 otherwise.
			c.setTime(date);
			return c.getActualMaximum(Calendar.DATE);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 30;
	}

	/**
	 * A birth date after now gives 0. Otherwise it takes the year difference and subtracts one if
	 * this year's birthday has not yet come. For example, today in month 5 with a birth month of 6
	 * subtracts one, and birth day 6 in the current month when today is day 5 also subtracts one.
	 */
	public static int calculateAge(Date birthDay) throws Exception {
		Calendar cal = Calendar.getInstance();
		Calendar idCardDate = Calendar.getInstance();
		idCardDate.setTime(birthDay);
		if (cal.before(idCardDate)) {
			return 0;
		} else {
			int yearNow = cal.get(Calendar.YEAR);
			int monthNow = cal.get(Calendar.MONTH) + 1;
			int dayOfMonthNow = cal.get(Calendar.DATE);

			// cal is reused for the birth date only after the current date's fields have been read
			// from it.
			cal.setTime(birthDay);
			int yearBirth = cal.get(Calendar.YEAR);
			int monthBirth = cal.get(Calendar.MONTH) + 1;
			int dayOfMonthBirth = cal.get(Calendar.DATE);

			int age = yearNow - yearBirth;

			if (monthNow <= monthBirth) {
				if (monthNow == monthBirth) {
					if (dayOfMonthNow < dayOfMonthBirth) {
						age--;
					}
				} else {
					age--;
				}
			}
			return age;
		}
	}

	/**
	 * While true, onYearSelected and updateDays keep the month and day wheels where setDate puts
	 * them instead of resetting them to the first item.
	 */
	boolean settingDate = false;

	/**
	 * Expects "y-m-d" with three numeric parts. A value missing from its list leaves that wheel
	 * where it was. The wheels are set year, month, day, so any day-list rebuild from the first
	 * two happens before the day is looked up.
	 */
	public void setDate(String date) {
		settingDate = true;

		String[] ymd = date.split(SEPARATOR);
		int y = Integer.parseInt(ymd[0]);
		int m = Integer.parseInt(ymd[1]);
		int d = Integer.parseInt(ymd[2]);
		int i = 0;
		for (int ny : years) {
			if (ny == y) {
				yearWheel.setCurrentItem(i);
				break;
			}
			i++;
		}
		i = 0;
		for (int nm : months) {
			if (nm == m) {
				monthWheel.setCurrentItem(i);
				break;
			}
			i++;
		}
		i = 0;
		for (int ny : days) {
			if (ny == d) {
				dayWheel.setCurrentItem(i);
				break;
			}
			i++;
		}
		this.refreshWheel(yearWheel);
		this.refreshWheel(monthWheel);
		this.refreshWheel(dayWheel);
		settingDate = false;

	}

	/**
	 * Returns the displayed text, so it reflects the last updateDisplay rather than recalculating.
	 */
	public String getAge() {
		return ageView.getText() + "";
	}

	public String getConstellation() {
		return constellationView.getText() + "";
	}

	/**
	 * Produces the zero-padded "yyyy-MM-dd" form, which setDate can split back into the same three
	 * values.
	 */
	public String getDateString() {

		Integer day = days.get(((DateWheelAdapter) dayWheel.getViewAdapter()).getValueIndex(dayWheel.getCurrentItem()));
		Integer month = months.get(((DateWheelAdapter) monthWheel.getViewAdapter()).getValueIndex(monthWheel.getCurrentItem()));
		Integer year = years.get(((DateWheelAdapter) yearWheel.getViewAdapter()).getValueIndex(yearWheel.getCurrentItem()));
		return this.formatDate(year, month, day);
	}
}
