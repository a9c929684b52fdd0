package com.ralbebex.bxbwapp.main.activity;

import android.app.TabActivity;
import android.widget.TabHost;
import com.ralbebex.bxbwapp.AppTestBase;
import com.ralbebex.bxbwapp.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

@Config(shadows = {MainScratchTest.RealTabActivity.class, MainScratchTest.RealTabHost.class, MainScratchTest.RealTabSpec.class})
public class MainScratchTest extends AppTestBase {
    @Implements(TabActivity.class) public static class RealTabActivity extends ShadowActivity {}
    @Implements(TabHost.class) public static class RealTabHost extends ShadowViewGroup {}
    @Implements(TabHost.TabSpec.class) public static class RealTabSpec {}
    @Test public void t() {
        try {
            Object at = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
            java.lang.reflect.Field f = at.getClass().getDeclaredField("mSystemContext"); f.setAccessible(true);
            System.out.println("SCRATCH sys=" + f.get(at));
            f.set(at, org.robolectric.RuntimeEnvironment.getApplication());
            MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("SCRATCH cur=" + m.getLocalActivityManager().getCurrentActivity());
            m.findViewById(R.id.groupIgv).performClick();
            System.out.println("SCRATCH cur=" + m.getLocalActivityManager().getCurrentActivity());
        } catch (Throwable e) { e.printStackTrace(System.out); }
    }
}
