/*
 * Lists upcoming holidays and, through HolidayEdit, lets the user add, edit, delete or pick one.
 * createListAdapter asks HolidayManager for holidays that have not yet ended and renders each row
 * as a coloured name with a bold date or date range. In selectable mode a tap returns the id to
 * the calling activity. Otherwise it shows a toast counting the days until the holiday starts or,
 * once it has started, until it ends. onResume refreshes the list so that changes made in
 * HolidayEdit show up on return.
 */
package deluxe.timetable.entity.holiday;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import deluxe.timetable.database.Holiday;
import deluxe.timetable.entity.BaseListFragment;
import deluxe.timetable.tool.Tools;

import java.text.DateFormat;
import java.text.Format;
import java.util.Calendar;
import java.util.List;

import tobi.tools.timetable.R;

public class HolidayListFragment extends BaseListFragment {
    public static final String KEY_LOCATION_ID = "location_id";
    /**
     * Request code passed when opening HolidayEdit to create a holiday.
     */
    private static final int HOLYDAY_CREATE = 1;
    private HolidayManager hm;
    /**
     * Extra key under which a picked holiday's id is returned to the caller.
     */
    private String KEY_HOLIDAY_ID = "holiday_id";

    @Override
    protected ListAdapter createListAdapter() {

        super.getSherlockActivity().getSupportActionBar().setTitle(R.string.holidays_title);

        hm = new HolidayManager(getActivity());
        // Holds only holidays whose end is now or later, ordered by start; the adapter's overrides
        // read this same list.
        final List<Holiday> holidays = hm.getUpcomming();
        ArrayAdapter<Holiday> adapter = new ArrayAdapter<Holiday>(super.getSherlockActivity(),
                android.R.layout.simple_list_item_2, holidays) {
            
            // Medium date style, created once per adapter.
            private Format format = DateFormat.getDateInstance(DateFormat.MEDIUM);

            public View getView(int position, View convertView, ViewGroup parent) {
                View row;
                // Reuses a recycled row when one is given and inflates a two-line row only
                // otherwise.
                if (convertView == null) {

                    LayoutInflater inflater = LayoutInflater.from(HolidayListFragment.super.getSherlockActivity());
                    row = inflater.inflate(android.R.layout.simple_list_item_2, null);
                } else {
                    row = convertView;
                }

                final Holiday holyday = holidays.get(position);

                TextView tv = (TextView) row.findViewById(android.R.id.text1);
                tv.setText(holyday.getName());
                tv.setTypeface(Typeface.SERIF);
                tv.setTextColor(Color.parseColor("#7eab40"));

                StringBuilder holydayDate = new StringBuilder("<b>" + format.format(holyday.getFrom().getTime()) + "</b>");

                // Single-day holidays show just the start date. Longer ones add the end date and a
                // day count of length plus one, so a length of 2 reads "(3 days)".
                if (holyday.getLength() > 0) {
                    
                    holydayDate.append(" - <b>" + format.format(holyday.getTo().getTime()) + "</b>");
                    holydayDate.append(" <i>(" + (holyday.getLength() + 1) + " " + getString(R.string.days) + ")</i>");
                }
                
                TextView tvDate = (TextView) row.findViewById(android.R.id.text2);
                // Html.fromHtml turns the b and i tags into bold and italic spans.
                tvDate.setText(Html.fromHtml(holydayDate.toString()));
                
                return row;
            }

            @Override
            public long getItemId(int position) {
                // Returns the holiday's database id, so the hooks that receive an id can fetch or
                // delete the row directly.
                return holidays.get(position).getId();
            }

            ;
        };

        return adapter;
    }

    @Override
    protected void createNewEntity() {

        // open edit
        Intent createHolyday = new Intent(getActivity(), HolidayEdit.class);
        startActivityForResult(createHolyday, HOLYDAY_CREATE);
    }

    @Override
    protected void deleteEntity(long id) {
        hm.delete(id);
        refreshList();
    }

    @Override
    protected void editEntity(long id) {
        Intent editHolidayIntent = new Intent(getActivity(), HolidayEdit.class);
        // HolidayEdit reads this id from the HOLIDAY extra and loads the row.
        editHolidayIntent.putExtra("HOLIDAY", id);
        startActivity(editHolidayIntent);
    }

    @Override
    protected void onItemClicked(long id) {

        if (isSelectable()) {
            Intent returnIntent = new Intent();

            returnIntent.putExtra(KEY_HOLIDAY_ID, id);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();

        } else {
            // show some info
            Holiday h = hm.fetch(id);
            Calendar from = h.getFrom();
            Calendar today = Calendar.getInstance();

            StringBuilder holydayToast = new StringBuilder();

            // Before the start, the toast counts the days to the start; from the start on, it
            // counts the days to the end.
            if (from.getTimeInMillis() > today.getTimeInMillis()) {
                long daysTo = getTimeDiffInDays(from, today);
                holydayToast.append(getString(R.string.holidays_days_left_until_s, daysTo, h.getName()));
            } else {
                long daysTo = getTimeDiffInDays(h.getTo(), today);
                holydayToast.append(getString(R.string.holidays_days_left_until_end, daysTo, h.getName()));
            }

            holydayToast.append("\n\n" + getString(R.string.use_longclick_to_edit_));

            Tools.longToast(holydayToast.toString(), getSherlockActivity());
        }
    }

    /**
     * Counts whole 24-hour spans, adds one when the count is not negative and the two dates fall
     * on different days of the year, then makes the result positive. For example, start 10 Jan
     * 08:00 and now 8 Jan 20:00 give 36 hours, so 1; the days differ, so 2. Times on the same day
     * give 0.
     */
    private long getTimeDiffInDays(Calendar from, Calendar to) {
        long millis = from.getTimeInMillis() - to.getTimeInMillis();

        long daysTo = millis / (24 * 60 * 60 * 1000);

        if (daysTo >= 0 && from.get(Calendar.DAY_OF_YEAR) != to.get(Calendar.DAY_OF_YEAR))
            daysTo += 1;

        if (daysTo < 0)
            daysTo = -daysTo;

        return daysTo;
    }

    @Override
    public void onResume()
    {
        // Reloads before super.onResume so edits made in HolidayEdit appear on return.
        refreshList();
        super.onResume();
    }
}
