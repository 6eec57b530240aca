/*
 * Turns the entered name into speech with TextToSpeech, then mixes that speech with the chosen DJ
 * song asset through FFmpeg into a timestamped MP3 under the app folder. The resulting file can be
 * played or registered as a ringtone. onCreate asks for a TTS data check, and onActivityResult
 * creates the engine. Done checks the storage permission, then saveToAudioFile synthesizes
 * text.mp3 and starts an 8 s timer that calls saveFullRing. FFmpeg then runs echo, pad, loop and
 * mix in order, each step started from the previous one's onFinish. Paths set in saveFullRing are
 * read by the later steps, and isGenerated gates the Play and Set buttons.
 */
package com.wellelin.djmixer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class RingDoneActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    private TextView play;
    private TextView done;
    private TextView two;
    private TextView path;
    private TextView set;
    private final String TAG="ADD";
    private ProgressDialog dialog;
    /**
     * Serves both as the utterance id that the completion listener matches and as the base name of
     * the speech file "text.mp3" that saveFullRing reads back.
     */
    private final String mUtteranceID = "text";
    TextToSpeech mTTS = null;
    /**
     * Request code for the voice-data check; onActivityResult acts only on this code.
     */
    private final int ACT_CHECK_TTS_DATA=1000;
    /**
     * A copy of Ring.name taken in onCreate and trimmed before synthesis, so later changes to
     * Ring.name are not seen here.
     */
    String data="";
    /**
     * Set to the speech file path in saveToAudioFile, then reassigned to the song copy path in
     * saveFullRing. The utterance listener reads whatever value it holds when it fires.
     */
    private String mAudioFilename = "";
    private String mAudioFilename2 = "";
    /**
     * Path of the mixed output; it stays empty until saveFullRing runs, and Play and Set read it.
     */
    private String finalfile = "";
    /**
     * temp, repet and echo hold intermediate paths in Tempdata; all three share one timestamp
     * suffix per run.
     */
    private String temp = "";
    private String repet = "";

    private String echo = "";
    File sddir,tempfile ,repetfile,echofile ;
    FFmpeg ffmpeg;
    private InterstitialAd mInterstitialAd;
    File joinfile ;
    Intent intent;
    /**
     * Released before each new instance and in onDestroy, so at most one MediaPlayer is held.
     */
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_done);
        // This local Intent shadows the field and only launches the voice-data check, whose result
        // arrives in onActivityResult.
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(intent, ACT_CHECK_TTS_DATA);
        // The one FFmpeg instance used by all four chained commands.
        ffmpeg=FFmpeg.getInstance(RingDoneActivity.this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Ring.AdmobAdId);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // The ad is only shown from onBackPressed, so closing it completes the back
                // navigation.
                finish();
            }
        });
        dialog = new ProgressDialog(this);
        two=findViewById(R.id.two);
        // The three values are joined with single spaces: ring "r1", text "" and name "n" give "r1
        // n".
        two.setText(Ring.ring+" "+Ring.text+" "+Ring.name);
        data=Ring.name;
        done=findViewById(R.id.done);
        set=findViewById(R.id.set);
        path=findViewById(R.id.path);
        play=findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isGenerated turns 1 when speech synthesis completes, which can be before the mix
                // has written finalfile. In that case setDataSource throws and the empty catch
                // ignores it.
                if (isGenerated==0){
                    Toast.makeText(RingDoneActivity.this, "First Generate Song", Toast.LENGTH_SHORT).show();
                }else {
                    try {

                        if (player != null) player.release();
                        player = new MediaPlayer();
                        player.setDataSource(finalfile);
                        // prepare() is synchronous here, so start() can follow directly.
                        player.prepare();
                        player.start();

                    } catch (Exception e) {
                    }
                }
            }
        });
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGenerated==0){
                    Toast.makeText(RingDoneActivity.this, "First Generate Ring", Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        // finalfile is the mixed ringtone that saveFullRing writes and Play plays.
                        File k = new File(finalfile); //path for the ringtone

                        if (k.getAbsoluteFile() != null) {
                            ContentValues values = new ContentValues();

                            // The DATA column ties the MediaStore row to the file path. The flags
                            // offer the file as ringtone, notification and alarm, but not as
                            // music.
                            values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());

                            values.put(MediaStore.MediaColumns.TITLE, "ring");

                            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

                            values.put(MediaStore.MediaColumns.SIZE, k.length());

                            values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));

                            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

                            values.put(MediaStore.Audio.Media.IS_ALARM, true);

                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);


                            //Insert it into the database

                            Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());

                            // Any row with the same path is deleted before the insert, so repeated
                            // taps on Set do not pile up duplicate entries.
                            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()});

                            getContentResolver().insert(uri, values);

                            // After registration, tries to open the app folder with ACTION_VIEW.
                            // If no app handles it, the thrown exception reaches the catch, which
                            // shows the toast.
                            Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory().getPath()
                                    + File.separator + Ring.folder+ File.separator);
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_VIEW);
                            i.setData(selectedUri);
                            // Request code 1 differs from ACT_CHECK_TTS_DATA, so onActivityResult
                            // ignores its result.
                            startActivityForResult(i,1);


                        }

                    } catch (Exception e) {
                        Toast.makeText(RingDoneActivity.this, "Open Your Filemanager", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done always goes through the permission check before any synthesis.
                checkPermi();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (player != null) player.release();
        // Shutting down TTS frees the engine created in onActivityResult.
        if (mTTS != null) mTTS.shutdown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When an ad is ready it is shown, and onAdClosed finishes the activity afterwards.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
           finish();
        }
    }

    /**
     * If permission is missing it is requested with code 12, and onRequestPermissionsResult
     * resumes with the same saveToAudioFile call once it is granted.
     */
    void checkPermi(){
        if (ContextCompat.checkSelfPermission(RingDoneActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(RingDoneActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
        else saveToAudioFile(data.trim());
    }

    /**
     * Only on a passing check is mTTS created, with this activity as its OnInitListener. Otherwise
     * mTTS stays null, and saveToAudioFile reports "Voice Data Not Ready".
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACT_CHECK_TTS_DATA) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // data exists, so we instantiate the TTS engine
                mTTS = new TextToSpeech(this, this);
            } else {

                // data is missing, so we start the TTS installation
                // process
                Intent intent = new Intent();
                intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(intent);
            }}}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 12:
                // grantResults can be empty when the request is interrupted; only the first entry
                // is checked because a single permission was requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    saveToAudioFile(data.trim());
                else
                    Toast.makeText(this, "Provide This Permission Else Ringtone Not Working", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Shows a non-cancelable dialog and waits a fixed 8 s for synthesis before starting the FFmpeg
     * chain. The dialog is dismissed only in merge's onFinish.
     */
    void timer() {
        pd = new ProgressDialog(RingDoneActivity.this);
        pd.setMessage("Loading Please Wait!!!");
        pd.setCancelable(false);
        pd.show();
        // 8000 ms total with 1000 ms ticks; onTick does nothing, so only onFinish matters.
        new CountDownTimer(8000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                saveFullRing();
            }
        }.start();
    }
    /**
     * 0 until the utterance completion listener sets it to 1; Play and Set refuse to act while it
     * is 0.
     */
    int isGenerated=0;
    private void saveToAudioFile(String text) {
        // mTTS exists only once the voice data check has passed.
        if (mTTS == null) {
            Toast.makeText(this, "Voice Data Not Ready", Toast.LENGTH_SHORT).show();
            return;
        }
        // The timer starts before the synthesis request, so the 8 s wait includes synthesis time.
        timer();
        // Resolves to <external storage>/DJMixer/Tempdata/ from the Ring folder names.
        sddir = new File(Environment.getExternalStorageDirectory() + "/" + Ring.folder + "/" +Ring.datafolder+ "/");
        if (!sddir.exists()) {
            sddir.mkdirs();
        }
        // saveFullRing reads this file back under the same mUtteranceID name.
        mAudioFilename = sddir + "/" + mUtteranceID + ".mp3";//set file name
        // API 21 and later use the File overload; older versions pass the utterance id in a params
        // map. Both tag the request with mUtteranceID so the listener's check matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTTS.synthesizeToFile(text, null,
                    new File(mAudioFilename), mUtteranceID);


        }else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, mUtteranceID);
            mTTS.synthesizeToFile(text, params,
                    mAudioFilename);
        }


        // Registered after the synthesis request. A completion for mUtteranceID marks generation
        // done and registers the speech file with the same MediaStore values as Set.
        mTTS.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
            @Override
            public void onUtteranceCompleted(String utteranceId) {

                if (utteranceId.equals(mUtteranceID)) {
                    // Set before the MediaStore work and regardless of whether that work succeeds.
                    isGenerated=1;
                    try {
                        File k = new File(mAudioFilename); //path for the ringtone

                        if (k.getAbsoluteFile() != null) {
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());

                            values.put(MediaStore.MediaColumns.TITLE, "ring");

                            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

                            values.put(MediaStore.MediaColumns.SIZE, k.length());

                            values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));

                            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

                            values.put(MediaStore.Audio.Media.IS_ALARM, true);

                            values.put(MediaStore.Audio.Media.IS_MUSIC, false);


                            //Insert it into the database

                            Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());

                            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()});

                            getContentResolver().insert(uri, values);


                        }

                    } catch (Exception e) {

                    }

                }
            }

        });



    }
    ProgressDialog pd;
    File songfile ;
    File textfile ;
    void saveFullRing() {



       File sdDir = new File(Environment.getExternalStorageDirectory() + "/" + Ring.folder + "/" +Ring.datafolder+ "/");
        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }
        // The song copy is kept in Tempdata under the ring label, e.g. ring "r1" gives
        // ".../Tempdata/r1.mp3".
        mAudioFilename = sdDir.getAbsolutePath()+"/"+Ring.ring+".mp3";
        songfile = new File(mAudioFilename); //path
        // The DJ songs ship as assets named after their labels; copy the chosen one there once.
        if (!songfile.exists()) {
            try (InputStream in = getAssets().open(Ring.ring + ".mp3"); OutputStream out = new FileOutputStream(songfile)) {
                byte[] buffer = new byte[8192];
                // read returns up to 8192 bytes, and exactly n of them are written; the loop stops
                // at end of stream, where read returns -1.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (Exception e) {
                Log.d("FMPG", e.getMessage());
            }
        }
        // The same directory and name that saveToAudioFile synthesized into.
        mAudioFilename2 = sdDir.getAbsolutePath()+"/"+mUtteranceID+".mp3";
        textfile = new File(mAudioFilename2);



        // One Date formats to 14 digits, from year down to second. Final, temp, rep and echo names
        // therefore share a suffix, and two runs in the same second reuse the same names.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date date = new Date();
        String folderfile=Ring.folder+s.format(date);
        File rootRing = new File(Environment.getExternalStorageDirectory() + "/" + Ring.folder + "/");
        if (!rootRing.exists()) {
            rootRing.mkdirs();
        }



            // The final mix goes in the DJMixer root rather than Tempdata, and the path view shows
            // its folder and name.
            finalfile=rootRing.getAbsolutePath()+"/"+folderfile+".mp3";//file-name
            path.setText("Folder:  "+Ring.folder+"\nName:  "+folderfile+".mp3");

            joinfile=new File(finalfile);


       temp = sdDir.getAbsolutePath()+"/"+"Temp"+s.format(date)+".mp3";//file-name
        tempfile=new File(temp);

        repet = sdDir.getAbsolutePath()+"/"+"Rep"+s.format(date)+".mp3";//file-name
        repetfile=new File(repet);

        echo = sdDir.getAbsolutePath()+"/"+"Echo"+s.format(date)+".mp3";//file-name
        echofile=new File(echo);

        // Chain: echo -> pad to 4s -> loop -> mix with the selected ring
        String command= "-i "+textfile.getPath()+" -map 0 -c:v copy -af aecho=0.5:0.5:100:0.5 "+echofile.getPath();
                String[] arr=command.split(" ");

        try {
            // execute is asynchronous; the next step, longblank, starts only from onFinish.
            ffmpeg.execute(arr, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.d("FMPG","onStart");
                }


                @Override
                public void onProgress(String message) {
                    Log.d("FMPG","onProgress");
                }


                @Override
                public void onFailure(String message) {
                    Log.d("FMPG",message);
                }

                @Override
                public void onSuccess(String message) {
                    Log.d("FMPG","onSuccess");
                }

                @Override
                public void onFinish() {
                    Log.d("FMPG","onFinishDone");
                    longblank();
                }
            });
        } catch (Exception e) {
           Log.d("FMPG",e.getMessage());
        }



    }
    void longblank(){
        // apad adds trailing silence and -t 4 caps the output at 4 s. Speech shorter than 4 s is
        // padded to exactly 4 s, and longer speech is cut.
        String command= "-i "+echofile.getPath()+" -af apad -t 4 "+tempfile.getPath();
        String[] arr=command.split(" ");

        try {
            ffmpeg.execute(arr, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.d("FMPG","onStart");
                }


                @Override
                public void onProgress(String message) {
                    Log.d("FMPG","onProgress");
                }


                @Override
                public void onFailure(String message) {
                    Log.d("FMPG","onFailure");
                }

                @Override
                public void onSuccess(String message) {
                    Log.d("FMPG","onSuccess");
                }

                @Override
                public void onFinish() {
                    Log.d("FMPG","onFinishDone");
                    // repeat reads tempfile, so it must run only after this command ends.
                    repeat();
                }
            });
        } catch (Exception e) {
            Log.d("FMPG",e.getMessage());
        }
    }
    void merge(){
        // amix blends the song with the looped voice. Its default length is that of the longer
        // input, and the result is encoded to stereo MP3 at VBR quality 4 into finalfile.
        String command="-i "+songfile.getPath()+" -i "+repetfile.getPath()+" -filter_complex amix -ac 2 -c:a libmp3lame -q:a 4 "+joinfile.getPath();
        String[] arr=command.split(" ");

        try {
            ffmpeg.execute(arr, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.d("FMPG","onStart");
                }


                @Override
                public void onProgress(String message) {
                    Log.d("FMPG","onProgress");
                }


                @Override
                public void onFailure(String message) {
                    Log.d("FMPG",message);
                }

                @Override
                public void onSuccess(String message) {
                    Log.d("FMPG","onSuccess");
                }

                @Override
                public void onFinish() {
                    // The last step of the chain closes the dialog opened in timer.
                    pd.dismiss();
                    Log.d("FMPG","onFinishDone");
                }
            });
        } catch (Exception e) {
            Log.d("FMPG",e.getMessage());
        }
    }
    void repeat(){
        // -stream_loop 6 plays the 4 s clip 7 times (1 + 6), giving about 28 s. -c copy writes it
        // without re-encoding.
        String command="-stream_loop 6 -i "+tempfile.getPath()+" -c copy "+repetfile.getPath();
        String[] arr=command.split(" ");

        try {
            ffmpeg.execute(arr, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.d("FMPG","onStart");
                }


                @Override
                public void onProgress(String message) {
                    Log.d("FMPG","onProgress");
                }


                @Override
                public void onFailure(String message) {
                    Log.d("FMPG",message);
                }

                @Override
                public void onSuccess(String message) {
                    Log.d("FMPG","onSuccess");
                }

                @Override
                public void onFinish() {
                    // merge reads repetfile, so it follows this command's end.
                    merge();
                    Log.d("FMPG","onFinishDoneRPET");
                }
            });
        } catch (Exception e) {
           Log.d("FMPG",e.getMessage());
        }
    }
    @Override
    public void onInit(int status) {
        // Voice settings apply only on successful initialization, and only once mTTS has been
        // assigned.
        if (status == TextToSpeech.SUCCESS && mTTS != null) {
            mTTS.setLanguage(Locale.US);
            mTTS.setPitch(0);
        }
    }
}
