/*
 * Splash screen that prepares local storage and background work, then hands off to the next
 * screen. On create it builds the local database if its file is missing, initializes the push SDK
 * and the Testin agent, and starts a GetInitalThread. After a 1.5 second delay it reads a
 * first-launch flag from shared preferences and routes to the welcome pages or the login screen.
 */
package com.ralbebex.bxbwapp.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.activity.LoginActivity;
import com.ralbebex.bxbwapp.main.activity.WelcomePageActivity;
import com.ralbebex.bxbwapp.main.db.DbHelper;
import com.ralbebex.bxbwapp.main.thread.GetInitalThread;
import com.igexin.sdk.PushManager;
import com.testin.agent.TestinAgent;

public class StartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, no title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, or Android throws because content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_start);
        SharedPreferences preferences = getSharedPreferences("first", MODE_PRIVATE);
        // The flag defaults to true when it has never been written, so a fresh install counts as a
        // first launch; it is read once here and captured as final for the delayed runnable.
        final boolean isFristStart = preferences.getBoolean("first", true);
        // getWritableDatabase forces the helper to create the schema at version 1, and the helper
        // is closed at once because only the file needs to exist.
        if (!getDatabasePath("bxbwapp.db").exists()) {
            DbHelper helper = new DbHelper(this, 1);
            helper.getWritableDatabase();
            helper.close();
        }
        // The application context is passed so these long-lived users do not hold this short-lived
        // activity.
        PushManager.getInstance().initialize(getApplicationContext());
        TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", "Test_Client");
        new GetInitalThread(getApplicationContext()).start();
        // After the splash delay, open the welcome pages on first launch, otherwise the login screen
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (isFristStart) {
                    // commit writes the flag synchronously before navigating, so the next launch
                    // takes the login branch even if the app dies right after.
                    SharedPreferences.Editor editor = getSharedPreferences("first", MODE_PRIVATE).edit();
                    editor.putBoolean("first", false);
                    editor.commit();
                    intent = new Intent();
                    intent.putExtra("is_frist", true);
                    intent.setClass(StartActivity.this, WelcomePageActivity.class);
                } else {
                    intent = new Intent();
                    intent.putExtra("is_start", true);
                    intent.setClass(StartActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        }, 1500L);
    }
}
