package com.ixlalor.viewer;

import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlalor.viewers.R;

/**
 * Shows the users present in the class room (the room's occupants) and closes on its button.
 */
public class listUserDialog extends Dialog {
	private final List<String> users;

	public listUserDialog(Context context, List<String> users) {
		super(context);
		this.users = users;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_listuser);
		ListView list = (ListView) findViewById(R.id.listview);
		list.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.adapte_listuser,
				R.id.user_name, users));
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
