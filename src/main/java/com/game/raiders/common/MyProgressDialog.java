/*
 * A Dialog that only applies the theme_dialog_alert style from the app's resources when it is
 * built.
 */
package com.game.raiders.common;

import android.app.Dialog;
import android.content.Context;

import com.talvelin.game.raiders.g2220.activity.R;

public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context, R.style.theme_dialog_alert);
	}
	
}
