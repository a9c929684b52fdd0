/*
 * Drives the main screen through Robolectric against a server seeded once per class run. postOnce
 * signs up an answerer and an asker, posts eleven tagged S200 questions, one S100 question and a
 * share, has the answerer answer the first S200 question and the asker adopt that answer, then
 * marks the user logged out. Tests open screens through start, which records each controller so
 * destroy can end its lifecycle after the test. Helpers reach into the embedded question activity
 * to read its three pager lists, find rows by their text, and click or swipe them. After each
 * action they idle the main looper so posted work runs before the assertions.
 */
package com.ralbebex.bxbwapp.main.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbebex.bxbwapp.AppTestBase;
import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.SubjectInfo;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.thread.GetInitalThread;
import com.ralbebex.bxbwapp.main.thread.LoginThread;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The main screen: its tabs, drawer and question lists, and the subject catalogue and search it opens. */
public class MainScreenTest extends AppTestBase {
    /**
     * Account identifiers for the two users. postOnce registers both with PWD, and login signs the
     * asker back in for tests that need a user.
     */
    private static final String ASKER = "13600000001";
    private static final String ANSWERER = "13600000002";
    private static final String PWD = "pass1234";
    /** Marks this class's posts: "数据" question, eleven "英语" questions (the first one adopted), one share. */
    private static final String TAG = "主页测试";
    /**
     * Id of the tagged S100 question, found once seeding is done. A nonzero value means the data
     * is already on the server, so postOnce does its work only before the first test. It is static
     * because JUnit makes a new instance for every test method.
     */
    private static int sMathId;

    /**
     * start inserts at index 0, so destroy ends later screens before earlier ones. The drawer test
     * appends its main controller at the end instead, so that controller is torn down last.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<ActivityController<?>>();

    /**
     * Builds the form map from alternating key and value arguments. For example, post("index",
     * "userId", 7, "flag", true) sends {userId=7, flag=true} to index.html. A repeated key keeps
     * its later value. An odd argument count throws ArrayIndexOutOfBoundsException when reading
     * the value for the last key.
     */
    private static String post(String name, Object... pairs) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return HttpConnUtil.doPost("http://203.0.113.1/bxbw/" + name + ".html", map);
    }

    /**
     * Takes the first integer after "key": straight from the raw JSON text, without parsing it.
     * For [{"questionId":42},{"questionId":7}] and key questionId it returns 42. If nothing
     * matches, the test fails with the JSON as the message. Quoted or negative numbers do not
     * match \d+.
     */
    private static int firstId(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":(\\d+)").matcher(json);
        assertTrue(json, m.find());
        return Integer.parseInt(m.group(1));
    }

    /**
     * Searches all users, subjects and statuses with the description as keyword, and takes the
     * first questionId in the reply. It relies on the TAG prefix making the description unique on
     * the server.
     */
    private static int questionId(String desc) {
        return firstId(post("questionList", "qUserId", 0, "subjectCode", "", "questionStatusCode", "",
                "keyWord", desc, "pageNum", 1, "pageSize", 10), "questionId");
    }

    /**
     * Runs before every test but returns at once after the first seeding. The answerer's id must
     * be read before the asker's signUpAndLogin replaces BxbwApplication.userInfo. The adoption
     * needs the answer id, which can only be read from the question detail after the answer is
     * posted.
     */
    @Before
    public void postOnce() throws Exception {
        if (sMathId != 0) {
            return;
        }
        signUpAndLogin(ANSWERER, PWD);
        int answerer = BxbwApplication.userInfo.getUserId();
        signUpAndLogin(ASKER, PWD);
        int asker = BxbwApplication.userInfo.getUserId();
        // %02d pads to two digits, giving descriptions ending 英语题01 to 英语题11. After one is
        // adopted, ten English questions plus the S100 one leave eleven unresolved rows. That is
        // one more than the ten-row first page theSecondPageLoadsAtTheBottom expects.
        for (int i = 1; i <= 11; i++) {
            post("askQuestion", "userId", asker, "questionDesc", TAG + String.format("英语题%02d", i), "subjectCode", "S200",
                    "taskScore", 0, "imageBase64Str", "");
        }
        post("askQuestion", "userId", asker, "questionDesc", TAG + "数据题", "subjectCode", "S100",
                "taskScore", 0, "imageBase64Str", "");
        post("saveShare", "userId", asker, "shareDesc", TAG + "分享", "subjectCode", "", "taskScore", 0,
                "imageBase64Str", "");
        // Adopting the first English question moves it from the unresolved list to the resolved
        // one. mainScreenOpensWithTheThreeListsFilled checks both sides of that move.
        int adopted = questionId(TAG + "英语题01");
        post("answer", "userId", answerer, "questionId", adopted, "answerDesc", "答案", "answerType", "A",
                "parentId", 0, "imageBase64Str", "");
        int answerId = firstId(post("questionDetail", "userId", asker, "questionId", adopted, "pageNum", 1,
                "pageSize", 10), "answerId");
        post("asRightAnswer", "questionId", adopted, "answerId", answerId, "questionUserId", asker);
        sMathId = questionId(TAG + "数据题");
        // Leaves the app logged out after seeding. A test that needs a user calls login itself.
        BxbwApplication.userInfo.setLogin(false);
    }

    /**
     * Takes each recorded activity through pause, stop and destroy, ending its lifecycle before
     * the next test builds new screens.
     */
    @After
    public void destroy() {
        for (ActivityController<?> c : mControllers) {
            c.pause().stop().destroy();
        }
    }

    /**
     * setup takes the activity through create, start and resume. The controller is recorded at the
     * front of mControllers before the instance is returned.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(0, c);
        return c.get();
    }

    private MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    /**
     * Calls run directly instead of starting a thread, so the login has finished when the
     * assertion checks it.
     */
    private static void login() {
        new LoginThread(RuntimeEnvironment.getApplication(), new Handler(getMainLooper()), 0, ASKER, "", PWD, "self").run();
        assertTrue(BxbwApplication.userInfo.isLogin());
    }

    /**
     * The question tab is the embedded activity that the main screen's LocalActivityManager holds
     * under the id "0". The cast fails if a different activity is registered there.
     */
    private static QuestActivity quest(MainActivity main) {
        return (QuestActivity) main.getLocalActivityManager().getActivity("0");
    }

    /** The list of page 0 (unresolved), 1 (resolved) or 2 (share) of the question tab. */
    private static ListView list(MainActivity main, int page) {
        // Every page's fragment uses the same list id, so the page number alone decides which list
        // is returned.
        ViewPager pager = (ViewPager) quest(main).findViewById(R.id.questVpr);
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page)
                .getView().findViewById(R.id.questLtv);
    }

    /** The rows of a list, without its footer. */
    private static List<QuestInfo> rows(ListView list) {
        List<QuestInfo> rows = new ArrayList<QuestInfo>();
        // Footers such as a load-more row come after the data items, so subtracting their count
        // leaves only data rows. With an adapter count of 11 and one footer, items 0 to 9 are
        // read. Header views are not accounted for.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add((QuestInfo) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /**
     * Compares the whole content exactly, not as a prefix or a substring.
     */
    private static boolean has(ListView list, String content) {
        for (QuestInfo q : rows(list)) {
            if (q.getContent().equals(content)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Idling after the click lets the messages and runnables the click posted run before the
     * caller asserts.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Scans every adapter item, including footers. It reads the content of question rows and the
     * name of subject rows. Returns -1 when no item shows the text.
     */
    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String name = item instanceof QuestInfo ? ((QuestInfo) item).getContent() : ((SubjectInfo) item).getName();
            if (name.equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The laid-out row of a list that shows the given text. */
    private static View row(ListView list, String text) {
        // Idling first lets the list lay out its children. The adapter position is then turned
        // into a child index, because getChildAt counts only visible rows: position 12 with first
        // visible position 10 is child 2. A missing or off-screen text gives null.
        shadowOf(getMainLooper()).idle();
        return list.getChildAt(indexOf(list, text) - list.getFirstVisiblePosition());
    }

    /** A finger drawn slowly from the bottom of the view to its top. */
    private static void swipeUp(View v) {
        // The finger goes down 10px above the bottom edge. It then makes ten moves 100ms apart,
        // each a tenth of the way, ending 10px below the top, and lifts at 2000ms. For a height of
        // 810 the y values are 800, 721, 642, and so on down to 10. Idling for a second lets the
        // scroll and any load it posts run.
        long t = SystemClock.uptimeMillis();
        int x = v.getWidth() / 2;
        int from = v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, from - (from - 10) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The codes index.html gives as the user's followed subjects, read as GetInitalThread reads them. */
    @SuppressWarnings("unchecked")
    private static List<String> followedOnServer() {
        String json = post("index", "userId", BxbwApplication.userInfo.getUserId(), "flag", true);
        List<String> codes = new ArrayList<String>();
        // The parsed result is a list of subject lists. Only the first is read here, as the
        // followed codes.
        for (SubjectInfo s : ((List<List<SubjectInfo>>) new UserConstructor().parseUserSubjects(json).getResult()).get(0)) {
            codes.add(s.getId());
        }
        return codes;
    }

    @Test
    public void mainScreenOpensWithTheThreeListsFilled() {
        // Page 0 holds unresolved questions and page 1 resolved ones. The adopted English question
        // must show on page 1 and not on page 0. The negative check runs only after the wait, so
        // page 0 has already loaded. The share list is checked only after its button is clicked.
        MainActivity main = startMain();
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.titleTxt)).getText().toString());
        assertTrue(main.findViewById(R.id.questIgv).isSelected());
        waitUntil(() -> has(list(main, 0), TAG + "数据题") && has(list(main, 1), TAG + "英语题01"));
        assertFalse(has(list(main, 0), TAG + "英语题01"));
        click(quest(main).findViewById(R.id.shareBtn));
        assertTrue(quest(main).findViewById(R.id.shareBtn).isSelected());
        waitUntil(() -> has(list(main, 2), TAG + "分享"));
    }

    @Test
    public void eachBottomItemShowsItsScreen() {
        MainActivity main = startMain();
        // The items are clicked in this order, ending back on the question item. Each click must
        // show the matching embedded screen and select its item. It must also hide the previous
        // window, unless the same window is still shown. Only the profile item is checked for a
        // changed title.
        int[] items = {R.id.groupIgv, R.id.notesIgv, R.id.setupIgv, R.id.questIgv};
        Class<?>[] screens = {GroupActivity.class, NotesActivity.class, MineActivity.class, QuestActivity.class};
        View before = quest(main).getWindow().getDecorView();
        for (int i = 0; i < items.length; i++) {
            click(main.findViewById(items[i]));
            Activity shown = main.getLocalActivityManager().getCurrentActivity();
            assertEquals(screens[i], shown.getClass());
            assertTrue(main.findViewById(items[i]).isSelected());
            assertTrue(shown.getWindow().getDecorView().isShown());
            assertTrue(before == shown.getWindow().getDecorView() || !before.isShown());
            before = shown.getWindow().getDecorView();
            if (items[i] == R.id.setupIgv) {
                assertEquals("我的", ((TextView) main.findViewById(R.id.titleTxt)).getText().toString());
            }
        }
    }

    @Test
    public void choosingAHotSubjectFiltersTheUnresolvedList() {
        MainActivity main = startMain();
        waitUntil(() -> has(list(main, 0), TAG + "英语题11"));
        // The drawer's first hot subject is expected to be the S100 subject, named 数据. Choosing it
        // reloads page 0: the English questions must leave, and every remaining row must carry
        // that subject name.
        click(main.findViewById(R.id.menuIgb));
        TextView hot = (TextView) main.findViewById(R.id.hotOneBtn);
        assertEquals("数据", hot.getText().toString());
        click(hot);
        waitUntil(() -> has(list(main, 0), TAG + "数据题") && !has(list(main, 0), TAG + "英语题11"));
        for (QuestInfo q : rows(list(main, 0))) {
            assertEquals("数据", q.getSubjectName());
        }
    }

    @Test
    public void aHotSubjectPickedWhileTheFirstPageLoadsFiltersTheListToo() {
        List<MainActivity> main = new ArrayList<MainActivity>();
        // The screen is opened and the hot subject is picked while the server holds its replies,
        // so the filter is chosen before the unfiltered first page arrives. The filtered result
        // must still win. The activity goes into a holder list because the lambda can only capture
        // an effectively final local.
        whileTheServerWaits(() -> {
            main.add(startMain());
            click(main.get(0).findViewById(R.id.menuIgb));
            click(main.get(0).findViewById(R.id.hotOneBtn));
        });
        waitForRequests();
        assertTrue(has(list(main.get(0), 0), TAG + "数据题"));
        for (QuestInfo q : rows(list(main.get(0), 0))) {
            assertEquals("数据", q.getSubjectName());
        }
    }

    @Test
    public void theSecondPageLoadsAtTheBottom() {
        MainActivity main = startMain();
        waitUntil(() -> has(list(main, 0), TAG + "数据题"));
        // The first page is expected to hold exactly ten rows. Up to ten swipes are tried,
        // stopping as soon as more rows appear. Every loaded row must then have a distinct id, so
        // the second page repeats nothing from the first.
        assertEquals(10, rows(list(main, 0)).size());
        ListView list = list(main, 0);
        for (int i = 0; i < 10 && rows(list).size() == 10; i++) {
            swipeUp(list);
        }
        waitUntil(() -> rows(list(main, 0)).size() > 10);
        Set<Integer> ids = new HashSet<Integer>();
        for (QuestInfo q : rows(list(main, 0))) {
            assertTrue(ids.add(q.getId()));
        }
    }

    @Test
    public void aRowOpensTheQuestionsDetail() {
        MainActivity main = startMain();
        waitUntil(() -> has(list(main, 0), TAG + "数据题"));
        ListView list = list(main, 0);
        int position = indexOf(list, TAG + "数据题");
        // The click must start the detail screen with the question id in "data" and type 0. The
        // defaults are 0 for data, which sMathId never equals, and -1 for type, so both checks
        // show the extras were really set.
        list.performItemClick(row(list, TAG + "数据题"), position, position);
        Intent detail = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(QuestDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sMathId, detail.getIntExtra("data", 0));
        assertEquals(0, detail.getIntExtra("type", -1));
    }

    @Test
    public void aSubjectFollowedInTheCatalogueShowsInTheDrawerAfterTheNextIndex() {
        login();
        // Built directly rather than through start, so this test can pause and resume main by
        // hand. Its controller goes at the end of mControllers.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        mControllers.add(mainController);
        MainActivity main = mainController.get();
        // The publish item opens the publish screen. The prompt text then asks for the subject
        // catalogue, and the recorded intent is used to start the catalogue here.
        click(main.findViewById(R.id.postsIgv));
        assertEquals(QuestPublishActivity.class.getName(), shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.promptTxt));
        Intent toCatalogue = shadowOf((Activity) main).getNextStartedActivity();
        // Pausing main puts it behind the catalogue. mainController.resume later brings it back to
        // the front.
        mainController.pause();
        SubjectActivity catalogue = start(SubjectActivity.class, toCatalogue);
        ListView parents = (ListView) catalogue.findViewById(R.id.parentLtv);
        ListView subjects = (ListView) catalogue.findViewById(R.id.subjectLtv);
        // Selecting a parent category fills the subject list with its children and marks the
        // parent row as selected.
        int language = indexOf(parents, "语言");
        parents.performItemClick(row(parents, "语言"), language, language);
        assertTrue(row(parents, "语言").findViewById(R.id.parentTxt).isSelected());
        click(row(subjects, "日语").findViewById(R.id.addIgv));
        click(row(subjects, "大学语文").findViewById(R.id.addIgv));
        assertTrue(row(subjects, "日语").findViewById(R.id.addIgv).isSelected());
        // The follows are sent in the background, so the test waits until the server's index reply
        // lists both codes.
        waitUntil(() -> followedOnServer().containsAll(Arrays.asList("S210", "S220")));
        click(catalogue.findViewById(R.id.backIgb));
        assertTrue(catalogue.isFinishing());

        // Running the initial-data thread inline refreshes the followed subjects before main
        // resumes. The drawer must then start with the catch-all entry and list both new subjects.
        new GetInitalThread(RuntimeEnvironment.getApplication()).run();
        mainController.resume();
        ListView menu = (ListView) main.findViewById(R.id.menuLtv);
        assertEquals("全部", ((SubjectInfo) menu.getAdapter().getItem(0)).getName());
        assertTrue(indexOf(menu, "日语") > 0 && indexOf(menu, "大学语文") > 0);

        // Cancelling removes the row from the drawer at once. The server's list drops the code
        // only later, which the test waits for.
        click(row(menu, "日语").findViewById(R.id.cancelIgv));
        assertEquals(-1, indexOf(menu, "日语"));
        waitUntil(() -> !followedOnServer().contains("S210"));
    }

    @Test
    public void aVisitorIsAskedToLogInToPublishOrFollow() {
        // No user is logged in here, so publishing must show the no-login toast and start nothing.
        MainActivity main = startMain();
        click(main.findViewById(R.id.publishIgb));
        assertEquals(main.getString(R.string.no_login_prompt), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((Activity) main).getNextStartedActivity());

        SubjectActivity catalogue = start(SubjectActivity.class, null);
        ListView subjects = (ListView) catalogue.findViewById(R.id.subjectLtv);
        View add = row(subjects, "高等数学").findViewById(R.id.addIgv);
        // The toast is reset so the next check cannot pass on the toast left by the publish click.
        ShadowToast.reset();
        click(add);
        assertEquals(main.getString(R.string.no_login_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(row(subjects, "高等数学").findViewById(R.id.addIgv).isSelected());
    }

    @Test
    public void inPublishModeTheCatalogueReturnsThePickedSubject() {
        // With is_publish set, the add buttons are hidden. A row click finishes the catalogue with
        // RESULT_CODE_SUBJECT, the subject's code and its name.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("is_publish", true);
        SubjectActivity catalogue = start(SubjectActivity.class, pick);
        ListView subjects = (ListView) catalogue.findViewById(R.id.subjectLtv);
        assertEquals(View.GONE, row(subjects, "计算机").findViewById(R.id.addIgv).getVisibility());
        int position = indexOf(subjects, "计算机");
        subjects.performItemClick(row(subjects, "计算机"), position, position);
        assertTrue(catalogue.isFinishing());
        assertEquals(SubjectActivity.RESULT_CODE_SUBJECT, shadowOf(catalogue).getResultCode());
        assertEquals("S130", shadowOf(catalogue).getResultIntent().getStringExtra("subject_id"));
        assertEquals("计算机", shadowOf(catalogue).getResultIntent().getStringExtra("subject_name"));
    }

    @Test
    public void backReturnsToTheQuestionItemThenQuitsWhenPressedTwice() {
        MainActivity main = startMain();
        // Back from a non-question tab returns to the question tab instead of leaving. On the
        // question tab, the first back only shows a toast and the second finishes main. The looper
        // is idled after each key event.
        click(main.findViewById(R.id.groupIgv));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.getLocalActivityManager().getCurrentActivity().dispatchKeyEvent(back);
        shadowOf(getMainLooper()).idle();
        assertEquals(QuestActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
        assertTrue(main.findViewById(R.id.questIgv).isSelected());

        quest(main).dispatchKeyEvent(back);
        shadowOf(getMainLooper()).idle();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        quest(main).dispatchKeyEvent(back);
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSearchFromTheMainScreenReloadsTheUnresolvedListWithItsKeyword() {
        // The search screen is started from the recorded request. An empty search must toast and
        // stay open. A keyword padded with spaces must still match exactly one question. The
        // result is then handed back to main by hand through receiveResult.
        MainActivity main = startMain();
        waitUntil(() -> has(list(main, 0), TAG + "数据题"));
        click(main.findViewById(R.id.searchIgb));
        Intent request = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
        SearchQuestActivity search = start(SearchQuestActivity.class, request);
        click(search.findViewById(R.id.searchIgb));
        assertEquals("请输入搜索关键字!", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        ((EditText) search.findViewById(R.id.searchEdt)).setText(" " + TAG + "英语题05 ");
        click(search.findViewById(R.id.searchIgb));
        assertTrue(search.isFinishing());
        shadowOf((Activity) main).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitUntil(() -> rows(list(main, 0)).size() == 1 && has(list(main, 0), TAG + "英语题05"));
    }
}
