/*
 * Routes GCM broadcasts to this package's GCMIntentService by returning its fully qualified class
 * name.
 */
package com.BelreMex.GCM;

import android.content.Context;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context)
	{		
		return "com.BelreMex.GCM.GCMIntentService";
	}

}
