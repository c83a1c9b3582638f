/*
 * Shows a single post in a parallax list. The list holds three header views (image with optional
 * badge, title header, web-view body) above a comments adapter, with an optional login footer.
 * onCreate builds the post from fragment arguments and registers on the event bus. onCreateView
 * adds the headers, binds views, shows the post and fetches full content if it is missing, then
 * attaches the comments adapter. updatePost is the single place that fills every view from the
 * post field. Refreshes, comment submissions and network callbacks all change post and then call
 * it. A pull to refresh sets numberOfChildrenRefreshing, and childRefreshCompleted counts it down
 * before stopping the spinner. commentWasSubmitted is saved across recreation so the result for
 * the calling activity can be set again.
 */
package com.belnerex.pirateship.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.iainconnor.sectionedlistview.ParallaxSectionedListView;
import com.squareup.otto.Subscribe;
import com.squareup.phrase.Phrase;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belnerex.junkdrawer.DimensionHelpers;
import com.belnerex.junkdrawer.IntentFactory;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.IntentRequestCode;
import com.belnerex.pirateship.activities.LoginActivity;
import com.belnerex.pirateship.activities.MainActivity;
import com.belnerex.pirateship.adapters.CommentsAdapter;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.business.CurrentUser;
import com.belnerex.pirateship.events.UserLoggedIn;
import com.belnerex.pirateship.events.UserLoggedOut;
import com.belnerex.pirateship.interfaces.OnChildRefreshedInterface;
import com.belnerex.pirateship.interfaces.OnCreateNewActivityInterface;
import com.belnerex.pirateship.interfaces.OnShowDialogFragmentInterface;
import com.belnerex.pirateship.rest.RestApi;
import com.belnerex.pirateship.rest.models.Comment;
import com.belnerex.pirateship.rest.models.DetailedPost;
import com.belnerex.pirateship.rest.models.Image;
import com.belnerex.pirateship.rest.models.Images;
import com.belnerex.pirateship.rest.models.Post;
import com.belnerex.pirateship.web.JavascriptInterface;
import com.belnerex.pirateship.web.PostFragmentWebViewClient;

import icepick.Icicle;

import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * As a Picasso Target, this fragment receives the post image itself through onBitmapLoaded,
 * onBitmapFailed and onPrepareLoad.
 */
public class PostFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnChildRefreshedInterface, OnCreateNewActivityInterface, OnShowDialogFragmentInterface, Target {

	/**
	 * Passed to childRefreshCompleted by updatePost. That method never reads the tag, so it only
	 * labels the call.
	 */
	private final String POST_REFRESH_TAG = "post";
	/**
	 * Image size requested from the post's Images in both setupImageSpacer and updatePost, so both
	 * size the same image.
	 */
	private final Images.ImageSize DESIRED_IMAGE_RESOLUTION = Images.ImageSize.SLIDE;

	public static final String OPENED_FROM_PUSH_BUNDLE_KEY = "opened_from_push";
	public static final String POST_BUNDLE_KEY = "post";
	public static final String REFRESH_POST_FLAG_BUNDLE_KEY = "refresh_post";
	public static final String BACKSTACK_KEY = "post";
	/**
	 * Key under which a submitted Comment parcelable is read in onActivityResult.
	 */
	public static String NEW_COMMENT_RESULT_KEY = "NEW_COMMENT_RESULT_KEY";

	DetailedPost post;
	ParallaxSectionedListView postList;
	FrameLayout postImageContainer;
	ImageView postBadgeImage;
	TextView postBadgeText;
	LinearLayout postBadgeLayout;
	ImageView postImageView;
	View postImageLoadingContainer;
	/**
	 * Pixel size of the image header. setupImageSpacer resets both to zero, and they stay zero
	 * when there is no image.
	 */
	float postImageContainerWidth, postImageContainerHeight;
	@Bind(R.id.post_pull_to_refresh)
	SwipeRefreshLayout pullToRefresh;
	/**
	 * Saved and restored through PostFragment$$Icicle, so a submitted comment still leads to an
	 * activity result after recreation.
	 */
	@Icicle
	boolean commentWasSubmitted;
	@Bind(R.id.title)
	TextView title;
	@Bind(R.id.post_date)
	TextView postDate;
	@Bind(R.id.post_content)
	WebView postContent;
	Image postImage;
	LinearLayout headerContainer, bodyContainer;
	View commentFooter;
	@Bind(R.id.error)
	LinearLayout error;
	/**
	 * Null or zero when idle. refreshDetailedPost sets it to 2, and childRefreshCompleted counts
	 * it down and resets it to null when the spinner stops.
	 */
	Integer numberOfChildrenRefreshing;
	CommentsAdapter<PostFragment> commentsAdapter;
	@Bind(R.id.category)
	TextView category;
	@Bind(R.id.comment_count)
	TextView commentCount;
	@Bind(R.id.share)
	ImageButton shareButton;
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	public String getAnalyticsCategory() {
		return null;
	}

	@Override
	public String getAnalyticsScreenName() {
		// Before a post is set this gives "Post/Unknown".
		return "Post/" + (post == null ? "Unknown" : post.getTitle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroy, so the Subscribe methods below only
		// receive events during that span.
		ApplicationController.getEventBus().register(this);

		// The post is built only when the argument parcelable is actually present. Otherwise post
		// stays null, and updatePost shows the error view without a retry button.
		if (getArguments() != null
				  && getArguments().containsKey(POST_BUNDLE_KEY)
				  && getArguments().getParcelable(POST_BUNDLE_KEY) != null) {
			this.post = new DetailedPost(((Post) getArguments().getParcelable(POST_BUNDLE_KEY)));
		}

		super.onCreate(savedInstanceState);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_post, container, false);

		postList = ButterKnife.findById(rootView, R.id.post_list);

		// Inflated against postList with attachToRoot false, so it gets list layout params while
		// being added only later, as a header.
		postImageContainer = (FrameLayout) inflater.inflate(R.layout.loadable_image_container, postList, false);
		postBadgeImage = ButterKnife.findById(postImageContainer, R.id.badge_image);
		postBadgeText = ButterKnife.findById(postImageContainer, R.id.badge_text);
		postBadgeLayout = ButterKnife.findById(postImageContainer, R.id.badge_layout);

		postImageView = ButterKnife.findById(postImageContainer, R.id.post_image);
		postImageLoadingContainer = ButterKnife.findById(postImageContainer, R.id.loading_container);
		postImageLoadingContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_list_image));

		bodyContainer = (LinearLayout) inflater.inflate(R.layout.post_body, postList, false);
		headerContainer = (LinearLayout) inflater.inflate(R.layout.post_header, postList, false);
		commentFooter = inflater.inflate(R.layout.comment_footer, postList, false);

		// Header order sets list order: image (only added when the fragment is attached), then
		// header, then body, then the comments from the adapter.
		setupImageSpacer();
		setupHeader();
		setupBody();

		// Binding must precede updatePost, which writes to the bound fields straight away.
		ButterKnife.bind(this, rootView);

		// updatePost shows whatever the argument post already holds. fetchPostContent then
		// requests the full post only if its content is missing. updatePost's call to
		// childRefreshCompleted does nothing here because the counter is still null.
		updatePost();
		fetchPostContent();

		// The adapter is set after every header has been added to postList.
		setupComments(savedInstanceState);

		setupPullToRefresh();
		setupParallax();
		// Repeats the activity result when commentWasSubmitted was restored as true after
		// recreation.
		setActivityResult();

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Refreshes the post and its comments when this Fragment is pulled to refresh. A count of
	 * refreshing children is kept so that the pull to refresh animation ends once they have all
	 * reported finishing a refresh.
	 */
	@Override
	public void onRefresh() {
		// A pull while a refresh is still counting down is ignored, so the counter is never reset
		// mid-refresh. A counter left at 0 still allows a new refresh.
		if (numberOfChildrenRefreshing == null || numberOfChildrenRefreshing <= 0) {
			pullToRefresh.setRefreshing(true);
			refreshDetailedPost();
		}
	}

	public void refreshDetailedPost() {
		// The post and its comments
		numberOfChildrenRefreshing = 2;

		if (commentsAdapter != null) {
			commentsAdapter.fetchFirstPage();
		}

		if (post != null) {
			// On success, setPost swaps the post and makes the adapter refetch comments.
			// setupImageSpacer then resizes the header, since the new post's image may differ.
			ApplicationController.getRestService().getDetailedPost(post.getPostId(), new Callback<DetailedPost>() {
				@Override
				public void success(DetailedPost post, Response response) {
					setPost(post);
					setupImageSpacer();
					updatePost();
				}

				@Override
				public void failure(RetrofitError retrofitError) {
					RestApi.logError(retrofitError);
					// Failure still calls updatePost, so the counter is decremented and the
					// spinner can stop. With post unchanged, the old content stays on screen.
					updatePost();
				}
			});
		}
	}

	@Override
	public void childRefreshCompleted(String tag) {
		// Example: refreshDetailedPost sets 2, the first completion gives 1, and the second gives
		// 0. The spinner is then stopped and the counter reset to null. If the spinner is not
		// showing at 0, the counter stays at 0, which onRefresh still accepts.
		if (numberOfChildrenRefreshing != null) {
			numberOfChildrenRefreshing--;
			if (numberOfChildrenRefreshing <= 0) {
				if (pullToRefresh != null && pullToRefresh.isRefreshing()) {
					numberOfChildrenRefreshing = null;
					pullToRefresh.setRefreshing(false);
				}
			}
		}
	}

	@Override
	public <T extends Activity> void createNewActivity(final Class<T> activityClass, final Bundle extras, final int requestCode) {
		// A null class only logs. No activity starts and no result will arrive.
		if (activityClass != null) {
			final Intent intent = new Intent(getActivity(), activityClass);

			if (extras != null) {
				intent.putExtras(extras);
			}

			startActivityForResult(intent, requestCode);
		} else {
			Log.e("DEBUG", "Couldn't start new activity. Activity class must not be null.");
		}
	}

	@Override
	public void showDialogFragment(final DialogFragment dialogFragment, final String TAG, final int requestCode) {
		if (dialogFragment != null) {
			// Setting this fragment as target with requestCode lets the dialog deliver its result
			// back here.
			final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			dialogFragment.setTargetFragment(this, requestCode);
			dialogFragment.show(fragmentManager, TAG);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result from submitting a comment
		if (resultCode == Activity.RESULT_OK && requestCode == IntentRequestCode.SUBMIT_COMMENT.requestCode()) {
			// Add new comment to local list instead of refreshing from server
			if (data != null
					  && data.getExtras() != null
					  && data.getExtras().containsKey(NEW_COMMENT_RESULT_KEY)) {

				Comment newComment = data.getExtras().getParcelable(NEW_COMMENT_RESULT_KEY);
				// The list's positions include its header views, so the adapter index is offset by
				// getHeaderViewsCount before selecting. A negative index skips scrolling.
				int newCommentIndex = commentsAdapter.addComment(newComment);

				// The count is bumped locally rather than refetched. updatePost's
				// childRefreshCompleted call has no effect while no refresh is counting.
				post.setCommentCount(post.getCommentCount() + 1);
				updatePost();

				if (newCommentIndex >= 0) {
					postList.setSelection(postList.getHeaderViewsCount() + newCommentIndex);
				}

				// On phones, the flag makes setActivityResult, now and after recreation, hand the
				// updated post to the calling activity. On tablets, MainActivity is updated
				// directly instead.
				if (!ApplicationController.isTablet()) {
					commentWasSubmitted = true;
					setActivityResult();
				} else {
					// On tablets, let MainActivity update the post.
					((MainActivity) getActivity()).updatePost(post);
				}
			} else {
				// An OK result that carries no comment falls back to refreshing the post and
				// comments from the server.
				refreshDetailedPost();
			}
		}
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		postImageView.setImageBitmap(bitmap);
		// A network load fades the loader out over 500 ms, and fill-after keeps it hidden once the
		// fade ends. Memory or disk loads hide it at once.
		if (from == Picasso.LoadedFrom.NETWORK) {
			Animation fadeLoaderOut = new AlphaAnimation(1, 0);
			fadeLoaderOut.setInterpolator(new AccelerateInterpolator());
			fadeLoaderOut.setDuration(500);
			fadeLoaderOut.setFillAfter(true);
			postImageLoadingContainer.startAnimation(fadeLoaderOut);
		} else {
			postImageLoadingContainer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
		// Collapses the image header to zero height and hides its spinner, the same outcome as a
		// post with no image.
		postImageContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		postImageContainer.findViewById(R.id.spinner).setVisibility(View.GONE);
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {

	}

	@Override
	public void onDestroy() {
		// Cancels any pending Picasso load whose target is this fragment, so no bitmap callback
		// arrives after destroy.
		ApplicationController.getImageLoader().cancelRequest(this);
		ApplicationController.getEventBus().unregister(this);

		super.onDestroy();
	}

	/**
	 * Lets the calling Activity know the post changed after a comment was submitted.
	 */
	protected void setActivityResult() {
		if (commentWasSubmitted) {
			Intent returnIntent = new Intent();

			// Allow containing Activity to update post in post list.
			returnIntent.putExtra(MainActivity.POST_UPDATED_RESULT_KEY, post);

			// Tablets never set a result here, since onActivityResult sends their updates to
			// MainActivity instead.
			if (!ApplicationController.isTablet()) {
				getActivity().setResult(Activity.RESULT_OK, returnIntent);
			}
		}
	}

	public CommentsAdapter getCommentsAdapter() {
		return commentsAdapter;
	}

	protected void setupParallax() {
		try {
			// Shifts the image header by a factor of -0.4 as the list scrolls. Any exception is
			// caught and ignored, leaving the list without parallax.
			postList.parallaxViewBy(postImageContainer, -0.4f);
		} catch (Exception e) {
		}
	}

	protected void setupPullToRefresh() {
		pullToRefresh.setOnRefreshListener(this);
		pullToRefresh.setColorSchemeResources(R.color.pull_to_refresh_color_1,
				  R.color.pull_to_refresh_color_2,
				  R.color.pull_to_refresh_color_3,
				  R.color.pull_to_refresh_color_4);
	}

	protected void setupComments(Bundle savedInstanceState) {
		// The login footer is shown only to logged-out users. The userLoggedIn and userLoggedOut
		// handlers add or remove it later.
		if (!CurrentUser.isLoggedIn()) {
			addCommentFooter();
		}

		commentsAdapter = CommentsAdapter.createCommentsAdapter(postList, this, post);

		postList.setAdapter(commentsAdapter);
	}

	protected void fetchPostContent() {
		// Requests the full post only when content is missing. The retry button calls this method
		// again, so a retry repeats the same check.
		if (post != null && post.getContent() == null) {
			ApplicationController.getRestService().getDetailedPost(post.getPostId(), new Callback<DetailedPost>() {
				@Override
				public void success(DetailedPost post, Response response) {
					setPost(post);
					updatePost();
					error.setVisibility(View.GONE);
				}

				@Override
				public void failure(RetrofitError retrofitError) {
					RestApi.logError(retrofitError);

					// The callback can arrive after the fragment is detached, and getActivity
					// would then give no context, so the error view is only touched while
					// attached.
					if (isAdded()) {
						error.setVisibility(View.VISIBLE);
						TextView message = (TextView) error.findViewById(R.id.error_message);
						message.setText(Phrase.from(getActivity(), R.string.generic_loading_error)
								  .put("action", getActivity().getString(R.string.results_loading_error_action))
								  .format().toString());

						Button retry = (Button) error.findViewById(R.id.retry_button);
						retry.setVisibility(View.VISIBLE);
						retry.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								fetchPostContent();
							}
						});
					}
				}
			});
		}
	}

	public void updatePost() {
		// Counted toward a pull to refresh even when detached, so the spinner is released either
		// way.
		childRefreshCompleted(POST_REFRESH_TAG);

		if (isAdded()) {

			if (post != null) {

				// Remove any Views that show up if the post had a problem being loaded
				// from the individual post endpoint.
				error.setVisibility(View.GONE);

				// The badge is shown only when both the badge data and all three badge views
				// exist. Otherwise the badge layout is hidden.
				if (post.getOverlayBadge() != null && postBadgeLayout != null && postBadgeText != null && postBadgeImage != null) {
					if (post.getOverlayBadge().isShow()) {
						postBadgeLayout.setVisibility(View.VISIBLE);

						if (post.getOverlayBadge().getText() != null) {
							postBadgeText.setVisibility(View.VISIBLE);
							postBadgeText.setText(post.getOverlayBadge().getText().toUpperCase());

							// getColor must be a string Color.parseColor accepts, such as
							// "#RRGGBB". A missing or malformed colour leaves the badge's own.
							if (postBadgeText.getBackground() != null && !TextUtils.isEmpty(post.getOverlayBadge().getColor())) {
								try {
									if (postBadgeText.getBackground() instanceof ShapeDrawable) {
										((ShapeDrawable) postBadgeText.getBackground()).getPaint().setColor(Color.parseColor(post.getOverlayBadge().getColor()));
									} else if (postBadgeText.getBackground() instanceof GradientDrawable) {
										((GradientDrawable) postBadgeText.getBackground()).setColor(Color.parseColor(post.getOverlayBadge().getColor()));
									}
								} catch (IllegalArgumentException e) {
									// Keeps the badge's own colour, as a missing one does.
								}
							}
						} else {
							postBadgeText.setVisibility(View.GONE);
						}

						if (post.getOverlayBadge().getImage() != null) {
							postBadgeImage.setVisibility(View.VISIBLE);
							String url = getResources().getString(R.string.rest_api_domain) + post.getOverlayBadge().getImage();
							ApplicationController.getImageLoader().load(url).into(postBadgeImage);
						} else {
							postBadgeImage.setVisibility(View.GONE);
						}

						// A missing position becomes an empty string, which falls through to the
						// final branch: bottom-left with no animation. Word order is ignored, so
						// "left-bottom" and "bottom-left" match the same branch.
						String position = "";
						if (post.getOverlayBadge().getPosition() != null) {
							position = post.getOverlayBadge().getPosition();
						}

						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) postBadgeLayout.getLayoutParams();

						if (position.equals("bottom-left") || position.equals("left-bottom")) {
							params.gravity = Gravity.LEFT | Gravity.BOTTOM;
							YoYo.with(Techniques.SlideInUp).duration(500).playOn(postBadgeLayout);
						} else if (position.equals("bottom-right") || position.equals("right-bottom")) {
							params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
							YoYo.with(Techniques.SlideInUp).duration(500).playOn(postBadgeLayout);
						} else if (position.equals("top-left") || position.equals("left-top")) {
							params.gravity = Gravity.LEFT | Gravity.TOP;
							YoYo.with(Techniques.SlideInLeft).duration(500).playOn(postBadgeLayout);
						} else if (position.equals("top-right") || position.equals("right-top")) {
							params.gravity = Gravity.RIGHT | Gravity.TOP;
							YoYo.with(Techniques.SlideInRight).duration(500).playOn(postBadgeLayout);
						} else if (position.equals("center")) {
							params.gravity = Gravity.CENTER;
							YoYo.with(Techniques.FadeIn).duration(500).playOn(postBadgeLayout);
						} else if (position.equals("center-left") || position.equals("left-center") || position.equals("left")) {
							params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
							YoYo.with(Techniques.SlideInLeft).duration(500).playOn(postBadgeLayout);
						} else if (position.equals("center-right") || position.equals("right-center") || position.equals("right")) {
							params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
							YoYo.with(Techniques.SlideInRight).duration(500).playOn(postBadgeLayout);
						} else if (position.equals("center-top") || position.equals("top-center") || position.equals("top")) {
							params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
							YoYo.with(Techniques.FadeIn).duration(500).playOn(postBadgeLayout);
						} else if (position.equals("center-bottom") || position.equals("bottom-center") || position.equals("bottom")) {
							params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
							YoYo.with(Techniques.SlideInUp).duration(500).playOn(postBadgeLayout);
						} else {
							params.gravity = Gravity.BOTTOM | Gravity.LEFT;
						}

						postBadgeLayout.setLayoutParams(params);

					} else {
						postBadgeLayout.setVisibility(View.GONE);
					}
				} else {
					postBadgeLayout.setVisibility(View.GONE);
				}

				// If the DetailedPost is just a PostListItem, we may have a Post but no post Image (or post Image url)
				if (!ApplicationController.imagesDeactivated() && post != null && post.getImages() != null && post.getImages().getImageForSize(getActivity(), DESIRED_IMAGE_RESOLUTION) != null) {
					postImage = post.getImages().getImageForSize(getActivity(), DESIRED_IMAGE_RESOLUTION);

					// Same calculation as setupImageSpacer, so change both together.
					postImageContainerWidth = ApplicationController.getRightPanelWidth(getActivity());
					int minHeightPx = (int) DimensionHelpers.getPixelsForDp(R.dimen.slideshow_min_height, getActivity(), true);

					// Example: a 1920 px screen at 40 percent gives 768. With a 600 px minimum,
					// min picks 600. A 100 px header then leaves a 500 px container.
					float postImageHeight = Math.min(DimensionHelpers.getScreenHeight(getActivity()) * (getActivity().getResources().getInteger(R.integer.post_image_max_screen_size_percent) / 100f), minHeightPx);
					postImageContainerHeight = postImageHeight - DimensionHelpers.getPixelsForDp(R.dimen.post_header_height, getActivity(), true);

					// The image is requested at the container height plus the header height (600
					// px in the example) and center-cropped, so it also fills the area behind the
					// header.
					ApplicationController.getImageLoader().load(postImage.getUrl()).resize((int) postImageContainerWidth, (int) (postImageContainerHeight + DimensionHelpers.getPixelsForDp(R.dimen.post_header_height, getActivity(), true))).centerCrop().into(this);
				} else {
					// We know we're not going to load a post image, so get rid of the image view all together (we don't
					// need to fade it in.
					postImageContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
					postImageContainer.findViewById(R.id.spinner).setVisibility(View.GONE);
				}

				if (post.getCategory() != null) {
					Drawable categoryIcon = post.getCategory().getIcon(getActivity());
					if (categoryIcon != null) {
						category.setCompoundDrawablesWithIntrinsicBounds(categoryIcon, null, null, null);
					} else {
						category.setCompoundDrawables(null, null, null, null);
					}
					// The category name is upper-cased using the app's locale, not the device's.
					category.setText(post.getCategory().getName().toUpperCase(ApplicationController.getAppLocale()));
					category.setVisibility(View.VISIBLE);
				} else {
					category.setVisibility(View.GONE);
				}

				commentCount.setVisibility(View.VISIBLE);
				commentCount.setText(Integer.toString(post.getCommentCount()));
				commentCount.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Jumps to the first comment section header, whose adapter position is
						// offset by the list's header views.
						postList.setSelection(commentsAdapter.getGlobalPositionForHeader(0) + postList.getHeaderViewsCount());
					}
				});

				if (post.getTitle() != null && post.getUrl() != null) {
					shareButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AnalyticsHelper.trackEvent("post", "share", "tap");

							Bundle bundle = new Bundle();
							bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, post.getCategory() != null ? post.getCategory().getName() : null);
							bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(post.getPostId()));
							mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
							Uri postUri = Uri.parse(post.getUrl());
							// Sets utm_source and utm_medium on the shared link, replacing any
							// values already in the post URL.
							postUri = replaceUriParameter(postUri, "utm_source", "app");
							postUri = replaceUriParameter(postUri, "utm_medium", "share");

							Intent shareIntent = IntentFactory.getShareIntent(post.getTitle(), postUri.toString());
							getActivity().startActivity(shareIntent);
						}
					});
					shareButton.setVisibility(View.VISIBLE);
				} else {
					shareButton.setVisibility(View.GONE);
				}

				if (post.getTitle() != null) {
					title.setText(post.getTitle());
					title.setVisibility(View.VISIBLE);
				} else {
					title.setVisibility(View.GONE);
				}

				if (post.getCreatedAt() != null) {
					postDate.setText(post.getCreatedAt().getHumanReadable());
					postDate.setVisibility(View.VISIBLE);
				} else {
					postDate.setVisibility(View.GONE);
				}

				if (post.getContent() != null) {
					postContent.setVisibility(View.VISIBLE);
					postContent.setWebViewClient(new PostFragmentWebViewClient(getActivity()));

					WebSettings webSettings = postContent.getSettings();
					webSettings.setJavaScriptEnabled(true);

					// Scripts in the loaded page can call this object under the name
					// HeightCalculator.
					postContent.addJavascriptInterface(new JavascriptInterface(postList.getContext(), postContent), "HeightCalculator");

					String html = post.getContent();
					// Relative links and resources in the post HTML resolve against the web_domain
					// string.
					postContent.loadDataWithBaseURL(getActivity().getString(R.string.web_domain), html, "text/html", "utf-8", null);
					// Focus is requested from the view's message queue, so it runs after the
					// current pass, once the content load has started.
					postContent.post(new Runnable() {
						@Override
						public void run() {
							postContent.requestFocus();
						}
					});
				} else {
					postContent.setVisibility(View.GONE);
				}

			} else {
				// With no post, the error message is shown without a retry button, and every
				// content view is hidden.
				error.setVisibility(View.VISIBLE);
				TextView message = (TextView) error.findViewById(R.id.error_message);
				message.setText(Phrase.from(getActivity(), R.string.generic_loading_error)
						  .put("action", getActivity().getString(R.string.results_loading_error_action))
						  .format().toString());

				Button retry = (Button) error.findViewById(R.id.retry_button);
				retry.setVisibility(View.GONE);

				category.setVisibility(View.GONE);
				commentCount.setVisibility(View.GONE);
				shareButton.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				postDate.setVisibility(View.GONE);
				postContent.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sizes the post image container from the screen height and adds it to the list as a header.
	 */
	protected void setupImageSpacer() {
		// Reset first, so a post without an image leaves a zero-height header.
		postImageContainerHeight = 0f;
		postImageContainerWidth = 0f;

		// PostFragment can be detached from it's context (usually an Activity), so don't run
		// getActivity() if it will return a null Context.
		if (isAdded()) {
			// Same size calculation as in updatePost. Both must agree or the header and the loaded
			// bitmap will differ in size.
			if (!ApplicationController.imagesDeactivated() && post != null && post.getImages() != null && post.getImages().getImageForSize(getActivity(), DESIRED_IMAGE_RESOLUTION) != null) {
				postImage = post.getImages().getImageForSize(getActivity(), DESIRED_IMAGE_RESOLUTION);

				postImageContainerWidth = ApplicationController.getRightPanelWidth(getActivity());
				int minHeightPx = (int) DimensionHelpers.getPixelsForDp(R.dimen.slideshow_min_height, getActivity(), true);

				float postImageHeight = Math.min(DimensionHelpers.getScreenHeight(getActivity()) * (getActivity().getResources().getInteger(R.integer.post_image_max_screen_size_percent) / 100f), minHeightPx);
				postImageContainerHeight = postImageHeight - DimensionHelpers.getPixelsForDp(R.dimen.post_header_height, getActivity(), true);
			} else {
				postImage = null;
				postImageContainer.findViewById(R.id.spinner).setVisibility(View.GONE);
			}

			postImageContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) postImageContainerHeight));
			postImageContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_post_content));
			// Skips adding when the list already finds a view with the post_image_container id, so
			// later calls after a refresh do not add a second image header.
			if (postList.findViewById(R.id.post_image_container) == null) {
				postList.addHeaderView(postImageContainer);
			}
		}
	}

	protected void setupHeader() {
		postList.addHeaderView(headerContainer);
	}

	protected void setupBody() {
		postList.addHeaderView(bodyContainer);
	}

	protected void addCommentFooter() {
		postList.addFooterView(commentFooter);
		commentFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tablets show login as a dialog over this screen. Phones open LoginActivity.
				if (ApplicationController.isTablet()) {
					final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					final DialogFragment loginFragment = new LoginFragment();
					loginFragment.show(fragmentManager, "LoginFragment");
				} else {
					Intent userLoginIntent = new Intent(getActivity(), LoginActivity.class);
					startActivity(userLoginIntent);
				}
			}
		});
	}

	public Post getPost() {
		return post;
	}

	protected void setPost(DetailedPost post) {
		// A null post is stored without logging or touching the adapter.
		this.post = post;

		if (this.post != null) {
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(post.getPostId()));
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, post.getTitle());
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, post.getCategory() != null ? post.getCategory().getName() : null);
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

			// The adapter gets the new post and reloads its first page of comments.
			commentsAdapter.setPost(post);
			commentsAdapter.fetchFirstPage();
		}
	}

	@Subscribe
	public void userLoggedIn(UserLoggedIn event) {
		if (isAdded()) {
			// Removes the login footer once the user is logged in. The isAdded check skips this
			// while the fragment is detached.
			postList.removeFooterView(commentFooter);
		}
	}

	@Subscribe
	public void userLoggedOut(UserLoggedOut event) {
		if (isAdded()) {
			// Adds the login footer back after logout. The isAdded check skips this while
			// detached.
			addCommentFooter();
		}
	}

	@Override
	public void onSuspensionExpired() {
		// Goes through onRefresh, so a refresh still counting down is not restarted.
		onRefresh();
	}

	/**
	 * Returns a copy of the uri with the query parameter set to the new value, appending it if absent.
	 */
	private static Uri replaceUriParameter(Uri uri, String key, String newValue) {
		// Other parameters keep their order. Because the name set holds each name once and
		// getQueryParameter gives the first value, a repeated parameter such as a=1&a=2 comes out
		// as a single a=1.
		final Set<String> params = uri.getQueryParameterNames();
		final Uri.Builder newUri = uri.buildUpon().clearQuery();
		boolean isReplaced = false;

		for (String param : params) {
			String value;
			if (param.equals(key)) {
				value = newValue;
				isReplaced = true;
			} else {
				value = uri.getQueryParameter(param);
			}
			newUri.appendQueryParameter(param, value);
		}

		// Example: "p?a=1" with key utm_source and value app becomes "p?a=1&utm_source=app".
		if (!isReplaced) {
			newUri.appendQueryParameter(key, newValue);
		}

		return newUri.build();
	}
}
