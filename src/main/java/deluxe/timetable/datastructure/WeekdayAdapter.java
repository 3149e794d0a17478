package deluxe.timetable.datastructure;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import deluxe.timetable.tool.Tools;

/**
 * The seven weekdays for a Gallery. Position p has the Calendar.DAY_OF_WEEK value p + 1 as its
 * id, so position 0 is Sunday.
 */
public class WeekdayAdapter extends BaseAdapter {

	private Context mContext;

	public WeekdayAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return 7;
	}

	@Override
	public Object getItem(int position) {
		return Tools.getWeekdayName(mContext, position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = new TextView(mContext);
		v.setText((String) getItem(position));
		v.setTextSize(20);
		v.setGravity(Gravity.CENTER);
		v.setPadding(15, 10, 15, 10);
		return v;
	}
}
