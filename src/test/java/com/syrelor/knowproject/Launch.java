package com.syrelor.knowproject;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// The start: MainActivity as its launcher starts it, in Robolectric. Prints the fact on screen, then
// presses each button named in -Dpress and prints what shows or the intent it started (see README).
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    static ActivityController<MainActivity> build()
    {
        // The download task runs within setup, before the activity is handed back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(MainActivity.class);
    }

    static MainActivity start()
    {
        return build().setup().get();
    }

    static String shown(MainActivity activity)
    {
        return ((TextView) activity.findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void run()
    {
        MainActivity activity = start();
        System.out.println(shown(activity));
        for (String name : System.getProperty("press", "").split(","))
        {
            if (name.isEmpty())
            {
                continue;
            }
            activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName())).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null)
            {
                System.out.println(name + ": " + shown(activity));
                continue;
            }
            Intent sent = intent.hasExtra(Intent.EXTRA_INTENT) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            System.out.println(name + ": " + intent.getAction() + (sent != intent ? " " + sent.getAction() : "") + " "
                    + (intent.getData() != null ? intent.getData() : sent.getStringExtra(Intent.EXTRA_TEXT)));
        }
    }
}
