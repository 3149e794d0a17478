/*
 * Base for the app's entity list screens. A subclass supplies the adapter and the action hooks;
 * this class handles the menus and the lifecycle. The adapter is first built in onCreate and is
 * built again whenever refreshList is called. The context menu can only be registered from
 * onActivityCreated onward, because the list view exists by then. isSelectable reads a flag from
 * the fragment arguments for subclasses that need it.
 */
package deluxe.timetable.entity;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import deluxe.timetable.activities.BaseListActivity;

import tobi.tools.timetable.R;

/**
 * A list of database entities. The adapter's item ids are the database keys; they are handed to
 * the hooks: a tap to onItemClicked, "add" in the action bar to createNewEntity, and the long-press
 * menu to editEntity and deleteEntity.
 */
public abstract class BaseListFragment extends SherlockListFragment {

	/**
	 * These ids keep the action-bar "add" item apart from the context-menu items; the handlers
	 * dispatch on them.
	 */
	private static final int MENU_ADD = Menu.FIRST;
	private static final int MENU_EDIT = Menu.FIRST + 1;
	private static final int MENU_DELETE = Menu.FIRST + 2;

	protected abstract ListAdapter createListAdapter();

	protected abstract void createNewEntity();

	protected abstract void deleteEntity(long id);

	protected abstract void editEntity(long id);

	protected abstract void onItemClicked(long id);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu is never invoked and the "add" item never appears.
		setHasOptionsMenu(true);
		refreshList();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getListView fails before the view hierarchy exists, which is why registration happens
		// here and not in onCreate.
		registerForContextMenu(getListView());
	}

	protected void refreshList() {
		// Subclasses call this after changing data: it replaces the whole adapter with a freshly
		// built one rather than notifying the old one.
		setListAdapter(createListAdapter());
	}

	protected boolean isSelectable() {
		// Gives false when there are no arguments or when the key is absent.
		return getArguments() != null && getArguments().getBoolean(BaseListActivity.KEY_SELECTABLE, false);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		onItemClicked(id);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(Menu.NONE, MENU_ADD, Menu.NONE, R.string.add).setIcon(android.R.drawable.ic_menu_add)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD) {
			createNewEntity();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.edit);
		menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.delete);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// For an adapter-backed list the menu info is an AdapterContextMenuInfo, and its id is the
		// long-pressed row's item id, which is the database key.
		long id = ((AdapterContextMenuInfo) item.getMenuInfo()).id;
		switch (item.getItemId()) {
		case MENU_EDIT:
			editEntity(id);
			return true;
		case MENU_DELETE:
			deleteEntity(id);
			return true;
		}
		// Ids that are not edit or delete go to the superclass, so other fragments' context items
		// are not swallowed.
		return super.onContextItemSelected(item);
	}
}
