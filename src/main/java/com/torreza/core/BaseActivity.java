package com.torreza.core;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's activities extend this thin AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
