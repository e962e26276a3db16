/*
 * Three buttons each vibrate and send a vote for the fixed id 1001, with the value "yes", an empty
 * value, or "result". submit fills a URL template with the id, a local timestamp and the value,
 * then passes it to Util.httpCall.
 */
package com.ixlalor.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;

import com.ixlalor.viewers.R;

public class VoteActivity extends Activity   {
	   private String TAG  = this.getClass().getName();
	   private Vibrator vibrator;
	   private Button yesButton;
	   private Button noButton;
	   private Button okButton;
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.vote);
	        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	        yesButton = (Button)findViewById(R.id.btn_yes);
		    noButton = (Button)findViewById(R.id.btn_no);
		    okButton = (Button)findViewById(R.id.btn_result);
		    yesButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					vibrator.vibrate(200);
		        	int id = 1001;
		            submit(id,"yes");
				}
			});
		    noButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					vibrator.vibrate(200);
		        	int id = 1001;
		            // The no button sends an empty value, so the URL ends with "value=" and
		            // nothing after it.
		            submit(id,"");
				}
			});
		    okButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					vibrator.vibrate(200);
		        	int id = 1001;
		            submit(id,"result");
				}
			});
	   }
	   private void submit(int id,String vote){
			String voteDB  = "http://vote.example/gps/vote.php?id=%s&time=%s&value=%s";
			String voteUrl;
			// The timestamp is 14 digits, from year to seconds, in the device's local time.
			Time now = new Time(); now.setToNow();String timetxt=now.format("%Y%m%d%H%M%S");
			// The values are inserted as given, without URL encoding; the three literal values
			// used here need none.
			voteUrl = String.format(voteDB,String.valueOf(id),timetxt,vote);
			Util.httpCall(voteUrl);
	   }
}
