/*
 * Downloads each URL in pics in order and decodes each successful response into a Bitmap added to
 * the shared Bimp.picBmp list. Afterwards it sends one message to the caller's handler under
 * msgWhat with a success flag in arg1. Downloads run one after another on this thread, each with a
 * five-second connect timeout.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.publish.Bimp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取图片信息列表线程
 */
public class GetImageThread extends Thread {
	public static int LOAD_IMAGE_SECCESS = 0;
	public static int LOAD_IMAGE_FAIL = 1;
	private List<String> pics = new ArrayList<String>();
	private Context context;
	private Handler handler;
	private int msgWhat;
	/**
	 * Overwritten for each URL, so arg1 reflects only the last one. For example, if the first of
	 * three URLs fails and the other two return 200, arg1 is LOAD_IMAGE_SECCESS. With an empty
	 * list it stays LOAD_IMAGE_SECCESS.
	 */
	private int isSuccess = LOAD_IMAGE_SECCESS;
	
	public GetImageThread(Context context, Handler handler, int msgWhat, List<String> pics) {
		this.context = context;
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.pics = pics;
	}

	public void run() {
		super.run();

		for(String url : pics){
			try {
				URL url1 = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
				connection.setConnectTimeout(5000);
				connection.setRequestMethod("GET");
				// Only status 200 counts as success; any other code, including redirects, marks
				// this URL as failed and adds no bitmap.
				if (connection.getResponseCode() == 200) {//请求成功
					InputStream is = connection.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					// Decoded images go to the static Bimp.picBmp list rather than into the
					// message, so the handler must read them from there. A failed URL adds
					// nothing, so list positions need not line up with positions in pics.
					Bimp.picBmp.add(bitmap);
					is.close();
					isSuccess = LOAD_IMAGE_SECCESS;
				} else {
					isSuccess = LOAD_IMAGE_FAIL;
				}
				connection.disconnect();
			} catch (MalformedURLException e) {
				isSuccess = LOAD_IMAGE_FAIL;
				e.printStackTrace();
			} catch (IOException e) {
				isSuccess = LOAD_IMAGE_FAIL;
				e.printStackTrace();
			}
		}

		Message msg = new Message();
		msg.what = msgWhat;
		msg.arg1 = isSuccess;
		handler.sendMessage(msg);
	}
}
