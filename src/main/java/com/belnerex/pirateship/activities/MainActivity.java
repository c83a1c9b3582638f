/*
 * Runs the app's main screen: a drawer menu with category, booking, alert and more sections next
 * to a ListFragment of results. On tablets there is also a sliding pane and a details container;
 * on phones separate activities are started instead. onCreate installs the custom header before
 * binding views, then sets up the menu, the main list, header styling, the avatar, the rating
 * prompt and device registration, and registers for bus events that redraw the avatar. Most
 * navigation methods branch on ApplicationController.isTablet(): tablets swap fragments into
 * list_container or details_container and close the pane, while phones start an activity. The
 * current category survives recreation through the saved bundle, and push extras are read on a
 * fresh create and on new intents.
 */
package com.belnerex.pirateship.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.iainconnor.sectionedlistview.SectionedListViewOnItemClickListener;
import com.squareup.otto.Subscribe;
import com.belnerex.junkdrawer.DeviceHelpers;
import com.belnerex.junkdrawer.DimensionHelpers;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.BuildConfig;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.adapters.MenuAdapter;
import com.belnerex.pirateship.adapters.ResultsAdapter;
import com.belnerex.pirateship.alarms_new.AlarmListActivity;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.business.CurrentUser;
import com.belnerex.pirateship.business.Device;
import com.belnerex.pirateship.business.Feed;
import com.belnerex.pirateship.events.UserLoggedIn;
import com.belnerex.pirateship.events.UserLoggedOut;
import com.belnerex.pirateship.events.UserRegistered;
import com.belnerex.pirateship.events.UserUpdated;
import com.belnerex.pirateship.firebase_push.TopicType;
import com.belnerex.pirateship.firebase_push.Topics;
import com.belnerex.pirateship.fragments.AboutUsFragment;
import com.belnerex.pirateship.fragments.AccountSettingsFragment;
import com.belnerex.pirateship.fragments.AlertListFragment;
import com.belnerex.pirateship.fragments.FaqFragment;
import com.belnerex.pirateship.fragments.ListFragment;
import com.belnerex.pirateship.fragments.LoginFragment;
import com.belnerex.pirateship.fragments.PostFragment;
import com.belnerex.pirateship.fragments.RateUsFragment;
import com.belnerex.pirateship.fragments.SearchFragment;
import com.belnerex.pirateship.fragments.SettingsFragment;
import com.belnerex.pirateship.fragments.SlideshowFragment;
import com.belnerex.pirateship.interfaces.ErrorLoadingRetryInterface;
import com.belnerex.pirateship.interfaces.PermissionRequestInterface;
import com.belnerex.pirateship.interfaces.PermissionResponseInterface;
import com.belnerex.pirateship.interfaces.PostUpdatedInterface;
import com.belnerex.pirateship.rest.models.Booking;
import com.belnerex.pirateship.rest.models.Category;
import com.belnerex.pirateship.rest.models.Image;
import com.belnerex.pirateship.rest.models.Post;
import com.belnerex.pirateship.unified_search.activities.UnifiedSearchActivity;
import com.belnerex.pirateship.unified_search.utils.CustomTabActivityHelper;
import com.belnerex.pirateship.util.DeviceUuidFactory;
import com.belnerex.pirateship.util.PermissionUtil;
import com.belnerex.pirateship.views.CustomSlidingPaneLayout;

import fr.nicolaspomepuy.discreetapprate.AppRate;
import fr.nicolaspomepuy.discreetapprate.AppRateTheme;
import fr.nicolaspomepuy.discreetapprate.RetryPolicy;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The main activity will handle the menu and the timeline.
 */
public class MainActivity extends BaseActionBarActivity implements ErrorLoadingRetryInterface,
        SwipeRefreshLayout.OnRefreshListener, MenuAdapter.OnRefreshListener, PermissionRequestInterface, Topics.AddNewDevice {
    private static final String KEY_FIRST_TIME_SUBSCRIPTION = "first_time_subscription";
    public static final String PUSH_URL_KEY = "url";
    public static final String PUSH_TYPE_KEY = "type";
    /**
     * Tag given to the tablet SlideshowFragment in setupMainList and matched again by
     * errorLoadingRetry.
     */
    public static final String RETRY_SLIDESHOW_TAG = "slideshow";
    /**
     * Result extra that onActivityResult checks for an updated Post after the post-updated
     * request.
     */
    public static final String POST_UPDATED_RESULT_KEY = "POST_UPDATED_RESULT_KEY";
    /**
     * Saved-state key for the current results category, written in onSaveInstanceState and read in
     * setupHeaderStyling(Bundle).
     */
    public static final String BUNDLE_KEY_CATEGORY = "category";

    @Bind(R.id.header_menu_button) protected ImageButton headerMenuButton;
    @Bind(R.id.user_avatar) protected ImageView userAvatar;
    @Bind(R.id.header_logo) protected ImageView headerLogo;
    @Bind(R.id.title) protected TextView headerTitle;

    @Bind(R.id.menu_drawer) protected ListView menuList;
    @Bind(R.id.drawer_layout) protected DrawerLayout menuDrawer;
    @Bind(R.id.menu_drawer_pull_to_refresh) protected SwipeRefreshLayout menuDrawerPullToRefresh;
    /**
     * Keeps onRefresh from starting a second fetch while one is running; didFinishMenuRefresh
     * clears it.
     */
    protected boolean isMenuRefreshing;
    /**
     * Created in setupMenuList; onDestroy also unregisters it from the event bus.
     */
    protected MenuAdapter menuDrawerAdapter;

    /**
     * Assigned only on tablets in onCreate and null on phones; every use sits behind an isTablet()
     * check.
     */
    protected CustomSlidingPaneLayout slidingPaneLayout;

    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The custom header is installed before ButterKnife.bind, so any bound views that live in
        // it already exist when the required lookups run.
        setupHeader();

        // Reference butterknife view bindings.
        ButterKnife.bind(this);

        // Setup Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logged on every onCreate, including recreation after rotation.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);

        // Ties the drawer to the pane: while the pane is open the drawer can be swiped, and while
        // it is closed the drawer is locked shut.
        if(ApplicationController.isTablet()) {
            slidingPaneLayout = ButterKnife.findById(this, R.id.main_activity_container);
            slidingPaneLayout.setPanelSlideListener(new CustomSlidingPaneLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {}

                @Override
                public void onPanelOpened(View panel) {
                    menuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }

                @Override
                public void onPanelClosed(View panel) {
                    menuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            });
        }

        // Extra top padding for the logo in these app variants.
        if(BuildConfig.APPLICATION_ID.equals("com.belnerex.holidaypirates") || BuildConfig.APPLICATION_ID.equals("com.belnerex.urlaubspiraten"))
            headerLogo.setPadding(0, (int) DimensionHelpers.getPixelsForDp(6, this), 0, 0);

        // Initialize some things. Both phone and tablet need these.
        menuList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // While the menu list scrolls, the drawer is locked open so the scroll gesture
                // cannot drag it closed; going idle restores normal swiping.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    menuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                } else {
                    menuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        checkPermissions();

        setupMenuList(savedInstanceState);
        setupMainList(savedInstanceState);
        setupHeaderStyling(savedInstanceState);
        setUserAvatar();
        showRatingPrompt();
        addNewDevice();

        // Only on a fresh start, because after recreation getIntent() returns the same launch
        // intent and would reopen the notification's content again.
        if (savedInstanceState == null) {
            openPushNotification(getIntent());
        }

        // Registered last; onDestroy unregisters it together with the menu adapter.
        ApplicationController.getEventBus().register(this);
    }

    /**
     * Runs only after device registration succeeds, through newDeviceAdded. Each topic's subscribe
     * flag comes from its stored preference and defaults to true, so an install with no stored
     * choice subscribes to both topics.
     */
    private void subscribeToEvents() {
        SharedPreferences sharedPreferences = ApplicationController.getSharedPreferences();

        Topics.subscribeToTopic(this, TopicType.ERROR_FARE,
                sharedPreferences.getBoolean(TopicType.ERROR_FARE.getSharedPreferencesKey(), true),
                null);

        Topics.subscribeToTopic(this, TopicType.SPECTACULAR,
                sharedPreferences.getBoolean(TopicType.SPECTACULAR.getSharedPreferencesKey(), true),
                null);
    }

    /**
     * Registers this install with Topics using the device UUID and the version name. versionName
     * stays empty if the package lookup fails. Topics reports back through newDeviceAdded or
     * newDeviceAddError.
     */
    private void addNewDevice() {

        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(this);
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Topics.addDevice(deviceUuidFactory.getDeviceUuid().toString(), versionName, this);
    }

    private void checkPermissions() {
        // If we don't have access to external storage, request it permission.
        if(!PermissionUtil.checkIsPermissionGranted(this, PermissionUtil.PERMISSIONS_STORAGE) &&
                !PermissionUtil.shouldAskUserAgainForPermission(this, PermissionUtil.PERMISSIONS_STORAGE)) {

            // Request code 0 is also used by getPermission; onRequestPermissionsResult forwards
            // the outcome to the account settings fragment when one is showing.
            ActivityCompat.requestPermissions(this, PermissionUtil.PERMISSIONS_STORAGE, 0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("NEW_INTENT", "CALLED");
        openPushNotification(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the stored version code is compared and rewritten each time the
        // activity becomes visible.
        processVersionCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so result and featured rows redraw with current data after another
        // screen was in front.
        notifyResultsDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both subscribers are removed before super.onDestroy, so no bus event reaches a destroyed
        // activity or its menu adapter.
        ApplicationController.getEventBus().unregister(this);
        ApplicationController.getEventBus().unregister(menuDrawerAdapter);

        super.onDestroy();
    }

    // Setup the custom view for the header.
    protected void setupHeader() {
        // The action bar shows only the custom main_header view, with no title or home elements.
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.main_header);

        // Setup the alignment for the custom header bar.
        View headerView = getSupportActionBar().getCustomView();
        // The custom view's parent is the Toolbar. Zeroing its content insets and forcing a
        // MATCH_PARENT width lets the header span the whole bar instead of starting after the
        // default inset.
        Toolbar toolbar = (Toolbar) headerView.getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
        ViewGroup.LayoutParams headerViewLayoutParams = headerView.getLayoutParams();
        headerViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        headerView.setLayoutParams(headerViewLayoutParams);
    }

    /**
     * Default header state with the logo visible and the title hidden; the feed and category
     * variants fall back to it.
     */
    public void setupHeaderStyling() {
        headerTitle.setVisibility(View.GONE);
        headerLogo.setVisibility(View.VISIBLE);
    }

    public void setupHeaderStyling(Feed feed) {
        // A null feed falls back to the logo; otherwise the feed name is shown with a bell icon to
        // the left of the text.
        if(feed == null) {
            setupHeaderStyling();
        } else {
            headerLogo.setVisibility(View.GONE);
            headerTitle.setText(feed.getName());
            headerTitle.setVisibility(View.VISIBLE);

            Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.cat_bell_icon_top, null);

            headerTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }

    }

    protected void setupHeaderStyling(Category category) {
        // A null category and the all-category both show the logo. onBackPressed relies on this
        // when it clears the category through loadCategoryView(null).
        if(category != null && !Category.getAllCategory(this).equals(category)) {
            // Hide logo and show category instead.
            headerLogo.setVisibility(View.GONE);

            headerTitle.setText(category.getName());
            headerTitle.setVisibility(View.VISIBLE);

            Drawable categoryHeaderIcon = category.getHeaderIcon(this);

            headerTitle.setCompoundDrawablesWithIntrinsicBounds(categoryHeaderIcon, null, null, null);
        } else {
            setupHeaderStyling();
        }
    }

    /**
     * Used when a SearchFragment is swapped into the list container on tablets; the search string
     * and icon replace the logo.
     */
    public void setupHeaderStylingSearch() {

        headerTitle.setText(R.string.search);
        Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.searchbox_icon_top, null);

        headerTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        headerLogo.setVisibility(View.GONE);
        headerTitle.setVisibility(View.VISIBLE);
    }


    protected void setHeaderMenuButtonSelected(boolean isSelected) {
        // The null check lets this run before binding or after unbind without failing.
        if(headerMenuButton != null) {
            if(isSelected) {
                headerMenuButton.setSelected(true);
            } else {
                // Also set pressed to false to make sure the button color isn't stuck.
                headerMenuButton.setSelected(false);
                headerMenuButton.setPressed(false);
            }
        }
    }

    // Initialize the pull to refresh view with settings.
    protected void setupMenuPullToRefresh() {
        // Reset here because setupMenuList calls this just before the first category and booking
        // fetch.
        isMenuRefreshing = false;
        menuDrawerPullToRefresh.setOnRefreshListener(this);
        menuDrawerPullToRefresh.setColorSchemeResources(R.color.pull_to_refresh_color_1, R.color.pull_to_refresh_color_2, R.color.pull_to_refresh_color_3, R.color.pull_to_refresh_color_4);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh callback: categories and bookings are refetched only if no refresh is
        // already running.
        if (!isMenuRefreshing) {
            isMenuRefreshing = true;
            menuDrawerAdapter.fetchCategories();
            menuDrawerAdapter.fetchBooking();
        }
    }

    @Override
    public void didFinishMenuRefresh() {
        // Called by MenuAdapter when a fetch finishes. State is reset only while the spinner
        // shows, so the end of the initial, non-pulled fetch changes nothing.
        if (menuDrawerPullToRefresh != null && menuDrawerPullToRefresh.isRefreshing()) {
            isMenuRefreshing = false;
            menuDrawerPullToRefresh.setRefreshing(false);
        }
    }

    @Override
    public String getAnalyticsScreenName() {
        // No screen name or category of its own is reported for this activity.
        return null;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    @Override
    public void errorLoadingRetry(String tag) {
        // Retry from an error view; tags other than RETRY_SLIDESHOW_TAG are ignored. On tablets
        // the slideshow is the fragment in details_container; on phones it is nested in the
        // ListFragment in main_activity_container.
        if (tag.equals(RETRY_SLIDESHOW_TAG)) {
            if (ApplicationController.isTablet()) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.details_container);

                if (fragment != null && fragment instanceof SlideshowFragment) {
                    ((SlideshowFragment) fragment).fetchPosts();
                }
            } else {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_container);

                if (fragment != null && fragment instanceof ListFragment) {
                    ((ListFragment) fragment).getSlideshowFragment().fetchPosts();
                }
            }
        }
    }

    // Called when the activity is killed. This bundles up data we want to save.
    // This is also called when the device is rotated. When this occurs, we will
    // handle things with findFragmentById instead of adding fragments to the fragment
    // manager.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The results fragment is looked up in the container for the current layout, and its
        // category is saved so setupHeaderStyling(Bundle) can restore the header. A null category
        // is still stored under the key, and on restore it comes back as null and shows the logo.
        Fragment fragment = null;

        if(ApplicationController.isTablet())
            fragment = getSupportFragmentManager().findFragmentById(R.id.list_container);
        else
            fragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_container);

        if(fragment != null && fragment instanceof ListFragment) {
            ResultsAdapter resultsAdapter = ((ListFragment)fragment).getResultsAdapter();
            if(resultsAdapter != null) {
                Category category = resultsAdapter.getCategory();
                outState.putParcelable(BUNDLE_KEY_CATEGORY, category);
            }
        }

        // call superclass to save any view hierarchy
        super.onSaveInstanceState(outState);
    }

    // Handle showing/hiding drawers
    @SuppressWarnings("unused")
    @OnClick(R.id.header_menu_button)
    public void menuButtonClicked() {

        // The drawer's current state decides the toggle, and the button's selected look follows
        // it.
        if(menuDrawer.isDrawerOpen(menuDrawerPullToRefresh)) {
            setHeaderMenuButtonSelected(false);
            menuDrawer.closeDrawers();
        } else {
            setHeaderMenuButtonSelected(true);
            menuDrawer.openDrawer(menuDrawerPullToRefresh);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.user_avatar)
    public void openAccountSettings() {
        // Logged-in users get account settings: on tablets a dialog fragment tagged
        // AccountSettingsFragment, the tag getPermission and onRequestPermissionsResult look up,
        // and on phones an activity. Everyone else goes to login without the alarm flag.
        if(CurrentUser.isLoggedIn()) {
            if(ApplicationController.isTablet()) {
                // Swap to the account settings.
                FragmentManager fragmentManager = getSupportFragmentManager();
                AccountSettingsFragment accountSettingsFragment = new AccountSettingsFragment();
                accountSettingsFragment.show(fragmentManager, "AccountSettingsFragment");

            } else {
                // Open the account settings activity.
                Intent accountSettingsIntent = new Intent(this, AccountSettingsActivity.class);
                startActivity(accountSettingsIntent);
            }
        } else {
            doLogin(false);
        }
    }

    private void doLogin(boolean openTravelAlerts) {
        // openTravelAlerts travels as "open_alarms", as a fragment argument on tablets and as an
        // intent extra on phones. editAlert passes true and openAccountSettings passes false.
        if(ApplicationController.isTablet()) {
            // Show login screen in dialog
            FragmentManager fragmentManager = getSupportFragmentManager();

            LoginFragment fragment = new LoginFragment();
            Bundle loginFragArgs = new Bundle(1);
            loginFragArgs.putBoolean("open_alarms", openTravelAlerts);
            fragment.setArguments(loginFragArgs);
            fragment.show(fragmentManager, "LoginFragment");
        } else {
            // Show full login activity.
            Intent userLoginIntent = new Intent(this, LoginActivity.class);
            userLoginIntent.putExtra("open_alarms", openTravelAlerts);

            startActivity(userLoginIntent);
        }
    }

    @Subscribe
    public void userRegistered(UserRegistered event) {
        // Every account event only redraws the avatar from CurrentUser's current state.
        setUserAvatar();
    }

    @Subscribe
    public void userLoggedIn(UserLoggedIn event) {
        setUserAvatar();
    }

    @Subscribe
    public void accountInfoChanged(UserUpdated event) {
        setUserAvatar();
    }

    @Subscribe
    public void userLoggedOut(UserLoggedOut event) {
        setUserAvatar();
    }

    public void setUserAvatar() {
        com.belnerex.pirateship.rest.models.CurrentUser user = CurrentUser.getUser();
        // Three outcomes. A user with avatars loads the smallest image, with a fallback drawable
        // if loading fails. A user whose smallest avatar has no URL shows the no-avatar drawable.
        // No user, or no avatars, shows the plain avatar button. Nothing happens while userAvatar
        // is unbound.
        if(user != null && user.getAvatars() != null && userAvatar != null) {
            Image avatar = user.getAvatars().getSmallestImage(getApplicationContext());
            if(avatar != null && avatar.getUrl() != null) {
                ApplicationController.getImageLoader().load(avatar.getUrl()).error(R.drawable.user_noavatar).into(userAvatar);
            } else {
                Log.e("DEBUG", "Couldn't grab a valid image url for user avatar.");
                userAvatar.setImageResource(R.drawable.user_noavatar);
            }
        } else if(userAvatar != null) {
            userAvatar.setImageResource(R.drawable.user_avatar_button);
        }
    }

    public void openPost(Post post) {
        // A fresh Bundle is passed because the tablet path writes the post into whatever extras it
        // is given.
        openPost(post, new Bundle());
    }

    public void openPost(Post post, Bundle extras) {
        // On tablets the details fragment is kept if it already shows an equal post; otherwise a
        // new PostFragment is pushed onto the back stack under "post", and the pane closes either
        // way. On phones PostActivity starts for a result that comes back through
        // onActivityResult.
        if(ApplicationController.isTablet()) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.details_container);

            if(fragment == null || !(fragment instanceof PostFragment) ||
                    !((PostFragment)fragment).getPost().equals(post)) {
                PostFragment postFragment = new PostFragment();
                extras.putParcelable("post", post);
                postFragment.setArguments(extras);
                swapDetailsContainer(postFragment, "post");
            }
            slidingPaneLayout.closePane();
        } else {
            Intent moveToPost = new Intent(this, PostActivity.class);
            moveToPost.putExtra("post", post);
            moveToPost.putExtras(extras);
            startActivityForResult(moveToPost, IntentRequestCode.POST_UPDATED.requestCode());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the post-updated request that carries POST_UPDATED_RESULT_KEY is
        // used; any other result, including a cancelled one, is ignored.
        if(resultCode == RESULT_OK && requestCode == IntentRequestCode.POST_UPDATED.requestCode() &&
                data != null && data.getExtras() != null &&
                data.getExtras().containsKey(POST_UPDATED_RESULT_KEY)) {
            Post updatedPost = data.getExtras().getParcelable(POST_UPDATED_RESULT_KEY);
            updatePost(updatedPost);
        }
    }

    public void updatePost(Post updatedPost) {
        // The post goes to whichever fragment fills the results container, but only if it
        // implements PostUpdatedInterface; a null post does nothing.
        if(updatedPost != null) {
            Fragment fragment = null;

            if(ApplicationController.isTablet())
                fragment = getSupportFragmentManager().findFragmentById(R.id.list_container);
            else
                fragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_container);

            if(fragment != null && fragment instanceof PostUpdatedInterface) {
                ((PostUpdatedInterface)fragment).updatePost(updatedPost);
            }
        }
    }

    public void editAlert(Feed feed) {
        // Check if alert edit mode is already on - if so, toggle it off.
        if(menuDrawerAdapter.isInAlertsEditMode()) {
            menuDrawerAdapter.toggleAlertsEditMode();
        }

        boolean isEditingWelcomeFeed = false;
        // The welcome flag is set only while it is still false and Device.getFeeds is null or
        // empty; after that this block never changes it again.
        if(!ApplicationController.getSharedPreferences().getBoolean(getString(R.string.settings_key_welcome_shown), false)) {
            if(Device.getFeeds(this) == null || Device.getFeeds(this).size() == 0) {
                isEditingWelcomeFeed = true;
            }
        }

        if(isEditingWelcomeFeed) {
            ApplicationController.putBoolean(getString(R.string.settings_key_welcome_shown), true);
        }

        // Both layouts behave the same here: logged-in users open AlarmListActivity, and others go
        // to login with the alarm flag set.
        if(ApplicationController.isTablet()) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            if(CurrentUser.isLoggedIn()) {

                // Show alarm list activity
                Intent moveToAlarmList = new Intent(this, AlarmListActivity.class);
                startActivity(moveToAlarmList);

            } else {
                doLogin(true);
            }
        } else {
            if(CurrentUser.isLoggedIn()) {

                // Show alarm list activity
                Intent moveToAlarmList = new Intent(this, AlarmListActivity.class);
                startActivity(moveToAlarmList);

            } else {
                doLogin(true);
            }
        }

    }

    public void openAlert(Feed feed) {
        // Open the alert list for the feed.
        if(ApplicationController.isTablet()) {

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.list_container);

            // On tablets the list fragment is kept if it is an AlertListFragment for an equal
            // feed. Otherwise a new one is swapped in through swapListContainer, which also
            // empties the back stack. On phones AlertListActivity starts with the feed.
            if(fragment == null || !(fragment instanceof AlertListFragment) ||
                    !((AlertListFragment)fragment).getFeed().equals(feed)) {
                fragment = new AlertListFragment();

                Bundle arguments = new Bundle();
                arguments.putParcelable("feed", feed);
                fragment.setArguments(arguments);
                swapListContainer(fragment);
            }
        } else {
            Intent moveToAlertList = new Intent(this, AlertListActivity.class);
            moveToAlertList.putExtra("feed", feed);
            startActivity(moveToAlertList);
        }
    }

    // Open the settings. Either put it in the details container or open a new activity.
    public void openSettings() {
        // Settings, rate-us, about-us and FAQ share one pattern. On tablets a fragment of that
        // type already in details_container is left alone; otherwise a new one is pushed onto the
        // back stack under its key, and the pane closes either way. On phones the matching
        // activity starts.
        if(ApplicationController.isTablet()) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.details_container);

            if(fragment == null || !(fragment instanceof SettingsFragment)) {
                swapDetailsContainer(new SettingsFragment(), "settings");
            }

            slidingPaneLayout.closePane();
        } else {
            Intent moveToSettings = new Intent(this, SettingsActivity.class);
            startActivity(moveToSettings);
        }
    }

    public void openRateUsPage() {
        if(ApplicationController.isTablet()) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.details_container);

            if(fragment == null || !(fragment instanceof RateUsFragment)) {
                swapDetailsContainer(new RateUsFragment(), "rate_us");
            }

            slidingPaneLayout.closePane();
        } else {
            Intent moveToRateUs = new Intent(this, RateUsActivity.class);
            startActivity(moveToRateUs);
        }
    }

    public void openAboutUsPage() {
        if(ApplicationController.isTablet()) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.details_container);

            if(fragment == null || !(fragment instanceof AboutUsFragment)) {
                swapDetailsContainer(new AboutUsFragment(), "about_us");
            }

            slidingPaneLayout.closePane();
        } else {
            Intent moveToAboutUs = new Intent(this, AboutUsActivity.class);
            startActivity(moveToAboutUs);
        }
    }

    public void openFaq() {
        if(ApplicationController.isTablet()) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.details_container);

            if(fragment == null || !(fragment instanceof FaqFragment)) {
                swapDetailsContainer(new FaqFragment(),  "faq");
            }

            slidingPaneLayout.closePane();
        } else {
            Intent moveToFaq = new Intent(this, FaqActivity.class);
            startActivity(moveToFaq);
        }
    }

    public void openFacebookPage() {
        Intent facebookIntent;

        try {
            // The app page URI is used only when the package named here is installed and enabled;
            // a disabled app or a NameNotFoundException falls back to the web link string.
            ApplicationInfo info = getPackageManager().
                    getApplicationInfo("com.facebook.katana", 0);

            if(info.enabled) {
                facebookIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://page/"+getString(R.string.facebook_profile_id)));
            } else {
                facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_link)));
            }
        } catch(PackageManager.NameNotFoundException e) {
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_link)));
        }

        startActivity(facebookIntent);
    }

    public void notifyResultsDataSetChanged() {
        Fragment fragment;

        if(ApplicationController.isTablet())
            fragment = getSupportFragmentManager().findFragmentById(R.id.list_container);
        else
            fragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_container);

        // Either adapter may be null, and a null one is skipped; a non-list fragment in the
        // container is left alone.
        if(fragment != null && fragment instanceof ListFragment) {
            if (((ListFragment)fragment).getResultsAdapter() != null)
                ((ListFragment)fragment).getResultsAdapter().notifyDataSetChanged();
            if (((ListFragment)fragment).getFeaturedAdapter() != null)
                ((ListFragment)fragment).getFeaturedAdapter().notifyDataSetChanged();
        }
    }

    protected void setupMenuList(Bundle savedInstanceState) {
        menuDrawerAdapter = new MenuAdapter(this, this);

        // Setup the navigation search.
        LayoutInflater inflater = getLayoutInflater();
        // The search row is inflated with menuList as parent, for its layout params, but is not
        // attached. addHeaderView adds it before setAdapter.
        View menuSearchRow = inflater.inflate(R.layout.menu_list_search, menuList, false);
        EditText searchText = ButterKnife.findById(menuSearchRow, R.id.search_text);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Empty text is ignored. Tablets re-query a visible SearchFragment or swap in a
                // new one with the query and the search header. Phones start SearchActivity. In
                // every non-empty case the drawer closes and the field is cleared.
                if(textView != null && textView.getText() != null && textView.getText().length() > 0) {
                    if(ApplicationController.isTablet()) {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.list_container);

                        if(fragment != null && fragment instanceof SearchFragment)	{
                            ((SearchFragment) fragment).setSearchText(textView.getText().toString());
                            ((SearchFragment) fragment).sendQuery();
                        } else {
                            fragment = new SearchFragment();
                            Bundle arguments = new Bundle();
                            arguments.putString("search", textView.getText().toString());
                            fragment.setArguments(arguments);
                            setupHeaderStylingSearch();
                            swapListContainer(fragment);
                        }

                    } else {
                        Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                        intent.putExtra("search", textView.getText().toString());

                        startActivity(intent);
                    }

                    menuDrawer.closeDrawer(menuDrawerPullToRefresh);

                    // Clear the text and hide the keyboard so it's open the next time.
                    textView.setText("");
                    DeviceHelpers.hideSoftKeyboard(MainActivity.this);
                }

                // Returning false leaves the editor action to its default handling.
                return false;
            }
        });
        menuList.addHeaderView(menuSearchRow);
        menuList.setAdapter(menuDrawerAdapter);

        // Pull-to-refresh is set up before the first fetch, and that first fetch runs without
        // setting isMenuRefreshing.
        setupMenuPullToRefresh();
        menuDrawerAdapter.fetchCategories();
        menuDrawerAdapter.fetchBooking();

        menuList.setOnItemClickListener(new SectionedListViewOnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                if(section == MenuAdapter.CATEGORIES_SECTION) {
                    // See which category and send to be processed.
                    Category category = (Category) menuDrawerAdapter.getItem(section, position);
                    loadCategoryView(category);
                } else if (section == MenuAdapter.BOOKING_SECTION) {
                    // Trips and flights open the unified search with only those bookings. Example:
                    // with bookings [hotels, trips, cars, flights] and a click on flights, temp is
                    // [trips, flights] and tempPostition is 1, the clicked name's index in the
                    // filtered list. If names repeat, the last match wins.
                    if (menuDrawerAdapter.getBookings().get(position).getName().equals("trips") ||
                            menuDrawerAdapter.getBookings().get(position).getName().equals("flights")){
                        ArrayList<Booking> temp = new ArrayList<>();
                        int tempPostition = 0;
                        int index = 0;
                        for(Booking booking : menuDrawerAdapter.getBookings()){
                            if (booking.getName().equals("trips") || booking.getName().equals("flights")) {
                                temp.add(booking);
                                if (menuDrawerAdapter.getBookings().get(position).getName().equals(booking.getName())) {
                                    tempPostition = index;
                                }
                                index++;
                            }
                        }
                        Intent intent = new Intent(MainActivity.this, UnifiedSearchActivity.class);

                        intent.putExtra("unified_search_category", tempPostition);
                        intent.putParcelableArrayListExtra("unified_search_data", temp);

                        startActivity(intent);
                    } else {
                        // Other bookings open their URL in a custom tab with the app's toolbar
                        // color, title, back-arrow close icon and slide animations. A null or
                        // invalid URL opens nothing, but the drawer still closes below.
                        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

                        intentBuilder.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.unified_search_webview_toolbar));
                        intentBuilder.setShowTitle(true);

                        // The animation setters run only on API 15 (ICE_CREAM_SANDWICH_MR1) and
                        // above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intentBuilder.setStartAnimations(MainActivity.this, R.anim.push_left_in, R.anim.swipeback_stack_to_back);
                            intentBuilder.setExitAnimations(MainActivity.this, R.anim.swipeback_stack_to_front, R.anim.push_right_out);
                        }

                        final Bitmap mCloseButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_back_small);
                        intentBuilder.setCloseButtonIcon(mCloseButtonBitmap);

                        String temp = menuDrawerAdapter.getBookings().get(position).getUrl();
                        if (temp != null && URLUtil.isValidUrl(temp)) {
                            Uri uri = Uri.parse(temp);
                            CustomTabActivityHelper.openCustomTab(MainActivity.this, intentBuilder.build(), uri, null);
                        }
                    }
                } else if (section == MenuAdapter.ALERTS_SECTION) {
                    // Row 0 of the alerts section is the alarm-list entry, so feeds start at
                    // position 1 and are read at position - 1.
                    if(position == 0) {
                        // First row opens the alarm list.
                        editAlert(null);
                        setHeaderMenuButtonSelected(false);
                        menuDrawer.closeDrawer(menuDrawerPullToRefresh);
                    } else {
                        // A feed was clicked.
                        Feed feed = (Feed) menuDrawerAdapter.getItem(section, position - 1);

                        // The all-feed, or any feed outside edit mode, opens its alert list; in
                        // edit mode every other feed goes to editAlert.
                        if(feed.equals(Feed.getAllFeed(view.getContext())) || !menuDrawerAdapter.isInAlertsEditMode()) {
                            openAlert(feed);
                        } else {
                            editAlert(feed);
                        }
                    }
                } else if(section == MenuAdapter.MORE_SECTION) {
                    // Positions are compared with MenuAdapter's constants; a position that matches
                    // none does nothing.
                    if (position == MenuAdapter.MORE_SECTION_USER_ACCOUNT_POSITION) {
                        openAccountSettings();
                    } else if (MenuAdapter.MORE_SECTION_SETTINGS_POSITION == position) {
                        openSettings();
                    } else if (MenuAdapter.MORE_SECTION_RATE_US_POSITION == position) {
                        openRateUsPage();
                    } else if (MenuAdapter.MORE_SECTION_ABOUT_US_POSITION == position) {
                        openAboutUsPage();
                    } else if (MenuAdapter.MORE_SECTION_QA_POSITION == position) {
                        openFaq();
                    } else if (MenuAdapter.MORE_SECTION_FACEBOOK_POSITION == position) {
                        openFacebookPage();
                    }
                }

                // Runs after every section's handling, so any item click resets the button and
                // closes the drawer.
                setHeaderMenuButtonSelected(false);
                menuDrawer.closeDrawer(menuDrawerPullToRefresh);

            }

            @Override
            public void onSectionHeaderClick(AdapterView<?> adapterView, View view, int section, long id) {

            }

            @Override
            public void onListHeaderClick(AdapterView<?> adapterView, View view, int headerNumber, long id) {

            }

            @Override
            public void onListFooterClick(AdapterView<?> adapterView, View view, int footerNumber, long id) {
            }
        });

        menuDrawer.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The scrollbar is hidden while the drawer slides and shown again once the drawer
                // is fully open.
                if(menuList.isVerticalScrollBarEnabled()){
                    menuList.setVerticalScrollBarEnabled(false);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                menuList.setVerticalScrollBarEnabled(true);
                setHeaderMenuButtonSelected(true);

                // Opening the drawer is tracked as a "Sidebar" view and, on tablets, also opens
                // the sliding pane.
                AnalyticsHelper.trackView("Sidebar");

                if(ApplicationController.isTablet())
                    slidingPaneLayout.openPane();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing resets the button, leaves alert edit mode and reports the list
                // fragment's analytics view again.
                setHeaderMenuButtonSelected(false);

                // Turn off alert edit mode if it's on.
                if(menuDrawerAdapter.isInAlertsEditMode())
                    menuDrawerAdapter.toggleAlertsEditMode();

                Fragment fragment;

                if(ApplicationController.isTablet())
                    fragment = getSupportFragmentManager().findFragmentById(R.id.list_container);
                else
                    fragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_container);

                if(fragment != null && fragment instanceof ListFragment) {
                    ((ListFragment)fragment).trackAnalyticsView();
                }
            }
        });
    }

    protected void loadCategoryView(Category category) {
        Fragment fragment = null;
        ListFragment listFragment;

        if(ApplicationController.isTablet())
            fragment = getSupportFragmentManager().findFragmentById(R.id.list_container);
        else
            fragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_container);

        // The ListFragment in the current layout's container is reused. If there is none, a new
        // one replaces list_container, and executePendingTransactions adds it at once so the code
        // below acts on an added fragment.
        if(fragment != null && fragment instanceof ListFragment) {
            listFragment = ((ListFragment)fragment);
        } else {
            // Setup the list fragment.
            listFragment = new ListFragment();

            getSupportFragmentManager().beginTransaction().
                    setCustomAnimations(
                            R.anim.push_left_in,
                            R.anim.push_left_out,
                            R.anim.push_right_in,
                            R.anim.push_right_out
                    ).replace(R.id.list_container, listFragment).
                    commit();

            getSupportFragmentManager().executePendingTransactions();
        }


        // The fragment is switched to its results view even when no reload follows.
        listFragment.setListView(ListFragment.ListViews.RESULTS);
        // Reloads only when the category changes. A null adapter category or an unequal one pops
        // the whole back stack, restyles the header, sets the category and fetches page one.
        // Example: onBackPressed calls this with null while a category is set; equals(null) is
        // false, so the list reloads with no category and the header returns to the logo. A null
        // adapter skips all of this.
        if (listFragment.getResultsAdapter() != null && (listFragment.getResultsAdapter().getCategory() == null ||
                !listFragment.getResultsAdapter().getCategory().equals(category))) {
            getSupportFragmentManager().popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            setupHeaderStyling(category);
            listFragment.setCategory(category);
            listFragment.getResultsAdapter().fetchFirstPage();
        }
    }

    private void openUrl(Uri uri){
        // Same custom-tab setup as the booking links in the menu, without the custom close icon;
        // used for static pages from pushes.
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

        intentBuilder.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.unified_search_webview_toolbar));
        intentBuilder.setShowTitle(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intentBuilder.setStartAnimations(this, R.anim.push_left_in, R.anim.swipeback_stack_to_back);
            intentBuilder.setExitAnimations(this, R.anim.swipeback_stack_to_front, R.anim.push_right_out);
        }

        CustomTabActivityHelper.openCustomTab(this, intentBuilder.build(), uri, null);
    }


    protected void openPushNotification(Intent intent) {
        // Handle opening up a notification.
        Bundle extras = intent.getExtras();

        if(intent.getExtras() != null) {
        }

        if(extras != null) {
            // The type extra is a string parsed as an int. A missing type stays -1, falls to
            // default and does nothing.
            int type = -1;

            if(extras.containsKey(PUSH_TYPE_KEY)) {
                type = Integer.parseInt(extras.getString(PUSH_TYPE_KEY));
            }

            switch (type) {
                // Type 0 opens a post by id. A missing post_id parses as 0, fails the > 0 check
                // and opens nothing. The Post passed to openPost carries only the id and an
                // optional title.
                case 0:
                    // Open post.
                    String postIdString = "0";
                    if(extras.containsKey("post_id")) {
                        postIdString = extras.getString("post_id");
                    }

                    Post post = new Post();
                    post.setPostId(Integer.parseInt(postIdString));

                    if(post.getPostId() > 0) {
                        String postTitle = null;
                        if(extras.containsKey("post_title")) {
                            postTitle = extras.getString("post_title");
                        }
                        post.setTitle(postTitle);

                        openPost(post);

                        // Track the open.
                        AnalyticsHelper.trackEvent("push", "opened", post.getTitle());

                        PackageInfo pInfo = null;
                        try {
                            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // Reports the open to the analytics service. The version code is -1 when
                        // the package lookup fails, and the user id is null when logged out. Both
                        // callbacks ignore the outcome.
                        ApplicationController.getAnalyticsRestService().pushOpened(
                            getString(R.string.app_name),
                            pInfo != null ? pInfo.versionCode : -1,
                            CurrentUser.isLoggedIn() ? CurrentUser.getUser().getUserId() : null,
                            post.getPostId(),
                            null,
                            extras.containsKey("mobile_notification_id") ? extras.getString("mobile_notification_id") : null,

                            new retrofit.Callback<Object>() {
                                @Override
                                public void success(Object loginResponse, Response response) {
                                    // Don't do anything.
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // Don't do anything also.
                                }
                            });
                    }
                    break;
                // Type 1 opens page_url in a custom tab only when it is present and valid, then
                // reports it with a null post id.
                case 1:
                    // Open static page.
                    String pageUrl = null;

                    if(extras.containsKey("page_url")) {
                        pageUrl = extras.getString("page_url");
                    }

                    if(pageUrl != null && URLUtil.isValidUrl(pageUrl)) {
                        // Open the page url.
                        Uri uri = Uri.parse(pageUrl);
                        openUrl(uri);

                        // Track the open.
                        AnalyticsHelper.trackEvent("push", "opened", pageUrl);

                        PackageInfo pInfo = null;
                        try {
                            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        ApplicationController.getAnalyticsRestService().pushOpened(
                            getString(R.string.app_name),
                            pInfo != null ? pInfo.versionCode : -1,
                            CurrentUser.isLoggedIn() ? CurrentUser.getUser().getUserId() : null,
                            null,
                            pageUrl,
                            extras.containsKey("mobile_notification_id") ? extras.getString("mobile_notification_id") : null,
                            new retrofit.Callback<Object>() {
                                @Override
                                public void success(Object loginResponse, Response response) {
                                    // Don't do anything.
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // Don't do anything also.
                                }
                            });
                    }
                    break;
                default:
                    break;
            }

            extras.clear();
        }
    }

    protected void setupMainList(Bundle savedInstanceState) {
        // Fragments are added only on a fresh start, since after recreation the FragmentManager
        // restores them. Tablets pair a ListFragment with a SlideshowFragment tagged
        // RETRY_SLIDESHOW_TAG, with the list set as the slideshow's child-refreshed listener.
        // Phones get only a ListFragment in main_activity_container.
        if (savedInstanceState == null) {
            if(ApplicationController.isTablet()) {
                ListFragment listFragment = new ListFragment();
                SlideshowFragment slideshowFragment = new SlideshowFragment();

                slideshowFragment.setOnChildRefreshedInterface(listFragment);

                // Add the list and slideshow fragments to their containers.
                getSupportFragmentManager().beginTransaction().
                        add(R.id.list_container, listFragment).
                        add(R.id.details_container, slideshowFragment, RETRY_SLIDESHOW_TAG).
                        commit();
            } else {
                getSupportFragmentManager().beginTransaction().
                        add(R.id.main_activity_container, new ListFragment()).commit();
            }
        }

        // The pane is configured on every create, including recreation: opened, parallax distance
        // 100, both fade colors 0 and a shadow drawable.
        if(ApplicationController.isTablet()) {
            slidingPaneLayout.openPane();
            slidingPaneLayout.setParallaxDistance(100);
            slidingPaneLayout.setSliderFadeColor(0);
            slidingPaneLayout.setCoveredFadeColor(0);
            slidingPaneLayout.setShadowResource(R.drawable.tablet_section_shadow);
        }
    }

    protected void setupHeaderStyling(Bundle savedInstanceState) {
        // Setup the logo vs text stuff. Must check here in order to support screen rotation.
        if(savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_KEY_CATEGORY)) {
            Category category = savedInstanceState.getParcelable(BUNDLE_KEY_CATEGORY);
            setupHeaderStyling(category);
        }
    }

    public DrawerLayout getMenuDrawer() {
        return menuDrawer;
    }

    @Override
    public void onBackPressed() {
        // Order matters. On tablets a closed pane is opened first. With more than one back-stack
        // entry the default back runs. Otherwise a selected category is cleared through
        // loadCategoryView(null) before back would leave. Example: on a phone with an empty back
        // stack and a category set, the first back clears the category and the second finishes
        // through super.
        if(ApplicationController.isTablet() && !slidingPaneLayout.isOpen()) {
            slidingPaneLayout.openPane();
        } else if(getSupportFragmentManager().getBackStackEntryCount() > 1){
        	// There is a fragment on top of us, let go back to the previous fragment
        	super.onBackPressed();
        } else {
            Fragment fragment = null;

            if(ApplicationController.isTablet())
                fragment = getSupportFragmentManager().findFragmentById(R.id.list_container);
            else
                fragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_container);

            if(fragment != null && fragment instanceof ListFragment) {
                ListFragment listFragment = (ListFragment) fragment;
                if (listFragment.getResultsAdapter() != null && listFragment.getResultsAdapter().getCategory() != null) {
                    // Clear out the category on back press.
                    loadCategoryView(null);
                } else {
                    super.onBackPressed();
                }
            } else {

                super.onBackPressed();
            }
        }
    }

    public void showRatingPrompt() {
        // Until the rated flag is set, AppRate is configured with the launch count and with a
        // delay given in seconds and multiplied by 1000 into milliseconds, retrying exponentially.
        // Clicking rate sets the flag, and once it is set the prompt is turned off.
        // processVersionCode can clear the flag again.
        if (!ApplicationController.getSharedPreferences().getBoolean(getString(R.string.settings_key_app_rated), false)) {
            AppRate.with(this)
                    .text(R.string.rate_us)
                    .initialLaunchCount(getResources().getInteger(R.integer.show_rating_modal_after_launches))
                    .delay(getResources().getInteger(R.integer.show_rating_modal_after_seconds) * 1000)
                    .theme(AppRateTheme.DARK)
                    .retryPolicy(RetryPolicy.EXPONENTIAL)
                    .listener(new AppRate.OnShowListener() {
                        @Override
                        public void onRateAppShowing(AppRate appRate, View view) {

                        }

                        @Override
                        public void onRateAppDismissed() {

                        }

                        @Override
                        public void onRateAppClicked() {
                            ApplicationController.putBoolean(getString(R.string.settings_key_app_rated), true);

                        }
                    })
                    .checkAndShow();
        } else {
            AppRate.with(this).neverShowAgain();
        }
    }

    protected void processVersionCode() {
        final String prevAppVersionKey = getString(R.string.settings_key_app_version);
        int prevVersionCode = ApplicationController.getSharedPreferences().getInt(prevAppVersionKey, -1);

        // A missing stored code (-1) counts as a new install and a lower stored code as an update;
        // the current code is stored in both cases.
        if(prevVersionCode == -1) {
            // Tag as install.
            AnalyticsHelper.trackEvent("install", "new", BuildConfig.VERSION_NAME);
        } else if(prevVersionCode < BuildConfig.VERSION_CODE) {
            // Tag as an update.
            AnalyticsHelper.trackEvent("install", "update", BuildConfig.VERSION_NAME);

            // If at least 5 minor versions have passed, reset the rating prompt.
            if(Math.floor(BuildConfig.VERSION_CODE / 10) - Math.floor(prevVersionCode / 10) >= 5) {
                AppRate.with(this).reset();
                ApplicationController.putBoolean(getString(R.string.settings_key_app_rated), false);
            }
        }

        ApplicationController.putInt(prevAppVersionKey, BuildConfig.VERSION_CODE);
    }

    // Switches out the contents of the list fragment and clears back stack.
    protected void swapListContainer(Fragment fragment) {
        // The back stack is emptied first, so a list swap leaves no history; the replacement
        // itself is not added to the back stack.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        getSupportFragmentManager().beginTransaction().
                setCustomAnimations(
                        R.anim.push_left_in,
                        R.anim.push_left_out,
                        R.anim.push_right_in,
                        R.anim.push_right_out
                ).replace(R.id.list_container, fragment).
                commit();
    }
    /*
     * Swaps the contents of the details container and keeps the history w/ a back stack.
     */
    public void swapDetailsContainer(Fragment fragment, String backStackKey) {
        // Each call adds a back-stack entry under backStackKey; onBackPressed pops these through
        // super while more than one entry exists.
        getSupportFragmentManager().beginTransaction().
                setCustomAnimations(
                        R.anim.push_left_in,
                        R.anim.push_left_out,
                        R.anim.push_right_in,
                        R.anim.push_right_out
                ).replace(R.id.details_container, fragment).
                addToBackStack(backStackKey).
                commit();
    }

    @Override
    public void getPermission() {
        PermissionResponseInterface responseInterface = (PermissionResponseInterface) getSupportFragmentManager().findFragmentByTag("AccountSettingsFragment");
        // Storage is requested with code 0 when it is not granted or the back stack is empty.
        // Otherwise the grant is reported straight to the fragment tagged AccountSettingsFragment.
        if(!PermissionUtil.checkIsPermissionGranted(this, PermissionUtil.PERMISSIONS_STORAGE) ||
                getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            ActivityCompat.requestPermissions(this, PermissionUtil.PERMISSIONS_STORAGE, 0);
        } else {
            responseInterface.permissionGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 covers both storage requests. The outcome goes to the AccountSettingsFragment if
        // it is present, and an empty grantResults counts as denied.
        switch (requestCode) {
            case 0:

                PermissionResponseInterface responseInterface = (PermissionResponseInterface) getSupportFragmentManager().findFragmentByTag("AccountSettingsFragment");

                if (responseInterface != null) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        responseInterface.permissionGranted();
                    else
                        responseInterface.permissionDenied();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void newDeviceAdded() {
        // Topics callback after addNewDevice succeeds; topic subscriptions are sent only from
        // here.
        subscribeToEvents();
    }

    @Override
    public void newDeviceAddError() {
        // Don't do anything.
    }
}
