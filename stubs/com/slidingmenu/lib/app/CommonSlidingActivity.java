package com.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the SlidingMenu library's activity base, which no registry serves: a plain
 * FragmentActivity without the sliding menu.
 */
public class CommonSlidingActivity extends FragmentActivity {
}
