/*
 * Lists the .json files in the configured backup directory and returns the absolute path of the
 * tapped file to its caller under IMPORT_FILENAME, with RESULT_OK. The list is rebuilt on every
 * resume, so files added meanwhile appear. If the directory cannot be listed, the activity shows a
 * toast and finishes without setting a result.
 */
package deluxe.timetable.serialization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import deluxe.timetable.TimetableConfiguration;
import deluxe.timetable.tool.Tools;

import java.io.File;
import java.io.FileFilter;

import tobi.tools.timetable.R;

public class ImportSelection extends Activity{

	private ListView list;

	private TimetableConfiguration settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.import_selectlist);
		setTitle(R.string.import_selection_title);
		
		settings = new TimetableConfiguration(getApplicationContext());
		
		list = (ListView) findViewById(R.id.importlist);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		File basedir = settings.getDirectory();
		
		FileFilter ff = new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				// Compares the text after the last dot, ignoring case, so "Backup.JSON" is
				// accepted. A name with no dot is compared whole.
				if(pathname.isFile()){
					String filename = pathname.getName();
					int dotposition = filename.lastIndexOf(".");
					
					if(filename.substring(dotposition+1, filename.length()).equalsIgnoreCase("json")){
						return true;
					}
					
				}
				return false;
			}
		};	
	
		// listFiles returns null when basedir is not a readable directory. An empty array still
		// reaches the adapter and shows an empty list.
		File[] fileList = basedir.listFiles(ff);
		
		if (fileList != null) {
			setAdapter(fileList);
		}else{
			Tools.longToast(getString(R.string.sorry_no_files_found_at_dir, basedir.toString()),
							getApplicationContext());
			this.finish();
		}
		
	
		
	}
	private void setAdapter(final File[] files){
		ArrayAdapter<File> adapter = new ArrayAdapter<File>(this,
				android.R.layout.simple_list_item_2, files){
			
 	         @Override
 	         public View getView(int position, View convertView, ViewGroup parent) {
 		         View view;
		
 		         // Reuses a recycled row when the list offers one and inflates a new row
 		         // otherwise.
 		         if(convertView == null)
 		         {
 		            LayoutInflater inflater = LayoutInflater.from(getContext());
 		            view = inflater.inflate(android.R.layout.simple_list_item_2, null);
 		         }
 		         else
 		         {
 		            view = convertView;
 		         }
		
 		        String filename = files[position].getName();
		         
		
 		        TextView tv1 = (TextView) view.findViewById(android.R.id.text1);
 		        // Only the first text line is filled; the second line of the layout stays empty.
 		        tv1.setText(filename);
		
 		         return view;
 		      }
		};
		
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					
				// position indexes the same array the adapter was built from, so it selects the
				// tapped file.
				File file = files[position];
				
				Intent result = new Intent();
				result.putExtra(ImportExportActvity.IMPORT_FILENAME, file.getAbsolutePath());
				setResult(Activity.RESULT_OK,result);
				// Finishing returns the path to ImportExportActvity.onActivityResult under
				// REQEST_FILE_FOR_IMPORT.
				finish();
			}
		});
		
	}
}
