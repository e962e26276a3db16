/*
 * Builds one row view for a question item from a SetQuestionData and reports taps to a
 * SetQuestionAdapteDia listener, using the row's position. In show mode the text can be edited and
 * the delete image is visible; otherwise the text is disabled and the image is hidden. The
 * listener must be set through setSetQuestionAdapteDia before any tap arrives.
 */
package com.example.quest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class SetQuestionView {
	SetQuestionData list;
	Context context;
	ImageView img  ;
    ImageView select;
    EditText question;
    TextView qid;
    View convertView;
    boolean isshow = false;
    int position ;
    SetQuestionAdapteDia onsetname = null;
    /**
     * A local copy of the item's selection state; toggling it here does not write back to the
     * SetQuestionData.
     */
    boolean isselect = false;
    String imgs;
    public View getSetQuestionView(){
    	return convertView;
    }
    public SetQuestionView(Context _context,SetQuestionData _list,final int positions,boolean isshow){
    	list=_list;
    	context=_context;
    	position=positions;
    	this.isshow=isshow;
    	convertView=LayoutInflater.from(context).inflate(R.layout.adapte_setquestion, null);
    	qid = (TextView)convertView.findViewById(R.id.qid);
    	question = (EditText)convertView.findViewById(R.id.question);
    	select = (ImageView)convertView.findViewById(R.id.select);
    	img= (ImageView)convertView.findViewById(R.id.img);
    	question.setText(list.getTitle());
        qid.setText(list.getItem());
        isselect=list.isIsselect();
        if(isshow){
        	img.setVisibility(View.VISIBLE);
        }else{
        	question.setEnabled(false);
        	img.setVisibility(View.GONE);
        }
        img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onsetname.getreduceQuestionDia(position);
			}
		});
        select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // Toggles the selection, but notifies the listener only when the row becomes
			    // selected; deselecting just updates the icon.
			    if(isselect){
					isselect=false;
				}else{
				    isselect=true;
				}
				if(isselect)
				onsetname.getSetQuestionAdapteDia(position);
				setimg();
			}
		});
    }
    /**
     * Returns the current edited text, which may differ from the original title.
     */
    public String getitem(){
    	return question.getText().toString();
    }
    public void setSetQuestionAdapteDia(SetQuestionAdapteDia _onsetname){
		onsetname=_onsetname;
	}
    
    /**
     * Both callbacks receive the position given to the constructor: one reports a selection, the
     * other a tap on the delete image.
     */
    public interface SetQuestionAdapteDia {
		void getSetQuestionAdapteDia(int possion);
		void getreduceQuestionDia(int possion);
	}
    /**
     * The constructor never calls this, so the icon shows the layout's default until the first
     * toggle or an outside call.
     */
    public void setimg(){
    	if(isselect){
    		select.setImageDrawable(context.getResources().getDrawable(R.drawable.yesqu));
    	}else{
    		select.setImageDrawable(context.getResources().getDrawable(R.drawable.noqu));
    	}
    }
}
