/*
 * Builds and shows an AlertDialog in one call with the given title, message and two labelled
 * buttons. It returns the shown dialog so the caller can keep or dismiss it.
 */
package com.evrorex.tp005.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ToolUtils {

	/**
	 * Shows a dialog with a title, a message and two buttons.
	 */
	public static AlertDialog showInfoDialog(Context context, String message, String title, String positiveText,
			DialogInterface.OnClickListener positive, String negativeText, DialogInterface.OnClickListener negative) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positive).setNegativeButton(negativeText, negative).show();
	}
}
