package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;

public class UserInfoEditActivity extends Activity {
}
