/*
 * Checks the song choice screen. Tapping a song copies its label into edthello. Next then stores
 * that label in Ring.ring and opens the ringtone screen, but refuses with a toast when no song was
 * tapped.
 */
package com.wellelin.djmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RingSelectActivityTest {

    /**
     * JUnit makes a new test instance per test, so each test gets a freshly created activity.
     */
    private final Activity activity = Robolectric.setupActivity(RingSelectActivity.class);

    @Test
    public void nextWithoutChoiceIsRefused() {
        activity.findViewById(R.id.next).performClick();
        // With nothing tapped, next shows this toast instead of moving on.
        assertEquals("Please Select Any One DJ Song", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lastTappedSongIsPassedOn() {
        // Two songs are tapped; only the later one, three7, should count.
        activity.findViewById(R.id.two).performClick();
        TextView last = activity.findViewById(R.id.three7);
        last.performClick();
        String label = last.getText().toString();
        // The tapped label is mirrored into edthello right away, before next is pressed.
        assertEquals(label, ((TextView) activity.findViewById(R.id.edthello)).getText().toString());

        activity.findViewById(R.id.next).performClick();
        // The chosen label is what the ringtone screen reads from Ring.ring.
        assertEquals(label, Ring.ring);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingDoneActivity.class.getName(), started.getComponent().getClassName());
    }
}
