// Stand-in for the Umeng social SDK's configuration. It keeps no handlers: the stand-in never
// opens a sign-in screen, so no activity result ever belongs to one and getSsoHandler answers null.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
