/*
 * Lets the user draw, erase and place text or symbol icons on a DrawView laid over a music page,
 * and edits that page's metronome tempo, beats per bar, a numeric page time and a tone string. The
 * page is either the current PDF page from MuPDFActivity or a single HTML drawing named by an
 * Intent extra. Its annotation image is read from and written to the file Util.getAnnotationPage
 * gives for the song and page. Most controls call saveView first, so unsaved strokes are flushed
 * to that file and reloaded before a mode or setting changes. Text and icon modes are armed by
 * buttons or the symbol tray, and DrawView ends them by calling insertCallback through the
 * Runnable set in onCreate. For PDF pages the settings are read from MuPDFActivity.savedPageInfo
 * in onCreate and written back under page-indexed keys in onBackPressed.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixlalor.viewers.R;
import com.triggertrap.seekarc.SeekArc;
import com.triggertrap.seekarc.SeekArc.OnSeekArcChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Within this class, the per-page metronome, timer and tone values are written to savedPageInfo
 * only in onBackPressed. Leaving by another route still keeps annotation files written by
 * saveView, but not those settings.
 */
public class DrawActivity extends Activity implements constants
{
	DrawView drawView;
	ImageView btnClose;
	ImageButton btnNote;
	ImageButton btnBack;
	ImageButton btnFwd;
	Spinner colorSpinner;
	Spinner pointSpinner;
	Spinner tempoSpinner;
	Button btnOk;
	Button btnKey;
	Button btnIcon;
	Button btnTimer;
	EditText textInput;
	EditText numInput;
	ToggleButton btnErase;
	
	/**
	 * The tempo dial and slider map their 0..100 progress linearly onto this BPM range, so
	 * progress 40 gives 0 + 300*0.4 = 120 BPM.
	 */
	protected final int SPEED_MIN = 0;
	protected final int SPEED_MAX = 300;
	
	/**
	 * This is the beats-per-bar range for the bar slider and dial. Progress 50 gives 1 + 7*0.5 =
	 * 4.5, which is truncated to 4.
	 */
	private final int BAR_MIN = 1;
	private final int BAR_MAX = 8;

	/**
	 * pageType holds one of these: PDF when no drawing path came in the Intent, HTML when one did.
	 */
	final int type_PDF = 0;
	final int type_HTML = 1;
	int pageType;
	
	/**
	 * Static, so all instances share the service looked up by the latest onCreate.
	 */
	static Vibrator vibrator; 

	int displaySizeX;
	int displaySizeY;
	
	int page; //index of viewing page
	String song;
	Bitmap pageBm;
	boolean eraseFlag = false;
	boolean textFlag = false;
	boolean iconFlag = false;
	private String pageTimeStr = null;
	/**
	 * Per-page values are restored from savedPageInfo and written back to it. pageTime comes from
	 * the numeric field, pageTempo is a beat period in milliseconds (0 means off), and pageBar is
	 * beats per bar.
	 */
	private int pageTime = 0;
	private long pageTempo = 0;
	private int pageBar = 4;
	private Handler handler = new Handler();
	
	private LinearLayout settingButtons;
	
	// seek
	private LinearLayout circular_seekArc;
	private SeekArc mSeekArc;
	private TextView mSeekArcProgress;
	private SeekArc mSeekArc1;
	private TextView mSeekArcProgress1;
	private ImageView mSeekCancel;
	
	// metronome setting
	private LinearLayout tempoSetting;
	private SeekBar speedBar;						// mannual tempo setting
	protected TextView speedValue;
	private LinearLayout barSetting;
	private SeekBar barBar;							// mannual bar setting
	protected TextView  barValue;
	 
	// color, points and tempo selection spinners
	String[] Colors = {"red", "green", "yellow", "black"}; // colors in use
	/**
	 * These are stroke widths. Each string is parsed with Integer.valueOf by the point spinner and
	 * also picks the pointN drawable and the fine/medium/coarse label by position.
	 */
	String[] Points = {"3", "6", "16"};
	/**
	 * Slot 0 holds the current tempo and is rewritten whenever a tempo is applied. Slot 1 switches
	 * the metronome off, the named presets follow, and "More" opens the dial overlay.
	 */
	String[] Tempo = {"0",	"0", "46", "52", "56", "66", "88", "108", "132", "184", "More"};
	/**
	 * Parallel to Tempo by index. TempoName[0] is copied from the chosen preset's name, or set to
	 * a blank for off and manual values.
	 */
	String[] TempoName = {" ",  " Off ", " BPM Largo", " BPM Lento", " BPM Adagio", 
			" BPM Andante", " BPM Moderato", " BPM Allegretto", " BPM Allegro", " BPM Presto", " "};
	
	protected int speedBPM = 0;						// tempo in BPM
	protected int barBeats = 4;						// bar beats
	
	String commentText;
	/**
	 * The icon to place on the next insert: either an id returned by the image picker or a
	 * drawable resource id from the tray. -1 means none is chosen.
	 */
	private long selectedIcon = -1;
	
	/**
	 * Opaque string returned by the activity that a long press on the timer button starts; it is
	 * kept per page.
	 */
	private String toneDNA = null;
	
	final boolean USE_TEXT_DIALOG = true;
	
	// consumes done/next actions and enter key events
	private TextView.OnEditorActionListener editTextListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
		{
			if (event == null)
			{
				if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT))
					return true;
				return false;
			}
			else if (actionId == EditorInfo.IME_NULL)
			{
				return true;
			}
			return false;
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
		// An explicit drawing path selects HTML mode. Without one, the song and page come from the
		// PDF viewer's static state.
		String drawPath = getIntent().getStringExtra("com.ixlalor.drawing.path");
		if (drawPath != null)
       	{
       		pageType = type_HTML;
       		File fd = new File(drawPath);
       		song = fd.getName();
       		// The name is cut at its first dot, so "intro.v2.html" becomes "intro". A name that
       		// starts with a dot keeps its full text because i must exceed 0.
       		int i = song.indexOf('.');
       		if (i > 0)
       			song = song.substring(0, i);
       		// HTML drawings have a single annotation page, index 0.
       		page = 0;
       	}
       	else
       	{
       		pageType = type_PDF;
       		song = getCurrentSong();
            page = MuPDFActivity.getCurrentDisplayedViewIndex();
       	}
        
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE); 
        
        setContentView(R.layout.drawpane);
        drawView = (DrawView)findViewById(R.id.drawView);
        // DrawView runs this Runnable to finish a pending text or icon insertion; insertCallback
        // uses textFlag and iconFlag to decide which.
        drawView.setCallback (new Runnable()
        {
			public void run()
			{
				insertCallback();
			}
        });	
		// Loads the stored annotation image for this song and page into the view.
		drawView.prepare(Util.getAnnotationPage(song, page), true);
		drawView.requestFocus();
		
        Display display = getWindowManager().getDefaultDisplay();
        // Raw pixel width. It is used only by the adapter, which hides the closed-spinner labels
        // when it is below 600.
        displaySizeX = display.getWidth();
        displaySizeY = display.getHeight();
        
        // Only PDF pages have saved metronome and timer values. Missing int and long keys read as
        // 0 and the bar falls back to its default of 4, so a page with nothing saved starts with
        // the metronome off.
        if ((pageType == type_PDF) && (MuPDFActivity.savedPageInfo != null))
        {
        	pageTime = MuPDFActivity.savedPageInfo.getInt("page" + page);	// get saved page time
        	pageBar = MuPDFActivity.savedPageInfo.getInt("bar" + page, pageBar);		// get saved bar
    		pageTempo = MuPDFActivity.savedPageInfo.getLong("tempo" + page); // get saved tempo
    		toneDNA = MuPDFActivity.savedPageInfo.getString("tonedna" + page); // get saved tone DNA

    		drawView.setMetronomePeriod(pageTempo);
    		drawView.setMetronomeBar(pageBar);
    		if(pageTempo>0)
    		{
    			// Converts the period back to BPM: a saved 500 ms gives 60000/500 = 120, which
    			// also becomes the spinner's slot-0 entry.
    			speedBPM = (int) (60000/pageTempo);
    			Tempo[0] = String.valueOf(60000/pageTempo);
    		}
        }
        
        textInput = (EditText) findViewById(R.id.textInput);
	    textInput.setInputType(InputType.TYPE_CLASS_TEXT);
	    textInput.setVisibility(View.INVISIBLE);
	    // Done stores the typed text for insertCallback. Returning false lets the framework's own
	    // Done handling continue.
	    textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	        {
	        	if (actionId == EditorInfo.IME_ACTION_DONE)
	        	{
	        		commentText = textInput.getText().toString();
	        		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(textInput.getApplicationWindowToken(), 0);
	        	}
	        	return false;
	        }
	    });
	    
	    numInput = (EditText) findViewById(R.id.num_input);
	    numInput.setInputType(InputType.TYPE_CLASS_NUMBER);
	    numInput.setVisibility(View.INVISIBLE);
	    numInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	        {
	        	if (actionId == EditorInfo.IME_ACTION_DONE)
	        	{
	        		pageTimeStr = numInput.getText().toString();
	        		// Blank or whitespace-only input resets the page time to 0.
	        		if ((pageTimeStr == null) || pageTimeStr.trim().isEmpty())
	        			pageTime = 0;
	        		else
	        		{
	        			// Text that does not parse as an int, for example one too large, leaves
	        			// the previous pageTime unchanged.
	        			try {
	        				pageTime = Integer.valueOf(pageTimeStr);
	        			} catch (NumberFormatException e) {}
	        		}
	        		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(numInput.getApplicationWindowToken(), 0);
					// Undoes what the timer button's click hid and disabled.
					numInput.setVisibility(View.INVISIBLE);
					settingButtons.setVisibility(View.VISIBLE);
					btnKey.setEnabled(true);
					btnIcon.setEnabled(true);
	        	}
	        	return false;
	        }
	    });
        
	    btnOk = (Button)findViewById(R.id.btn_ok);
	    
	    btnErase = (ToggleButton)findViewById(R.id.btn_erase);
	    btnKey = (Button)findViewById(R.id.btn_key);
	    btnIcon = (Button)findViewById(R.id.btn_thumb);
	    btnTimer = (Button)findViewById(R.id.btn_timer);
	    
	    btnClose = (ImageView) findViewById(R.id.btn_close);
	    btnNote = (ImageButton) findViewById(R.id.btn_note);
	    
	    // Close goes through onBackPressed, so the annotation and page settings are saved the same
	    // way as with the system Back key.
	    btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				vibrator.vibrate(200);
				onBackPressed();
			}	    	
	    });
	    
	    btnNote.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrator.vibrate(200);
		    	Intent it = new Intent(DrawActivity.this, NoteActivity.class);
		    	// Passes the song name, not a file path, under this extra key.
		    	it.putExtra("com.ixlalor.mbook.songpath", song);
		    	startActivity(it);	    			
			}	    	
	    });
	    
	    btnIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				vibrator.vibrate(200);
				// A second press cancels icon mode without inserting anything.
				if (iconFlag)
				{
					iconFlag = false;
					editButtonEnable(true);
					btnIcon.setTextColor(0xff000000);
				}
				else
				{
					// Flushes pending strokes to the file before the mode changes, so the icon is
					// placed over a saved base.
					saveView(song, page);
					iconFlag = true;
					editButtonEnable(false);
					textInput.setVisibility(View.INVISIBLE);
					numInput.setVisibility(View.INVISIBLE);
					settingButtons.setVisibility(View.INVISIBLE);
					drawView.setTextFlag(iconFlag);
					btnIcon.setTextColor(0xffff0000);
					
					// Cleared so that an earlier choice is not reused if the picker returns no id.
					selectedIcon = -1;
					
					// The picker opens 200 ms later from the timer's thread, and its answer
					// arrives in onActivityResult with request code 100.
					Timer timer = new Timer();
			        timer.schedule(new TimerTask() {
			            @Override
			            public void run()
			            {
			            	Intent it = new Intent(DrawActivity.this, ImagePickerActivity.class);
							startActivityForResult(it, 100);
			            }
			        }, 200);
				}
			}	    	
	    });
	    
	    btnKey.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				vibrator.vibrate(200);
				// A second press leaves text mode without calling insertText.
				if (textFlag)
				{
					textFlag = false;

					editButtonEnable(true);
					btnKey.setTextColor(0xff000000);

				}
				else
				{
					saveView(song, page);
					
					// In text mode DrawView's text flag is set, so its callback later runs
					// insertCallback, which inserts commentText and saves.
					textFlag = true;
					editButtonEnable(false);
					textInput.setVisibility(View.VISIBLE);
					numInput.setVisibility(View.INVISIBLE);
					textInput.setInputType(InputType.TYPE_CLASS_TEXT);
					textInput.requestFocus();
					settingButtons.setVisibility(View.INVISIBLE);
					drawView.setTextFlag(textFlag);
					btnKey.setTextColor(0xffff0000);
					
					// Opens the soft keyboard for the text field 200 ms later, after requestFocus
					// has been issued.
					Timer timer = new Timer();
			        timer.schedule(new TimerTask() {
			            @Override
			            public void run()
							{
			            	    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			            	    imm.toggleSoftInputFromWindow(textInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
							}
			        }, 200);
				}
			}	    	
	    });
	    
	    btnTimer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Ignored while text mode is active.
				if (textFlag == false)
				{
					vibrator.vibrate(200);
					saveView(song, page);
					
					numInput.setVisibility(View.VISIBLE);
					numInput.setInputType(InputType.TYPE_CLASS_NUMBER);
					numInput.requestFocus();
					// Prefills the field only when the time is nonzero, so a time of 0 shows as an
					// empty field.
					if (pageTime != 0)
						numInput.setText(String.valueOf(pageTime));
					// The key and icon buttons stay disabled until Done in numInput re-enables
					// them.
					btnKey.setEnabled(false);
					btnIcon.setEnabled(false);
					textInput.setVisibility(View.INVISIBLE);
					settingButtons.setVisibility(View.INVISIBLE);
					
					Timer timer = new Timer();
			        timer.schedule(new TimerTask() {
			            @Override
			            public void run()
							{
			            	    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			            	    imm.toggleSoftInputFromWindow(numInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
							}
			        }, 200);
				}
			}	    	
	    });
	    
	    // A long press starts an external activity by explicit class name with request code 200.
	    // If it cannot be started, the exception is logged and nothing else changes; a returned
	    // tone string is picked up in onActivityResult.
	    btnTimer.setOnLongClickListener (new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0)
			{
				vibrator.vibrate(200);
				if (textFlag == false)
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setClassName("com.example.AndroidTuner", "com.example.AndroidTuner.AndroidTunerActivity");
					try {
						startActivityForResult(i, 200);
					} catch (Exception e) {
						Log.e("DrawActivity", e.getMessage());
					}
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
	    });
	    
	    btnErase.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				vibrator.vibrate(200);
				saveView(song, page);
				// Erase mode disables every edit button, then turns the erase toggle back on so it
				// can switch erase off again.
				drawView.setEraseMode(btnErase.isChecked());
				if (btnErase.isChecked())
				{
					editButtonEnable(false);
					btnErase.setEnabled(true);
				}
				else
				{
					editButtonEnable(true);
				}
			}	    	
	    }); 
	    
	    colorSpinner = (Spinner) findViewById(R.id.color_menu);
	    pointSpinner = (Spinner) findViewById(R.id.point_menu);
	    tempoSpinner = (Spinner) findViewById(R.id.tempo_menu);
	    
	    settingButtons = (LinearLayout) findViewById(R.id.paramButtons);
	    tempoSetting = (LinearLayout) findViewById(R.id.tempo_setting);
	    tempoSetting.setVisibility(View.INVISIBLE);
	    barSetting = (LinearLayout) findViewById(R.id.bar_setting);
	    barSetting.setVisibility(View.INVISIBLE);
	    
	    // manual tempo setting
		speedValue = (TextView) findViewById(R.id.speed);		// speed value display
		speedBar = (SeekBar) findViewById(R.id.seekBar2);
		speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
				{
					// Progress 0..100 becomes t; progress 60, for example, gives 0 + 300*0.6 = 180
					// BPM.
					float t = ((float)progress/100);
					speedBPM = (int) (SPEED_MIN + (SPEED_MAX -SPEED_MIN)*t);	// map into speed range
					speedValue.setText(getString(R.string.tempo) + " " + speedBPM + " BPM");
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) 
				{

				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) 
				{
					// Releasing the slider hides the panel and applies the tempo.
					tempoSetting.setVisibility(View.INVISIBLE);
					tempoSetting.setEnabled(false);
					//Read current selected BPM value and set metronome tempo
					if(speedBPM<=0)		// Off
					{
						pageTempo = 0;
			    		drawView.setMetronomePeriod(0);
			    		Tempo[0] = String.valueOf(pageTempo);
						TempoName[0] = " ";
					} else {					// On
						// The period in ms comes from BPM: 120 BPM gives 60000/120 = 500. Integer
						// division truncates, so 7 BPM gives 8571, and 60000/8571 reads back as 7.
						pageTempo = 60000/speedBPM;						
			    		drawView.setMetronomePeriod(pageTempo);
			    		Tempo[0] = String.valueOf(60000/pageTempo);
						// The last TempoName entry is a blank, so a manual tempo shows as a bare
						// number.
						TempoName[0] =  TempoName[TempoName.length-1];
					}
				}

			}
		);
		
		barValue = (TextView) findViewById(R.id.bar);		// bar value display
		barBar = (SeekBar) findViewById(R.id.seekBar3);
		barBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
				{
					float t = ((float)progress/100);
					barBeats = (int) (BAR_MIN + (BAR_MAX -BAR_MIN)*t);	// map into bar range
					barValue.setText(getString(R.string.bar) + " " + barBeats);

				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) 
				{
					barSetting.setVisibility(View.INVISIBLE);
					barSetting.setEnabled(false);
					
					// The mapping never yields less than BAR_MIN, so any slider position is
					// applied.
					if(barBeats>0)		// there is valid number of bar beats
					{
						//Read value of beats and send to metronome 
						pageBar = barBeats;	
			    		drawView.setMetronomeBar(pageBar);
					}
				}
			}
		);
		
	    tempoSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Every spinner selection first flushes unsaved strokes to the annotation file.
				saveView(song, page);
				
				String lineStr = parent.getItemAtPosition(pos).toString();
				// Whatever was picked, the spinner returns to slot 0, which shows the current
				// tempo with a star.
				tempoSpinner.setSelection(0);
				
				// "More" opens the circular dial instead of applying a value.
				if("More".equals(lineStr))
				{
					getTempoValue(DrawActivity.this);
				} else {
					int speed = 0;
					try {
						// The Off entry "0" and any unparseable text leave speed at 0, which
						// switches the metronome off.
						speed = Integer.valueOf(lineStr);
					} catch (NumberFormatException e) {}
					
					if (speed <= 0) {
						speedBPM = 0;
						drawView.setMetronomePeriod(0);
						pageTempo = 0;
						Tempo[0] = String.valueOf(pageTempo);
						TempoName[0] = " ";
					} else {
						 speedBPM = speed;
						 pageTempo = 60000/speedBPM;
						 Tempo[0] = lineStr;
						 drawView.setMetronomePeriod(pageTempo);
						 // Copies the preset's name into slot 0. For example, choosing "88" at
						 // position 6 makes slot 0 read "88 BPM Moderato *" in the dropdown.
						 TempoName[0] =  TempoName[pos];						 
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				Log.d("tempo", "here" + parent);
			}
		});
	    
	    // populate color selection spinner and set callback
	    colorSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				saveView(song, page);
				
				String str = parent.getItemAtPosition(pos).toString();
				// Colors are ARGB ints with opaque black as the default, so "black" and any
				// unmatched name both give 0xff000000.
				int color = 0xff000000;
				if (Colors[0].equals(str))
					color = 0xffff0000;
				else if (Colors[1].equals(str))
					color = 0xff00ff00;
				else if (Colors[2].equals(str))
					color = 0xffffff00;
				drawView.setDrawColor(color);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	    
	    // populate points spinner and set callback
	    pointSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				saveView(song, page);
				
				String str = parent.getItemAtPosition(pos).toString();
				// The entry string is the stroke width, for example "6".
				drawView.setDrawLine(Integer.valueOf(str));
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	    
	    // Each adapter gets its spinner's id so getCustomView can choose icons and labels for that
	    // menu.
	    colorSpinner.setAdapter(new MyCustomAdapter(this, R.layout.row, Colors, R.id.color_menu));
	    pointSpinner.setAdapter(new MyCustomAdapter(this, R.layout.row, Points, R.id.point_menu));
	    tempoSpinner.setAdapter(new MyCustomAdapter(this, R.layout.row, Tempo, R.id.tempo_menu));
	    
	    initSeekArc();
	    initNumericTray();
	    
	    // HTML pages hide tempo and timer because onBackPressed saves those values back only for
	    // PDF pages.
	    if (pageType == type_HTML)
	    {
	    	tempoSpinner.setEnabled(false);
	    	tempoSpinner.setVisibility(View.GONE);
	    	btnTimer.setEnabled(false);
	    	btnTimer.setVisibility(View.GONE);
	    }
    }
	
	/**
	 * Shows the dial overlay preset to the current tempo and bar. Tempo progress is
	 * speedBPM*100/300, so 120 BPM gives 40. Bar progress is (pageBar-1)*100/7, so 8 beats gives
	 * 100 and 4 beats gives 42.
	 */
	protected void getTempoValue(DrawActivity drawActivity)
	{
		circular_seekArc.setVisibility(View.VISIBLE); 

		int prog = (int) (((speedBPM + SPEED_MIN)*100)/(SPEED_MAX -SPEED_MIN));
		mSeekArc.setProgress(prog);
		mSeekArcProgress.setText(String.valueOf(speedBPM));
		
		prog = (int) (((pageBar - BAR_MIN)*100)/(BAR_MAX -BAR_MIN));
		mSeekArc1.setProgress(prog);
		mSeekArcProgress1.setText(String.valueOf(pageBar));
	}

	@Override
	public void onResume() 
    {
        super.onResume();
    }
	
	@Override
	public void onBackPressed()
	{
		// A page of -1 or a null song, as when the PDF viewer had no current path, skips all
		// saving.
		if ((page != -1) && (song != null))
		{
			saveView(song, page);
			
			if (pageType == type_PDF)
			{
				// The keys carry the page index, so page 3 uses "page3", "bar3", "tempo3" and
				// "tonedna3", the same keys onCreate reads. The tempo is taken from the view, so
				// it reflects the last period set on it.
				MuPDFActivity.savedPageInfo.putInt("page" + page, pageTime);
				MuPDFActivity.savedPageInfo.putInt("bar" + page, pageBar);
				MuPDFActivity.savedPageInfo.putLong("tempo" + page, drawView.getMetronomePeriod());
				MuPDFActivity.savedPageInfo.putString("tonedna" + page, toneDNA);
			}
		}

		super.onBackPressed();
		this.finish();
	}
	
	/**
	 * Only when DrawView reports unsaved changes, writes the view's rendered pixels as a PNG over
	 * the page's annotation file. On success the view is reset and reloaded from that file, so the
	 * saved image becomes the new base and the stroke and text buffers start empty. If the write
	 * or the close fails, it returns early with the view still unsaved, so a later call tries
	 * again.
	 */
	private void saveView(String song, int page)
	{
		File pgFile = Util.getAnnotationPage(song, page);
		
		if (drawView != null)
		{
			if (!drawView.saved())
			{
				// The drawing cache supplies a bitmap of what the view currently shows. It is
				// turned off again before the view is reloaded or the early return.
				drawView.setDrawingCacheEnabled(true);
		    	Bitmap bm = drawView.getDrawingCache();
		    	if (bm != null)
		    	{
		    		FileOutputStream out = null;
		    		boolean written = false;
		    		try
		    		{
						out = new FileOutputStream(pgFile);
						// PNG is lossless, so the quality value has no effect. compress returns
						// false when the bitmap could not be written.
						written = bm.compress(Bitmap.CompressFormat.PNG, 99, out); 
					}
		    		catch (Exception e)
		    		{
		    			e.printStackTrace();
					}
		    		finally
		    		{
		    			try {
		    				if (out != null)
		    				{
		    					out.close();
		    				}
		    			} catch (IOException e) {
		    				// A failed close counts as a failed write.
		    				written = false;
		    				e.printStackTrace();
						}
		    		}
				    drawView.setDrawingCacheEnabled(false);
				    if (!written)
				    	return;
				    drawView.resetDrawPath();
				    drawView.prepare(pgFile, true);
				    drawView.resetTextBuf();
					drawView.requestFocus();
				    drawView.setSaved(true);
		    	}
			}
		}
	}
	
    /**
     * The song name is the PDF file's name without its last extension, so "suite.no1.pdf" gives
     * "suite.no1". Returns null when the viewer has no current path.
     */
    private String getCurrentSong()
    {
    	String songName = null;
    	String spath = MuPDFActivity.getCurrentSongPath();
		if (spath != null)
		{
			File f = new File(spath);
			if (f != null)
			{
				songName = f.getName();
				int i = songName.lastIndexOf('.');
				if (i >= 0)
					songName = songName.substring(0, i);
			}
		}
		return songName;
    }
    
    /**
     * Shows a modal dialog with an editor prefilled with the last comment. OK stores the trimmed
     * text in commentText, while empty or whitespace-only input keeps the previous value. The
     * dialog cannot be cancelled, only confirmed.
     */
    private void getInputText()
    {
    	EditText txt = new EditText (this);
    	if (commentText != null)
    		txt.setText(commentText);
        DialogInterface.OnClickListener readTextListener = 
        		new DialogInterface.OnClickListener() 
        		{
        			public void onClick(DialogInterface dialog, int whichButton) 
        			{
        				String path = txt.getText().toString();
        				if (path != null)
        				{
        					path = path.trim();
        					if (path.length() == 0)
        						path = null;
        				}
        				if (path != null)
        				{
        					commentText = path;
        				}
        				dialog.dismiss();
        			}
    		};

    	new AlertDialog.Builder(this)
    		.setPositiveButton(android.R.string.ok, readTextListener)
    		.setView(txt)
    		.setCancelable(false)
    		.create()
    		.show();
    }
    
    @Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
    	// Code 100 is the image picker started by the icon button; an id below 0 keeps
    	// selectedIcon at -1. Code 200 is the activity started by the timer long press; a missing
    	// extra keeps the old toneDNA. Only the request code and the presence of returned data are
    	// checked, not resultCode.
    	if ((requestCode == 100) && (data != null))
    	{
    		long selectedIconID = data.getLongExtra("com.ixlalor.mbook.icon_id", -1);
    		if (selectedIconID >= 0)
    		{
    			selectedIcon = selectedIconID;
    		}
    	}
    	else if ((requestCode == 200) && (data != null))
    	{
    		String toneDNAStr = data.getStringExtra("com.ixlalor.mbook.tonedna");
    		if (toneDNAStr != null) 
    			toneDNA = toneDNAStr;
    	}
	}
	
	/**
	 * Runs when DrawView invokes the Runnable set in onCreate, and icon mode is checked before
	 * text mode. In each case the item is inserted before saveView, so the new icon or text is
	 * part of the written PNG. Only then is the mode flag cleared on both the activity and the
	 * view.
	 */
	public void insertCallback()
	{
		if (iconFlag)
		{
    		editButtonEnable(true);
			
			textInput.setVisibility(View.INVISIBLE);
			settingButtons.setVisibility(View.VISIBLE);
			drawView.insertIcon(selectedIcon);
			
			saveView(song, page);
			
			iconFlag = false;
			drawView.setTextFlag(iconFlag);
			btnIcon.setTextColor(0xff000000);
		}
		else if (textFlag)
		{
    		editButtonEnable(true);
			
			textInput.setVisibility(View.INVISIBLE);
			settingButtons.setVisibility(View.VISIBLE);
			drawView.insertText(commentText);
			
			saveView(song, page);

			textFlag = false;
			drawView.setTextFlag(textFlag);
			btnKey.setTextColor(0xff000000);
		}
	}
	
	/**
	 * Enables or disables the five edit buttons as a group; erase, text and icon modes use it to
	 * lock the others.
	 */
	private void editButtonEnable(boolean flag)
	{
		btnOk.setEnabled(flag);
		btnKey.setEnabled(flag);
		btnIcon.setEnabled(flag);
		btnErase.setEnabled(flag);
		btnTimer.setEnabled(flag);
	}
	
	/**
	 * Binds the dial overlay: the first arc sets the tempo and the second the beats per bar. Each
	 * maps progress 0..100 the same way as the sliders, shows the value in its progress label
	 * while dragging, and applies it on release. The overlay starts hidden, and only the cancel
	 * image hides it again; releasing an arc leaves it open.
	 */
	protected void initSeekArc()
	{

		mSeekArc = (SeekArc) findViewById(R.id.seekArc);
		mSeekArcProgress=(TextView) findViewById(R.id.seekArcProgress);
		mSeekArc1 = (SeekArc) findViewById(R.id.seekArc1);
		mSeekArcProgress1=(TextView) findViewById(R.id.seekArcProgress1);

		mSeekCancel = (ImageView) findViewById(R.id.seekCancel);
		circular_seekArc = (LinearLayout) findViewById(R.id.circular_seek_arc);
		circular_seekArc.setVisibility(View.INVISIBLE);

		mSeekCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
					vibrator.vibrate(200);
					circular_seekArc.setVisibility(View.INVISIBLE);
			}	    	
	    });
		
		mSeekArc.setOnSeekArcChangeListener(new OnSeekArcChangeListener(){
			
			@Override
			public void onStopTrackingTouch(SeekArc seekArc)
			{
					// Same apply logic as the tempo slider's release, except that the overlay
					// stays visible.
					if(speedBPM<=0)		// Off
					{
						pageTempo = 0;
			    		drawView.setMetronomePeriod(0);
			    		Tempo[0] = String.valueOf(pageTempo);
						TempoName[0] = " ";

					} else {					// On
						pageTempo = 60000/speedBPM;						
			    		drawView.setMetronomePeriod(pageTempo);
			    		Tempo[0] = String.valueOf(60000/pageTempo);
						TempoName[0] =  TempoName[TempoName.length-1];
					}	
			}
			@Override
			public void onStartTrackingTouch(SeekArc seekArc) {
				
			}
			@Override
			public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser)
			{
				double t = progress/100.0;
				speedBPM = (int) (SPEED_MIN + (SPEED_MAX -SPEED_MIN)*t);	// map into speed range
				mSeekArcProgress.setText(String.valueOf(speedBPM));
			}
		});
		
		mSeekArc1.setOnSeekArcChangeListener(new OnSeekArcChangeListener(){
			
			@Override
			public void onStopTrackingTouch(SeekArc seekArc)
			{
				if(barBeats>0)		// there is valid number of bar beats
				{
					//Read value of beats and send to metronome 
					pageBar = barBeats;	
		    		drawView.setMetronomeBar(pageBar);	    		
				}
			}
			@Override
			public void onStartTrackingTouch(SeekArc seekArc) {
			}
			@Override
			public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser)
			{
				// For example, progress 42 gives 1 + 7*0.42 = 3.94, which is truncated to 3 beats.
				double t = progress/100.0;
				barBeats = (int) (BAR_MIN + (BAR_MAX -BAR_MIN)*t);	// map into bar range
				mSeekArcProgress1.setText(String.valueOf(barBeats));
			}
		});
	}
	
	/**
	 * Wires seven tray images, each of which arms icon mode with a fixed drawable resource as the
	 * icon, so DrawView's next insert callback places that symbol. Each handler first saves
	 * pending strokes.
	 */
	private void initNumericTray()
	{
		ImageView nV = (ImageView) findViewById(R.id.n1);
		nV.setOnTouchListener(new View.OnTouchListener()
		{ 
			public boolean onTouch(View v, MotionEvent event) 
			{
				vibrator.vibrate(200); 
				// If icon mode is already armed, the first choice stays in place and the event is
				// not consumed, so later events of the same touch do not save again.
				if (iconFlag)
					return false;
				
				saveView(song, page);
				
				iconFlag = true;
				drawView.setTextFlag(iconFlag);
				
				// The resource id doubles as the icon id that insertIcon receives.
				selectedIcon = R.drawable.sym_1;
				
				return true;
			}
		});
		 
		ImageView nV1 = (ImageView) findViewById(R.id.n2);
		nV1.setOnTouchListener(new View.OnTouchListener()
		{ 
			public boolean onTouch(View v, MotionEvent event) 
			{  
				vibrator.vibrate(200); 
				if (iconFlag)
					return false;
				
				saveView(song, page);
				
				iconFlag = true;
				drawView.setTextFlag(iconFlag);
				
				selectedIcon = R.drawable.sym_2;
				
				return true;
			}
		});
		
		ImageView nV2 = (ImageView) findViewById(R.id.n3);
		nV2.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				vibrator.vibrate(200);
				if (iconFlag)
					return false;

				saveView(song, page);

				iconFlag = true;
				drawView.setTextFlag(iconFlag);

				selectedIcon = R.drawable.sym_3;

				return true;
			}
		});
		
		ImageView nV3 = (ImageView) findViewById(R.id.n4);
		nV3.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				vibrator.vibrate(200);
				if (iconFlag)
					return false;

				saveView(song, page);

				iconFlag = true;
				drawView.setTextFlag(iconFlag);

				selectedIcon = R.drawable.sym_4;

				return true;
			}
		});
		
		ImageView nV4 = (ImageView) findViewById(R.id.n5);
		nV4.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				vibrator.vibrate(200);
				if (iconFlag)
					return false;

				saveView(song, page);

				iconFlag = true;
				drawView.setTextFlag(iconFlag);

				selectedIcon = R.drawable.sym_5;

				return true;
			}
		});
		
		ImageView nV5 = (ImageView) findViewById(R.id.aa);
		nV5.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				vibrator.vibrate(200);
				if (iconFlag)
					return false;

				saveView(song, page);

				iconFlag = true;
				drawView.setTextFlag(iconFlag);

				selectedIcon = R.drawable.a_a;

				return true;
			}
		});

		ImageView nV6 = (ImageView) findViewById(R.id.ab);
		nV6.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) 
			{
				vibrator.vibrate(200);
				if (iconFlag)
					return false;

				saveView(song, page);

				iconFlag = true;
				drawView.setTextFlag(iconFlag);

				selectedIcon = R.drawable.a_b;

				return true;
			}
		});
	}

	// this custom adapter shows color dots, points and tempo selections
    public class MyCustomAdapter extends ArrayAdapter<String>
    {
        /**
         * This is the same array object passed in, so writes to Tempo[0] by the activity appear in
         * rows drawn later.
         */
        String[] mItems = null; 
        /**
         * The spinner's view id; it selects the rendering branch in getCustomView.
         */
        int mId = 0;
        
        public MyCustomAdapter(Context context, int textViewResourceId, String[] objects, int id)
        {
            super(context, textViewResourceId, objects);
            mItems = objects;
            mId = id;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            return getCustomView(position, convertView, parent, true);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return getCustomView(position, convertView, parent, false);
        }

        /**
         * Inflates a fresh row on every call, ignoring convertView, and fills its icon and label
         * for the spinner chosen by mId. labelFlag is true for dropdown rows, which show the
         * item's own label. The closed spinner shows a generic label instead, hidden when the
         * display is narrower than 600 pixels.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent, boolean labelFlag)
        {
            LayoutInflater inflater= getLayoutInflater();
            View row = inflater.inflate(R.layout.row, parent, false);
            TextView txt = (TextView) row.findViewById(R.id.classname);
		    txt.setInputType(InputType.TYPE_CLASS_TEXT);
            ImageView icon = (ImageView)row.findViewById(R.id.classicon);
            
            if (mId == R.id.color_menu)
            {
	            // The icon resource is looked up by name, so "red" resolves @drawable/dot_red in
	            // this package. getIdentifier returns 0 when no such resource exists.
	            String uri = "@drawable/dot_" + mItems[position];
	            int  imageResource = getResources().getIdentifier(uri, null, getPackageName());
	            icon.setImageResource(imageResource);

	            if (labelFlag)
	            	txt.setText(mItems[position]);
	            else
	            {
	            	txt.setText(R.string.color);
	            	if (displaySizeX < 600)
	            	{
	            		txt.setVisibility(View.GONE);
	            	}
	            }
            }
            else if (mId == R.id.point_menu)
            {
	            String uri = "@drawable/point" + mItems[position];
	            int  imageResource = getResources().getIdentifier(uri, null, getPackageName());
	            icon.setImageResource(imageResource);
	            
	            if (labelFlag)
	            {
	            	int tag = R.string.fine;
	            	// Labels follow Points by position: 0 is fine, 1 medium and 2 coarse.
	            	switch (position)
	            	{
	            	case 0:
	            		tag = R.string.fine;
	            		break;
	            	case 1:
	            		tag = R.string.medium;
	            		break;
	            	case 2:
	            		tag = R.string.coarse;
	            		break;
	            	}
	            	txt.setText(tag);
	            }
	            else
	            {
	            	txt.setText(R.string.line);
	            	if (displaySizeX < 600)
	            	{
	            		txt.setVisibility(View.GONE);
	            	}
	            }
            }
            else if (mId == R.id.tempo_menu)
            {
	            String uri = "@drawable/tempo";
	            int  imageResource = getResources().getIdentifier(uri, null, getPackageName());
	            
	            if (labelFlag)
	            {
		            String subfix = " ";
		            // Slot 0 is the current tempo and gets a star. After 120 is applied from the
		            // dial it reads "120  *", because TempoName[0] is then a blank.
		            if (position == 0)
		            {
		            	subfix = TempoName[0] + " *";
		            }
		            else
		            	subfix = TempoName[position];
		            	
		            txt.setText(mItems[position] + subfix);
		            // Entries whose value is "0" use the point1 image; position 1, for example,
		            // reads "0 Off ".
		            if (mItems[position].equals("0"))
				    {
				      	uri = "@drawable/point1";
				      	imageResource = getResources().getIdentifier(uri, null, getPackageName());
				      	icon.setImageResource(imageResource);
				    }
				    else
				    {
				      	uri = "@drawable/tempo";
				    	imageResource = getResources().getIdentifier(uri, null, getPackageName());
				    	icon.setImageResource(imageResource);
				    }
	            }
	            else
	            {
	            	uri = "@drawable/tempo";
	            	imageResource = getResources().getIdentifier(uri, null, getPackageName());
	            	icon.setImageResource(imageResource);

	            	txt.setText(R.string.tempo);
	            	if (displaySizeX < 600)
	            	{
	            		txt.setVisibility(View.GONE);
	            	}
	            }
            }

            return row;
        }
    }
} // End Main Class
