// Stand-in for the Testin crash-report SDK: it does nothing and reports nothing anywhere.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {

	public static void init(Context context, String appKey, String channel) {
	}

	public static void uploadException(Context context, String tag, Throwable throwable) {
	}
}
