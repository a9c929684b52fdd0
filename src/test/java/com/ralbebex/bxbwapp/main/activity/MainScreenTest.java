package com.ralbebex.bxbwapp.main.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralbebex.bxbwapp.AppTestBase;
import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.thread.GetInitalThread;
import com.ralbebex.bxbwapp.main.thread.LoginThread;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The main screen: its tabs, drawer and question lists, and the subject catalogue and search it opens. */
@Config(shadows = {MainScreenTest.RealTabActivity.class, MainScreenTest.RealTabHost.class,
        MainScreenTest.RealTabSpec.class, MainScreenTest.TabChildren.class})
public class MainScreenTest extends AppTestBase {
    /*
     * Robolectric's own TabActivity/TabHost shadows start no tab content, and its ActivityThread cannot
     * launch an embedded activity. These let the platform's TabHost run and host each tab's activity
     * the way LocalActivityManager does: created once, resumed while it is the current tab.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class TabChildren {
        private final Map<String, ActivityController<? extends Activity>> mChildren = new HashMap<>();
        private ActivityController<? extends Activity> mCurrent;
        private boolean mResumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> c = mChildren.get(id);
            if (c == null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                c = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
                mChildren.put(id, c);
            }
            if (mCurrent != c) {
                if (mCurrent != null && mResumed) {
                    mCurrent.pause();
                }
                mCurrent = c;
                if (mResumed) {
                    c.resume();
                }
            }
            return c.get().getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return mChildren.containsKey(id) ? mChildren.get(id).get() : null;
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return mCurrent == null ? null : mCurrent.get();
        }

        @Implementation
        protected void dispatchResume() {
            mResumed = true;
            if (mCurrent != null) {
                mCurrent.resume();
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            mResumed = false;
            if (mCurrent != null) {
                mCurrent.pause();
            }
        }

        @Implementation
        protected void dispatchStop() {
            for (ActivityController<? extends Activity> c : mChildren.values()) {
                c.stop();
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (ActivityController<? extends Activity> c : mChildren.values()) {
                c.destroy();
            }
            mChildren.clear();
        }
    }

    private static final String ASKER = "13600000001";
    private static final String ANSWERER = "13600000002";
    private static final String PWD = "pass1234";
    /** Marks this class's posts: "数据" question, eleven "英语" questions (the first one adopted), one share. */
    private static final String TAG = "主页测试";
    private static int sMathId;

    private final List<ActivityController<?>> mControllers = new ArrayList<ActivityController<?>>();

    private static String post(String name, Object... pairs) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return HttpConnUtil.doPost("http://203.0.113.1/bxbw/" + name + ".html", map);
    }

    private static int firstId(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":(\\d+)").matcher(json);
        assertTrue(json, m.find());
        return Integer.parseInt(m.group(1));
    }

    private static int questionId(String desc) {
        return firstId(post("questionList", "qUserId", 0, "subjectCode", "", "questionStatusCode", "",
                "keyWord", desc, "pageNum", 1, "pageSize", 10), "questionId");
    }

    @Before
    public void postOnce() {
        if (sMathId != 0) {
            return;
        }
        signUpAndLogin(ANSWERER, PWD);
        int answerer = BxbwApplication.userInfo.getUserId();
        signUpAndLogin(ASKER, PWD);
        int asker = BxbwApplication.userInfo.getUserId();
        for (int i = 1; i <= 11; i++) {
            post("askQuestion", "userId", asker, "questionDesc", TAG + "英语题" + i, "subjectCode", "S200",
                    "taskScore", 0, "imageBase64Str", "");
        }
        post("askQuestion", "userId", asker, "questionDesc", TAG + "数据题", "subjectCode", "S100",
                "taskScore", 0, "imageBase64Str", "");
        post("saveShare", "userId", asker, "shareDesc", TAG + "分享", "subjectCode", "", "taskScore", 0,
                "imageBase64Str", "");
        int adopted = questionId(TAG + "英语题1");
        post("answer", "userId", answerer, "questionId", adopted, "answerDesc", "答案", "answerType", "A",
                "parentId", 0, "imageBase64Str", "");
        int answerId = firstId(post("questionDetail", "userId", asker, "questionId", adopted, "pageNum", 1,
                "pageSize", 10), "answerId");
        post("asRightAnswer", "questionId", adopted, "answerId", answerId, "questionUserId", asker);
        sMathId = questionId(TAG + "数据题");
        BxbwApplication.userInfo.setLogin(false);
    }

    @After
    public void destroy() {
        for (ActivityController<?> c : mControllers) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(0, c);
        return c.get();
    }

    private MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    private static void login() {
        new LoginThread(RuntimeEnvironment.getApplication(), new Handler(getMainLooper()), 0, ASKER, "", PWD, "self").run();
        assertTrue(BxbwApplication.userInfo.isLogin());
    }

    private static QuestActivity quest(MainActivity main) {
        return (QuestActivity) main.getLocalActivityManager().getActivity("0");
    }

    /** The list of page 0 (unresolved), 1 (resolved) or 2 (share) of the question tab. */
    private static ListView list(MainActivity main, int page) {
        ViewPager pager = (ViewPager) quest(main).findViewById(R.id.questVpr);
        return (ListView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page)
                .getView().findViewById(R.id.questLtv);
    }

    /** The rows of a list, without its footer. */
    private static List<QuestInfo> rows(ListView list) {
        List<QuestInfo> rows = new ArrayList<QuestInfo>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add((QuestInfo) list.getAdapter().getItem(i));
        }
        return rows;
    }

    private static boolean has(ListView list, String content) {
        for (QuestInfo q : rows(list)) {
            if (q.getContent().equals(content)) {
                return true;
            }
        }
        return false;
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void mainScreenOpensWithTheThreeListsFilled() {
        MainActivity main = startMain();
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.titleTxt)).getText().toString());
        assertTrue(main.findViewById(R.id.questIgv).isSelected());
        try { waitUntil(() -> has(list(main, 0), TAG + "数据题") && has(list(main, 1), TAG + "英语题1")); } finally {
            for (int p = 0; p < 2; p++) { for (QuestInfo q : rows(list(main, p))) System.out.println("DBG " + p + " " + q.getId() + " " + q.getContent() + " " + q.getSubjectName()); }
        }
        assertFalse(has(list(main, 0), TAG + "英语题1"));
        click(quest(main).findViewById(R.id.shareBtn));
        assertTrue(quest(main).findViewById(R.id.shareBtn).isSelected());
        waitUntil(() -> has(list(main, 2), TAG + "分享"));
    }
}
