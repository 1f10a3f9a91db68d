package com.almero.talk.pcu;

import android.app.Activity;

/** Opened by MainActivity's long-press menu with int "Type" and String "Number". */
public class PCUConfirmActivity extends Activity {
}
