/*
 * Supplies six home-screen shortcut tiles, each a bold, centred TextView with its icon drawn above
 * its title. Titles and icons are paired by array index, and the count comes from the title array
 * built from string resources in the constructor.
 */
package deluxe.timetable.datastructure;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tobi.tools.timetable.R;

public class HomeScreenShortcutAdapter extends BaseAdapter {

	private String [] menuItems;

	/**
	 * Order must match menuItems. getView indexes both arrays with the same position.
	 */
	private int [] menuIcons = { R.drawable.icon_timetable, R.drawable.icon_weekview,	
			R.drawable.icon_exams, R.drawable.icon_tasks, R.drawable.icon_holidays,				
			R.drawable.icon_settings	};
	
	private Context context;
	
	public HomeScreenShortcutAdapter(Context con){
		context = con;
		menuItems = new String [] {	context.getString(R.string.timetable_), 
											context.getString(R.string.weekdays),							
							context.getString(R.string.exams_title), 
							context.getString(R.string.menu_tasks), context.getString(R.string.menu_holidays),
							context.getString(R.string.configurations)	};		
	}

	@Override
	public final int getCount() {		
		return menuItems.length;
	}

	@Override
	public final Object getItem(int position) {
		// Items carry no data, so the tag set in getView is always null.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

		
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		Object data = getItem(position);
		TextView tv;
		// if it's not recycled, initialize some attributes
		if (convertView == null) {		

			tv = new TextView(context);

			// Centring is set only on new views. Recycled ones keep it from their first setup.
			tv.setGravity(Gravity.CENTER);
		} else {
			tv = (TextView) convertView;
		}

		Drawable icon = context.getResources().getDrawable(menuIcons[position]);
		CharSequence title = menuItems[position];
		// The icon goes in the top slot, above the text.
		tv.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		tv.setText(Html.fromHtml("<b>" + title + "</b>"));
		tv.setTextColor(context.getResources().getColor(R.color.basecolor_background2));
		tv.setTag(data);
		tv.setPadding(0, 5, 0, 5);
		

		return tv;

		}
	
}
