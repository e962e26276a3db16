/*
 * Declares an empty activity that adds nothing to Activity's defaults.
 */
package com.ixlalor.net;

import android.app.Activity;

public class DropboxChooser extends Activity{
}
