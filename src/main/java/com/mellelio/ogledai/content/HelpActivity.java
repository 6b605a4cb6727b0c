/*
 * Shows three web help panels in a ViewPager, with three radio buttons that act both as a page
 * indicator and as direct navigation. onCreate fills the pages URL list, then attaches
 * HelpPagerAdapter and HelpPageChangeListener. The adapter loads each panel in a WebView with
 * headers from buildRequestHeaders, and the listener keeps the radio buttons in step when the user
 * swipes. Both helpers read the package-visible fields pager, pages and the radio buttons
 * directly, so onCreate must assign them before the pager lays out any page. The options menu
 * depends on the login state captured once at creation.
 */
package com.mellelio.ogledai.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.members.LoginActivity;
import com.mellelio.ogledai.settings.AppSettingsActivity;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.UrlHelper;
import com.valrario.lightcast.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HelpActivity extends BaseFragmentActivity {

    private static String pageTitle = "Help";
    ViewPager pager;
    /**
     * Panel URLs in display order. HelpPagerAdapter takes its count from size() and loads
     * pages.get(position), so the three radio handlers below assume exactly three entries.
     */
    ArrayList<String> pages;
    RadioButton leftRadio, centerRadio, rightRadio;
    private boolean loggedIn;

    /**
     * Returns an empty string for null or empty input and otherwise removes every LF and CR
     * character, so "ab\r\ncd" becomes "abcd". It is applied to header values so that each stays
     * on one line.
     */
    private String stripLineBreaks(String s) {
        if (s == null || s.length() < 1) {
            return "";
        }

        s = s.replace("\n", "");
        s = s.replace("\r", "");

        return s;
    }

    /**
     * Builds the extra HTTP headers sent with each help panel request. The tag is added only when
     * signRequest returns non-null. The access token is added only for a logged-in session with a
     * non-empty token. Accept-Language is added only when the application locale's string form is
     * non-empty, so an empty map is a valid result.
     */
    final HashMap<String, String> buildRequestHeaders() {

        HashMap<String, String> m = new HashMap<>();

        final OgledaiApplication app = (OgledaiApplication) this.getApplicationContext();

        String deviceUniqueId = AppUtils.getDeviceId(this);
        String manufacturer = AppUtils.getManufacturer();

        String tag = AppUtils.signRequest(deviceUniqueId, manufacturer);

        if (tag != null) {
            m.put("X-Dg", tag);
        }

        // expose access token if it's set
        if (getUserSession().isLoggedIn() &&
                !StringUtils.isNullOrEmpty(getUserSession().getAccessToken())) {

            m.put("X-At", stripLineBreaks(getUserSession().getAccessToken()));
        }

        if (!StringUtils.isNullOrEmpty(app.getLocale().toString()))
            m.put("Accept-Language", stripLineBreaks(app.getLocale().toString()));

        return m;
    }

    @Override
    protected String getTrackingName() {
        return pageTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        // Captured once here. onCreateOptionsMenu reads this value rather than the live session.
        loggedIn = getUserSession().isLoggedIn();

        pages = new ArrayList<>();
        pages.add(UrlHelper.buildUrl("/page/mobile/help_panel1"));
        pages.add(UrlHelper.buildUrl("/page/mobile/help_panel2"));
        pages.add(UrlHelper.buildUrl("/page/mobile/help_panel3"));

        // create views
        pager = (ViewPager) findViewById(R.id.layout_pager);

        // The adapter reads pages, so the list must be filled before setAdapter.
        HelpPagerAdapter adapter = new HelpPagerAdapter(this);
        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(new HelpPageChangeListener(this));

        leftRadio = (RadioButton) findViewById(R.id.radioButton_left);
        // Page 0 is shown first, so only the left indicator starts checked. HelpPageChangeListener
        // updates all three buttons on each later page change.
        leftRadio.setChecked(true);

        centerRadio = (RadioButton) findViewById(R.id.radioButton_center);
        centerRadio.setChecked(false);

        rightRadio = (RadioButton) findViewById(R.id.radioButton_right);
        rightRadio.setChecked(false);

        // Tapping an indicator jumps the pager to its index (0, 1 or 2). The resulting page change
        // fires HelpPageChangeListener, which rechecks the buttons.
        leftRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });

        centerRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });

        rightRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Picks the menu with a logout action or the one with a login action, based on the state
        // captured in onCreate.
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

        // Login and settings open their activities, and logout ends the session in place. Any
        // other item goes to the superclass, whose answer becomes the return value.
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

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
