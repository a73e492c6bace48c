/*
 * Shows the settings screen, which has a single wired control: a switch that turns notifications
 * on or off. On creation it reads the stored flag through ActivityHelper and sets the switch to
 * match. After that, every change the user makes is written straight back through the same helper.
 * The toolbar's up arrow closes the screen the same way the back button does.
 */
package com.ralnotec.hdwallpaper;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralnotec.hdwallpaper.utils.ActivityHelper;
import com.ralnotec.hdwallpaper.utils.AppUtils;
import com.hdwallpaper.wallpaperapp.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingActivity extends AppCompatActivity {

    Toolbar toolbar;
    AppUtils appUtils;
    Switch notiSwitch;
    /**
     * Starts as true, but onCreate always replaces it with the stored value before the switch is
     * set.
     */
    Boolean notiEnabled=true;
    ActivityHelper prefs;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The helper has to exist before the stored flag is read below and before the listener can
        // write to it.
        prefs=new ActivityHelper(this);
        appUtils=new AppUtils(this);
        appUtils.styleWindow(getWindow());
        appUtils.prepareWindow(getWindow());
        notiEnabled=prefs.getNotification();
        toolbar=(Toolbar)findViewById(R.id.toolbar_setting);
        toolbar.setTitle(getString(R.string.action_settings));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout consentLayout=(LinearLayout)findViewById(R.id.ll_consent);
        notiSwitch=(Switch)findViewById(R.id.switch_noti);
        Switch consentSwitch=(Switch)findViewById(R.id.switch_consent);
        // The switch is set before the listener is attached, so putting in the stored value does
        // not fire a write back to storage.
        notiSwitch.setChecked(notiEnabled ? true : false);
        notiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("aaa-noti",""+isChecked);
                // Each toggle is saved at once; there is no separate save step when the screen
                // closes.
                prefs.setNotification(isChecked);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The up arrow acts as a back press, and returning true marks the item as handled; any
            // other item goes to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
