/*
 * Checks the name screen, the app's first screen, under Robolectric. Each test opens it through
 * StartApp.launch, the way a launcher would, fills the name field, clicks next, and then checks
 * three things: the toast, the activity that was started, and the static Ring.name.
 */
package com.wellelin.djmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NameActivityTest {

    @Test
    public void launcherOpensNameScreen() throws Exception {
        Activity activity = StartApp.launch();
        // The manifest's launcher entry must resolve to NameActivity, or every later step here is
        // checking the wrong screen.
        assertTrue(activity instanceof NameActivity);
        assertTrue(activity.findViewById(R.id.edtname) instanceof EditText);
    }

    @Test
    public void spacesOnlyNameIsRefused() throws Exception {
        Activity activity = StartApp.launch();
        ((EditText) activity.findViewById(R.id.edtname)).setText("   ");
        activity.findViewById(R.id.next).performClick();
        assertEquals("Please First Enter Name", ShadowToast.getTextOfLatestToast());
        // A refused name must not move on: no activity is started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nameIsKeptAndSongChoiceOpens() throws Exception {
        Activity activity = StartApp.launch();
        ((EditText) activity.findViewById(R.id.edtname)).setText("Alice");
        activity.findViewById(R.id.next).performClick();
        // The name survives in a static field, which is how the ringtone screen shows it later.
        assertEquals("Alice", Ring.name);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only the target class is compared, so extras on the intent are not checked.
        assertEquals(RingSelectActivity.class.getName(), started.getComponent().getClassName());
    }
}
