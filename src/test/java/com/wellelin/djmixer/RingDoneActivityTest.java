/*
 * Drives the ringtone screen under Robolectric from the song and name set in Ring. On creation the
 * screen asks for a voice-data check, and answerVoiceCheck answers it. The generate helper then
 * grants storage under request code 12, writes a short tone with the machine's ffmpeg where the
 * speech engine was told to write, idles the main looper and reads the mixed file name back from
 * the path label. Play and set also need speechDone, and DeviceMediaStore records what set
 * inserts.
 */
package com.wellelin.djmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The ringtone screen under Robolectric. The test stands only for what a device would do: the
 * speech engine's answers and audio, the user's answer to the permission, the media decoder's
 * knowledge of a file, and the device's MediaStore, which takes the _data column.
 */
@RunWith(RobolectricTestRunner.class)
public class RingDoneActivityTest {

    /**
     * Handed back in onRequestPermissionsResult so the result names the same permission that was
     * asked for.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private RingDoneActivity activity;

    @Before
    public void open() {
        // Set before the activity is built, because its label reads them at creation: "DJSong5",
        // two spaces, then "Alice".
        Ring.ring = "DJSong5";
        Ring.name = "Alice";
        activity = Robolectric.setupActivity(RingDoneActivity.class);
    }

    @Test
    public void generateMixesNameIntoRingtone() throws Exception {
        assertEquals("DJSong5  Alice", text(R.id.two));
        File mixed = generate();

        // With nw=1:nk=1 ffprobe prints bare values, the stream's codec line before the format's
        // duration line, so index 0 is the codec and 1 is the duration.
        String[] probe = run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
                "stream=codec_name:format=duration", "-of", "default=nw=1:nk=1", mixed.getPath()).split("\n");
        assertEquals("mp3", probe[0]);
        // A tolerance of 1 accepts any duration from 27 to 29 seconds.
        assertEquals(28, Double.parseDouble(probe[1]), 1);
        // The progress dialog must be closed once mixing ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedPermissionMakesNoRingtone() {
        answerVoiceCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        activity.findViewById(R.id.done).performClick();
        assertEquals(12, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(12, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Provide This Permission Else Ringtone Not Working", ShadowToast.getTextOfLatestToast());

        // Lets any delayed work run, so the missing folder shows that a refusal really stopped
        // generation.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertFalse(new File(Environment.getExternalStorageDirectory(), Ring.folder).exists());
    }

    @Test
    public void missingVoiceDataStartsItsInstallAndHoldsGenerate() {
        // With voice data missing, the screen itself starts the engine's install action.
        answerVoiceCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
                shadowOf(activity).getNextStartedActivity().getAction());

        // Even with storage granted, generation must stop while voice data is missing.
        activity.findViewById(R.id.done).performClick();
        activity.onRequestPermissionsResult(12, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Voice Data Not Ready", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playAndSetWaitForTheSpeech() {
        activity.findViewById(R.id.play).performClick();
        assertEquals("First Generate Song", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.set).performClick();
        assertEquals("First Generate Ring", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playPlaysTheMixedRingtone() throws Exception {
        // Built from the same absolute path the screen uses, so the equality check on the player's
        // source holds.
        DataSource mixed = DataSource.toDataSource(generate().getAbsolutePath());
        speechDone();
        // ShadowMediaPlayer only accepts a data source it knows; this registers 28000 ms with no
        // preparation delay, so the start takes effect at once.
        ShadowMediaPlayer.addMediaInfo(mixed, new ShadowMediaPlayer.MediaInfo(28000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every player created from here on, so the count checks that exactly one was
        // made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        activity.findViewById(R.id.play).performClick();
        assertEquals(1, players.size());
        assertEquals(mixed, players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void setMarksTheMixedRingtoneAndOpensItsFolder() throws Exception {
        String mixed = generate().getAbsolutePath();
        DeviceMediaStore mediaStore = new DeviceMediaStore();
        // Registered under the "media" authority, so MediaStore inserts from the screen reach this
        // provider.
        ShadowContentResolver.registerProviderInternal("media", mediaStore);
        speechDone();

        activity.findViewById(R.id.set).performClick();
        ContentValues row = mediaStore.rows.stream()
                .filter(values -> mixed.equals(values.getAsString(MediaStore.MediaColumns.DATA)))
                .findFirst().orElseThrow();
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The voice-data check was already used up by generate, so the next started-for-result
        // intent is the folder view.
        Intent view = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Compared with the trailing slash included.
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/DJMixer/", view.getDataString());
    }

    @Test
    public void backWithNoAdFinishes() {
        // No interstitial ever reports loaded here, so back must finish the screen directly.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The speech engine answers the screen's voice-data check. */
    private void answerVoiceCheck(int result) {
        // The check must be the next intent started for result; reading it here consumes it.
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
        // Delivers the engine's result code to the activity's onActivityResult, with no data.
        shadowOf(activity).receiveResult(check.intent, result, null);
    }

    /** Generate with the permission granted and the engine writing speech; returns the mixed file. */
    private File generate() throws Exception {
        answerVoiceCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        activity.findViewById(R.id.done).performClick();
        // The grant is what starts synthesis; the file path read just below only exists after it.
        activity.onRequestPermissionsResult(12, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // Writes a 1.5 s, 300 Hz tone as WAV in place of speech, after the engine was asked to
        // write there, so the screen must read it later.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=300:duration=1.5", "-f", "wav",
                shadowOf(activity.mTTS).getLastSynthesizeToFile().getPath());
        // Eight seconds of simulated time let the screen's delayed mixing run to its end.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);

        // (?s) lets .* cross line breaks, so everything up to and including "Name:" and its spaces
        // goes, leaving just the file name.
        String name = text(R.id.path).replaceFirst("(?s).*Name:\\s*", "");
        File mixed = new File(new File(Environment.getExternalStorageDirectory(), Ring.folder), name);
        // The name must be DJMixer, 14 digits and .mp3; on failure the message shows the name
        // found.
        assertTrue(name, name.matches("DJMixer\\d{14}\\.mp3") && mixed.isFile());
        return mixed;
    }

    /** The speech engine reports the utterance done, as it would to the listener it was given. */
    private void speechDone() {
        // The utterance id "text" is passed as the engine would pass it to the listener.
        shadowOf(activity.mTTS).getUtteranceProgressListener().onDone("text");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String run(String... command) throws Exception {
        // Stderr is merged and all output is read before waitFor, so a full pipe cannot stall the
        // process; a nonzero exit fails with that output as the message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /** Stands for a device's MediaStore, which, for an app on legacy storage, takes _data. */
    private static class DeviceMediaStore extends ContentProvider {
        /**
         * Inserted rows, in order, read by the test after set.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned id is the row count after adding, so the third insert gives id 3.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            int before = rows.size();
            // Ignores the selection text and removes each row whose _data equals the first
            // argument, returning how many were removed.
            rows.removeIf(values -> selectionArgs[0].equals(values.getAsString(MediaStore.MediaColumns.DATA)));
            return before - rows.size();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
