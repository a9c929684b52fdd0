// Stand-in for the Umeng social SDK: no sign-in service is contacted. Every doOauthVerify answers
// onStart then onCancel and signs nobody in, unless a test called completeNextAuthWith(uid) first.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMServiceFactory {
	private static String sNextUid;

	public static UMSocialService getUMSocialService(String descriptor) {
		return new Service();
	}

	/** For tests only (the app never calls it): the next doOauthVerify completes with this uid. */
	public static synchronized void completeNextAuthWith(String uid) {
		sNextUid = uid;
	}

	private static synchronized String takeNextUid() {
		String uid = sNextUid;
		sNextUid = null;
		return uid;
	}

	private static class Service implements UMSocialService {
		private final SocializeConfig mConfig = new SocializeConfig();

		@Override
		public SocializeConfig getConfig() {
			return mConfig;
		}

		@Override
		public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
			listener.onStart(platform);
			String uid = takeNextUid();
			if (uid == null) {
				listener.onCancel(platform);
				return;
			}
			Bundle value = new Bundle();
			value.putString("uid", uid);
			listener.onComplete(value, platform);
		}
	}
}
