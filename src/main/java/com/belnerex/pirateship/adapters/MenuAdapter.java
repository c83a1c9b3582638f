/*
 * Feeds a sectioned list menu with four fixed sections in display order: an alerts section holding
 * a new-alert tip row, the categories, the bookings shown in the menu, and six fixed "more" rows.
 * Category and booking lists arrive through setCategories and setBookings, either from the fetch
 * methods reading Categories or from events on the application event bus, and each arrival
 * requests a redraw and notifies the refresh listener. For those two lists a null field means the
 * data is still loading and shows a spinner row, while an empty list shows an error row whose
 * retry button resets the field to null and fetches again. Rows and headers are built through
 * ViewHelpers.processViewHolderPattern, tagged with the view type number as a string, and bound to
 * the nested holders with ButterKnife. The alerts edit-mode flag lives here and restyles the
 * alerts header's edit button whenever it is toggled.
 */
package com.belnerex.pirateship.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.iainconnor.sectionedlistview.BaseSectionedAdapter;
import com.squareup.otto.Subscribe;
import com.squareup.phrase.Phrase;
import com.belnerex.junkdrawer.DimensionHelpers;
import com.belnerex.junkdrawer.ViewHelpers;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.business.Categories;
import com.belnerex.pirateship.business.Device;
import com.belnerex.pirateship.events.BookingUpdated;
import com.belnerex.pirateship.events.CategoriesUpdated;
import com.belnerex.pirateship.rest.models.Base;
import com.belnerex.pirateship.rest.models.Booking;
import com.belnerex.pirateship.rest.models.Category;
import com.belnerex.pirateship.view_holders.LoadingErrorViewHolder;
import com.belnerex.pirateship.view_holders.LoadingSpinnerViewHolder;

import java.util.ArrayList;

public class MenuAdapter extends BaseSectionedAdapter {

	Context context;
	/**
	 * Null until the first non-null list arrives. In getCountInSection and getView, null means the
	 * data is loading and an empty list means the load failed.
	 */
	ArrayList<Category> categories;
    /**
     * Holds only the bookings that pass the filter in setBookings. It is null while loading, and
     * setBookings turns a null input into an empty list, which shows the error row.
     */
    ArrayList<Booking> bookings;

	/**
	 * Called after every list update; it may be null, and updateList checks for that.
	 */
	OnRefreshListener onRefreshListener;

	/**
	 * Starts false and is flipped only by toggleAlertsEditMode; it decides which style the alerts
	 * header's edit button gets.
	 */
	boolean inAlertsEditMode;

	/**
	 * Item view type numbers, which also serve as the string tags handed to
	 * processViewHolderPattern in getView, so each type and its tag must stay in step. Category
	 * and more rows share 2 and use the same row layout.
	 */
	private static final int MORE_SECTION_VIEW_TYPE 		= 2;
	private static final int MORE_SECTION_HEADER_VIEW_TYPE 	= 0;
	private static final int CATEGORIES_SECTION_VIEW_TYPE = 2;
	private static final int CATEGORIES_SECTION_HEADER_VIEW_TYPE = 0;
    private static final int BOOKING_SECTION_VIEW_TYPE 		= 6;
    private static final int BOOKING_SECTION_HEADER_VIEW_TYPE = 0;

	/**
	 * Alerts row types are chosen by position in getItemViewType, and the new-alert row built in
	 * getView is tagged with type 3.
	 */
	private static final int ALERTS_SECTION_VIEW_TYPE = 4;
	private static final int ALERTS_SECTION_HEADER_VIEW_TYPE = 1;
	private static final int ALERTS_SECTION_ADD_NEW_ALERT_VIEW_TYPE = 3;
	private static final int ALERTS_SECTION_ALL_VIEW_TYPE = 5;

	/**
	 * Shared by the categories and bookings sections: type 0 while the section's list is null, and
	 * type 1 when it is empty.
	 */
	private static final int LOADING_VIEW_TYPE = 0;
	private static final int LOADING_ERROR_VIEW_TYPE = 1;

	private static final int SEARCH_LIST_HEADER_INDEX = 0;

	/**
	 * Section indices in display order; getSectionCount returns 4 to match them.
	 */
	public static final int ALERTS_SECTION = 0;
	public static final int CATEGORIES_SECTION = 1;
    public static final int BOOKING_SECTION = 2;
	public static final int MORE_SECTION = 3;

	/**
	 * Fixed row positions inside the more section; getCountInSection reports 6 rows for that
	 * section, one for each position.
	 */
	public static final int MORE_SECTION_USER_ACCOUNT_POSITION = 0;
	public static final int MORE_SECTION_SETTINGS_POSITION = 1;
	public static final int MORE_SECTION_RATE_US_POSITION = 2;
	public static final int MORE_SECTION_ABOUT_US_POSITION = 3;
	public static final int MORE_SECTION_QA_POSITION = 4;
	public static final int MORE_SECTION_FACEBOOK_POSITION = 5;

	/**
	 * Holder of the most recently built alerts header, kept so toggleAlertsEditMode can restyle
	 * its button at once; it stays null until that header is first built.
	 */
	MenuHeaderAlertsViewHolder menuHeaderAlertsViewHolder;

	/**
	 * Both lists start out null, so the categories and bookings sections show spinners until data
	 * arrives. The adapter registers with the event bus right away, so the update handlers below
	 * can fire as soon as construction ends.
	 */
	public MenuAdapter(Context context, OnRefreshListener onRefreshListener) {
		this.context = context;
		this.onRefreshListener = onRefreshListener;
		this.inAlertsEditMode = false;

		ApplicationController.getEventBus().register(this);
	}

	/**
	 * A null argument keeps the current list, so a section that is still loading stays on the
	 * spinner, yet the refresh listener is still notified.
	 */
	public void setCategories(ArrayList<Category> categories) {
		if (categories != null) {
			this.categories = categories;
		}

		updateList();
	}

    /**
     * Keeps only bookings that are both in the mobile menu and shown, in input order; for example,
     * three bookings with one hidden give two rows. The list is always replaced, so a null input
     * yields an empty list and the error row.
     */
    public void setBookings(ArrayList<Booking> allBookings) {

        bookings = new ArrayList<>();

        if (allBookings != null) {
            for (Booking booking : allBookings) {

                if (booking.isInMobileMenu() && booking.isShow()) {
                    bookings.add(booking);
                }
            }
        }

        updateList();
    }


	/**
	 * Reads the stored categories synchronously and passes them through setCategories, including
	 * that method's handling of null.
	 */
	public void fetchCategories() {
		setCategories(Categories.getCategories(context));
	}

    public void fetchBooking() {
        setBookings(Categories.getBookings(context));
    }

	/**
	 * Runs after every data change: it first requests a redraw, then notifies the listener if one
	 * is set.
	 */
	protected void updateList() {

		this.notifyDataSetChanged();

		//Notify the refresh listener that we're done with this processing
		if (onRefreshListener != null) {
			onRefreshListener.didFinishMenuRefresh();
		}
	}

	/**
	 * Reached through the event bus because the constructor registered this adapter; a null list
	 * in the event leaves the current categories unchanged.
	 */
	@SuppressWarnings("unused")
	@Subscribe
	public void categoriesUpdated(CategoriesUpdated event) {
		this.setCategories(event.getCategories());
	}

    @SuppressWarnings("unused")
    @Subscribe
    public void bookingsUpdated(BookingUpdated event) {
        this.setBookings(event.getBookings());
    }

    /**
     * Every section, alerts included, gets a header row, so getHeaderView must return a view for
     * all four sections.
     */
    @Override
    public boolean doesSectionHaveHeader(int section) {
        return true;
    }

    @Override
    public boolean shouldListHeaderFloat(int index) {
        return false;
    }

	/**
	 * Mirrors the tag choice in getView. For categories, a null list gives 0 (spinner), an empty
	 * list gives 1 (error row) and anything else gives 2; bookings follow the same rule with 0, 1
	 * and 6, more rows are always 2, and any unknown section falls back to 0.
	 */
	@Override
	public int getItemViewType(int section, int position) {

		int viewType = LOADING_VIEW_TYPE;

		// These correspond to the ViewHolder types in getView
		if (section == CATEGORIES_SECTION) {
			if (categories == null) {
				viewType = LOADING_VIEW_TYPE;
			} else if (categories.size() == 0) {
				viewType = LOADING_ERROR_VIEW_TYPE;
			} else {
				viewType = CATEGORIES_SECTION_VIEW_TYPE;
			}
		} else if (section == BOOKING_SECTION) {
            if (bookings == null) {
                viewType = LOADING_VIEW_TYPE;
            } else if (bookings.size() == 0) {
                viewType = LOADING_ERROR_VIEW_TYPE;
            } else {
                viewType = BOOKING_SECTION_VIEW_TYPE;
            }
        } else if (section == MORE_SECTION) {
			viewType = MORE_SECTION_VIEW_TYPE;
		} else if (section == ALERTS_SECTION) {
			viewType = (position == 0) ? ALERTS_SECTION_ADD_NEW_ALERT_VIEW_TYPE :
					(position == 1) ? ALERTS_SECTION_ALL_VIEW_TYPE :
							ALERTS_SECTION_VIEW_TYPE;
		}

		return viewType;
	}

	/**
	 * The alerts header is type 1, and every other header, unknown sections included, is type 0,
	 * since the other three headers share menu_list_header.
	 */
	@Override
	public int getHeaderItemViewType(int section) {
		int viewType = CATEGORIES_SECTION_HEADER_VIEW_TYPE;

		if (section == CATEGORIES_SECTION) {
			viewType = CATEGORIES_SECTION_HEADER_VIEW_TYPE;
		} else if (section == BOOKING_SECTION) {
            viewType = BOOKING_SECTION_HEADER_VIEW_TYPE;
        } else if (section == MORE_SECTION) {
			viewType = MORE_SECTION_HEADER_VIEW_TYPE;
		} else if (section == ALERTS_SECTION) {
			viewType = ALERTS_SECTION_HEADER_VIEW_TYPE;
		}

		return viewType;
	}

	/**
	 * Covers types 0 through 6, which is the range getItemViewType can return.
	 */
	@Override
	public int getItemViewTypeCount() {
		// This corresponds to maximum ViewHolders
		return 7;
	}

	@Override
	public int getHeaderViewTypeCount() {
		// This corresponds to maximum Header ViewHolders
		return 2;
	}

	/**
	 * Only category and booking rows have backing items. More and alerts rows, negative positions
	 * and positions past the end of the list all give null, and so do loader and error rows.
	 */
	@Override
	public Object getItem(int section, int position) {
		Base item = null;

		if (section == CATEGORIES_SECTION && position >= 0) {
			if (categories != null && categories.size() > position) {
				item = categories.get(position);
			}
		} else if (section == BOOKING_SECTION && position >= 0) {
            if (bookings != null && bookings.size() > position) {
                item = bookings.get(position);
            }
        }

		return item;
	}

	/**
	 * Packs section and position into one id: for example, section 3 at position 5 gives 305. The
	 * ids stay distinct only while a section has fewer than 100 rows.
	 */
	@Override
	public long getItemId(int section, int position) {
		return (section * 100) + position;
	}

	/**
	 * Builds one row for the given section. Categories and bookings first check for a loading
	 * (null) or failed (empty) list and show a spinner or error row instead; otherwise categories,
	 * bookings and more rows all use menu_list_row with a MenuRowViewHolder. The alerts section
	 * always gets the new-alert tip row, and a section outside 0 to 3 returns null.
	 */
	@Override
	public View getView(int section, int position, View convertView, ViewGroup parent) {

		View view = null;
		String viewHolderTag = null;

		if ((section == CATEGORIES_SECTION || section == MORE_SECTION || section == BOOKING_SECTION)) {
			MenuRowViewHolder menuRowViewHolder = null;

			if (section == CATEGORIES_SECTION && (categories == null || categories.size() == 0)) {

				if (categories == null) {

					// The tag is the view type number as a string, matching getItemViewType, and
					// the call returns the view at index 0 and its holder at index 1.
					viewHolderTag = Integer.toString(LOADING_VIEW_TYPE);
					Object[] results = ViewHelpers.processViewHolderPattern(context, R.layout.loading_spinner, viewHolderTag, parent, convertView, LoadingSpinnerViewHolder.class);
					view = (View) results[0];
					LoadingSpinnerViewHolder loadingSpinnerViewHolder = (LoadingSpinnerViewHolder) results[1];
					// The spinner row is resized to the menu loader height; when the params are
					// null, the layout's own height is kept.
					AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();

					if (params != null) {
						params.height = (int) DimensionHelpers.getPixelsForDp(R.dimen.menu_row_loader_height, context, true);
						view.setLayoutParams(params);
					}

				} else {
					viewHolderTag = Integer.toString(LOADING_ERROR_VIEW_TYPE);
					Object[] results = ViewHelpers.processViewHolderPattern(context, R.layout.loading_error, viewHolderTag, parent, convertView, LoadingErrorViewHolder.class);
					view = (View) results[0];
					LoadingErrorViewHolder loadingErrorViewHolder = (LoadingErrorViewHolder) results[1];

					// The error container gets the same margin on all four sides, equal to the
					// menu row's left padding.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loadingErrorViewHolder.getContainer().getLayoutParams();
					if (params != null) {

						int dim = (int) DimensionHelpers.getPixelsForDp(R.dimen.menu_row_padding_left, context, true);
						params.setMargins(dim, dim, dim, dim);
					}
					loadingErrorViewHolder.getContainer().setLayoutParams(params);

					// Phrase fills the generic error message, putting the action text into its
					// action slot.
					loadingErrorViewHolder.getMessage().setText(Phrase.from(context, R.string.generic_loading_error)
							.put("action", context.getString(R.string.categories_loading_error_action))
							.format().toString());
					loadingErrorViewHolder.getRetry().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Setting the list to null first switches the section to the spinner
							// row before fetchCategories runs; if that fetch returns null,
							// setCategories keeps the field null and the spinner stays.
							categories = null;
							notifyDataSetChanged();
							fetchCategories();
						}
					});
				}

			} else if (section == BOOKING_SECTION && (bookings == null || bookings.size() == 0)) {

                // Uses the same loading and error handling as categories, driven by the bookings
                // list.
                if (bookings == null) {

                    viewHolderTag = Integer.toString(LOADING_VIEW_TYPE);
                    Object[] results = ViewHelpers.processViewHolderPattern(context, R.layout.loading_spinner, viewHolderTag, parent, convertView, LoadingSpinnerViewHolder.class);
                    view = (View) results[0];
                    LoadingSpinnerViewHolder loadingSpinnerViewHolder = (LoadingSpinnerViewHolder) results[1];
                    AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();

                    if (params != null) {
                        params.height = (int) DimensionHelpers.getPixelsForDp(R.dimen.menu_row_loader_height, context, true);
                        view.setLayoutParams(params);
                    }

                } else {
                    viewHolderTag = Integer.toString(LOADING_ERROR_VIEW_TYPE);
                    Object[] results = ViewHelpers.processViewHolderPattern(context, R.layout.loading_error, viewHolderTag, parent, convertView, LoadingErrorViewHolder.class);
                    view = (View) results[0];
                    LoadingErrorViewHolder loadingErrorViewHolder = (LoadingErrorViewHolder) results[1];

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loadingErrorViewHolder.getContainer().getLayoutParams();
                    if (params != null) {

                        int dim = (int) DimensionHelpers.getPixelsForDp(R.dimen.menu_row_padding_left, context, true);
                        params.setMargins(dim, dim, dim, dim);
                    }
                    loadingErrorViewHolder.getContainer().setLayoutParams(params);

                    loadingErrorViewHolder.getMessage().setText(Phrase.from(context, R.string.generic_loading_error)
                            .put("action", context.getString(R.string.categories_loading_error_action))
                            .format().toString());
                    loadingErrorViewHolder.getRetry().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nulling bookings brings back the spinner; fetchBooking then always
                            // replaces the list, with an empty one if the stored bookings are
                            // null.
                            bookings = null;
                            notifyDataSetChanged();
                            fetchBooking();
                        }
                    });
                }

            } else {

				// Determine what tag should we use for this view pattern?
				if (section == CATEGORIES_SECTION) {
					// Each section gets its own view type as its tag, even though all three use
					// the same row layout and holder class.
					viewHolderTag = Integer.toString(CATEGORIES_SECTION_VIEW_TYPE);
				} else if (section == BOOKING_SECTION) {
                    viewHolderTag = Integer.toString(BOOKING_SECTION_VIEW_TYPE);
                } else {
					viewHolderTag = Integer.toString(MORE_SECTION_VIEW_TYPE);
				}

				Object[] results = ViewHelpers.processViewHolderPattern(context, R.layout.menu_list_row, viewHolderTag, parent, convertView, MenuRowViewHolder.class);
				view = (View) results[0];
				menuRowViewHolder = (MenuRowViewHolder) results[1];
				// A recycled category row may have its icon hidden; more rows always show theirs.
				menuRowViewHolder.getMenuRowIcon().setVisibility(View.VISIBLE);

				if (section == CATEGORIES_SECTION) {

					// The position is in range here, because once the list is non-empty
					// getCountInSection reports categories.size() rows.
					Category category = categories.get(position);

					// An icon id of 0 means no icon, so the icon view is hidden; the visibility
					// reset above undoes this when the view is reused.
					int iconResource = category.getIconId(context);

					if (iconResource != 0) {
						menuRowViewHolder.getMenuRowIcon().setImageResource(iconResource);
						menuRowViewHolder.getMenuRowIcon().setVisibility(View.VISIBLE);
					} else {
						menuRowViewHolder.getMenuRowIcon().setVisibility(View.GONE);
					}

					menuRowViewHolder.getMenuRowLabel().setText(category.getName());

				} else if (section == BOOKING_SECTION) {

                    Booking booking = bookings.get(position);

                    int iconResource = booking.getIconId(context);

                    if (iconResource != 0) {
                        menuRowViewHolder.getMenuRowIcon().setImageResource(iconResource);
                        menuRowViewHolder.getMenuRowIcon().setVisibility(View.VISIBLE);
                    } else {
                        menuRowViewHolder.getMenuRowIcon().setVisibility(View.GONE);
                    }

                    menuRowViewHolder.getMenuRowLabel().setText(booking.getTitle());

                } else if (position == MORE_SECTION_USER_ACCOUNT_POSITION) {

					// More rows take a fixed icon and label by position; positions run from 0 to
					// 5, matching the count from getCountInSection.
					menuRowViewHolder.getMenuRowIcon().setImageResource(R.drawable.avatar);
					menuRowViewHolder.getMenuRowLabel().setText(context.getString(R.string.my_user_account));

				} else if (position == MORE_SECTION_SETTINGS_POSITION) {

					menuRowViewHolder.getMenuRowIcon().setImageResource(R.drawable.settings);
					menuRowViewHolder.getMenuRowLabel().setText(context.getString(R.string.settings));

				} else if (position == MORE_SECTION_RATE_US_POSITION) {

					menuRowViewHolder.getMenuRowIcon().setImageResource(R.drawable.like);
					menuRowViewHolder.getMenuRowLabel().setText(context.getString(R.string.rate_us));

				} else if (position == MORE_SECTION_ABOUT_US_POSITION) {

					menuRowViewHolder.getMenuRowIcon().setImageResource(R.drawable.info);
					menuRowViewHolder.getMenuRowLabel().setText(context.getString(R.string.about_us));

				} else if (position == MORE_SECTION_QA_POSITION) {

					menuRowViewHolder.getMenuRowIcon().setImageResource(R.drawable.faq);
					menuRowViewHolder.getMenuRowLabel().setText(context.getString(R.string.qa));

				} else if (position == MORE_SECTION_FACEBOOK_POSITION) {

					menuRowViewHolder.getMenuRowIcon().setImageResource(R.drawable.facebook);
					menuRowViewHolder.getMenuRowLabel().setText(context.getString(R.string.on_facebook));

				}
			}

		} else if (section == ALERTS_SECTION) {

			MenuRowNewAlertViewHolder menuRowNewAlertViewHolder = null;

			// Every alerts row uses the new-alert layout with the type 3 tag, and the tip bubble
			// and description text are reset on each bind.
			viewHolderTag = Integer.toString(ALERTS_SECTION_ADD_NEW_ALERT_VIEW_TYPE);
			Object[] results = ViewHelpers.processViewHolderPattern(context, R.layout.menu_list_row_new_alert, viewHolderTag, parent, convertView, MenuRowNewAlertViewHolder.class);
			view = (View) results[0];
			menuRowNewAlertViewHolder = (MenuRowNewAlertViewHolder) results[1];

			menuRowNewAlertViewHolder.alertTipBubble.setVisibility(View.VISIBLE);
			menuRowNewAlertViewHolder.alertTipBody.setText(this.context.getString(R.string.travel_alarm__page_description));
		}

		return view;
	}

	@Override
	public View getHeaderView(int section, View convertView, ViewGroup parent) {

		View view = null;
		String viewHolderTag = null;

		// The categories, bookings and more headers share menu_list_header and tag 0, differing
		// only in their title text.
		if (section == CATEGORIES_SECTION || section == MORE_SECTION || section == BOOKING_SECTION) {

			if (section == CATEGORIES_SECTION) {
				viewHolderTag = Integer.toString(CATEGORIES_SECTION_HEADER_VIEW_TYPE);
			} else if (section == BOOKING_SECTION) {
                viewHolderTag = Integer.toString(BOOKING_SECTION_HEADER_VIEW_TYPE);
            } else {
				viewHolderTag = Integer.toString(MORE_SECTION_HEADER_VIEW_TYPE);
			}

			Object[] results = ViewHelpers.processViewHolderPattern(context, R.layout.menu_list_header, viewHolderTag, parent, convertView, MenuHeaderViewHolder.class);
			view = (View) results[0];
			MenuHeaderViewHolder menuHeaderViewHolder = (MenuHeaderViewHolder) results[1];

			// This null check lets a failed holder lookup still return the header view, just
			// without a title.
			if (menuHeaderViewHolder != null) {
				if (section == CATEGORIES_SECTION) {
					// The title is uppercased using the app's locale rather than the device
					// default.
					menuHeaderViewHolder.getHeaderTitle().setText(context.getString(R.string.menu_categories_header).toUpperCase(ApplicationController.getAppLocale()));
                } else if (section == BOOKING_SECTION) {
                    menuHeaderViewHolder.getHeaderTitle().setText(context.getString(R.string.menu_bookings_header).toUpperCase(ApplicationController.getAppLocale()));
                } else {
					menuHeaderViewHolder.getHeaderTitle().setText(context.getString(R.string.more).toUpperCase(ApplicationController.getAppLocale()));
				}
			}

		} else if (section == ALERTS_SECTION) {
			viewHolderTag = Integer.toString(ALERTS_SECTION_HEADER_VIEW_TYPE);
			Object[] results = ViewHelpers.processViewHolderPattern(context, R.layout.menu_list_header_alerts, viewHolderTag, parent, convertView, MenuHeaderAlertsViewHolder.class);
			view = (View) results[0];
			// The holder is stored in the field so toggleAlertsEditMode can restyle this header's
			// button later.
			menuHeaderAlertsViewHolder = (MenuHeaderAlertsViewHolder) results[1];

			if (menuHeaderAlertsViewHolder != null) {

				menuHeaderAlertsViewHolder.getHeaderTitle().setText(context.getString(R.string.my_alerts).toUpperCase(ApplicationController.getAppLocale()));
				// Restyled on every bind so that a reused header matches the current edit flag.
				menuHeaderAlertsViewHolder.setEditButtonStyle(this.inAlertsEditMode);

				// The click listener is set again on each bind; a tap logs an analytics event,
				// then toggles edit mode.
				menuHeaderAlertsViewHolder.getEditButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        AnalyticsHelper.trackEvent("alerts", "edit", "tap");
						MenuAdapter.this.toggleAlertsEditMode();
					}
				});

				// The edit button appears only when the device has at least one feed; a null or
				// empty feed list hides it.
				if (Device.getFeeds(context) == null || Device.getFeeds(context).size() == 0) {
					menuHeaderAlertsViewHolder.getEditButton().setVisibility(View.GONE);
				} else {
					menuHeaderAlertsViewHolder.getEditButton().setVisibility(View.VISIBLE);
				}
			}

		}

		return view;
	}


	/**
	 * Fixed to the four section constants, 0 through 3.
	 */
	@Override
	public int getSectionCount() {

		return 4;
	}

	/**
	 * Categories and bookings report one row while loading or failed, for the spinner or error
	 * row, and their list size otherwise: five categories give 5. The more section gives 6, and
	 * any index outside 0 to 3 gives 0.
	 */
	@Override
	public int getCountInSection(int section) {

		// The alerts section shows a single new-alert row
		int count = 1;

		if (section == CATEGORIES_SECTION) {
			count = (categories == null || categories.size() == 0) ? 1 : categories.size(); // Include loader or loading error row
		} else if (section == MORE_SECTION) {
			count = 6;
		} else if (section == BOOKING_SECTION) {
			count = (bookings == null || bookings.size() == 0) ? 1 : bookings.size(); // Include loader or loading error row
		} else if (section != ALERTS_SECTION) {
			count = 0;
		}

		return count;

	}

	/**
	 * Flips the flag, restyles the stored header button right away if a header has been built,
	 * then requests a redraw so the header and rows bind again in the new mode.
	 */
	public void toggleAlertsEditMode() {
		this.inAlertsEditMode = !this.inAlertsEditMode;

		if (menuHeaderAlertsViewHolder != null) {
			menuHeaderAlertsViewHolder.setEditButtonStyle(this.inAlertsEditMode);
		}

		notifyDataSetChanged();
	}

	public boolean isInAlertsEditMode() {
		return this.inAlertsEditMode;
	}

    /**
     * Returns the filtered list itself, or null before setBookings has first run.
     */
    public ArrayList<Booking> getBookings() {
        return bookings;
    }

	/**
	 * Header holder for the categories, bookings and more sections; processView fills headerTitle
	 * through ButterKnife, which uses this class's ViewBinder.
	 */
	public static class MenuHeaderViewHolder extends ViewHelpers.ViewHolder {

		@Bind(R.id.menu_header_title)
		TextView headerTitle;

		public MenuHeaderViewHolder(View view, Object tag) {
			super(view, tag);
		}

		@Override
		public void processView(View view) {
			ButterKnife.bind(this, view);
		}

		public TextView getHeaderTitle() {
			return headerTitle;
		}
	}

	/**
	 * Header holder for the alerts section, holding the title and the edit button that
	 * getHeaderView styles and wires.
	 */
	public static class MenuHeaderAlertsViewHolder extends ViewHelpers.ViewHolder {
		@Bind(R.id.menu_header_edit_alerts)
		Button editButton;

		@Bind(R.id.menu_header_title)
		TextView headerTitle;

		public MenuHeaderAlertsViewHolder(View view, Object tag) {
			super(view, tag);
		}

		@Override
		public void processView(View view) {
			ButterKnife.bind(this, view);
		}

		/**
		 * Switches the button's background and text colour between the normal and done styles. It
		 * takes the application-wide context because the holder keeps no context of its own.
		 */
		public void setEditButtonStyle(boolean inEditMode) {

			Context context = ApplicationController.getGlobalContext();

			if (!inEditMode) {
				this.editButton.setBackgroundResource(R.drawable.menu_row_header_edit_alert_button_background);
				this.editButton.setTextColor(ContextCompat.getColor(context, R.color.text_menu_header_edit));
				this.editButton.setText(context.getString(R.string.edit));
			} else {
				this.editButton.setBackgroundResource(R.drawable.menu_row_header_edit_alert_done_button_background);
				this.editButton.setTextColor(ContextCompat.getColor(context, R.color.text_menu_header_edit_done));
				this.editButton.setText(context.getString(R.string.edit));
			}
		}

		public Button getEditButton() {
			return editButton;
		}

		public TextView getHeaderTitle() {
			return this.headerTitle;
		}

	}

	/**
	 * Holder for menu_list_row rows; getView expects both the icon and the label to be bound once
	 * processView has run.
	 */
	public static class MenuRowViewHolder extends ViewHelpers.ViewHolder {

		@Bind(R.id.menu_row_icon)
		ImageView menuRowIcon;

		@Bind(R.id.menu_row_label)
		TextView menuRowLabel;

		public MenuRowViewHolder(View view, Object tag) {
			super(view, tag);
		}

		@Override
		public void processView(View view) {
			ButterKnife.bind(this, view);
		}

		public ImageView getMenuRowIcon() {
			return menuRowIcon;
		}

		public TextView getMenuRowLabel() {
			return menuRowLabel;
		}
	}

	/**
	 * Adds the notification bubble to a plain row. It inherits processView, and because
	 * ButterKnife.bind receives this subclass instance, the alerts row binder runs and fills all
	 * three fields.
	 */
	public static class MenuRowAlertsViewHolder extends MenuRowViewHolder {

		@Bind(R.id.notification_bubble)
		TextView notificationBubble;

		public MenuRowAlertsViewHolder(View view, Object tag) {
			super(view, tag);
		}

		public TextView getNotificationBubble() {
			return notificationBubble;
		}

		public void setNotificationBubble(TextView notificationBubble) {
			this.notificationBubble = notificationBubble;
		}
	}

	/**
	 * Holder for the alerts section's new-alert tip row; its fields are public, and getView
	 * accesses them directly.
	 */
	public static class MenuRowNewAlertViewHolder extends ViewHelpers.ViewHolder {

		@Bind(R.id.tip_bubble)
		public View alertTipBubble;

		@Bind(R.id.tip_body)
		public TextView alertTipBody;

		public MenuRowNewAlertViewHolder(View view, Object tag) {
			super(view, tag);
		}

		@Override
		public void processView(View view) {
			ButterKnife.bind(this, view);
		}

	}

	/**
	 * Called by updateList after each category or booking update.
	 */
	public interface OnRefreshListener {
		void didFinishMenuRefresh();
	}

}
