/*
 * Click handler that starts the Intent returned by GooglePlayServicesUtil.a for the stored context
 * and request code, passing -1 as the third argument.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.google.android.gms.common.GooglePlayServicesUtil;

public final class PlayServicesClickListener implements
		View.OnClickListener {
	final com.google.android.gms.internal.d delegate;
	final Context context;
	final int requestCode;

	public PlayServicesClickListener(
			com.google.android.gms.internal.d delegate, Context context,
			int requestCode) {
		this.delegate = delegate;
		this.context = context;
		this.requestCode = requestCode;
	}

	@Override
	public final void onClick(View view) {
		// The activity is started from the stored context, not from the clicked view's context.
		context
				.startActivity(GooglePlayServicesUtil.a(
						context, requestCode, -1));
	}
}
