/*
 * Shows an information screen with one button that opens the WHO website, plus two banner ads
 * added and loaded the same way as on the other screens. Before wiring the button, onCreate
 * replaces the thread's StrictMode policy with one that permits all operations.
 */
package com.mitenor.coronavirus.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class InfoActivity extends AppCompatActivity {
    Button bt_WHOinfo;
    public AdView adViewOben;
    public AdView adViewUnten;
    public AdRequest adRequest;
    public AdRequest adRequestunten;

    LinearLayout layout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // setView follows setContentView so findViewById can find bt_Whoinfo in the inflated
        // layout.
        setView();

        layout = findViewById(R.id.activity_info);

        adRequest = new AdRequest.Builder().build();
        adRequestunten = new AdRequest.Builder().build();

        adViewOben = new AdView(this);
        adViewUnten = new AdView(this);

        adViewOben.setAdSize(AdSize.BANNER);
        adViewUnten.setAdSize(AdSize.BANNER);

        adViewOben.setAdUnitId("YOUR_AD_UNIT_ID_INFO_TOP");
        adViewUnten.setAdUnitId("YOUR_AD_UNIT_ID_INFO_BOTTOM");

        // Both inserts use index 0, leaving adViewUnten above adViewOben at the top of the layout.
        layout.addView(adViewOben, 0);
        layout.addView(adViewUnten, 0);

        this.runOnUiThread(new Runnable() {
            public void run() {
                // Called from onCreate on the UI thread, runOnUiThread runs this at once, before
                // the adViewOben load below.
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
        bt_WHOinfo = findViewById(R.id.bt_Whoinfo);
        bt_WHOinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                // Hands the URL to whichever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.who.int/"));
                startActivity(intent);
            }
        });
    }
}
