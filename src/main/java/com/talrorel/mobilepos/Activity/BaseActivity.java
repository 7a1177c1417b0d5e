package com.talrorel.mobilepos.Activity;

import android.app.Activity;

/**
 * Superclass of every screen. A framework Activity, as every screen uses the framework action bar.
 */
public class BaseActivity extends Activity {
}
