/*
 * Builds the launcher screen. A ViewPager's adapter creates RingtoneFragment for page 0 and
 * NewRingtoneFragment for every other page, and titles the pages from two string resources. The
 * options menu starts AboutUs or ClearContactRingtone and plays the slide animation after either
 * one.
 */
package com.dalveza.bhujmandir.ringtone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dalveza.bhujmandir.ringtone.R;
import com.dalveza.bhujmandir.ringtone.fragment.NewRingtoneFragment;
import com.dalveza.bhujmandir.ringtone.fragment.RingtoneFragment;

/**
 * The start: the bundled tones and the online tones on two pages, and a menu for About Us and for
 * clearing a contact's ringtone.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The page count and the titles both come from this array, so a third title would add a
        // third page, and every page after the first would be a NewRingtoneFragment.
        final String[] titles = {getString(R.string.tab_ringtones), getString(R.string.tab_new_ringtones)};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when the fragment manager holds no fragment
                // for the position yet, so after recreation the existing fragments are reused and
                // no new ones are made.
                return position == 0 ? new RingtoneFragment() : new NewRingtoneFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.about_us) {
            startActivity(new Intent(this, AboutUs.class));
        } else if (item.getItemId() == R.id.clear_contact_ringtone) {
            startActivity(new Intent(this, ClearContactRingtone.class));
        } else {
            // Unhandled items return here, before the transition, so no animation runs for them.
            return super.onOptionsItemSelected(item);
        }
        // Applies to the activity just started by either branch above.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        return true;
    }
}
