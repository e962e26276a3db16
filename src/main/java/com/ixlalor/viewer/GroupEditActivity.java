/*
 * Lets the user create, edit or delete a group file that holds a group id and a member list as a
 * small JSON object, then uploads the saved file. onCreate picks the target file from the
 * group_name extra. Without one, it resets a scratch file named temp under the group root; with
 * one, it opens <root>/<name>.grp and fills the two text boxes from it. Save writes the JSON,
 * renames a scratch file to <owner>_<id>.grp, uploads it and finishes with RESULT_OK; delete
 * removes the file and finishes the same way. The JSON is built and read back with plain string
 * operations, so the reader only understands the exact layout the writer produces.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlalor.android.audio.ui.utils.uploadfiles.UploadGroupFile;
import com.ixlalor.chat.message.GroupFileManage;
import com.ixlalor.viewers.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class GroupEditActivity extends Activity implements constants{
	Button saveButton;
	Button clearButton;
	Button deleteButton;
	private Vibrator vibrator;
	private String TAG = getClass().getName();
	
	private int REQUEST_CODE_LIST = 101;
	
    final int TIMEOUT = 30000;
    
    /**
     * File names are split at the first underscore, so everything after it, including any further
     * underscores, is shown as the group id.
     */
    final char splitter = '_';
    
    String path;
    String group;
    
    File editFile = null;
    String editName = null;
    String owner = null;
    
    /**
     * The helper thread in getHttpResultEx notifies this monitor once httpResult is set.
     */
    private Object sync_call = new Object();
    private String httpResult = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupedit);
		editName = getIntent().getStringExtra("group_name");
		owner = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_userid"); 
		String root = (new GroupFileManage(this, owner)).getGroupFileRoot();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		String editPath;
		// A new group gets a fresh scratch file: any leftover temp is deleted and recreated empty,
		// so an earlier unsaved edit cannot carry over.
		if (editName == null) {
			editPath = root + "/temp";
			editFile = new File(editPath);
			editFile.delete();
			try {
				editFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			editPath = root + "/" + editName + ".grp";
			editFile = new File(editPath);
		}  
		
		saveButton=(Button) findViewById(R.id.new_record);

		clearButton=(Button) findViewById(R.id.btn_clear);
		
		deleteButton=(Button) findViewById(R.id.btn_delete); 
		
		
		final EditText pathEdit=(EditText) findViewById(R.id.path_input);
		pathEdit.setHorizontallyScrolling(true);
		final EditText groupEdit=(EditText) findViewById(R.id.title_input);
		
		
		
		saveButton.setOnClickListener(new View.OnClickListener(){
			public  void  onClick(View v){
		         vibrator.vibrate(200);
		         path=pathEdit.getText().toString(); 
		         group= groupEdit.getText().toString();
		         // From here on, group holds the JSON text, not the raw member lines.
		         group = createJsonGroup(path, group);
		         
				try {
					Util.copyFile(group.getBytes(), editFile);
				    // Only a scratch file is renamed. An existing group keeps its file name even
				    // if the id box was changed, and if the rename fails the temp file itself is
				    // uploaded.
				    if("temp".equals(editFile.getName())) {
				    	File renamed = new File(root+"/"+owner+'_'+path+".grp");
				    	// keep pointing at the file under its new name so the upload finds it
				    	if(editFile.renameTo(renamed))
				    		editFile = renamed;
				    }
				} catch (IOException e) {
					e.printStackTrace();
					// A failed write leaves the activity open with no result set.
					return;
				}
				
				// This runs only when the write above succeeded.
				uploadGroupFile(editFile.getPath());
				
				Intent result = new Intent();
				GroupEditActivity.this.setResult(Activity.RESULT_OK, result);
		        GroupEditActivity.this.finish();
			}
		});
		
		clearButton.setOnClickListener(new View.OnClickListener(){
			public  void  onClick(View v){
		         vibrator.vibrate(200);
		         // Clear empties only the member box; the id box and the file stay untouched until
		         // save.
		         groupEdit.setText("");
		         path=pathEdit.getText().toString(); 
		         group= groupEdit.getText().toString();				
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener(){
			public  void  onClick(View v){
				// Delete asks for no confirmation and reports RESULT_OK just like save, so the
				// result alone does not tell the caller which one happened.
				editFile.delete();
				Intent result = new Intent();
				GroupEditActivity.this.setResult(Activity.RESULT_OK, result);
		        GroupEditActivity.this.finish();				
			}
		});
		
		Util.SyncContact(getApplicationContext());
		
		// Scratch files are skipped here, so a new group always opens empty. The id shown is the
		// file name minus .grp and minus the owner prefix: abc_math.grp becomes math.
		if(editFile.exists() && !editFile.getName().startsWith("temp")) {
			String group = editFile.getName();
			int idx = group.indexOf(".grp");
			if(idx > 0)
				group = group.substring(0, idx);
			idx = group.indexOf(splitter);
			if(idx > 0)
				group = group.substring(idx+1);
		    // Only the first line is parsed, so the whole JSON object must sit on that line.
		    String[] jsonGroup = Util.getLinesFromFile(editFile.getPath(), 256);
		    String[] members = getJsonGroup(jsonGroup[0]);
		    pathEdit.setText(group);
		    
		    if(members == null) {
		        groupEdit.setText("");
		    }
		    else {
		    	StringBuffer member = new StringBuffer();
		        // Starts at 1 because index 0 is the owner that createJsonGroup always writes
		        // first; the owner is not offered for editing and is added back on save.
		        for(int i=1; i< members.length; i++) {
		        	member = member.append(members[i]+"\n");
		        }
		        groupEdit.setText(member.toString());
		    }
		}
		else {
	        pathEdit.setText(""); 
	        groupEdit.setText("");
		}
	}
	
	/**
	 * Decodes the stored token, then hands the file to UploadGroupFile with the "__public" target.
	 * If the token cannot be decoded, the upload is skipped without notice, but the save handler
	 * still finishes the activity.
	 */
	private void uploadGroupFile(String zipname) {
        String settingString = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.magictoken");
        String token;
        try {
            token = SimpleEncryptDecrypt.decrypt(settingString, "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        final UploadGroupFile publishFile = new UploadGroupFile(GroupEditActivity.this, zipname, token, "__public", Util.getWebHost(GroupEditActivity.this));

		// Going through runOnUiThread keeps execute on the main thread even when called from
		// another thread; from onClick it runs at once.
		runOnUiThread(new Runnable() {

            @Override
            public void run() {
                publishFile.execute();
            }
        });
	    
    }
	
	/**
	 * Takes the text after the first ":[" up to the next ']' and splits it on commas. For
	 * {"id":"math","members":["abc","x1"],"pin":"1234"} it returns abc and x1. With no array it
	 * returns null. Quotes are not tracked, so a comma or ']' inside a name ends that member.
	 */
	protected String[] getJsonGroup(String jsonGroup) {
		int idx = jsonGroup.indexOf(":[");
		String[] members;
		if(idx < 0) {
			members = null;
		}
		else {
			int begin= idx+2;
			int end = jsonGroup.substring(begin).indexOf(']');
			members = jsonGroup.substring(begin, begin+end).split(",");
			for(int i=0; i< members.length ; i++) {
				members[i] = unquote(members[i].trim());
			}
		}
		return members;
	}
	
	/**
	 * Strips the surrounding quotes and reverses jsonEscape's two escapes; text that does not
	 * start with a quote is returned as is.
	 */
	private String unquote(String str) {
		return str.startsWith("\"")? str.substring(1, str.length()-1).replace("\\\"", "\"").replace("\\\\", "\\") : str;
	}
	   
    /**
     * Builds {"id":...,"members":[owner,...],"pin":"1234"} from the id and the newline-separated
     * members, dropping blank lines. With owner abc, id math and members "x1\n\ny2", it gives
     * {"id":"math","members":["abc","x1","y2"],"pin":"1234"}. An empty box still yields an object
     * whose members are just the owner. Only input made entirely of newlines splits into zero
     * parts, and that case writes a bare [].
     */
    protected String createJsonGroup(String gid, String group) {
        String[] names = {"id", "members", "pin"};
        String[] values = {gid, "", "1234"} ;
        String[] members = group.split("\n");
        String  jsonGroup;
        
        if(members.length < 1)
    		jsonGroup = "[]";
    	else {
    		String groupMember = "[\"" + owner +"\"";
    		for(int i=0; i< members.length; i++) {
    			if(!members[i].trim().isEmpty())
    			    groupMember += ",\"" + jsonEscape(members[i]) + "\"" ;
    			// The closing bracket is appended on the final pass, whether or not that last line
    			// was blank.
    			if (i == members.length - 1)
    				groupMember += "]" ;
    		}
    		values[1] = groupMember;
    		
    		jsonGroup = "{\"" + names[0] + "\":\""+jsonEscape(values[0])+ 
    		        "\",\"" + names[1] + "\":" + values[1] + 
    		        ",\"" + names[2] + "\":\""+values[2]+"\"}"; 
    		
    	}
    	return jsonGroup;
    }

    /**
     * Backslashes are escaped before quotes, so the backslashes added in front of quotes are not
     * doubled again.
     */
    private static String jsonEscape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only a successful result for request 106 that carries a file path is handled; every
    	// other result still falls through to the finish below.
    	if(resultCode == RESULT_OK && requestCode == 106 && data != null) {
    		
    		String decodedPath = data.getStringExtra("EXTRA_FILE_PATH");
    		
    		if(decodedPath != null) {
        		
        		final String playURL;
          	      
          	    String userName = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_userid");
          	    // The session id is the part of the file name before the first underscore, or
          	    // before the first hyphen when there is no underscore. A name that starts with the
          	    // separator or has neither separator is ignored.
          	    int idx = decodedPath.indexOf('_');
          	    if( idx < 0)
          	    	idx = decodedPath.indexOf('-');
          	    if(idx > 0) {
          	    	
              	    String sessionId = decodedPath.substring(0, idx);
               		String targetRoom = Util.getSettingString(getApplicationContext(), "com.ixlalor.mbook.xmpp_roomid");
              	    if( targetRoom != null && ! targetRoom.isEmpty()){
              	    	// The user name is URL-encoded twice, then joined to the file name with an
              	    	// underscore to form the file parameter.
              	    	String encodedName = URLEncoder.encode(URLEncoder.encode(userName));
              	        playURL =String.format("http://203.0.113.23:9000/play/start?file=%s&sessionID=%s&loop=false&target=%s&format=json", 
              	        		encodedName+'_'+decodedPath, sessionId, targetRoom);
          	        
              	        // The play request runs off the main thread. A status other than OK posts
              	        // a toast back to the UI thread, while a response that fails to parse as
              	        // JSON finishes the activity instead.
              	        new Thread("HTTP call") {  
              		         public void run() {  
              		        	  String str = Util.getHttpResult(playURL);
              		        	  try{
               		        	      JSONObject jsonobject = new JSONObject(str);  
               		            
               		        	      String  uniqueID = jsonobject.getString("status");
               		        	      if (! "OK".equals(uniqueID)) {
                		        	    	  runOnUiThread(new Runnable() {                        		        	  
                		        	    		  public void run() {
                		        	    			  Toast.makeText(getApplicationContext(), R.string.fail_to_replay, Toast.LENGTH_SHORT).show();
                		        	    		  }
                		        	    	  });
               		        	      }
	       		 			      }catch (Exception e) {  
                                      GroupEditActivity.this.finish();
	       		 		      	  } 
              		         }
              		     }.start();
               	    }
          	    } 
        	}
    	}
        
        super.onActivityResult(requestCode, resultCode, data);
        // The activity finishes for every result, even while the play request may still be running
        // on its own thread.
        this.finish();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private String getHttpResultEx(String strUrl) {
        Thread call_thread = new Thread("getHttp") {
  		     public void run() {
  			    httpResult = Util.getHttpResult(strUrl);
	            synchronized (sync_call) {
	            	sync_call.notify();
	            }
  		      }
  		   };
  		   call_thread.start();
  		   
  		   synchronized (sync_call) {
  			   try {
				    sync_call.wait(TIMEOUT);
	   		    } catch (InterruptedException e) {
				    e.printStackTrace();
	   			}
               return httpResult;
  		   }        
    }  
}
