/*
 * Checks how a launch is routed. On first start, StartActivity sends the user through the welcome
 * pages to login, and the subject table gets filled. A later start goes straight to login.
 * launch() builds StartActivity and returns the intent it started after the clock advance, and
 * hotSubjectRows counts rows through the app's DbHelper singleton.
 */
package com.ralbebex.bxbwapp.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralbebex.bxbwapp.AppTestBase;
import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.activity.LoginActivity;
import com.ralbebex.bxbwapp.main.activity.WelcomePageActivity;
import com.ralbebex.bxbwapp.main.db.DbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

    private Intent launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Without this clock advance the start screen has not yet started anything, and the
        // returned intent is null.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        return shadowOf(start).getNextStartedActivity();
    }

    private int hotSubjectRows() {
        Cursor c = DbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select count(*) from table_subject where type = 2", null);
        // A count query returns exactly one row, so the result of moveToFirst is not checked.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void firstStartShowsWelcomePagesThenLoginAndStoresSubjects() {
        Intent first = launch();
        assertEquals(WelcomePageActivity.class.getName(), first.getComponent().getClassName());
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class, first).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcomeVpr);
        // Index 2 is the third page, and the dot assertion below pins which indicator is selected
        // there.
        pager.setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        welcome.getSupportFragmentManager().executePendingTransactions();
        assertTrue(welcome.findViewById(R.id.twoDotIgv).isSelected() && !welcome.findViewById(R.id.threeDotIgv).isSelected());
        // The button is searched for across the pager's children, because child order need not
        // follow page order. Only the child showing the start button is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View startBtn = pager.getChildAt(i).findViewById(R.id.startBxbwApp);
            if (startBtn.getVisibility() == View.VISIBLE) {
                startBtn.performClick();
            }
        }
        Intent toLogin = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The subject rows may arrive after the click, so the test waits for at least 5 rows of
        // type 2 before launching again.
        waitUntil(() -> hotSubjectRows() >= 5);

        // On this second launch in the same test, the welcome pages are not shown again and login
        // opens with is_start set to true.
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_start", false));
    }
}
