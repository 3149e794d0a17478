package deluxe.timetable.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup anchored to a view that lists its action items. A tap on an item closes the popup and
 * hands the item's position, in the order the items were added, to the listener.
 */
public class QuickAction extends PopupWindow {

	/**
	 * Set by the caller before show, e.g. to the id of the view the popup is for.
	 */
	public int selectedID;

	private Context mContext;
	private LinearLayout mItems;
	private OnActionItemClickListener mListener;

	public interface OnActionItemClickListener {
		void onItemClick(int pos);
	}

	public QuickAction(Context context) {
		super(context);
		mContext = context;
		mItems = new LinearLayout(context);
		mItems.setOrientation(LinearLayout.VERTICAL);
		setContentView(mItems);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem item) {
		final int pos = mItems.getChildCount();
		TextView v = new TextView(mContext);
		v.setText(item.getTitle());
		v.setTextColor(Color.WHITE);
		v.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
		v.setGravity(Gravity.CENTER_VERTICAL);
		v.setPadding(10, 10, 20, 10);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (mListener != null) {
					mListener.onItemClick(pos);
				}
			}
		});
		mItems.addView(v);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
