/*
 * Runs a full-screen, four-page picture tutorial in a ViewPager, with a title showing the page
 * number, a next button and four radio indicators. onCreate sizes the bitmaps to the display and
 * records the app language as the theme LessonPagerAdapter uses to choose images. It then wires up
 * the adapter and LessonPageChangeListener, which updates the indicators, the title and the next
 * icon on each page change. Both helpers read the package-visible fields directly, so onCreate
 * must assign them. The next button advances one page, and on the last page it finishes the
 * activity.
 */
package com.mellelio.ogledai.content;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.members.LoginActivity;
import com.mellelio.ogledai.settings.AppSettingsActivity;
import com.valrario.lightcast.utils.BitmapUtils;
import com.valrario.lightcast.utils.NetworkUtils;

public class LessonActivity extends BaseFragmentActivity {

    /**
     * Number of tutorial pages. The next button uses it to detect the last page, and the initial
     * title shows it as the total. LessonPagerAdapter and LessonPageChangeListener use their own
     * literal 4, which must match this value.
     */
    private static final int PAGE_COUNT = 4;
    private static String screenTitle = "Lesson";
    TextView pageTitleView;
    ImageButton nextButton;
    RadioButton firstRadio, secondRadio, thirdRadio, fourthRadio;
    ViewPager pager;
    String theme;
    /**
     * Target bitmap size, computed in onCreate. loadBitmap gives a meaningful result only after
     * that.
     */
    private int bitmapWidth, bitmapHeight;
    private boolean loggedIn;

    /**
     * Decodes a drawable scaled to bitmapWidth by bitmapHeight through BitmapUtils.
     * LessonPagerAdapter calls it for each slide.
     */
    Bitmap loadBitmap(int resourceId) {

        // create a bitmap from the resource id
        return BitmapUtils.loadScaledBitmap(this, resourceId, bitmapWidth, bitmapHeight);
    }

    @Override
    protected String getTrackingName() {

        return screenTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so the title removal and the
        // full-screen flag come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson);

        Point dims = NetworkUtils.getDisplaySize(this);

        bitmapWidth = dims.x;
        // Images take the full display width and 70% of its height, so a 1080x1920 display gives
        // 1080x1344 bitmaps. The integer math multiplies before dividing so the percentage is not
        // truncated to zero.
        bitmapHeight = dims.y * 70 / 100;

        // The language string serves as the theme. LessonPagerAdapter picks the bg image set when
        // it equals "bg" and the en set otherwise.
        theme = ((OgledaiApplication) this.getApplicationContext()).getLanguage();
        loggedIn = getUserSession().isLoggedIn();

        pageTitleView = (TextView) findViewById(R.id.title);
        nextButton = (ImageButton) findViewById(R.id.titleButton);

        nextButton.setImageResource(R.drawable.action_next);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On page 3, the last index (PAGE_COUNT - 1), the button closes the tutorial. On
                // pages 0 to 2 it scrolls to the next page with animation.
                int item = pager.getCurrentItem();
                if (item >= (LessonActivity.PAGE_COUNT - 1)) {
                    finish();
                } else {
                    pager.setCurrentItem(item + 1, true);
                }
            }
        });
        // Initial title for page 1 of PAGE_COUNT. LessonPageChangeListener rewrites it on every
        // page change.
        pageTitleView.setText(getString(R.string.tutorial_page_of, 1, LessonActivity.PAGE_COUNT));
        // pager is assigned after the next button's listener is created. That listener reads pager
        // only when clicked, by which time the field is set.
        pager = (ViewPager) findViewById(R.id.layout_pager);

        LessonPagerAdapter adapter = new LessonPagerAdapter(this);
        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(new LessonPageChangeListener(this));

        firstRadio = (RadioButton) findViewById(R.id.radioButton_1);
        // Only the first indicator starts checked, to match the pager's initial page 0.
        firstRadio.setChecked(true);

        secondRadio = (RadioButton) findViewById(R.id.radioButton_2);
        secondRadio.setChecked(false);

        thirdRadio = (RadioButton) findViewById(R.id.radioButton_3);
        thirdRadio.setChecked(false);

        fourthRadio = (RadioButton) findViewById(R.id.radioButton_4);
        fourthRadio.setChecked(false);

        // Each indicator jumps straight to its index, 0 to 3. The page change then updates the
        // indicators, the title and the icon through LessonPageChangeListener.
        firstRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });

        secondRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });

        thirdRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });

        fourthRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(3);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu choice uses the login state captured in onCreate, not the live session.
        if (loggedIn) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_settings_logout, menu);
        } else {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_settings_login, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled items return true, and unknown ids defer to the superclass.
        boolean consumed = true;

        switch (item.getItemId()) {
            case R.id.action_login:
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
                break;
            case R.id.action_settings:
                Intent ii = new Intent(this, AppSettingsActivity.class);
                startActivity(ii);
                break;
            case R.id.action_logout:
                getUserSession().logout();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
}
