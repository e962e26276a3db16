/*
 * Both methods take an Activity and return without doing anything.
 */
package com.zenravio.palmtutors.unit;

import android.app.Activity;

public class TokenUNit {
public void ISToken(Activity context){
	}

public void ISTokenhomwork(Activity context){
}
}
