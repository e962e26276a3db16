/*
 * Edits a per-page note for the document shown by MuPDFActivity: note text, tags, a linked file
 * path, forward and back fields, a rating and an audio clip that AudioCapture records or plays.
 * Values are read from and written to the shared MuPDFActivity.savedPageInfo store under keys
 * suffixed with the page index taken when the activity object is built, so restoreSavedNote,
 * saveNotes and deleteNotes all address the same page. The save, share and delete buttons act and
 * then close the activity. Record and play swap the button row for a single mic button that stops
 * them. The Wi-Fi and pass-code checks keep an SSID, BSSID and code in the activity's private
 * preferences, and their results switch the form between edit and read-only mode.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixlalor.viewers.R;
import com.ixlalor.voice.AudioCapture;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class NoteActivity extends Activity implements constants {
	private ImageButton browseButton,micButton;
	private Button recordButton,playButton,sendButton,saveButton,deleteButton;
	private EditText noteEdit,pathEdit, tagEdit,fwdEdit, backEdit;
	private TextView noteTxt,pathTxt, tagTxt;
	private TextView dateView;
	private RatingBar ratingBar;
	private Vibrator vibrator;
	private LinearLayout noteButtons;
	
	private WifiManager wifiManager;
	private String TAG = getClass().getName();
	/**
	 * Read once when the instance is constructed, before onCreate, so the keys below stay bound to
	 * the page on screen when this activity opened; for page 3 the note key is "note3" and the
	 * rating key "rate3".
	 */
	int page = MuPDFActivity.getCurrentDisplayedViewIndex();
	final String DATEKEY = "date"+page;
	final String RATINGKEY = "rate"+page;
	final String FILEPATHKEY = "path"+page;
	final String NOTEKEY = "note"+page;
	final String TAGKEY = "tags"+page;
	final String FWDKEY = "fwd"+page;
	final String BACKKEY = "back"+page; 
	private String song = null;
	private String dateStr = null;
	/**
	 * These fields are shared by the permission checks, confirmSSID and setNoteEditMode;
	 * getSecureID loads them from preferences and updateSecureID writes them back.
	 */
	private boolean hasPermission = false;
	private String secureSSID = null;
	private String secureBSSID = null;
	private String secureCode = null;
	/**
	 * Guard flags that stop a second tap on record or play from restarting AudioCapture; the mic
	 * button and onStop clear them.
	 */
	private boolean recording = false;
	private boolean playing = false;
	private AudioCapture ac = null;
	Object setPermission = new Object();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson);
		Intent intent = getIntent();
		// finish() only schedules the close, so without the song extra the setup below still runs
		// with song null.
		if (intent.hasExtra("com.ixlalor.mbook.songpath")) {
			song = intent.getStringExtra("com.ixlalor.mbook.songpath");
		} else 
			finish();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		// Wi-Fi is turned on because the SSID check reads the current connection through this
		// manager.
		wifiManager.setWifiEnabled(true);
		
		// The recorder is tied to the same page index that the note keys use.
		ac = new AudioCapture(this,song,page,null);
		
        saveButton = (Button)findViewById(R.id.new_record);
        sendButton = (Button)findViewById(R.id.send_record);
        recordButton = (Button) findViewById(R.id.btn_clear);
        playButton = (Button)findViewById(R.id.btn_play);
        deleteButton = (Button)findViewById(R.id.btn_delete);
        browseButton = (ImageButton)findViewById(R.id.btn_browse);
        micButton = (ImageButton) findViewById(R.id.btnMic);
        noteButtons = (LinearLayout)findViewById(R.id.note_button);
        
        pathEdit = (EditText)findViewById(R.id.path_input);
        pathTxt = (TextView)findViewById(R.id.path_text);
        pathEdit.setHorizontallyScrolling(true);
        noteEdit = (EditText)findViewById(R.id.title_input);
        noteTxt = (TextView)findViewById(R.id.note_text);
        tagEdit = (EditText)findViewById(R.id.tag_input);
        tagTxt = (TextView)findViewById(R.id.tag_text);
        ratingBar = (RatingBar)findViewById(R.id.rating_bar);
        dateView= (TextView)findViewById(R.id.date_txt);
    	dateView.setInputType(InputType.TYPE_CLASS_TEXT);
    	fwdEdit = (EditText)findViewById(R.id.fwd_input);
    	backEdit = (EditText)findViewById(R.id.back_input);
        // Called only after every view lookup, because it fills both the edit fields and their
        // read-only text copies.
        restoreSavedNote();
        
        browseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibrator.vibrate(200L);
				Intent it = new Intent(NoteActivity.this,
						LocalChooserActivity.class);
				// Type 4 goes to the chooser, and request code 101 is the one onActivityResult
				// answers by copying EXTRA_FILE_PATH into pathEdit.
				it.putExtra("EXTRA_REQUEST_TYPE", 4);
				startActivityForResult(it, 101);					
			}
		});
        
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				vibrator.vibrate(200L);
				// Starting playback hides the note buttons and shows the mic button, which is then
				// the only control that stops it.
				if(!playing){
					playing = true;
					micButton.setVisibility(View.VISIBLE);
					noteButtons.setVisibility(View.INVISIBLE);
					ac.play(null);
				}
			}
		});
        
        recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				vibrator.vibrate(200L);
				if(!recording){
					recording = true;
					micButton.setVisibility(View.VISIBLE);
					noteButtons.setVisibility(View.INVISIBLE);
					ac.start();
				}
			}
		});
        
        micButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				vibrator.vibrate(200L);
				// Stops whichever action is active, checking recording before playing, then
				// restores the note buttons in either case.
				if(recording == true){
					recording = false;
					ac.stop(true);
				} else if(playing == true){
					playing = false;
					ac.stopPlay();
				}
				micButton.setVisibility(View.INVISIBLE);
				noteButtons.setVisibility(View.VISIBLE);
			}
		});
                
       saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibrator.vibrate(200L);
				// Saves before closing; the send and delete buttons below follow the same
				// act-then-finish order.
				saveNotes();
				finish();
			}
		});
        
       sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibrator.vibrate(200L);
				sendNotes();
				finish();
			}
		});
        
        deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibrator.vibrate(200L);
				deleteNotes();
				finish();
			}
		});

        // Loads the stored Wi-Fi identity and code before setNoteEditMode, which writes these
        // fields back to preferences at its end; without this load the stored values would be
        // replaced by the still-null fields.
        getSecureID();
        // The form always opens in edit mode; in this class, only the permission checks and
        // confirmSSID request read-only mode.
        setNoteEditMode(true);
        flyInFromBottom();
	}
	private void flyInFromBottom() {
		// Starts 800 pixels below the final position and slides up over 500 ms; setFillAfter keeps
		// the view at the end position after the animation.
		TranslateAnimation slide = new TranslateAnimation(0, 0, 800, 0);		
		slide.setDuration(500);
		slide.setFillAfter(true);
		LinearLayout noteAreas = (LinearLayout) findViewById(R.id.remarks);
		noteAreas.setVisibility(View.VISIBLE);
		noteAreas.startAnimation(slide);
		
	}
	
	protected void sendNotes() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Only the note text is shared; tags, path and rating stay in the saved page info.
        sendIntent.putExtra(Intent.EXTRA_TEXT, noteEdit.getText().toString());
		// 设置intent的Type属性。
        sendIntent.setType("text/plain");
		
		// 将intent传递给系统。system将会找到合适的Activity去响应这个intent，或者弹出对话框让用户选择。
		try {
			// A failure to launch, such as no app handling text/plain, is only logged, and the
			// note is still saved below.
			startActivity(sendIntent);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
        saveNotes();
    }
		
	private void restoreSavedNote() {
		// With no shared store the form keeps its layout defaults.
		if (MuPDFActivity.savedPageInfo != null) {
			dateStr = MuPDFActivity.savedPageInfo.getString(DATEKEY);
			String note = MuPDFActivity.savedPageInfo.getString(NOTEKEY);
			String tag = MuPDFActivity.savedPageInfo.getString(TAGKEY);
			String path = MuPDFActivity.savedPageInfo.getString(FILEPATHKEY);
			String fwd = MuPDFActivity.savedPageInfo.getString(FWDKEY);
			String back = MuPDFActivity.savedPageInfo.getString(BACKKEY);
			int rating = MuPDFActivity.savedPageInfo.getInt(RATINGKEY);
			if (note != null) {
				// A note that does not end in ']' gets the stored date appended, so "play slowly"
				// becomes "play slowly [" + dateStr + "]"; a note already ending in ']' is left
				// alone, so reopening a saved, stamped note does not stamp it again.
				int end = note.lastIndexOf(']');
				if (end != note.length()-1)
					note = note+" ["+dateStr+"]";
				noteEdit.setText(note);
				noteTxt.setText(note);
			}
			if (path != null) {
				pathEdit.setText(path);
				pathTxt.setText(path);
			}
			if (tag != null) {
				tagEdit.setText(tag);
				tagTxt.setText(tag);
			}
			if (fwd != null) {
				fwdEdit.setText(fwd);
			}
			if (back != null) {
				backEdit.setText(back);
			}
			// Stored as progress, matching saveNotes, which reads getProgress.
			ratingBar.setProgress(rating);
		} 
	}
	
	private void setNoteEditMode(boolean yes) {
		Date date = new Date();
		// Date.getYear counts from 1900 and getMonth from zero, hence the offsets; the width
		// specifiers pad with spaces, so month 3 and day 5 show as " 3" and " 5". This runs before
		// the branch, so every call resets dateStr to today, and that is the date saveNotes
		// stores.
		dateStr = String.format("%4d/%2d/%2d",1900+date.getYear(),date.getMonth()+1,date.getDate());
		dateView.setText(dateStr);
		
		// Edit mode shows the editable fields and action buttons and hides the read-only text
		// copies; the last branch does the reverse.
		if (yes) {
			saveButton.setVisibility(View.VISIBLE);
			recordButton.setVisibility(View.VISIBLE);
		    deleteButton.setVisibility(View.VISIBLE);
		    browseButton.setVisibility(View.VISIBLE);
		    
			pathTxt.setVisibility(View.INVISIBLE);
			pathEdit.setVisibility(View.VISIBLE);
			
			noteTxt.setVisibility(View.INVISIBLE);
			noteEdit.setVisibility(View.VISIBLE);
			
			tagTxt.setVisibility(View.INVISIBLE);
			tagEdit.setVisibility(View.VISIBLE);
			
			ratingBar.setEnabled(true);
			pathEdit.setEnabled(true);
			noteEdit.setEnabled(true);
		} 
		else if (dateStr == null) {
			// The dialog is posted to the UI thread, and its OK button closes the activity.
			runOnUiThread(new Runnable() {
				public void run() {
					DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					        dialog.dismiss();
					        NoteActivity.this.finish();
					    }
					};
					AlertDialog alertDialog  = new AlertDialog.Builder(NoteActivity.this)
					    .setTitle(R.string.no_note)
					    .setPositiveButton(android.R.string.ok, click)
					    .setCancelable(true)
					    .create();
					alertDialog.show();
				}
			});
		}
		else {
			// Read-only mode removes the action buttons from the layout with GONE, while the edit
			// fields are only made INVISIBLE and disabled.
			saveButton.setVisibility(View.GONE);
			recordButton.setVisibility(View.GONE);
		    deleteButton.setVisibility(View.GONE);
		    browseButton.setVisibility(View.GONE);
		    
			pathTxt.setVisibility(View.VISIBLE);
			pathTxt.setPadding(4, 4, 4, 4);
			pathTxt.setTextColor(Color.DKGRAY);
			pathEdit.setVisibility(View.INVISIBLE);
			
			noteTxt.setVisibility(View.VISIBLE);
			noteTxt.setPadding(4, 4, 4, 4);
			noteTxt.setTextColor(Color.DKGRAY);
			noteEdit.setVisibility(View.INVISIBLE);
			
			tagTxt.setVisibility(View.VISIBLE);
			tagTxt.setPadding(4, 4, 4, 4);
			tagTxt.setTextColor(Color.DKGRAY);
			tagEdit.setVisibility(View.INVISIBLE);
			
			ratingBar.setEnabled(false);
			pathEdit.setEnabled(false);
			noteEdit.setEnabled(false);
		}
		// Persists the current SSID, BSSID and code after every mode change, including values just
		// set by confirmSSID.
		updateSecureID(secureSSID,secureBSSID,secureCode);
	}
	
	private void runOnUiThred(Runnable runnable) {
	}
	
	//	************************************************
	//	************* Permission Tests ****************
	//	************************************************
	private boolean checkPermissionByPassCode() {
		// Compares the stored code with getPassCode, which returns the fixed value "1"; with no
		// stored code the check passes.
		boolean result = false;
		getSecureID();
		if (secureCode != null) {
			String pass = getPassCode();
			if (secureCode.equals(pass))
				result = true;
		} else {
			result = true;
		}
		return result;
	}
	
	
	private void checkPermissionBySsid() {
		getSecureID();
		String networkSSID = secureSSID;
		String networkBSSID = secureBSSID;
		
		// With no stored SSID the current connection is offered for confirmation; otherwise the
		// stored network is reconnected and its BSSID compared.
		if (networkSSID == null) {
			// The pre-decrement loop polls twice (retry 2, then 1), sleeping 500 ms between polls
			// or 1000 ms while the supplicant is scanning.
			int retry = 3;
			while (--retry > 0) {
				WifiInfo info = wifiManager.getConnectionInfo();
				SupplicantState state = info.getSupplicantState();
				if (state.equals(SupplicantState.COMPLETED)) {
					String ssid = info.getSSID();
					String id = info.getBSSID();
					// confirmSSID shows a dialog and returns at once; the permission result is set
					// later by its click listener.
					confirmSSID(ssid,id);
					return;
				}
				
				int sleepMultiplier = 1;
				if (state.equals(SupplicantState.SCANNING))
					sleepMultiplier = 2;
				try {
					Thread.sleep(sleepMultiplier * 500);
				} catch (InterruptedException e) {
				}
			}
			secureSSID = null;
			secureBSSID = null;
			hasPermission = false;
		} 
		else {
			List<WifiConfiguration> savedNetworks = wifiManager.getConfiguredNetworks();
			if (savedNetworks != null) {
				for (WifiConfiguration config : savedNetworks) {
					// Configured SSIDs are normally stored inside double quotes, so both the raw
					// and the unquoted forms are compared.
					if (config.SSID != null && (config.SSID.equals(networkSSID) || 
							                    lessquote(config.SSID).equals(lessquote(networkSSID)))) {
						wifiManager.enableNetwork(config.networkId, true);
						wifiManager.reconnect();
						int retry = 3;
						WifiInfo info = null;
						while (--retry > 0) {
							info = wifiManager.getConnectionInfo();
							SupplicantState state = info.getSupplicantState();
							// Permission needs a completed connection to the stored BSSID, not
							// just a network with the same SSID name.
							if (info != null && info.getBSSID().equals(secureBSSID) && 
									state.equals(SupplicantState.COMPLETED)) {
								hasPermission = true;
								setNoteEditMode(hasPermission);
								return;
							}
							int sleepMultiplier = 1;
							if (state.equals(SupplicantState.SCANNING))
								sleepMultiplier = 2;
							try {
								Thread.sleep(sleepMultiplier * 500);
							} catch (InterruptedException e) {
							}
						}
						hasPermission = false;
						setNoteEditMode(hasPermission);
						return;
					}
				}
			}
			// Reached when no configured network matches the stored SSID or the list is
			// unavailable.
			hasPermission = false;
		}
		setNoteEditMode(hasPermission);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// results of requests 100 and 103 are ignored
			if (requestCode == 100 && data != null) {
			}
    		else if (requestCode == 103 && data != null) {
    		} 
    		else if (requestCode == 101 && data != null) {
    			// Result of the browse button's chooser request.
    			String filePath = data.getStringExtra("EXTRA_FILE_PATH");
    			pathEdit.setText(filePath);
    		} else
    			super.onActivityResult(requestCode, resultCode, data);
    	}
		
	}	 
	
	/**
	 * Reduces a path to a readable title: drops the extension and directories, turns '_' and '-'
	 * into spaces, and cuts everything up to the first space after "IMSL". For
	 * "/sdcard/IMSL_01_song-name.mp3" this gives "IMSL 01 song name" and then "01 song name"; a
	 * null path or an empty base name returns null.
	 */
	private String normalizedString(String path) {
		String nounderscore = null;
		if (path != null) {
			String nosuffix = path;
			int index = path.lastIndexOf('.');
			if (index >= 0)
				nosuffix = path.substring(0,index);
			index = nosuffix.lastIndexOf('/');
			if (index >= 0) 
				nosuffix = nosuffix.substring(index+1);
			if (!nosuffix.isEmpty()) {
				nounderscore = nosuffix.replace('_', ' ');
				nounderscore = nounderscore.replace('-', ' ');
				index = nounderscore.indexOf("IMSL");
				if(index >= 0) {
					index = nounderscore.indexOf(' ', index);
					if (index>=0)
						nounderscore = nounderscore.substring(index+1);
				}
			}
		}
		return nounderscore;
	}
	
	/**
	 * Drops everything from the last '.', so "a/b.c.mp3" becomes "a/b.c"; a path with no '.' is
	 * returned unchanged.
	 */
	private String lessSuffix(String path) {
		String nosuffix = null;
		if (path != null) {
			nosuffix = path;
			int index = path.lastIndexOf('.');
			if (index >= 0)
				nosuffix = path.substring(0,index);
		}
		return nosuffix;
	}
	
	private void getSecureID() {
		// The activity's private preferences hold the SSID, the BSSID under "MAC" and the code
		// under "PASS"; a missing key leaves its field null.
		SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
		secureSSID = settings.getString("SSID", null);
		secureBSSID = settings.getString("MAC", null);
		secureCode = settings.getString("PASS", null);
	}
	
	private void updateSecureID(String id,String code,String pass) {
		SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("SSID", id);
		editor.putString("MAC", code);
		editor.putString("PASS", pass);
		// commit writes synchronously, so the next getSecureID sees these values.
		editor.commit();
	}
	
	//	************************************************
	//	************* Note Storage I/F ****************
	//	************************************************

	private void saveNotes() { 
		// Every field is written even when empty, and the date comes from setNoteEditMode, so
		// saving again moves the stored date to today.
		int rating = ratingBar.getProgress();
		MuPDFActivity.savedPageInfo.putString(DATEKEY,dateStr);
		MuPDFActivity.savedPageInfo.putInt(RATINGKEY, rating);
		MuPDFActivity.savedPageInfo.putString(TAGKEY,tagEdit.getText().toString());
		MuPDFActivity.savedPageInfo.putString(FILEPATHKEY, pathEdit.getText().toString());
		MuPDFActivity.savedPageInfo.putString(FWDKEY, fwdEdit.getText().toString());
		MuPDFActivity.savedPageInfo.putString(BACKKEY, backEdit.getText().toString());
		MuPDFActivity.savedPageInfo.putString(NOTEKEY, noteEdit.getText().toString());
	}
	
	private void deleteNotes() {
		// Removes the date, rating, tag, path and note entries for this page.
		MuPDFActivity.savedPageInfo.remove(DATEKEY);
		MuPDFActivity.savedPageInfo.remove(RATINGKEY);
		MuPDFActivity.savedPageInfo.remove(TAGKEY);
		MuPDFActivity.savedPageInfo.remove(FILEPATHKEY);
		MuPDFActivity.savedPageInfo.remove(NOTEKEY);
	}

	private String getPassCode() {
		return "1";
	}
	
	private void confirmSSID(final String ssid,final String bssid) {
		TextView view = new TextView(this);
		view.setTextSize(16);
		// Shows the SSID without its surrounding quotes.
		view.setText(lessquote(ssid));
		
		// One listener serves both buttons: yes adopts the offered SSID and BSSID, any other
		// button clears them, and either way setNoteEditMode applies the result and saves it to
		// preferences.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int button) {
		        if (button == DialogInterface.BUTTON_POSITIVE) {
		            //Yes button clicked
		        	secureSSID = ssid;
					secureBSSID = bssid;
					hasPermission = true;
		        } else {
		            //No button clicked
		        	secureSSID = null;
		    		secureBSSID = null;
		    		hasPermission = false;
		        }
		        setNoteEditMode(hasPermission);
		        dialog.dismiss();
		    }
		};

		// Not cancelable, so the dialog can only close through a yes or no answer, which always
		// reaches the listener.
		AlertDialog alertDialog  = new AlertDialog.Builder(this)
		    .setTitle(R.string.confirm_ssid)
		    .setPositiveButton(android.R.string.yes, listener)
		    .setNegativeButton(android.R.string.no, listener)
		    .setView(view)
		    .setCancelable(false)
		    .create();
		alertDialog.show();
		
	}

	/**
	 * Returns the text between the first and last double quote, so "\"Home\"" becomes Home; a
	 * string with no quote comes back unchanged and null stays null.
	 */
	private String lessquote(final String string) {
		String trimmed = null;
		if (string != null) {
			trimmed = string;
			int c1 = string.indexOf('\"');
			int c2 = string.lastIndexOf('\"');
			if (c1 >=0 && c2 >= 0)
				trimmed = string.substring(c1+1, c2);
		}
		return trimmed;
	}
	@Override
	protected void onStop() {
		// Stops recording and playback when the activity stops, and clears the flags so the
		// buttons start fresh next time.
		if(recording == true){
			recording = false;
			ac.stop(true);
		}
		if(playing == true){
			playing = false;
			ac.stopPlay();
		}
		super.onStop();
	}
}
