/*
 * Lets the user browse external storage and pick a .doc or .docx file, whose path is returned to
 * the caller as the "result" extra. Each listing shows subfolders and matching files, hides names
 * starting with a dot, and sorts folders first, then files, each by name. Opened folders are
 * pushed onto hisfile, and num indexes the one on screen. The title-bar back button and the Back
 * key both pop one level, or close the screen when already at the root.
 */
package com.zenravio.palmtutors.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravio.palmtutors.R;
import com.zenravio.palmtutors.adapte.SelectFileAdapte;
import com.zenravio.palmtutors.unit.SharedUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

public class SelectFileActivity extends Activity {
	ListView listview;
	View layout_title;
	TextView titlename;
	ImageView btn_back;
	SelectFileAdapte adapte;
	private FileFilter filter;
	// 过滤名单
	private String folder_filter = ".doc;.docx;";
	List<File> listfile = new ArrayList<File>();
	private static final int GETPICFROM_WORD_FILE = 0x02;
	
	Context contexts;
	/**
	 * Folder history; index 0 is the storage root, and num is the index of the folder now listed.
	 */
	List<File> hisfile= new ArrayList<File>();
	int num = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectfile);
		contexts = this;
		initview();
		LinearLayout bgcolor = (LinearLayout) findViewById(R.id.bgcolor);
		String color = SharedUtils.getShare(SelectFileActivity.this, "BGCOLOR");
		String android_navibar_color = SharedUtils.getShare(SelectFileActivity.this, "android_navibar_color");
		// The nav bar color is parsed first, so if either stored value fails to parse, neither
		// background is changed.
		try {
			int navcol = Color.parseColor(android_navibar_color);
			int col = Color.parseColor(color);
			bgcolor.setBackgroundColor(col);
			layout_title.setBackgroundColor(navcol);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void initview() {
		layout_title = findViewById(R.id.layout_title);
		titlename = (TextView) layout_title.findViewById(R.id.titlename);
		titlename.setText(getResources().getString(R.string.ApplyTeacher));
		btn_back = (ImageView) layout_title.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(num>0){
					hisfile.remove(num);
					num--;
					File file = hisfile.get(num);
					setdata(file);
				}else{
					finish();
				}
			}
		});
		listview = (ListView) findViewById(R.id.list);
		filter = createFileFilter(folder_filter);

		Log.e("", "");
		// 定位至外部存储根目录
		File sdDir = Environment.getExternalStorageDirectory();
		File path = new File(sdDir + File.separator);
		// The root is added even when storage is not mounted; in that case the list stays empty.
		hisfile.add(path);
		// 遍历结录下的.doc以及docx文件
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			setdata(path);
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				File city =listfile.get(position);
				if(city.isDirectory()){
					hisfile.add(city);
					num++;
					setdata(city);
					
				}else{
					Intent intent = new Intent();
			        intent.putExtra("result", city.getPath());
			        // -1 is Activity.RESULT_OK, which the caller sees together with the chosen
			        // path.
			        setResult(-1,intent);
			        finish();
				}
			}
		});
	}
/**
 * Folders sort before files, then names compare by String.compareTo, which is case-sensitive:
 * "Zeta" sorts before "alpha" because uppercase letters have lower code points.
 */
public static void orderByName(List files) {
        
        // 按名称排列，文件夹在前
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.isDirectory() && o2.isFile())
                    return -1;
                if (o1.isFile() && o2.isDirectory())
                    return 1;
                return o1.getName().compareTo(o2.getName());
            }
        });
    }
	/**
	 * Returns null when the filter string is empty or has no tokens, and listFiles(null) then
	 * accepts every entry.
	 */
	private FileFilter createFileFilter(String filters) {
		if (!TextUtils.isEmpty(filters)) {
			StringTokenizer st = new StringTokenizer(filters, ";");
			final HashSet<String> exts = new HashSet<String>();
			while (st.hasMoreTokens()) {
				exts.add(st.nextToken());
			}
			if (!exts.isEmpty()) {
				return new FileFilter() {
					public boolean accept(File f) {
						if (!f.isDirectory()) {
							String fname = f.getName();
							int idx = fname.lastIndexOf('.');
							if (idx != -1) {
								// Only the text after the last dot counts, lowercased:
								// "Report.DOCX" gives ".docx" and matches, "notes.doc.zip" gives
								// ".zip" and does not, and "README" has no dot and is rejected.
								String ext = fname.substring(idx).toLowerCase(java.util.Locale.ROOT);
								if (exts.contains(ext)) {
									return true;
								}
							}
							return false;
						}
						// Directories always pass, so the user can keep browsing into them.
						return true;
					}
				};
			}
		}
		return null;
	}

	public void setdata(File path) {
		List<File> listfileone = new ArrayList<File>();
		File underForders[] = path.listFiles(filter);
		// listFiles returns null for a path that is not a readable directory, so an empty array
		// keeps the list empty instead of failing.
		if (underForders == null) {
			underForders = new File[0];
		}
		listfileone = Arrays.asList(underForders);
		List<File> listfiletwo = new ArrayList<File>();
		for (int i = 0; i < listfileone.size(); i++) {
			// Drops hidden entries, those whose names begin with a dot.
			if (!listfileone.get(i).getName().substring(0, 1).equals(".")) {
				listfiletwo.add(listfileone.get(i));
			}
		}
		listfile = new ArrayList<File>();
		listfile.addAll(listfiletwo);
		orderByName(listfile);
		// A new adapter is built for each folder, since listfile is replaced rather than changed
		// in place.
		adapte = new SelectFileAdapte(SelectFileActivity.this, listfile);
		listview.setAdapter(adapte);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			
			if(num>0){
				hisfile.remove(num);
				num--;
				File file = hisfile.get(num);
				setdata(file);
				// Moving up one folder does not reach the superclass, so the activity stays open.
				return false;
			}else{
				finish();
				return true;
			}
        }
		
		return super.onKeyDown(keyCode, event);
	}
}
