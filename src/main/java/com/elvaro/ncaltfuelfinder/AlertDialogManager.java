/*
 * Builds and shows a one-button alert dialog whose OK listener is chosen by the status flag.
 */
package com.elvaro.ncaltfuelfinder;

import android.app.AlertDialog;
import android.content.Context;

import unnamed.DismissDialogListener;
import unnamed.FinishActivityListener;

public class AlertDialogManager {
	@SuppressWarnings("deprecation")
	public void showAlertDialog(Context context, String title, String message,
			Boolean status){
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		
		alertDialog.setTitle(title);
		
		alertDialog.setMessage(message);
		
		// A true status attaches a listener built from this manager and the context, and false one
		// built from this manager alone; a null status throws NullPointerException on unboxing.
		if(status){
			alertDialog.setButton("OK",new FinishActivityListener(this, context));
		}else{
			alertDialog.setButton("OK",new DismissDialogListener(this));
		}
	
		alertDialog.show();
	}

	
}
