/*
 * Shows a grid of tappable text labels, and tapping one copies its text into a single display
 * label that holds the current choice. The next button checks that a choice exists and saves it to
 * the static `Ring.ring`. It then opens `RingDoneActivity`, showing an interstitial ad first if
 * one has finished loading. The `intent` field carries the destination from the button handler to
 * the ad listener's close callback, which preloads a fresh ad and then starts that intent. This is
 * why the intent must be assigned before the ad is shown.
 */
package com.wellelin.djmixer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RingSelectActivity extends AppCompatActivity {

    private final String TAG = "ADD";
    /**
     * `edthello` displays the current selection, and `next` confirms it. The remaining 24 labels
     * are the choices, named in rows (no suffix, then 1 to 7) of three columns `one`, `two` and
     * `three`, each bound to the view id of the same name.
     */
    private TextView edthello, one, two, three, one1, two1, three1, one2, two2, three2, one3, two3, three3, one4, two4, three4, one5, two5, three5, one6, two6, three6, one7, two7, three7, next;

    /**
     * Assigned only in the next handler, just before the ad may be shown, so `onAdClosed` always
     * sees the destination of the latest confirmed choice.
     */
    Intent intent;

    /**
     * One ad object is reused for the activity's lifetime: it is loaded here on creation and
     * loaded again each time it is closed, so later presses of next can show an ad again.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_select);

        // The ad unit id comes from `Ring`. The load starts at once so the ad has time to be ready
        // before the user reaches the next button.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Ring.AdmobAdId);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            // The loaded, failed, opened and left-application callbacks do nothing. A failed load
            // simply leaves `isLoaded()` false, so the next handler falls back to starting the
            // intent directly.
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
                // Preload the next ad, then continue to the screen chosen before the ad was shown
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                startActivity(intent);
            }
        });

        // The text of this label is the only state the next handler inspects; no separate
        // selection index is kept.
        edthello = findViewById(R.id.edthello);

        // Every choice label gets the same kind of listener, which replaces the display text with
        // the label's own text. Tapping `two`, then `three1`, leaves only `three1`'s text shown,
        // and tapping the same label twice just writes the same text again.
        one = findViewById(R.id.one);
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(one.getText().toString());
            }
        });

        two = findViewById(R.id.two);
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(two.getText().toString());
            }
        });

        three = findViewById(R.id.three);
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(three.getText().toString());
            }
        });

        one1 = findViewById(R.id.one1);
        one1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(one1.getText().toString());
            }
        });

        two1 = findViewById(R.id.two1);
        two1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(two1.getText().toString());
            }
        });

        three1 = findViewById(R.id.three1);
        three1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(three1.getText().toString());
            }
        });

        one2 = findViewById(R.id.one2);
        one2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(one2.getText().toString());
            }
        });

        two2 = findViewById(R.id.two2);
        two2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(two2.getText().toString());
            }
        });

        three2 = findViewById(R.id.three2);
        three2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(three2.getText().toString());
            }
        });

        one3 = findViewById(R.id.one3);
        one3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(one3.getText().toString());
            }
        });

        two3 = findViewById(R.id.two3);
        two3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(two3.getText().toString());
            }
        });

        three3 = findViewById(R.id.three3);
        three3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(three3.getText().toString());
            }
        });


        one4 = findViewById(R.id.one4);
        one4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(one4.getText().toString());
            }
        });

        two4 = findViewById(R.id.two4);
        two4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(two4.getText().toString());
            }
        });

        three4 = findViewById(R.id.three4);
        three4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(three4.getText().toString());
            }
        });

        one5 = findViewById(R.id.one5);
        one5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(one5.getText().toString());
            }
        });

        two5 = findViewById(R.id.two5);
        two5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(two5.getText().toString());
            }
        });

        three5 = findViewById(R.id.three5);
        three5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(three5.getText().toString());
            }
        });

        one6 = findViewById(R.id.one6);
        one6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(one6.getText().toString());
            }
        });

        two6 = findViewById(R.id.two6);
        two6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(two6.getText().toString());
            }
        });

        three6 = findViewById(R.id.three6);
        three6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(three6.getText().toString());
            }
        });

        one7 = findViewById(R.id.one7);
        one7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(one7.getText().toString());
            }
        });

        two7 = findViewById(R.id.two7);
        two7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(two7.getText().toString());
            }
        });

        three7 = findViewById(R.id.three7);
        three7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edthello.setText(three7.getText().toString());
            }
        });

        // Validates the choice, records it, and navigates, with an ad in between when one is
        // ready.
        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed before the empty check, so a display holding only spaces
                // counts as no selection. For example, `"  "` becomes `""` and triggers the toast.
                // Only the space character is stripped, not tabs or newlines.
                if (edthello.getText().toString().replace(" ", "").equals("")) {
                    Toast.makeText(RingSelectActivity.this, "Please Select Any One DJ Song", Toast.LENGTH_SHORT).show();
                } else {
                    // The unmodified text, spaces included, is stored in the static field before
                    // either navigation path runs, so it is set whether or not an ad appears.
                    Ring.ring = edthello.getText().toString();
                    // Must be assigned before `show()`, since the close callback starts whatever
                    // `intent` holds at that moment.
                    intent = new Intent(RingSelectActivity.this, RingDoneActivity.class);
                    // With a loaded ad, navigation is deferred until the ad is closed. Without one
                    // (still loading or failed), the user goes straight on, so a slow or broken ad
                    // never blocks the flow.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
