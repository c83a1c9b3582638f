/*
 * A LinearLayout that turns search text into colored tag chips and keeps the list of chosen tags
 * (ItemTag). onFinishInflate inflates the child layout and wires the search field and the
 * clean-all button, so it must run before any other method that touches them. Each edit is
 * reported through onQueryTextChange. The IME search action or addTag goes through createTag,
 * which appends to tagList and calls notifyDataSetChanged to rebuild every chip. Deleting a chip
 * or pressing clean-all shrinks tagList and reports through onSearchByTagChanged. tagList survives
 * recreation through SavedState, and callers read it through getTags and the getTagsAs methods.
 */
package com.belnerex.pirateship.alarms_new.alarm_edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerex.pirateship.R;
import com.belnerex.pirateship.alarms_new.model.ItemTag;
import com.belnerex.pirateship.alarms_new.model.Location;

import java.util.ArrayList;

public class FilterTagSupport extends LinearLayout implements TextWatcher, TextView.OnEditorActionListener {

    private static final int TAG_NAME = 1;

    public EditText etSearch;
    private LinearLayout layoutTagContainer;

    private OnSearchFilterListener listener;

    private ArrayList<ItemTag> tagList = new ArrayList<>();
    /**
     * Upper bound on tagList size; createTag stops adding once five tags are held.
     */
    private int maxTagNumber = 5;
    private ImageButton btnCleanAll;
    /**
     * String resource id that checkCleanButton puts back as the hint when both the field and the
     * tag list are empty.
     */
    private int hint;


    public FilterTagSupport(Context context) {
        super(context, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FilterTagSupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FilterTagSupport(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With this view as root, inflate attaches the layout's children here, so view and this
        // are the same object for the lookups below.
        View view = inflate(getContext(), R.layout.filter_tag_support, this);
        layoutTagContainer = (LinearLayout) view.findViewById(R.id.layoutTagContainer);

        btnCleanAll = (ImageButton) view.findViewById(R.id.btnCleanAllTags);
        // The button starts at zero scale, which hides it; checkCleanButton treats scaleX == 0 as
        // the hidden state when deciding whether to grow it.
        btnCleanAll.setScaleY(0);
        btnCleanAll.setScaleX(0);
        btnCleanAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which reports an empty query and updates
                // the button.
                etSearch.setText(null);
                // The listener hears about clear-all only when tags were actually removed; a null
                // tag with added=false stands for all tags.
                if (tagList != null && tagList.size() > 0) {
                    tagList.clear();
                    notifyDataSetChanged(false);
                    listener.onSearchByTagChanged(FilterTagSupport.this, null, false);
                }
            }
        });

        etSearch = (EditText) view.findViewById(R.id.etSearch);
        // setMinWidth takes pixels, not dp.
        etSearch.setMinWidth(240);
        etSearch.addTextChangedListener(this);
        etSearch.setOnEditorActionListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();

        // Runs on every edit, including programmatic clears, with no null check, so
        // setOnSearchFilterListener must be called before the field can change.
        listener.onQueryTextChange(this, text);
        checkCleanButton();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the IME search action is consumed; other actions return false and keep their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The trimmed text is wrapped in a TYPE_MONTH tag with a null second argument;
            // createTag drops it if it is shorter than three characters.
            createTag(new ItemTag(ItemTag.TYPE_MONTH, null, v.getText().toString().trim(), ""));
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current visibility rather than forcing it
            // hidden.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            handled = true;
        }
        return handled;
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State that did not come from onSaveInstanceState is passed straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        tagList = ss.tagList;

        // Rebuilds the chips for the restored list without any animation and without telling the
        // listener.
        notifyDataSetChanged(false);

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // The list reference is stored as is; SavedState.writeToParcel serialises it later.
        ss.tagList = tagList;

        return ss;
    }


    /**
     * Text shorter than 3 characters leaves everything unchanged. Otherwise the field is cleared
     * even when the list already holds maxTagNumber tags and the new tag is not added; then no
     * chip animates.
     */
    private void createTag(ItemTag itemTag) {
        if (itemTag.getTag().length() >= 3) {

            // Computed before the add so that notifyDataSetChanged animates only when a tag was
            // really appended.
            boolean added = tagList.size() < maxTagNumber;
            if (added)
                tagList.add(itemTag);
            // This clear also fires onTextChanged, which reports the empty query before the
            // explicit call below does.
            etSearch.setText(null);
            if (listener != null)
                listener.onQueryTextChange(this, "");

            notifyDataSetChanged(added);
        }
    }

    /**
     * Builds one chip: a rounded rectangle in the tag's color, a button labeled with the tag text,
     * and a delete control that shrinks the chip before removing its tag.
     */
    private void createTagView(final ItemTag tag, final boolean animate) {

        // Both gradient stops use the same color, so the background is a solid fill.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ContextCompat.getColor(getContext(), tag.getColor()), ContextCompat.getColor(getContext(), tag.getColor())});
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.alarm_margin_mini));


        final View view = inflate(getContext(), R.layout.item_tag, null);

        // setBackground exists only from API 16; earlier versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.findViewById(R.id.view_content).setBackground(gd);
        else
            view.findViewById(R.id.view_content).setBackgroundDrawable(gd);

        Button btnEditTag = (Button) view.findViewById(R.id.btnEditTag);
        btnEditTag.setText(tag.getTag());

        View btnDelete = view.findViewById(R.id.btnDeleteTag);
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view.animate()
                        .scaleY(0)
                        .scaleX(0)
                        .setInterpolator(new AccelerateInterpolator())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The tag is removed only after the 300 ms shrink ends, then every
                                // chip is rebuilt and the listener is told with added=false.
                                tagList.remove(tag);
                                notifyDataSetChanged(false);

                                listener.onSearchByTagChanged(FilterTagSupport.this, tag, false);
                            }
                        }).setDuration(300).start();

            }
        });


        layoutTagContainer.addView(view);

        // An animated chip is added invisible so it takes its place in the row but is not drawn
        // during the 100 ms delay.
        if (animate)
            view.setVisibility(INVISIBLE);

        // After 100 ms the chip is shown at zero scale and grows with an overshoot after a further
        // 100 ms start delay. onSearchByTagChanged with added=true fires only when this animation
        // ends, so chips rebuilt without animation never report an addition.
        layoutTagContainer.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (animate) {
                    view.setVisibility(VISIBLE);
                    view.setScaleY(0);
                    view.setScaleX(0);
                    view.animate()
                            .scaleY(1)
                            .scaleX(1)
                            .setInterpolator(new OvershootInterpolator())
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    listener.onSearchByTagChanged(FilterTagSupport.this, tag, true);
                                }
                            })
                            .setDuration(300)
                            .setStartDelay(100);
                }
            }
        }, 100);

    }


    /**
     * Discards all chip views and recreates one per tag in list order. When isAdding is true, only
     * the chip at the last index animates; with three tags, indices 0 and 1 appear at once and
     * index 2 grows in.
     */
    private void notifyDataSetChanged(boolean isAdding) {

        layoutTagContainer.removeAllViews();

        for (ItemTag tag : tagList)
            createTagView(tag, isAdding && tagList.indexOf(tag) == tagList.size() - 1);

        checkCleanButton();
    }


    private void checkCleanButton() {
        // The button shows whenever there is text or at least one tag, and the hint is cleared so
        // it does not sit beside chips.
        if (etSearch.length() > 0 || tagList.size() > 0) {
            etSearch.setHint(null);

            // The scale checks keep each keystroke from restarting an animation that has already
            // run.
            if (btnCleanAll.getScaleX() == 0) {
                btnCleanAll.animate()
                        .scaleY(1)
                        .scaleX(1)
                        .setInterpolator(new OvershootInterpolator())
                        .setDuration(300).start();
            }

        } else {
            etSearch.setHint(hint);
            if (btnCleanAll.getScaleX() > 0)
                btnCleanAll.animate()
                        .scaleY(0)
                        .scaleX(0)
                        .setInterpolator(new AccelerateInterpolator())
                        .setDuration(300).start();
        }
    }


    private String getCleanEnglishText(String text) {
        text = text.trim().toLowerCase();
        return text.replace("š", "s")
                .replace("đ", "dj")
                .replace("č", "c")
                .replace("ć", "c")
                .replace("ž", "z")
                .replace("dž", "dz");
    }


    public void setOnSearchFilterListener(OnSearchFilterListener listener) {
        this.listener = listener;
    }


    /**
     * contains compares with equals, so a tag already held is ignored and the keyboard stays as it
     * is; otherwise the tag goes through the same three-character and maximum-count rules in
     * createTag.
     */
    public void addTag(ItemTag tag) {
        if (!tagList.contains(tag)) {
            createTag(tag);
            InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }


    /**
     * Returns the live list, not a copy; changing it does not rebuild the chips.
     */
    public ArrayList<ItemTag> getTags() {
        return tagList;
    }

    /**
     * One Location per tag in list order; with no tags the result is an empty list, never null.
     */
    public ArrayList<Location> getTagsAsLocations() {
        ArrayList<Location> list;

        if (tagList != null && tagList.size() > 0) {
            list = new ArrayList<>(tagList.size());
            for (ItemTag itemTag : tagList) {
                list.add(itemTag.getLocation());
            }
        } else
            list = new ArrayList<>();

        return list;
    }


    /**
     * Each tag id is parsed as an integer and shifted up by one, so ids "0" and "4" give "[1,5]".
     * The trailing comma is deleted before the bracket closes. A non-numeric id throws
     * NumberFormatException.
     */
    public String getTagsAsTimeframe() {
        String s;

        if (tagList != null && tagList.size() > 0) {
            StringBuilder timeframes = new StringBuilder();
            timeframes.append('[');
            for (ItemTag itemTag : tagList) {
                timeframes.append(Integer.parseInt(itemTag.getId()) + 1);
                timeframes.append(',');
            }

            timeframes.deleteCharAt(timeframes.length() - 1);
            timeframes.append(']');

            s = timeframes.toString();
        } else
            s = "[]";

        return s;
    }


    /**
     * Joins tag texts with ", " and strips the final separator, so "May" and "June" give "May,
     * June"; no tags give "".
     */
    public String getTagsAsString() {
        String tags = "";

        for (ItemTag tag : tagList)
            tags += tag.getTag() + ", ";

        return tags.replaceAll(", $", "");
    }

    public boolean isEmpty() {
        return tagList.isEmpty();
    }


    public EditText getEtSearch() {
        return etSearch;
    }


    /**
     * Carries tagList through a Parcel with writeList and readArrayList, keeping the order;
     * CREATOR is the factory the Parcelable contract requires.
     */
    static class SavedState extends BaseSavedState {

        private ArrayList<ItemTag> tagList = new ArrayList<>();

        private SavedState(Parcel in) {
            super(in);

            tagList = in.readArrayList(null);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeList(tagList);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }


    /**
     * onQueryTextChange receives every edit and "" after a tag is created. onSearchByTagChanged
     * gets added=true when an add animation ends, added=false with the tag on deletion, and a null
     * tag with added=false on clear-all.
     */
    public interface OnSearchFilterListener {
        void onQueryTextChange(View view, String newText);

        void onSearchByTagChanged(View view, ItemTag tag, boolean added);
    }


    /**
     * etSearch is only set in onFinishInflate, so this must be called after inflation.
     */
    public void setHint(int hint) {
        this.hint = hint;
        etSearch.setHint(hint);
    }

    public int getHint() {
        return hint;
    }
}
