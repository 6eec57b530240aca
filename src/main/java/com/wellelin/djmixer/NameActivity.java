/*
 * Collects a name from the user, stores it in the shared static Ring.name, and moves on to
 * RingSelectActivity. When an interstitial ad is already loaded, the click handler shows it
 * instead of navigating. The ad's close callback then reloads the ad and does the navigation
 * itself, using the intent field. That field must therefore be assigned before show() is called.
 */
package com.wellelin.djmixer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class NameActivity extends AppCompatActivity {
    private final String TAG="ADD";
    /**
     * Loaded once in onCreate and reloaded in onAdClosed, so a later click can show a fresh ad.
     */
    private InterstitialAd mInterstitialAd;
    TextView next;
    EditText edtname;
    /**
     * Assigned in the click handler just before the ad is shown; onAdClosed launches it, so
     * assignment must stay ahead of show().
     */
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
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
                // Load the next ad, then continue to the ring selection
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // The ad is only shown from the click path after intent is set, so intent is
                // non-null here.
                startActivity(intent);
            }
        });
        edtname=findViewById(R.id.edtname);
        next=findViewById(R.id.next);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text=edtname.getText().toString();
                // Only space characters are removed before the empty check: "   " becomes "" and
                // is rejected.
                if(text.replace(" ","").equals("")){
                    Toast.makeText(NameActivity.this, "Please First Enter Name", Toast.LENGTH_SHORT).show();
                }else {
                    // The untrimmed text is stored; RingDoneActivity copies it into data and trims
                    // it before synthesis.
                    Ring.name=edtname.getText().toString();
                    intent = new Intent(NameActivity.this, RingSelectActivity.class);
                    // If no ad is ready, navigation happens at once rather than waiting for
                    // onAdClosed.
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
