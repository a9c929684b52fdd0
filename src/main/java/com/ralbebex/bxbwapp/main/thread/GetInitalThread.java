/*
 * Fetches the user's subject lists from the server and writes them to the local SubjectDb. run
 * posts the user id with flag true and parses the reply with UserConstructor.parseUserSubjects. It
 * takes the menu subjects from index 0 of the result and the hot subjects from index 1, then
 * stores each under its own subject type. No handler is notified.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.db.SubjectDb;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.SubjectInfo;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 获取初始化内容线程
 */
public class GetInitalThread extends Thread {
	
	private final String GET_INITAL_URL = "http://203.0.113.10/bxbw/index.html";

	private Context context;
	
	public GetInitalThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		super.run();
		HashMap<String, Object> post = new HashMap<String, Object>();
		post.put("userId", BxbwApplication.userInfo.getUserId());
		post.put("flag", true);

		String result = HttpConnUtil.doPost(GET_INITAL_URL, post);
		UserConstructor uConstructor = new UserConstructor();
		RequestInfo requestInfo = uConstructor.parseUserSubjects(result);
		// The result must be a list holding at least two inner lists: element 0 holds the menu
		// subjects and element 1 the hot ones.
		List<List<SubjectInfo>> infos = (List<List<SubjectInfo>>) requestInfo.getResult();
		List<SubjectInfo> menuInfos = infos.get(0);
		List<SubjectInfo> hotInfos = infos.get(1);

		// The database writes happen while holding the lock on BxbwApplication.userInfo, so they
		// cannot interleave with other code that synchronizes on that same object.
		synchronized (BxbwApplication.userInfo) {
			SubjectDb subjectDb = new SubjectDb(context);
			// 1: 菜单科目, 2: 热门科目
			subjectDb.changeSubjectInfos(menuInfos,SubjectDb.SUBJECT_TYPE_ATTENTION);
			subjectDb.changeSubjectInfos(hotInfos,SubjectDb.SUBJECT_TYPE_HOT);
		}
	}
}
