package com.almero.talk;

import android.app.Activity;

/** Opened by MainActivity with an int extra "Mode". */
public class CalllogDeleteActivity extends Activity {
}
