// Stand-in for the Getui push SDK: it does nothing; no push service is started or contacted.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager sInstance = new PushManager();

	public static PushManager getInstance() {
		return sInstance;
	}

	public void initialize(Context context) {
	}
}
