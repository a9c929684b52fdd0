// Stand-in for the Umeng social SDK's single-sign-on handler base. It registers nothing and
// finishes no sign-in: no platform app is ever asked.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
