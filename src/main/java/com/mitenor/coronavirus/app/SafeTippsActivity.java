/*
 * Shows the safety tips screen with one button that opens the WHO website, and adds two banner ads
 * at the top of its root layout the same way the other screens do. onCreate inflates
 * activity_safe, wires the button through setView, then builds, inserts and loads the two banners.
 */
package com.mitenor.coronavirus.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SafeTippsActivity extends AppCompatActivity {

    Button bt_WHOSafe;

    LinearLayout layout = null;
    public AdView adViewOben;
    public AdView adViewUnten;
    public AdRequest adRequest;
    public AdRequest adRequestunten;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);

        // Called after setContentView so findViewById can locate bt_Whosafe in the inflated
        // layout.
        setView();

        layout = findViewById(R.id.activity_safe);

        adRequest = new AdRequest.Builder().build();
        adRequestunten = new AdRequest.Builder().build();

        adViewOben = new AdView(this);
        adViewUnten = new AdView(this);

        adViewOben.setAdSize(AdSize.BANNER);
        adViewUnten.setAdSize(AdSize.BANNER);

        adViewOben.setAdUnitId("YOUR_AD_UNIT_ID_INFO_TOP");
        adViewUnten.setAdUnitId("YOUR_AD_UNIT_ID_INFO_BOTTOM");

        // Inserting both at index 0 leaves adViewUnten first and adViewOben second in the layout.
        layout.addView(adViewOben, 0);
        layout.addView(adViewUnten, 0);

        // runOnUiThread executes immediately here since onCreate runs on the UI thread, so the
        // adViewUnten request starts first.
        this.runOnUiThread(new Runnable() {
            public void run() {
                adViewUnten.loadAd(adRequestunten);
            }
        });
        this.runOnUiThread(new Runnable() {
            public void run() {
                adViewOben.loadAd(adRequest);
            }
        });
    }

    public void setView() {
        bt_WHOSafe = findViewById(R.id.bt_Whosafe);
        bt_WHOSafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                // Hands the URL to whichever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.who.int/"));
                startActivity(intent);
            }
        });
    }
}
