/*
 * A JUnit test under Robolectric that can also run from main. It registers the content providers
 * the app reads and finds the app's launcher activity by its label. It then builds that activity
 * through Robolectric with the intent a home screen would send, and prints the title and the
 * visible view tree.
 */
package com.almero.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.BlockedNumberContract;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almero.provider.skycontacts.SkyContacts;
import com.almero.provider.skycontacts.SpeedDialProvider;
import com.almero.providers.skysettings.SKYCallmode;
import com.almero.providers.skysettings.SKYCallmodeProvider;
import com.android.providers.blockednumber.BlockedNumberProvider;
import com.android.providers.calllog.CallLogProvider;
import com.android.providers.contacts.ContactsProvider;
import com.android.providers.telephony.MmsSmsProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's home screen stand-in: under Robolectric it registers the other programs' providers,
 * resolves the app's launcher entry ("Talk", or the one the property talk.entry names, e.g. "Dial")
 * through the PackageManager, starts it with its launch intent and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        // JUnitCore.runClasses adds no text listener, so failures are printed here.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Exit code 0 on success and 1 on any failure lets a script check the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        // Providers must be registered before launch so queries made while the activity starts
        // find them.
        registerProviders();
        // The label defaults to Talk; -Dtalk.entry chooses another launcher entry.
        Activity activity = launch(System.getProperty("talk.entry", "Talk"));
        System.out.println("Screen: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    /** Registers the stand-ins of the phone's other programs' providers. */
    public static void registerProviders() {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLogProvider.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(MmsSmsProvider.class, MmsSmsProvider.AUTHORITY);
        Robolectric.setupContentProvider(BlockedNumberProvider.class, BlockedNumberContract.AUTHORITY);
        Robolectric.setupContentProvider(SpeedDialProvider.class, SkyContacts.AUTHORITY);
        Robolectric.setupContentProvider(SKYCallmodeProvider.class, SKYCallmode.AUTHORITY);
    }

    /** Starts the launcher entry with the given label as the home screen does, and returns it shown. */
    public static Activity launch(String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Only this app's activities with MAIN and LAUNCHER are candidates, as on a home screen.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
            ActivityInfo ai = ri.activityInfo;
            // Labels are compared exactly, case included, and the first match wins.
            if (!label.equals(String.valueOf(ai.loadLabel(pm)))) continue;
            // The launch intent drops the package filter, names the component, and adds the flags
            // a launcher adds.
            Intent launch = new Intent(main).setPackage(null).setClassName(ai.packageName, ai.name)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                // For an activity-alias, targetActivity names the real class to build; otherwise
                // ai.name is the class.
                Class<? extends Activity> cls = Class.forName(ai.targetActivity != null ? ai.targetActivity : ai.name)
                        .asSubclass(Activity.class);
                // setup runs create, start, postCreate, resume and visible, so the view tree
                // exists before printing.
                Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
                // Running the queued main-looper work lets posted updates reach the views first.
                shadowOf(Looper.getMainLooper()).idle();
                return activity;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached when no launcher entry has this label.
        throw new IllegalArgumentException("No launcher entry " + label);
    }

    private static void print(View v, String indent) {
        // A view that is not visible is skipped along with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // The resource entry name of the id, such as #digits for R.id.digits.
        String id = v.getId() == View.NO_ID ? "" : "#" + v.getResources().getResourceEntryName(v.getId());
        if (v instanceof TextView) {
            System.out.println(indent + v.getClass().getSimpleName() + id + " \"" + ((TextView) v).getText() + "\"");
        } else if (!id.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + id);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // The indent grows only under a view that has an id.
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), id.isEmpty() ? indent : indent + "  ");
        }
    }
}
