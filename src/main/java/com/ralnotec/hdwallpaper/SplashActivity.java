/*
 * Shows a splash layout and works out the grid cell size, storing it in static ScreenSize fields
 * for later screens. After 1.5 seconds it starts MainActivity and finishes itself. If the activity
 * is destroyed before the delay runs out, it skips that hand-off.
 */
package com.ralnotec.hdwallpaper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.ralnotec.hdwallpaper.utils.ScreenSize;
import com.hdwallpaper.wallpaperapp.R;

public class SplashActivity extends AppCompatActivity{
    /**
     * Written by onDestroy and read by the delayed runnable, so a splash that was closed early
     * does not launch the next screen.
     */
    Boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        System.out.println("In Splesh Screen==>>>>.");

        // Makes the layout draw behind a transparent status bar. This runs only on API 21 and up,
        // because setStatusBarColor exists from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AppUtils appUtils = new AppUtils(this);
        if(getIntent().hasExtra("cid")){
            String cid = getIntent().getStringExtra("cid");
            String cname = getIntent().getStringExtra("cname");
        }

        float padding = 3.0f;
        // Converts 3 dp to pixels at the screen's density; at density 2.0 the padding becomes 6
        // px.
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics());
        // two columns separated by three paddings, items in a 1:1.44 ratio
        ScreenSize.columnWidth=(int)(((appUtils.getScreenWidth()-(padding*3))/2));
        // Worked example: a 1080 px screen with 6 px padding gives (1080 − 18) / 2 = 531 px for
        // the width. The height is then 531 × 1.44 = 764.64, cut to 764 px.
        ScreenSize.columnHeight=(int)((ScreenSize.columnWidth)*1.44);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user left during the delay, onDestroy has set the flag and nothing is
                // launched.
                if(!isDestroyed){
                    Intent i = new Intent(SplashActivity.this,MainActivity.class);
                    startActivity(i);
                    // Finishing removes the splash from the back stack, so back from MainActivity
                    // does not return here.
                    SplashActivity.this.finish();
                }
            }
        },1500);
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
    }
}
