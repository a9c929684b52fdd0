package com.ralbebex.bxbwapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.db.DBBxbwManager;
import com.ralbebex.bxbwapp.main.db.DbHelper;
import com.ralbebex.bxbwapp.main.thread.LoginThread;
import com.ralbebex.bxbwapp.main.thread.RegisterThread;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import bxbw.server.BxbwServer;

/** Starts the replacement server once and does the installer's part before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BxbwServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = BxbwServer.start(0);
            System.setProperty("bxbw.server", server.baseUrl());
        }
    }

    /** A fresh install in a fresh process: the catalogue copy is gone, no helper or receiver is left. */
    @Before
    public void install() throws Exception {
        File dir = new File(DBBxbwManager.DB_PATH);
        dir.mkdirs();
        new File(dir, DBBxbwManager.DB_NAME).delete();
        Field helper = DbHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /** Registers a new account with the code the server made and logs it in as LoginActivity does. */
    public static void signUpAndLogin(String phone, String password) {
        HashMap<String, Object> post = new HashMap<String, Object>();
        post.put("mobile", phone);
        post.put("actionType", "AT5");
        HttpConnUtil.doPost("http://203.0.113.10/bxbw/sendVerifyCode.html", post);
        Handler handler = new Handler(Looper.getMainLooper());
        new RegisterThread(handler, RuntimeEnvironment.getApplication(), 0, phone, password,
                server.smsCode(phone)).run();
        new LoginThread(RuntimeEnvironment.getApplication(), handler, 0, phone, "", password, "self").run();
        if (!BxbwApplication.userInfo.isLogin()) {
            fail("login of " + phone + " failed");
        }
    }

    /**
     * Waits until every request thread of the app has answered and its answer is delivered, so
     * that a request started by an answer is waited for too.
     */
    public static void waitForRequests() {
        waitUntil(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.isAlive() && t.getClass().getName().startsWith("com.ralbebex.bxbwapp.main.thread.")) {
                    return false;
                }
            }
            return shadowOf(getMainLooper()).isIdle();
        });
    }

    /** Waits until the view shows the bitmap the image loader fetched from url. */
    public static void waitForImageFrom(ImageView view, String url) {
        waitUntil(() -> {
            for (String key : new ArrayList<String>(ImageLoader.getInstance().getMemoryCache().keys())) {
                if (key.startsWith(url) && view.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) view.getDrawable()).getBitmap() == ImageLoader.getInstance().getMemoryCache().get(key)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Runs the steps while the server holds back its answers, so the requests they start stay in flight. */
    public static void whileTheServerWaits(Runnable steps) {
        try {
            Field api = BxbwServer.class.getDeclaredField("mApi");
            api.setAccessible(true);
            synchronized (api.get(server)) {
                steps.run();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds: request threads answer through handlers. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in time");
    }
}
