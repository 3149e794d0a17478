/*
 * Screen that starts backup export and import. Export runs as a chain: the button opens a
 * PromptDialog for a file name, ExportSelector is started for a result carrying an Export object,
 * and the returned object drives an ExportTimetableTask. Import starts either from the button,
 * which opens ImportSelection and gets a path back, or from a file: URI the activity was opened
 * with, after a yes/no dialog; both routes end in startImport. Each task is started only while
 * external storage is mounted. The public filter method narrows entity collections for the export
 * task.
 */
package deluxe.timetable.serialization;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.activities.BaseActivity;
import deluxe.timetable.entity.IScheduleEntity;
import deluxe.timetable.tool.PromptDialog;
import deluxe.timetable.tool.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;

import tobi.tools.timetable.R;

public class ImportExportActvity extends BaseActivity {


	public static final String EXPORT_SETTINGS = "export_settings";

	/**
	 * The two request codes tell onActivityResult which child activity is returning.
	 */
	private static final int REQUEST_SERIALISATION_SETTINGS = 1, REQEST_FILE_FOR_IMPORT = 2;

	/**
	 * Extra key under which ImportSelection returns the absolute path of the chosen file.
	 */
	protected static final String IMPORT_FILENAME ="import_filename";


	/**
	 * Created in onCreate; the export task reads the backup directory from it through getSettings.
	 */
	TimetableConfiguration settings;

	TextView importExportStatus;


	@Override
	public TimetableConfiguration getSettings() {
		return settings;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView( R.layout.manage_data);

		getSupportActionBar().setTitle(R.string.export_import);
		
		settings = new TimetableConfiguration(this);

        importExportStatus = (TextView) findViewById(R.id.importexportstatus);

		Intent intent = getIntent();
		Uri data= intent.getData();

        // Set when the activity is opened on a file. Only the file scheme is accepted; any other
        // scheme, for example content, just shows a toast.
        if(data != null){
            final String filePath = data.getPath();
            if(data.getScheme().equalsIgnoreCase("file")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so the dialog can only close through yes, which starts the
                // import, or no.
                builder.setMessage("Do you want to import the selected file?")
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startImport(filePath);

                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
            else{
                Tools.longToast("please save file to your sd card first",getApplicationContext());
            }
        }



	}
	
	@Override
	protected void onResume() {
		super.onResume();

        getTracker().trackPageView("/Import-Export");

        // Listeners are set again on every resume; setOnClickListener replaces the earlier
        // listener, so they do not stack.
        setUpExportButton ();
		
		setUpImportButton();

        
	}

	private void setUpExportButton() {
		Button exportToSdButton = (Button) findViewById(R.id.exportbutton);
		exportToSdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                GregorianCalendar gc = new GregorianCalendar();
                // The pattern uses the default locale's short month name, giving a name made of
                // backup_, the year, the abbreviated month and the day.
                SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MMM-dd");
                String backupName = "backup_" + sdf.format(gc.getTime());

                PromptDialog dlg = new PromptDialog(ImportExportActvity.this, R.string.export, R.string.export_message, backupName){
                    @Override
                    public boolean onOkClicked(String input) {
                        ImportExportActvity.this.getTracker().trackEvent("Export", "Button", "clicked", 1);
                        Export export = new Export();
                        // An empty name starts nothing. Otherwise ".json" is appended and the
                        // Export travels to ExportSelector, whose result comes back in
                        // onActivityResult.
                        if (input.length() > 0) {
                            export.setFilename(input.trim() + ".json");
                            Intent ieSelection = new Intent(ImportExportActvity.this.getApplicationContext(),
                                    ExportSelector.class);
                            ieSelection.putExtra(EXPORT_SETTINGS, export);
                            ImportExportActvity.this.startActivityForResult(ieSelection, REQUEST_SERIALISATION_SETTINGS);
                        }
                        return true;
                    }
                };
                dlg.show();


			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case REQUEST_SERIALISATION_SETTINGS:
				if (resultCode == Activity.RESULT_OK) {
	
					getTracker()
							.trackEvent("Export", "Settings", "ok", 1);
	
					// Reads back the Export under the same key it was sent with, now holding the
					// ids chosen in ExportSelector.
					Export export = (Export) data
							.getSerializableExtra(EXPORT_SETTINGS);
	
					// A missing Export and unmounted storage both lead to the same
					// storage-unavailable toast.
					if (export != null && isExternalStorageAvail()) {
						new ExportTimetableTask(this,importExportStatus,export,true).execute();
					} else {
						Toast.makeText(this,getString(R.string.backup_external_na), Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
			case REQEST_FILE_FOR_IMPORT:
				if (resultCode == Activity.RESULT_OK) {
					getTracker()
							.trackEvent("Import", "File", "selected", 1);

					// Absolute path put under IMPORT_FILENAME by ImportSelection.
					String filepath = data.getStringExtra(IMPORT_FILENAME);
					startImport(filepath);
				}
				break;
	
			default:
				break;
			}
	}

	private void startImport(String filepath) {
		Log.d("Import", "Filepath: " + filepath);
		if(isExternalStorageAvail()){
			ImportTimetableTask itt = new ImportTimetableTask(this,importExportStatus,filepath);
			itt.execute();
		}else{
			Toast.makeText(ImportExportActvity.this,getString(R.string.backup_external_na), Toast.LENGTH_SHORT).show();
		}
	}

	private void setUpImportButton() {
		Button importFromSdButton = (Button) findViewById(R.id.importbutton);
		importFromSdButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getTracker().trackEvent("Import", "Button", "clicked", 1);

				Intent importSelection = new Intent(getApplicationContext(), ImportSelection.class);
				startActivityForResult(importSelection, REQEST_FILE_FOR_IMPORT);
			}
			
		});
	}

    /**
     * Only the MEDIA_MOUNTED state counts; a read-only mount, for example, is treated as
     * unavailable.
     */
    private boolean isExternalStorageAvail(){
        return  Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

       /**
        * Keeps in dbObjects only the objects whose id is in includedIds, in their original order,
        * and removes each matched id from includedIds. For example, objects with ids 1, 2, 3 and
        * includedIds [3, 1] leave objects 1 and 3 and an empty id list. A null or empty id list
        * empties dbObjects.
        */
       public <T extends IScheduleEntity> void filter(Collection<T> dbObjects, ArrayList<Long> includedIds){

            // With no ids the loop runs over an empty list, so indexOf is never called on a null
            // list.
            Collection<T> source = (includedIds == null || includedIds.size() == 0) ? new ArrayList<T>() : dbObjects;

            ArrayList<T> filtered = new ArrayList<T>(includedIds == null ? 0 : includedIds.size());

            for (T dbObj : source) {
                int index = includedIds.indexOf(dbObj.getId());
                if (index != -1) {
                    filtered.add(dbObj);
                    includedIds.remove(index);
                }
            }

            // keep only the selected objects in the caller's collection
            dbObjects.clear();
            dbObjects.addAll(filtered);
    }
}
