package com.android.dthb.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Common superclass of the two main screens (MainActivity and MainSubActivity). They host their
 * tab fragments through getSupportFragmentManager, so this is an AppCompatActivity; everything
 * else they need comes from the framework.
 */
public class BaseActivity extends AppCompatActivity {
}
