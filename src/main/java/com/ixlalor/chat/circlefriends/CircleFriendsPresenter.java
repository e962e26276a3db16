/*
 * Holds the Activity and the model passed to its constructor and defines no other members.
 */
package com.ixlalor.chat.circlefriends;

import android.app.Activity;

public class CircleFriendsPresenter {
	CircleFriendsModel model;
	Activity context;

	public CircleFriendsPresenter(Activity context, CircleFriendsModel model) {
		super();
		this.context = context;
		this.model = model;
	}

}
