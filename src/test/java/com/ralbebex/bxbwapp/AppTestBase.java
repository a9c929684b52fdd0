package com.ralbebex.bxbwapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.ralbebex.bxbwapp.main.db.DBBxbwManager;
import com.ralbebex.bxbwapp.main.db.DbHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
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

    /** A fresh install in a fresh process: the catalogue copy is gone and no helper is left open. */
    @Before
    public void install() throws Exception {
        File dir = new File(DBBxbwManager.DB_PATH);
        dir.mkdirs();
        new File(dir, DBBxbwManager.DB_NAME).delete();
        Field helper = DbHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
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
