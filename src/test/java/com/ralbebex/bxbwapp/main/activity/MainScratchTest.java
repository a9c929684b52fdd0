package com.ralbebex.bxbwapp.main.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;
import com.ralbebex.bxbwapp.AppTestBase;
import com.ralbebex.bxbwapp.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import java.util.HashMap;
import java.util.Map;

@Config(shadows = {MainScratchTest.RealTabActivity.class, MainScratchTest.RealTabHost.class, MainScratchTest.RealTabSpec.class, MainScratchTest.Lam.class})
public class MainScratchTest extends AppTestBase {
    @Implements(TabActivity.class) public static class RealTabActivity extends ShadowActivity {}
    @Implements(TabHost.class) public static class RealTabHost extends ShadowViewGroup {}
    @Implements(TabHost.TabSpec.class) public static class RealTabSpec {}
    @Implements(LocalActivityManager.class) public static class Lam {
        private final Map<String, ActivityController<? extends Activity>> mChildren = new HashMap<>();
        private ActivityController<? extends Activity> mCurrent;
        private boolean mResumed;
        @Implementation protected Window startActivity(String id, Intent intent) throws Exception {
            ActivityController<? extends Activity> c = mChildren.get(id);
            if (c == null) {
                c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create().start().postCreate(null);
                mChildren.put(id, c);
            }
            if (mCurrent != c) {
                if (mCurrent != null && mResumed) mCurrent.pause();
                mCurrent = c;
                if (mResumed) c.resume();
            }
            return c.get().getWindow();
        }
        @Implementation protected Activity getActivity(String id) { return mChildren.containsKey(id) ? mChildren.get(id).get() : null; }
        @Implementation protected Activity getCurrentActivity() { return mCurrent == null ? null : mCurrent.get(); }
        @Implementation protected void dispatchResume() { mResumed = true; if (mCurrent != null) mCurrent.resume(); }
        @Implementation protected void dispatchPause(boolean finishing) { mResumed = false; if (mCurrent != null) mCurrent.pause(); }
        @Implementation protected void dispatchStop() { for (ActivityController<? extends Activity> c : mChildren.values()) c.stop(); }
        @Implementation protected void dispatchDestroy(boolean finishing) { for (ActivityController<? extends Activity> c : mChildren.values()) c.destroy(); mChildren.clear(); }
    }
    @Test public void t() {
        try {
            MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("SCRATCH cur=" + m.getLocalActivityManager().getCurrentActivity());
            m.findViewById(R.id.groupIgv).performClick();
            shadowOf(getMainLooper()).idle();
            System.out.println("SCRATCH cur=" + m.getLocalActivityManager().getCurrentActivity() + " shown=" + m.findViewById(R.id.groupVpr).isShown());
            m.findViewById(R.id.setupIgv).performClick();
            shadowOf(getMainLooper()).idle();
            System.out.println("SCRATCH cur=" + m.getLocalActivityManager().getCurrentActivity());
            m.findViewById(R.id.notesIgv).performClick();
            shadowOf(getMainLooper()).idle();
            System.out.println("SCRATCH cur=" + m.getLocalActivityManager().getCurrentActivity());
            m.findViewById(R.id.questIgv).performClick();
            shadowOf(getMainLooper()).idle();
            System.out.println("SCRATCH cur=" + m.getLocalActivityManager().getCurrentActivity() + " " + m.findViewById(R.id.questLtv).isShown());
        } catch (Throwable e) { e.printStackTrace(System.out); }
    }
}
