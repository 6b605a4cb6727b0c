package com.mellelio.ogledai.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mellelio.ogledai.DrawerItem;
import com.mellelio.ogledai.DrawerListAdapter;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.User2;
import com.mellelio.ogledai.my_offers.CreateOrEditOfferActivity;
import com.mellelio.ogledai.offers.OffersAdapter;
import com.mellelio.ogledai.session.LocalUserSession;
import com.valrario.sharing.ShareContent;
import com.valrario.sharing.ShareHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the navigation drawer's entries, shares the app and sets offer lists up for the member.
 */
public class MenuBuilder {

    /**
     * The drawer of the search screen, grouped under headers (entries with no key, which cannot
     * be picked). The first entry is the member's name, or the login entry when nobody is logged
     * in; the member's own offers are listed only for a logged-in member.
     */
    public static DrawerListAdapter buildMenu(Activity activity, LocalUserSession session) {
        boolean loggedIn = session != null && session.isAuthenticated() && session.getUser() != null;

        List<DrawerItem> items = new ArrayList<DrawerItem>();

        items.add(new DrawerItem("username", loggedIn ? session.getUser().username
                : activity.getString(R.string.login_title)));

        items.add(new DrawerItem(null, activity.getString(R.string.group_search)));
        items.add(new DrawerItem("search_all", AppConstants.getSearchTypeLabel(activity, AppConstants.SEARCH_TYPE_ANY)));
        items.add(new DrawerItem("search_sales", AppConstants.getSearchTypeLabel(activity, AppConstants.SEARCH_TYPE_SALES)));
        items.add(new DrawerItem("search_rentals", AppConstants.getSearchTypeLabel(activity, AppConstants.SEARCH_TYPE_RENTALS)));
        items.add(new DrawerItem("last_open", activity.getString(R.string.last_searches)));

        items.add(new DrawerItem(null, activity.getString(R.string.group_my_wish_list)));
        items.add(new DrawerItem("saved_offers", activity.getString(R.string.saved_offers)));
        if (loggedIn) {
            items.add(new DrawerItem("my_offers", activity.getString(R.string.my_offers)));
        }
        items.add(new DrawerItem("contacts", activity.getString(R.string.contacts)));

        items.add(new DrawerItem(null, activity.getString(R.string.group_calculators)));
        items.add(new DrawerItem("calc_credits", activity.getString(R.string.credit_calculator)));
        items.add(new DrawerItem("calc_taxes", activity.getString(R.string.tax_calculator)));

        items.add(new DrawerItem(null, activity.getString(R.string.group_other)));
        items.add(new DrawerItem("tutorial", activity.getString(R.string.lesson_title)));
        items.add(new DrawerItem("help", activity.getString(R.string.help)));
        items.add(new DrawerItem("share", activity.getString(R.string.button_share)));
        items.add(new DrawerItem("about", activity.getString(R.string.about_us)));

        return new DrawerListAdapter(activity, items);
    }

    /**
     * Offers the app's web address to the share providers.
     */
    public static void shareApp(ShareHelper shareManager, Activity activity) {
        ShareContent post = new ShareContent();
        post.title = activity.getString(R.string.glshare_title);
        post.caption = activity.getString(R.string.glshare_descr);
        post.description = activity.getString(R.string.glshare_descr);
        post.shortText = activity.getString(R.string.glshare_tweet);
        post.link = AppConstants.getWebBaseUrl();

        shareManager.share(activity, post);
    }

    /**
     * A list to look at: no edit buttons; hearts on the default listing, for guests too (they keep
     * favourites in the local database).
     */
    public static void populateOffers(Activity activity, LocalUserSession session, OffersAdapter adapter) {
        adapter.setHighlight(false, 0, 0);
        adapter.setShowFavorites(true);
    }

    /**
     * A list to edit: the logged-in member's own offers and those of the member's agency get the
     * edit button (nobody's when logged out), which opens the offer kept on the phone in the offer
     * editor; hearts as showFavorites says, for a logged-in member.
     */
    public static void populateOffersWithEdit(final Activity activity, LocalUserSession session, OffersAdapter adapter,
                                              boolean showFavorites) {
        boolean loggedIn = session != null && session.isAuthenticated() && session.getUser() != null;

        if (loggedIn) {
            User2 member = session.getPendingLogin();
            adapter.setHighlight(true, session.getUser().sessionId, member != null ? member.agencyId : 0);
        } else {
            adapter.setHighlight(false, 0, 0);
        }

        adapter.setShowFavorites(showFavorites && loggedIn);

        adapter.setOnClickEditListener(new OffersAdapter.OnClickEditListener() {
            @Override
            public void onClickEdit(Property offer, View button) {
                Intent intent = new Intent(activity, CreateOrEditOfferActivity.class);
                intent.putExtra(CreateOrEditOfferActivity.EXTRA_PROP_MODEL, offer);
                intent.putExtra(CreateOrEditOfferActivity.EXTRA_PROP_MODEL_IS_UNSENT, true);
                activity.startActivity(intent);
            }
        });
    }
}
