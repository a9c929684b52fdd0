package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;

public class AddVipActivity extends Activity {
}
