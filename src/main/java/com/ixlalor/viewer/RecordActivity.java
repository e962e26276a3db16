/*
 * Edits one library record (document path, display name, composer, tag, type, volume, icon, sample
 * video) and stores it through DBAdapter, inserting when rowId is -1 and updating otherwise.
 * onCreate wires the widgets and button listeners and then takes one of three routes: it
 * bulk-imports the arrays passed in record_file_path through insertFileIntoRepository, it loads an
 * existing row for editing, or it replays a stored ITEM_ACTION or an auto-save by clicking the
 * matching button. Paths containing ".apf" are unzipped into a per-name folder under
 * Util.getMetaPath() on import. The export button zips a document together with that folder into
 * DOWNLOAD before offering email, cloud, publish or social sharing. Fields such as path, name,
 * type, icon and rowId are shared between the listeners, onActivityResult and the import helper,
 * so the save and export listeners re-read path and name from the widgets before using them.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixlalor.android.audio.ui.utils.uploadfiles.DeleteVoiceFile;
import com.ixlalor.android.audio.ui.utils.uploadfiles.ListPublicFile;
import com.ixlalor.android.audio.ui.utils.uploadfiles.PublishFile;
import com.ixlalor.cloud.client.CloudClient;
import com.ixlalor.viewers.R;
import com.ixlalor.xml.MusicInfoParser;
import com.ixlalor.xml.MusicPage;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DOWNLOAD, used below for archive and export paths, is not declared in this class and is reached
 * unqualified through the implemented constants interface.
 */
public class RecordActivity extends Activity implements constants {
    private String TAG = getClass().getName();
	private static final String PREFKEY_XMPP_MAGICTOKEN = null;

	/**
	 * Number of volume spinner entries; each label ends in its index digit, 0 to 7. volNum keeps
	 * only the last character, so a single digit per label works only while this stays at 10 or
	 * below.
	 */
	public static final int VOLNUM = 8;

    // phone number
    private String phone = "123456789"; 
    /**
     * These hold the spinners' display text. volume holds a spinner label here, but a bare number
     * string during bulk import.
     */
    private String type, tag, volume;
    private String title = "";
    private String lastname = "";
    private String firstname = "";
    private String address= "NA";
    private String city= "NA";
    /**
     * state carries the volume digit into the state argument of insertRecord and updateRecord,
     * while address and city are passed as "NA".
     */
    private String state= "NA";
    private String path;
    private String name;
    /**
     * Stays -1 for a new record; it is loaded from an existing row and written back unchanged on
     * save.
     */
    private long rank = -1;
    private String remark = "NA";
    /**
     * Set from the DB_VOL_NUM extra; when present, it overrides the volume spinner at save time.
     */
    private String hasVolNum = null;
    private String exportURL = null;
    private DBAdapter sqlDB;
    /**
     * -1 marks a new record, and save inserts instead of updating. insertFileIntoRepository also
     * replaces it with the id of an existing row that has the same path.
     */
    private long rowId = -1;
    /**
     * Icon bytes from Util.photoBytes; null means a default icon is chosen from the type when the
     * record is saved.
     */
    private byte[] icon = null;
    /**
     * Local file path of the sample video, set by chooser request 103 or loaded from the row; a
     * non-null value enables the play button.
     */
    private String sampleLink = null;
    /**
     * Path handed in by an external launcher; it prefills the form and triggers an automatic save
     * at the end of onCreate.
     */
    private String newSongPath = null;
    private EditText pathEdit;
    private EditText nameEdit;
    private EditText composerEdit;
    private Spinner typeSpinner;
    private Spinner tagSpinner;
    private Spinner volSpinner;

    private String hasAction = null;
    private Button saveButton;
    private Button exportButton;
    private Button clearButton;
    private Button deleteButton;
    private Button playButton;
    private ImageButton iconButton;
    private ImageButton sampleButton;
    private ImageButton browseButton;
    private ImageButton cameraButton;
    private ImageButton dropboxButton;
	private String subfolder = "";
	private final boolean forceSave = true;
	/**
	 * True only while an ITEM_ACTION "export" is being replayed. Export failures then finish the
	 * activity instead of leaving the form open.
	 */
	private boolean cleanAndExport = false;
	/**
	 * When set, export skips the destination dialog and publishes straight through shareDoc.
	 */
	private String exportDestination = null;
    private Vibrator vibrator;

   /**
    * The spinners are populated before their selected items are read, and initDB runs after every
    * listener is attached but before any performClick or bulk import, because those paths use
    * sqlDB.
    */
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.record);
      Intent in = getIntent();
      if(in.hasExtra("com.ixlalor.mbook.songpath"))
         newSongPath = in.getStringExtra("com.ixlalor.mbook.songpath");
      if(in.hasExtra("EXPORT_DESTINATION"))
         exportDestination = in.getStringExtra("EXPORT_DESTINATION");
      if(in.hasExtra("DB_VOL_NUM")) hasVolNum = in.getStringExtra("DB_VOL_NUM");
      vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
      // A missing DB_ROW_ID gives -1, so the form starts as a new record.
      rowId = getIntent().getLongExtra("DB_ROW_ID", -1);
      typeSpinner = (Spinner) findViewById(R.id.vol_sel);
      addItemsOnTypeSpinner(typeSpinner);
      tagSpinner = (Spinner) findViewById(R.id.spinner2);
      addItemsOnTagSpinner(tagSpinner);
      volSpinner = (Spinner) findViewById(R.id.vol_spinner);
      addItemsOnVolSpinner(volSpinner);
      // Right after the adapters are set, each spinner reports its first item, so these are the
      // starting defaults.
      tag = String.valueOf(tagSpinner.getSelectedItem());
      type = String.valueOf(typeSpinner.getSelectedItem());
      volume = String.valueOf(volSpinner.getSelectedItem());
      saveButton = (Button) findViewById(R.id.new_record);
      exportButton = (Button) findViewById(R.id.btn_export);
      clearButton = (Button) findViewById(R.id.btn_clear);
      deleteButton = (Button) findViewById(R.id.btn_delete);
      playButton = (Button) findViewById(R.id.btn_play);

      iconButton = (ImageButton) findViewById(R.id.icon_input);
      sampleButton = (ImageButton) findViewById(R.id.video_input);
      browseButton = (ImageButton) findViewById(R.id.btn_browse);
      dropboxButton = (ImageButton) findViewById(R.id.btn_net);
      cameraButton = (ImageButton) findViewById(R.id.btn_camera);
      pathEdit = (EditText) findViewById(R.id.path_input);
      pathEdit.setHorizontallyScrolling(true);
      nameEdit = (EditText) findViewById(R.id.title_input);
      nameEdit.setHorizontallyScrolling(true);
      composerEdit = (EditText) findViewById(R.id.EditText03);
      composerEdit.setHorizontallyScrolling(true);
      // normalizedString drops the folder, the suffix and any "IMSL" prefix word to make a title
      // from the incoming path.
      if(newSongPath != null) {
         pathEdit.setText(newSongPath);
         nameEdit.setText(normalizedString(newSongPath));
      }

      exportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // A short 200 ms vibration gives tap feedback; every button listener does the
                // same.
                vibrator.vibrate(200);
                path = pathEdit.getText().toString();
                name = nameEdit.getText().toString();
                exportURL = null;
                // An empty path cannot be exported; in the replayed export case the activity is
                // finished instead of staying open.
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(RecordActivity.this, R.string.empty_path,
                            Toast.LENGTH_SHORT).show();
                    if (cleanAndExport == false) {
                        return;
                    }
                    finish();
                }
                if (path.startsWith("file://")) {
                    String localPath = path.substring(7);
                    File f = new File(localPath);
                    if (!f.exists()) {
                        Toast.makeText(RecordActivity.this, R.string.empty_path,
                                Toast.LENGTH_SHORT).show();
                        if (cleanAndExport == false) {
                            return;
                        }
                        finish();
                        return;
                    }
                    // With no title entered, the file name minus its last suffix is used, e.g.
                    // "Sonata.op2.pdf" gives "Sonata.op2".
                    if (TextUtils.isEmpty(name)) {
                        String fname = f.getName();
                        name = lessSuffix(fname);
                    }
                } else if (!path.startsWith("http")) {
                    File f = new File(path);
                    if (!f.exists()) {
                        Toast.makeText(RecordActivity.this, R.string.empty_path,
                                Toast.LENGTH_SHORT).show();
                        if (cleanAndExport == false) {
                            return;
                        }
                        finish();
                        return;
                    }
                    if (TextUtils.isEmpty(name)) {
                        String fname = f.getName();
                        name = lessSuffix(fname);
                    }
                } else {
                    Toast.makeText(RecordActivity.this, R.string.upload_fail,
                            Toast.LENGTH_SHORT).show();
                    if (cleanAndExport == false) {
                        return;
                    }
                    finish();
                    return;
                }
                String tname = null;
                // A path containing ".liv" after its first character is shared as is. Any other
                // file is zipped together with its metadata folder into DOWNLOAD/<name>.apf. For
                // example, /x/Sonata.pdf titled "Sonata" gives DOWNLOAD/Sonata.apf holding the pdf
                // and the folder Util.getMetaPath()/Sonata.
                if (path.toLowerCase().indexOf(".liv") > 0) {
                    tname = path;
                } else {
                    File src = new File(path);
                    APFFiles zf = new APFFiles();
                    tname = DOWNLOAD + File.separator + name + ".apf";
                    zf.open(tname);
                    zf.zip(src);
                    String meta = Util.getMetaPath() + File.separator
                            + lessSuffix(src.getName());
                    zf.zip(new File(meta));
                    zf.close();
                }
                // Final copy so the dialog callbacks below can capture the archive path.
                final String zipname = tname;
                // A preset destination bypasses the chooser; shareDoc publishes and the form is
                // finished at once.
                if (exportDestination != null) {
                    shareDoc(name, zipname, exportDestination);
                    finish();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        RecordActivity.this);
                // The order of these labels fixes the which values 0 to 3 tested in the click
                // handler below.
                final CharSequence[] options = { getString(R.string.email),
                        getString(R.string.cloud), getString(R.string.publish),
                        getString(R.string.social) };
                builder.setTitle(R.string.select);
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it;
                        if (which == 0) {
                            // option 0 - email
                            try {
                                it = new Intent(
                                        android.content.Intent.ACTION_SEND);
                                it.putExtra(
                                        android.content.Intent.EXTRA_SUBJECT,
                                        getString(R.string.file_from));
                                it.setType("plain/text");
                                it.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"
                                        + zipname));
                                startActivity(it);
                            } catch (Exception e) {
                            }
                        } else if (which == 1) {
                            // option 1 - Save to Cloud
                            String shareId = uploadToCloud(name, zipname);
                            if (shareId == null) {
                                Toast.makeText(getApplicationContext(),
                                        R.string.upload_fail, Toast.LENGTH_SHORT)
                                        .show();
                            }
                            finish();
                        } else if (which == 2) {
                            // option 2 - Save to Public
                            publishDoc(name, zipname);
                        } else if (which == 3) {
                            // Social sharing hands the archive's file URI to Util.shareSocial and
                            // then closes the form.
                            Uri uri = Uri.fromFile(new File(zipname));
                            Util.shareSocial(RecordActivity.this, uri);
                            finish();
                        }
                    }

					// Decrypts the stored token and lists the "__public" folders on the web host
					// through ListPublicFile. Its completion callback shows the folders as
					// choices, and the chosen one becomes the PublishFile target. If decryption
					// throws, it returns before anything is listed and the form stays open.
					private void publishDoc(String name, final String zipname) {
						String settingString = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken");
						String decrypted;
						final String token;
						try {
							decrypted = SimpleEncryptDecrypt.decrypt(settingString, "");
                            token = decrypted;
						} catch (NoSuchAlgorithmException e1) {
							e1.printStackTrace();
							return;
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
							return;
						}
					
						// The listing request is built with an empty second argument, the
						// "__public" root and the "dir" mode, so the callback receives folder
						// names.
						ListPublicFile publicFile = new ListPublicFile(RecordActivity.this, "", token, "__public", Util.getWebHost(RecordActivity.this), "dir");
						publicFile.setLoadDataComplete(new ListPublicFile.uploadCompleteListener(){

							@Override
							public void loadComplete(List<String> fileList) {
							       /********** list the subfolders of the cloud account for selection  *****/
								final int count = fileList.size();
								// With no folders to publish into, the form closes without
								// publishing.
								if ( count == 0 ) {
									finish();
									return;
								}
			                   	// The option array keeps fileList's order, so the clicked index
			                   	// maps straight back to a folder name.
			                   	final String[] options = new String[count];
				                for (int i=0; i < count; i++) {
				                 	 	options[i] = fileList.get(i);
				                }
				                AlertDialog.Builder builder = new AlertDialog.Builder(RecordActivity.this);
				                builder.setTitle(R.string.select);
				                builder.setItems(options, new DialogInterface.OnClickListener() {
				                		public void onClick(DialogInterface dialog, int which) {
				                		// Do things based on selection
				                			String subfolder = options[which];
			       	          
				                			// The decrypted token and the archive path captured
				                			// above are handed to PublishFile along with the
				                			// chosen folder.
				                			final PublishFile publishFile = new PublishFile(RecordActivity.this, zipname, token, subfolder, Util.getWebHost(RecordActivity.this) );

			       	          
				                			// This click handler already runs on the UI thread, so
				                			// runOnUiThread runs execute at once; finish follows
				                			// without waiting for any publish result, since no
				                			// completion listener is set here.
				                			runOnUiThread(new Runnable() {
			       	        		   	   	   @Override
			       	        		   			public void run() {
			       	        		   				publishFile.execute();
			       	        		   			}
			       	          
			       	          });
		                	finish();
		                		}
				                });
		        		AlertDialog dlg = builder.create();
			        	dlg.show();
					}});
				// Starts the folder listing; the dialog above appears only from its completion
				// callback.
				publicFile.execute();
			}

					// Reads the stored token, decrypts it, and uploads the archive with
					// CloudClient.uploadShareFile using an empty id and the title as both name
					// arguments. It returns that call's result, or null when no token is stored or
					// decryption throws.
					private String uploadToCloud(String name, final String zipname) {
						String rc = null;
						CloudClient cc = new CloudClient(Util.getWebHost(getApplicationContext()));
						String token = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken");
						String id = "";
						if(token != null) {
                    		try {
                    			String security = SimpleEncryptDecrypt.decrypt(token, "");
                    			rc = cc.uploadShareFile(id , name, name, zipname, security);
                    		} catch (NoSuchAlgorithmException e1) {
                    			e1.printStackTrace();
                    		} catch (UnsupportedEncodingException e1) {
                    			e1.printStackTrace();
                    		}				
						}
						return rc;
                    }
                });
                AlertDialog dlg = builder.create();
                dlg.show();
            }
         });

      // Save re-reads every field from the widgets, imports an .apf archive first if the path
      // names one, validates the path, splits the composer into last and first name, and then
      // inserts or updates the row.
      saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View arg0) {
               vibrator.vibrate(200);
               // store the fields into db
               path = pathEdit.getText().toString().trim();
               // For an archive, the buttons are disabled while its contents are unzipped into
               // Util.getMetaPath()/<base name>. The local name here shadows the field only inside
               // this block.
               if(path != null && path.toLowerCase().indexOf(".apf") > 0) {
                  // upzip the contents of apf
                  buttonsOff();
                  saveButton.setBackgroundColor(getResources().getColor(R.color.button_pressed));
                  File z = new File(path);
                  String src = z.getName();
                  String name = lessSuffix(src);
                  String metadir = Util.getMetaPath() + File.separator + name;
                  File dir = new File(metadir);
                  if(dir.exists()) {
                  }
                  dir.mkdir();
                  APFFiles zf = new APFFiles();
                  // On an unzip failure the partly filled folder is emptied and removed, and save
                  // stops with import_failure.
                  if(zf.unzip(path, metadir, true) == false) {
                     doDeleteDir(dir);
                     dir.delete();
                     Toast.makeText(RecordActivity.this, R.string.import_failure,
                              Toast.LENGTH_SHORT).show();
                     return;
                  }
                  // After import the record points at DOWNLOAD/<name>.pdf. The existence check
                  // further down rejects the save if that file is absent.
                  path = DOWNLOAD + File.separator + name + ".pdf";
                  pathEdit.setText(path);
                  saveButton.setBackgroundColor(getResources().getColor(R.color.button_normal));
                  buttonsOn();
                  // If DOWNLOAD/musicpages.xml yields pages and DOWNLOAD/<name>.xml exists, that
                  // xml is copied into the metadata folder so the parse just below can find it.
                  MusicInfoParser parser = new MusicInfoParser("file://" + DOWNLOAD
                        + File.separator + "musicpages.xml");
                  parser.runParser();
                  if(parser.getPages() != null) {
                     String tempxml = DOWNLOAD + File.separator + name + ".xml";
                     File xmlfile = new File(tempxml);
                     if(xmlfile.exists()) {
                        try {
                           Util.copyFile(xmlfile, new File(metadir + File.separator + name
                                 + ".xml"));
                        } catch(IOException e) {
                           Log.e(TAG, e.getLocalizedMessage());
                        }
                     }
                  }
                  // Page settings come from the copy in the metadata folder; a copy failure is
                  // only logged, and then this parse may find no pages.
                  MusicInfoParser metaParser = new MusicInfoParser("file://" + metadir
                        + File.separator + name + ".xml");
                  metaParser.runParser();
                  List<MusicPage> pagesInfo = metaParser.getPages();
                  if(pagesInfo != null) {
                     initPagesInfo(name, pagesInfo);
                  }
               }
               // The title is read again from the widget, so the archive's base name from the
               // block above does not replace what the user typed.
               name = nameEdit.getText().toString();
               tag = String.valueOf(tagSpinner.getSelectedItem());
               type = String.valueOf(typeSpinner.getSelectedItem());
               volume = String.valueOf(volSpinner.getSelectedItem());
               // Only the last character of the volume text is kept, e.g. a spinner label ending
               // in "3" stores "3", and a DB_VOL_NUM of "12" stores "2".
               if(hasVolNum != null) {
                  state = volNum(hasVolNum);
               } else {
                  state = volNum(volume);
               }
               if(TextUtils.isEmpty(path)) {
                  Toast.makeText(RecordActivity.this, R.string.empty_path,
                           Toast.LENGTH_SHORT).show();
                  finish();
               }
               
               // Same path rules as export, except that an http path is accepted here without any
               // check.
               if (path.startsWith("file://")) {
                  String localPath = path.substring(7);
                  File f = new File(localPath);
                  if (!f.exists()) {
                     Toast.makeText(RecordActivity.this, R.string.empty_path,
                              Toast.LENGTH_SHORT).show();
                     return;
                  }
                  if(TextUtils.isEmpty(name)){
                     String fname = f.getName();
                     name = lessSuffix(fname);
                  }
               } else if(!path.startsWith("http")) {
                  File f = new File(path);
                  if (!f.exists()) {
                     Toast.makeText(RecordActivity.this, R.string.empty_path,
                              Toast.LENGTH_SHORT).show();
                     return;
                  }
                  if(TextUtils.isEmpty(name)){
                     String fname = f.getName();
                     name = lessSuffix(fname);
                  }
               }
               // Composer text is split on the first comma as "last,first" ("Bach, Johann" gives
               // Bach and " Johann", trimmed on insert). Otherwise it is split on the first space
               // as "first last" ("Johann Bach"). A single word becomes the last name. A leading
               // comma falls through to the space rule, and an empty field keeps the names loaded
               // earlier.
               String fullname = composerEdit.getText().toString();
               if(!TextUtils.isEmpty(fullname)){
                  int commaIndex = fullname.indexOf(',');
                  if(commaIndex > 0){
                     lastname = fullname.substring(0, commaIndex);
                     firstname = fullname.substring(commaIndex + 1);
                  }else{
                     int spaceIndex = fullname.indexOf(' ');
                     if(spaceIndex > 0){
                        firstname = fullname.substring(0, spaceIndex);
                        lastname = fullname.substring(spaceIndex + 1);
                     }else{
                        lastname = fullname;
                        firstname = "";
                     }
                  }
               }
               // finish the icon selection if it is not done
               if(icon == null) {
                 // An icon cleared by the icon button or never chosen is replaced by the default
                 // for the selected type.
                 icon = selectDefaultIcon(type);
               }
               // The adapter is opened only around this write; rowId decides between insert and
               // update, and 0, 0 fill the two numeric columns.
               sqlDB.open();
               if(rowId == -1) {
                  sqlDB.insertRecord(phone, tag, type, name.trim(), title.trim(),
                        lastname.trim(), firstname.trim(), address.trim(), 
                        city.trim(), state.trim(), 0, 0, icon, path.trim(), sampleLink, rank);
               } else {
                  sqlDB.updateRecord(rowId, phone, tag, type, name.trim(), title
                           .trim(), lastname.trim(), firstname.trim(), address.trim(), city
                           .trim(), state.trim(), 0, 0, icon, path.trim(), sampleLink, rank);
               }
               sqlDB.close();
               finish();
            }
            
            // Stores one entry set per page into a Bundle keyed by page name: "page"+name holds
            // getBar, "bar"+name holds getMeter, and "tempo"+name holds milliseconds per beat from
            // 60000 / getTempo. For example, tempo 120 gives 500, and a tempo of 0 throws
            // ArithmeticException. The bundle is passed to Util.savePageInfo under the song name.
            private void initPagesInfo(String song, List<MusicPage> pagesInfo) {
               Iterator<MusicPage> it = pagesInfo.iterator();
               Bundle pageinfo = new Bundle();
               while(it.hasNext()) {
                  MusicPage mp = it.next();
                  pageinfo.putInt("page" + mp.getName(), mp.getBar());
                  pageinfo.putInt("bar" + mp.getName(), mp.getMeter());
                  pageinfo.putLong("tempo" + mp.getName(), (60000 / mp.getTempo()));
               }
               if(pageinfo != null) {
                  Util.savePageInfo(getApplicationContext(), song, pageinfo);
               }
            }
            // Returns "0" for null or empty text, otherwise the last character only.
            private String volNum(String volume) {
               if(volume == null || volume.isEmpty()) return "0";
               return volume.substring(volume.length() - 1);
            }
         });

      // Opens the local chooser in request type 4; the chosen path comes back through
      // onActivityResult with request code 101.
      browseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View arg0) {
               vibrator.vibrate(200);
               // pick out the file and store its path into pathEdit
               Intent it = new Intent(RecordActivity.this, LocalChooserActivity.class);
               it.putExtra("EXTRA_REQUEST_TYPE", 4);
               startActivityForResult(it, 101);
            }
         });

      dropboxButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View arg0) {
               vibrator.vibrate(200);
            }
         });

      // The camera is started as a shortcut and this form closes immediately, without saving.
      cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View arg0) {
               vibrator.vibrate(200);
               Intent it = new Intent(RecordActivity.this, CameraActivity.class);
               it.putExtra("com.ixlalor.viewer.camera.shortcut", true);
               startActivity(it);
               finish();
            }
         });

      // The icon is cleared before the chooser opens, so a cancelled pick leaves save to fall back
      // to the type's default icon.
      iconButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View arg0) {
               vibrator.vibrate(200);
               Intent it = new Intent(RecordActivity.this, LocalChooserActivity.class);
               it.putExtra("EXTRA_REQUEST_TYPE", 1);
               icon = null;
               startActivityForResult(it, 100);
            }
         });

      // The chooser in request type 2 returns a video path under request code 103, which sets
      // sampleLink and enables play.
      sampleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View arg0) {
               vibrator.vibrate(200);
               Intent it = new Intent(RecordActivity.this, LocalChooserActivity.class);
               it.putExtra("EXTRA_REQUEST_TYPE", 2);
               startActivityForResult(it, 103);
            }
         });

      // Clear removes only the metadata folder named after the path's base name; the database row
      // and the document file are left in place.
      clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View arg0) {
               vibrator.vibrate(200);
               path = pathEdit.getText().toString();
               File z = new File(path);
               String src = z.getName();
               String name = lessSuffix(src);
               String metadir = Util.getMetaPath() + File.separator + name;
               File dir = new File(metadir);
               if(dir.exists()) {
                  doDeleteDir(dir);
               }
               finish();
            }
         });

      // Delete removes the current row and then counts the rows still pointing at the same path.
      // Files are removed only when none are left, so a document shared by several records keeps
      // its files.
      deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View arg0) {
               vibrator.vibrate(200);
               Cursor c;
               path = pathEdit.getText().toString();
               sqlDB.open();
               if(rowId != -1) sqlDB.deleteRecord(rowId);
               c = sqlDB.getRecord(path);
               sqlDB.close();
               int count = c.getCount();
               c.close();
               if(count <= 0) {
                  File z = new File(path);
                  String src = z.getName();
                  String name = lessSuffix(src);
                  String metadir = Util.getMetaPath() + File.separator + name;
                  File dir = new File(metadir);
                  if(dir.exists()) {
					 boolean hasURL = false;
					 // Each ".uri" file holds a JSON line with the "url" of an uploaded copy. The
					 // first one whose url contains the DeleteVoiceFile encoded path triggers a
					 // dialog asking whether to remove that remote copy as well.
					 File[] files = dir.listFiles();
					 for (File f : files) {
					 	if (!f.isDirectory() && f.getName().contains(".uri")) {
							// get the url link stored
					 		String[] replay = Util.getLinesFromFile(f.getPath(), 1);
					 		String delurl = null;
					 		try {
					 			// Only the first line of the .uri file is read; a parse error is
					 			// printed and delurl stays null.
					 			JSONObject jobj = new JSONObject(replay[0]);
					 			delurl = jobj.getString("url");
					 		} catch (JSONException e) {
					 			e.printStackTrace();
					 		}
					 		
					 		try {
					 			// The stored token is decrypted and combined with the stored
					 			// account id to build the deletion request used for the path
					 			// match.
					 			String token = SimpleEncryptDecrypt.decrypt(Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken"), "");
					 			final DeleteVoiceFile del = new DeleteVoiceFile(token, delurl, 
					 					Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_accountid"), null);
					 			if (delurl.contains(del.getEncodedPath())) {
					 				hasURL = true;
					 				AlertDialog.Builder builder = new AlertDialog.Builder(RecordActivity.this);
					 				builder.setTitle(R.string.warn);
					 				builder.setMessage(R.string.delurl_warn);
					 				builder.setCancelable(false);
					 				final AlertDialog alert = builder.create();
					 				alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
					 					@Override
					 					public void onClick(DialogInterface dialog, int which) {
					 						alert.dismiss();
					 						// also remove the uploaded copies
					 						doDeleteDir(dir, 1);
					 						dir.delete();
					 						z.delete();
					 						finish();
					 					}
					 				});
					 				alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
					 						new DialogInterface.OnClickListener() {
					 					@Override
					 					public void onClick(DialogInterface dialog, int which) {
					 						alert.dismiss();
					 						// remove the local files only
					 						doDeleteDir(dir, 0);
					 						dir.delete();
					 						z.delete();
					 						finish();
					 					}
					 				});
					 				alert.show();
					 				// Only one dialog is shown; its handlers delete the whole
					 				// folder, covering any other .uri files.
					 				break;
					 			}
					 		} catch (Exception e) {
					 			e.printStackTrace();
					 		}
					 	}
					 }
					 // With no matching upload link, local files are deleted right away without
					 // asking.
					 if (hasURL == false) {
						 doDeleteDir(dir, 0);
						 dir.delete();
						 z.delete();
						 finish();
					 }
                  } else {
                     // Without a metadata folder, only the document file is deleted.
                     z.delete();
                     finish();
                  }
               }
            }
         });

      playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View arg0) {
               vibrator.vibrate(200);
               // Plays the sample in an external video viewer; nothing happens while no sample is
               // set.
               if(sampleLink != null) {
                  Intent it = new Intent(Intent.ACTION_VIEW);

                  Uri uri = Uri.fromFile(new File(sampleLink));
                  it.setDataAndType(uri, "video/*");
                  startActivity(it);
               }
            }
         });
      // All action buttons start enabled, and play stays disabled until a sample exists.
      buttonsOn();
      playButton.setEnabled(false);
      playButton.setTextColor(Color.DKGRAY);
      initDB();
      // Bulk import: paths, titles, types and volumes are parallel arrays indexed by idx, and all
      // but paths are optional. Each entry resets rowId and icon, so insertFileIntoRepository
      // either matches an existing row by path or inserts a new one with a default icon.
      if(in.hasExtra("record_file_path")) {
         volume = "0";
         String[] paths = in.getStringArrayExtra("record_file_path");
         String[] titles = in.getStringArrayExtra("record_file_title");
         String[] types = in.getStringArrayExtra("record_file_type");
         String[] volumes = in.getStringArrayExtra("record_file_vol");
         int idx = 0;
         for(String p:paths){
            path = p;
            if(titles != null){
               name = titles[idx];
            }else{
               if(path != null) {
                  File f = new File(path);
                  name = f.getName();
                  // Without titles, the name is cut at the first dot, e.g. "a.b.pdf" gives "a",
                  // unlike lessSuffix, which cuts at the last dot.
                  int i = name.indexOf('.');
                  if(i > 0){
                     name = name.substring(0, i);
                  }
               }
            }
            if (types != null) type = types[idx];
            if(volumes != null){
               volume = volumes[idx];
            }else{
               // Without volumes, paths containing ".liv" after the first character get volume 1
               // and all others volume 0.
               if(path != null && path.indexOf(".liv") > 0){
                  volume = "1";
               }else{
                  volume = "0";
               }
            }
            rowId = -1;
            icon = null;
            idx++;
            insertFileIntoRepository();
         }
         // The result carries the last imported path as a file URI with RESULT_OK, and the
         // activity closes without showing the form.
         Intent it = new Intent();
         Uri uri = Uri.fromFile(new File(path));
         it.setData(uri);
         setResult(Activity.RESULT_OK, it);
         finish();
      } else {
         // permit to modify the configuration if it was already complete
         if(rowId != -1){
            sqlDB.open();
            List<DBAdapter.Item> nItems = sqlDB.getItemsFromCursor(sqlDB.getRecord(rowId), 
               1E9, 1E9, -1);
            sqlDB.close();
            if (nItems.size() == 1){
               DBAdapter.Item i = nItems.get(0);
               rank = i.getRank();
               sampleLink = i.getLink();
               path = i.getPath();
               name = i.getShopname();
               tag = i.getTag();
               type = i.getCat();
               lastname = i.getLastname();
               firstname = i.getFirstname();
               pathEdit.setText(path);
               nameEdit.setText(name);
               // The composer is recombined as "last, first", or whichever part is present, so the
               // save listener's comma rule splits it back the same way.
               String fullname = null;
               if(!TextUtils.isEmpty(lastname)){
                  fullname = lastname;
                  if(!TextUtils.isEmpty(firstname)){
                     fullname += ", " + firstname;
                  }
               }else{
                  fullname = firstname;
               }
               composerEdit.setText(fullname);
               // A stored tag or type is selected only if it matches a current spinner label
               // exactly; otherwise the spinner keeps its first item.
               int pos = tagSelection(tag);
               if(pos != -1) tagSpinner.setSelection(pos);
               pos = typeSelection(type);
               if(pos != -1) typeSpinner.setSelection(pos);
               // The stored image is kept in icon so a re-save does not replace it with the
               // default, and a 32×32 copy is shown on the button.
               Bitmap bm = i.getImage();
               if(bm != null) {
                  icon = Util.photoBytes(bm);
                  iconButton.setImageBitmap(Bitmap.createScaledBitmap(bm, 32, 32, false));
               }
               if(sampleLink != null) {
                  bm = ThumbnailUtils.createVideoThumbnail(sampleLink, MediaStore.Video.Thumbnails.MICRO_KIND);
                  if(bm != null) sampleButton.setImageBitmap(Bitmap.createScaledBitmap(bm, 32, 32, false));
                  playButton.setEnabled(true);
                  playButton.setTextColor(getResources().getColor(R.color.gold));
               }
            }
         }
         // A replayed action runs the matching button handler at once. Only "export" sets
         // cleanAndExport, so failures there close the activity.
         cleanAndExport = false;
         if(in.hasExtra("ITEM_ACTION")) {
            hasAction = in.getStringExtra("ITEM_ACTION");
            // act on the stored actions
            if ("del".equals(hasAction)) {
               deleteButton.performClick();
            } else if ("clear".equals(hasAction)) {
               clearButton.performClick();
            } else if ("export".equals(hasAction)) {
               // clean and export
               cleanAndExport = true;
               exportButton.performClick();
            }
         } else if(newSongPath != null) {
            // automatically save it when launched by externals
            saveButton.performClick();
            finish();
         }
      }
   }

   protected byte[] selectDefaltIcon(String type2) {
      return null;
   }

   /**
    * Local-only delete: .uri files are removed without contacting the server.
    */
   private void doDeleteDir(File dir) {
		doDeleteDir(dir, 0);
	}
    
    /**
     * Recursively deletes the contents of dir but not dir itself, which callers remove afterwards.
     * Subfolders are emptied and then removed. With confirmDel 0, .uri files are simply deleted.
     * With any other value, the url in each .uri file is first passed to
     * DeleteVoiceFile.deleteUriFile; errors are printed and the local file is deleted either way.
     */
    private void doDeleteDir(File dir, int confirmDel) {
        File[] files = dir.listFiles();
        for(File f:files){
            if(f.isDirectory()){
                doDeleteDir(f, confirmDel);
                f.delete();
            }else{
            	if (f.getName().contains(".uri")) {
					// get the url link stored
					if ( confirmDel != 0 ) {
						String[] replay = Util.getLinesFromFile(f.getPath(), 1);
						String delurl = null;
						try {
							JSONObject jobj = new JSONObject(replay[0]);
							delurl = jobj.getString("url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					 		
						try {
							// remove the uploaded copy as well
							String token = SimpleEncryptDecrypt.decrypt(Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken"), "");
							final DeleteVoiceFile del = new DeleteVoiceFile(token, delurl, 
													Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_accountid"), null);
							del.deleteUriFile();
							}
						catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						f.delete();
						continue;
					}
				}
            	f.delete();
            }
        }
    }

   /**
    * Returns the spinner index of a tag label, or -1 for null or unknown text. The list must keep
    * the same order as addItemsOnTagSpinner for the index to select the right item.
    */
   private int tagSelection(String tag2) {
      if(tag2 != null) {
         List<String> list = new ArrayList<String>();
         list.add(getString(R.string.red));
         list.add(getString(R.string.yellow));
         list.add(getString(R.string.green));
         int i = 0;
         for(String str:list){
            if(str.equals(tag2)){
               return i;
            }
            i++;
         }
      }
      return -1;
   }

   /**
    * Same lookup for types; this list has to mirror addItemsOnTypeSpinner entry for entry.
    */
   private int typeSelection(String type2) {
      if(type2 != null) {
         List<String> list = new ArrayList<String>();
         list.add(getString(R.string.book));
         list.add(getString(R.string.slide));
         list.add(getString(R.string.web));
         list.add(getString(R.string.video));
         list.add(getString(R.string.piano));
         list.add(getString(R.string.violin));
         list.add(getString(R.string.viola));
         list.add(getString(R.string.base));
         list.add(getString(R.string.guitar));
         list.add(getString(R.string.sing));
         list.add(getString(R.string.other));
         int i = 0;
         for(String str:list){
            if(str.equals(type2)){
               return i;
            }
            i++;
         }
      }
      return -1;
   }

   private void initDB() {
      sqlDB = new DBAdapter(this);
   }

   /**
    * The position of each label here is what typeSelection returns and what selectDefaultIcon
    * compares against, so reordering or adding a type must change all three together.
    */
   private void addItemsOnTypeSpinner(Spinner spinner) {
      List<String> list = new ArrayList<String>();
      list.add(getString(R.string.book));
      list.add(getString(R.string.slide));
      list.add(getString(R.string.web));
      list.add(getString(R.string.video));
      list.add(getString(R.string.piano));
      list.add(getString(R.string.violin));
      list.add(getString(R.string.viola));
      list.add(getString(R.string.base));
      list.add(getString(R.string.guitar));
      list.add(getString(R.string.sing));
      list.add(getString(R.string.other));
      ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
               android.R.layout.simple_spinner_item, list);
      dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinner.setAdapter(dataAdapter);
   }

   private void addItemsOnTagSpinner(Spinner spinner) {
      List<String> list = new ArrayList<String>();
      list.add(getString(R.string.red));
      list.add(getString(R.string.yellow));
      list.add(getString(R.string.green));
      ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
               android.R.layout.simple_spinner_item, list);
      dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinner.setAdapter(dataAdapter);
   }

   /**
    * Produces VOLNUM labels, the vol string followed by 0 to 7; volNum relies on that trailing
    * digit.
    */
   private void addItemsOnVolSpinner(Spinner spinner) {
      List<String> list = new ArrayList<String>();
      for(int i = 0; i < VOLNUM; i++) {
         list.add(getString(R.string.vol) + String.valueOf(i));
      }
      ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
               android.R.layout.simple_spinner_item, list);
      dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinner.setAdapter(dataAdapter);
   }

   /**
    * Results are handled only for RESULT_OK. Code 100 sets the icon, 103 the sample video, 101 a
    * browsed file path, and 301 a path from the "com.ixlalor.extra.pdf.path" extra. The path
    * results fill the title only when the title field is empty.
    */
   protected void onActivityResult(int requestCode, int resultCode,
         Intent data) {
      if(resultCode == Activity.RESULT_OK) {
         if(requestCode == 100 && data != null) {
            String iconPath = data.getStringExtra("EXTRA_FILE_PATH");
            if(iconPath != null) {
               // The icon is decoded down to about 32×32. If decoding fails, the cover32 drawable
               // is stored instead, while the button keeps its old image.
               Bitmap bm = Util.decodeSampledBitmapFromFile(iconPath, 32, 32);
               if(bm != null) {
                  iconButton.setImageBitmap(Bitmap.createScaledBitmap(bm, 32, 32, false));
               } else {
                  bm = BitmapFactory.decodeResource(getResources(), R.drawable.cover32);
               }
               icon = Util.photoBytes(bm);
            }
         } else if(requestCode == 103 && data != null) {
            sampleLink = data.getStringExtra("EXTRA_FILE_PATH");
            if(sampleLink != null) {
               Bitmap bm = ThumbnailUtils.createVideoThumbnail(sampleLink, MediaStore.Video.Thumbnails.MICRO_KIND);
               if(bm != null) {
                  sampleButton.setImageBitmap(Bitmap.createScaledBitmap(bm, 32, 32, false));
               }
               playButton.setEnabled(true);
               playButton.setTextColor(Color.WHITE);
            }
         } else if(requestCode == 101 && data != null) {
            String filePath = data.getStringExtra("EXTRA_FILE_PATH");
            pathEdit.setText(filePath);
            path = filePath;
            File f = new File(path);
            String n = f.getName();
            if(!TextUtils.isEmpty(n)){
               String s = nameEdit.getText().toString();
               if(TextUtils.isEmpty(s)){
                  nameEdit.setText(normalizedString(n));
               }
            }
         } else if(requestCode == 301) {
               String filePath = data.getStringExtra("com.ixlalor.extra.pdf.path");
               pathEdit.setText(filePath);
               path = filePath;
               File f = new File(path);
               String n = f.getName();
               if(!TextUtils.isEmpty(n)){
                  String s = nameEdit.getText().toString();
                  if(TextUtils.isEmpty(s)){
                     nameEdit.setText(normalizedString(n));
                  }
               }
         } else {
            super.onActivityResult(requestCode, resultCode, data);
         }
      }
   }

   /**
    * Makes a title from a path: it strips the last suffix and any folder, then drops everything up
    * to the first space after "IMSL". For example, "/sdcard/IMSL 12 Song.pdf" gives "12 Song". It
    * returns null for a null path or an empty base name such as "/dir/.pdf".
    */
   private String normalizedString(String path) {
      String nosuffix = null;
      String nounderscore = null;
      int i;
      if(path != null){
         nosuffix = path;
         i = path.lastIndexOf('.');
         if(i >= 0){
            nosuffix = path.substring(0, i);
         }
         i = nosuffix.lastIndexOf('/');
         if (i >= 0){
            nosuffix = nosuffix.substring(i+1);
         }
         if(!nosuffix.isEmpty()){
            nounderscore = nosuffix;
            i = nounderscore.indexOf("IMSL");
            if(i >= 0) {
               i = nounderscore.indexOf(' ', i);
               if (i >= 0){
                  nounderscore = nounderscore.substring(i+1);
               }
            }
         }
      }
      return nounderscore;
   }

   private String lessSuffix(String path) {
      int i;
      if(path == null) {
         path = null;
      } else {
         i = path.lastIndexOf('.');
         if(i >= 0) {
            path = path.substring(0, i);
         }
      }
      return path;
   }

   /**
    * Saves one bulk-import entry from the fields path, name, type, volume and icon. The tag comes
    * from the spinner, the volume becomes state (null becomes "0"), and the composer is fixed to
    * last name SYS and first name SAMPLE. A row that already has the same trimmed path is updated
    * instead of duplicated.
    */
   private void insertFileIntoRepository() {
      tag = String.valueOf(tagSpinner.getSelectedItem());
      if (volume == null) {
         volume = "0";
      }
      state = volume;
      rowId = -1;
      if(TextUtils.isEmpty(path)) {
         Toast.makeText(this, R.string.empty_path, Toast.LENGTH_SHORT).show();
      } else {
            if (path.startsWith("file://")) {
                String localPath = path.substring(7);
                File f = new File(localPath);
                if (!f.exists()) {
                    Toast.makeText(this, R.string.empty_path,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    String fname = f.getName();
                    name = lessSuffix(fname);
                }
            } else if (!path.startsWith("http")) {
                File f = new File(path);
                if (!f.exists()) {
                    Toast.makeText(this, R.string.empty_path,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    String fname = f.getName();
                    name = lessSuffix(fname);
                }
            } else if (path.startsWith("http")) {
                if (TextUtils.isEmpty(name)) {
                    String fname = path;
                    name = lessSuffix(fname);
                }
            } else {
                return;
            }
            if(path != null) {
               String src = new File(path).getName();
               String name = lessSuffix(src);
               String metadir = Util.getMetaPath() + File.separator + name;
               File dir = new File(metadir);
               // An existing metadata folder is emptied first so files from an earlier import do
               // not mix with the new one.
               if(dir.isDirectory()) {
                  doDeleteDir(dir);
               }
               dir.mkdir();
               // For an archive, the record points at the first of DOWNLOAD/<name>.pdf, .png or
               // .jpg that exists, falling back to DOWNLOAD/blank.pdf.
               if (path.toLowerCase().indexOf(".apf") > 0) {
                  // upzip the contents of apf
                  APFFiles zf = new APFFiles();
                  if (zf.unzip(path, metadir, true) == false) {
                     doDeleteDir(dir);
                     dir.delete();
                     Toast.makeText(this, R.string.import_failure,
                              Toast.LENGTH_SHORT).show();
                     return;
                  } else {
                     // find the most suitable path
                     path = DOWNLOAD + File.separator + "blank.pdf";
                     String p;
                     p = DOWNLOAD + File.separator + name + ".pdf";
                     if (new File(p).exists()) {
                        path = p;
                     } else {
                        p = DOWNLOAD + File.separator + name + ".png";
                        if (new File(p).exists()) {
                           path = p;
                        } else {
                           p = DOWNLOAD + File.separator + name + ".jpg";
                           if (new File(p).exists()) {
                              path = p;
                           }
                        }
                     }
                     pathEdit.setText(path);
                  }
               }
            }
            String fullname = "SYS,SAMPLE";
            if(!TextUtils.isEmpty(fullname)){
               int commaIndex = fullname.indexOf(',');
               if(commaIndex > 0){
                  lastname = fullname.substring(0, commaIndex);
                  firstname = fullname.substring(commaIndex + 1);
               }else{
                  int spaceIndex = fullname.indexOf(' ');
                  if(spaceIndex > 0){
                     firstname = fullname.substring(0, spaceIndex);
                     lastname = fullname.substring(spaceIndex + 1);
                  }else{
                     lastname = fullname;
                     firstname = "";
                  }
               }
            }
            // finish the icon selection if it is not done
            if(icon == null) {
               icon = selectDefaultIcon(type);
            }
            sqlDB.open();
            if(rowId == -1) {
               // Looks up a row by the trimmed path and takes column 0 as its id, so re-importing
               // the same file updates that row.
               Cursor c = sqlDB.getRecord(path.trim());
               if(c != null && c.moveToFirst()) {
                  rowId = c.getInt(0);  // select the existing record, if any
                                        // whose path is identical to the path-to-be-inserted
               }
               if(c != null) c.close();
            }
            if(rowId == -1) {
               sqlDB.insertRecord(phone, tag, type, name.trim(), title.trim(),
                     lastname.trim(), firstname.trim(), address.trim(), 
                     city.trim(), state.trim(), 0, 0, icon, path.trim(), sampleLink, rank);
            } else {
               sqlDB.updateRecord(rowId, phone, tag, type, name.trim(), title
                        .trim(), lastname.trim(), firstname.trim(), address.trim(), city
                        .trim(), state.trim(), 0, 0, icon, path.trim(), sampleLink, rank);
            }
            sqlDB.close();
      }
   }

   /**
    * Greys out the four action buttons during an archive import so a second tap cannot start
    * another write.
    */
   private void buttonsOff() {
      saveButton.setEnabled(false);
      saveButton.setTextColor(Color.DKGRAY);
      clearButton.setEnabled(false);
      clearButton.setTextColor(Color.DKGRAY);
      deleteButton.setEnabled(false);
      deleteButton.setTextColor(Color.DKGRAY);
      exportButton.setEnabled(false);
      exportButton.setTextColor(Color.DKGRAY);
   }

   /**
    * Re-enables the four action buttons and restores their gold text.
    */
   private void buttonsOn() {
      saveButton.setEnabled(true);
      saveButton.setTextColor(getResources().getColor(R.color.gold));
      clearButton.setEnabled(true);
      clearButton.setTextColor(getResources().getColor(R.color.gold));
      deleteButton.setEnabled(true);
      deleteButton.setTextColor(getResources().getColor(R.color.gold));
      exportButton.setEnabled(true);
      exportButton.setTextColor(getResources().getColor(R.color.gold));
   }

   /**
    * Maps the type label to a bundled 32-pixel icon. The instrument and singing types share one
    * icon, and null or unmatched text keeps cover32. The comparisons use the same string resources
    * as the type spinner.
    */
   private byte[] selectDefaultIcon(String type) {
      byte[] myIcon = Util.photoBytes(BitmapFactory.decodeResource(getResources(), 
                  R.drawable.cover32));
      if(type != null) {
         if(type.equals(getString(R.string.book))) {
            myIcon = Util.photoBytes(BitmapFactory.decodeResource(getResources(),
                  R.drawable.pdf32));
         } else if(type.equals(getString(R.string.slide))) {
            myIcon = Util.photoBytes(BitmapFactory.decodeResource(getResources(),
                     R.drawable.ppt32));
         } else if(type.equals(getString(R.string.web))) {
            myIcon = Util.photoBytes(BitmapFactory.decodeResource(getResources(),
                  R.drawable.xml32));
         } else if(type.equals(getString(R.string.violin)) || 
                  type.equals(getString(R.string.viola)) || 
                  type.equals(getString(R.string.piano)) || 
                  type.equals(getString(R.string.guitar)) || 
                  type.equals(getString(R.string.base)) || 
                  type.equals(getString(R.string.sing))) {
            myIcon = Util.photoBytes(BitmapFactory.decodeResource(getResources(),
                  R.drawable.mp32));
         } else if(type.equals(getString(R.string.other))) {
            myIcon = Util.photoBytes(BitmapFactory.decodeResource(getResources(),
                  R.drawable.zip32));
         } else if(type.equals(getString(R.string.video))) {
            myIcon = Util.photoBytes(BitmapFactory.decodeResource(getResources(), 
                  R.drawable.jpg32));
         }
      }
      return myIcon;
   }

    /**
     * Publishes the archive into "export/<userid>" using the stored user id, or into "user" when
     * none is stored, authenticated with the decrypted stored token. If decryption throws, nothing
     * is published. The completion callback closes the form; the caller also finishes right after
     * this call.
     */
    private void shareDoc(String name, final String zipname,
            final String dst) {
        String settingString = Util.getSettingString(getApplicationContext(),
                "com.ixlalor.mbook.magictoken");
        final String token;
        try {
            token = SimpleEncryptDecrypt.decrypt(settingString, "");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
            return;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return;
        }

        String uname = Util.getSettingString(getApplicationContext(),
                "com.ixlalor.mbook.xmpp_userid");
        if (uname == null) {
            uname = "user";
        } else {
            uname = "export/" + uname;
        }
        final PublishFile publishFile = new PublishFile(RecordActivity.this,
                zipname, token, uname, Util.getWebHost(RecordActivity.this));
        publishFile.setCompletionComplete(new PublishFile.CompletionListener() {

            @Override
            public void onCompletion(String result) {
                if (dst != null) {
                }
                finish();
            }
        });

        // Called from a click on the UI thread, so runOnUiThread runs execute immediately rather
        // than queuing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                publishFile.execute();
            }
        });
    };

}
