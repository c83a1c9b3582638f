/*
 * Fills one row of a results list from a Post, in one of two modes. A post id of zero or below
 * marks an advert: the negated id indexes the ad list cached by AdUtils, and the row gets ad
 * styling plus the ad's name, title and image. A positive id is a normal post: title, category
 * with its mini icon, date, comment count, thumbnail and optional price are set, and each view
 * whose data is absent is hidden. Each branch sets the background, banner and visibilities it
 * depends on, because the other branch changes them.
 */
package com.belnerex.pirateship.view_holders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belnerex.junkdrawer.ViewHelpers;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.rest.models.Ad;
import com.belnerex.pirateship.rest.models.Images;
import com.belnerex.pirateship.rest.models.Post;
import com.belnerex.pirateship.util.AdUtils;

import java.util.ArrayList;

public class ResultsRowViewHolder extends ViewHelpers.ViewHolder {

    @Bind(R.id.row_background)
    View background;

    @Bind(R.id.category_banner_end)
    ImageView bannerEnd;

    @Bind(R.id.category)
    TextView category;

    @Bind(R.id.post_date)
    TextView postDate;

    @Bind(R.id.comment_count)
    TextView commentCount;

    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.thumbnail)
    ImageView thumbnail;

    @Bind(R.id.price_container)
    LinearLayout priceContainer;

    @Bind(R.id.prefix)
    TextView prefix;

    @Bind(R.id.currency_prefix)
    TextView currencyPrefix;

    @Bind(R.id.currency_suffix)
    TextView currencySuffix;

    @Bind(R.id.price)
    TextView price;

    /**
     * The annotated fields stay null until processView binds them, and populate needs them bound.
     */
    public ResultsRowViewHolder(View view, Object tag) {
        super(view, tag);
    }
    @Override
    public void processView(View view) {
        ButterKnife.bind(this, view);
    }

    public TextView getCategory() {
        return category;
    }

    public TextView getPostDate() {
        return postDate;
    }

    public TextView getCommentCount() {
        return commentCount;
    }

    public TextView getTitle() {
        return title;
    }

    public ImageView getThumbnail() {
        return thumbnail;
    }

    /**
     * context is used for colors, category icons and image lookups. showPrice matters only for
     * normal posts.
     */
    public void populate(Post post, boolean showPrice, Context context) {

        // For example, post id -2 gives adIndex 2, the third cached ad, and id 0 gives the first.
        if (post.getPostId() <= 0) {
            // Advert
            int adIndex = post.getPostId() * -1;
            ArrayList<Ad> ads = AdUtils.getAds();
            // When the index is past the end of the cached list, including when the cache is
            // empty, nothing in the row is changed.
            if (ads.size() > adIndex) {
                Ad ad = ads.get(adIndex);

                category.setText(ad.getName());
                category.setBackgroundResource(R.color.ad_category_background);
                category.setBackgroundColor(ContextCompat.getColor(context, R.color.ad_category_background));
                bannerEnd.setImageResource(R.drawable.ad_flag);
                // A star drawable is put on the category label; the normal branch replaces or
                // clears it.
                category.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ad_star,0,0,0);
                title.setText(ad.getTitle());
                category.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                postDate.setVisibility(View.INVISIBLE);
                commentCount.setVisibility(View.INVISIBLE);
                thumbnail.setImageResource(R.drawable.logo_mydealz);
                // The ad image is resized to a list_row_image_size square and center-cropped into
                // the thumbnail.
                ApplicationController.getImageLoader().load(ad.getImage_url()).resizeDimen(R.dimen.list_row_image_size, R.dimen.list_row_image_size).centerCrop().into(thumbnail);
                thumbnail.setVisibility(View.VISIBLE);
                // The price views are hidden so that no price shows on an ad row.
                prefix.setVisibility(View.GONE);
                currencyPrefix.setVisibility(View.GONE);
                priceContainer.setVisibility(View.GONE);
                // The ad background set here is put back to list_row_background by the normal
                // branch.
                background.setBackgroundResource(R.drawable.ad_list_row_background);
            }
        } else {
            // Normal post
            if (post.getTitle() != null) {
                title.setText(post.getTitle());
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            // The background, banner and category color are reset here because the ad branch
            // changes all three.
            background.setBackgroundResource(R.drawable.list_row_background);
            bannerEnd.setImageResource(R.drawable.cat_banner);
            category.setBackgroundColor(Color.parseColor("#622b54"));
            // Date and count are made visible again because the ad branch hides them; the date may
            // be hidden again below.
            postDate.setVisibility(View.VISIBLE);
            commentCount.setVisibility(View.VISIBLE);

            if (post.getCategory() != null) {
                // getName is called without a null check, so any category attached to a post must
                // have a name. The name is upper-cased with the app's locale.
                category.setText(post.getCategory().getName().toUpperCase(ApplicationController.getAppLocale()));
                Drawable categoryMiniIcon = post.getCategory().getMiniIcon(context);
                if (categoryMiniIcon != null) {
                    category.setCompoundDrawablesWithIntrinsicBounds(categoryMiniIcon, null, null, null);
                } else {
                    // Without an icon the compound drawables are cleared, which also removes the
                    // star an ad row put on this view.
                    category.setCompoundDrawables(null, null, null, null);
                }
                category.setVisibility(View.VISIBLE);
            } else {
                category.setVisibility(View.GONE);
            }
            if (post.getCreatedAt() != null) {
                postDate.setText(post.getCreatedAt().getHumanReadable());
                postDate.setVisibility(View.VISIBLE);
            } else {
                postDate.setVisibility(View.GONE);
            }

            // The count is always shown for a normal post, including 0.
            commentCount.setText(Integer.toString(post.getCommentCount()));

            // The thumbnail loads only when images are enabled, the post has images and a
            // MIDI_THUMB image exists for this context. Otherwise the view is hidden.
            if (!ApplicationController.imagesDeactivated() && post.getImages() != null && post.getImages().getImageForSize(context,
                    Images.ImageSize.MIDI_THUMB) != null) {
                ApplicationController.getImageLoader().load(post.getImages().getImageForSize(context, Images.ImageSize.MIDI_THUMB).getUrl()).resizeDimen(R.dimen.list_row_image_size, R.dimen.list_row_image_size).centerCrop().into(thumbnail);
                thumbnail.setVisibility(View.VISIBLE);
            } else {
                thumbnail.setVisibility(View.GONE);
            }

            if (showPrice && post.getPrice() != null) {
                // Line counts depend on what else shares the row. With a price the title gets 2
                // lines. Without one it gets 4, or 5 when images are deactivated, since the
                // thumbnail is then hidden by the step above.
                title.setLines(2);
                title.setMaxLines(2);
                if (post.getPrice().getPreposition() != null) {
                    prefix.setText(post.getPrice().getPreposition());
                    prefix.setVisibility(View.VISIBLE);
                } else {
                    prefix.setVisibility(View.GONE);
                }

                if (post.getPrice().getSymbol() != null) {
                    // Only one currency view is ever visible. A prefixed symbol goes into
                    // currencyPrefix with currencySuffix hidden, and otherwise the reverse.
                    if (post.getPrice().isSymbolPrefixed()) {
                        currencyPrefix.setText(post.getPrice().getSymbol());
                        currencySuffix.setVisibility(View.GONE);
                        currencyPrefix.setVisibility(View.VISIBLE);
                    } else {
                        currencySuffix.setText(post.getPrice().getSymbol());
                        currencySuffix.setVisibility(View.VISIBLE);
                        currencyPrefix.setVisibility(View.GONE);
                    }
                } else {
                    // With no symbol both currency views are hidden, and the formatted price below
                    // still shows.
                    currencyPrefix.setVisibility(View.GONE);
                    currencySuffix.setVisibility(View.GONE);
                }

                price.setText(post.getPrice().getFormatted());
                priceContainer.setVisibility(View.VISIBLE);
            } else {
                if (ApplicationController.imagesDeactivated()) {
                    title.setLines(5);
                    title.setMaxLines(5);
                } else {
                    title.setLines(4);
                    title.setMaxLines(4);
                }

                // Hiding the container removes the price from a row that showed one for an earlier
                // post.
                priceContainer.setVisibility(View.GONE);
            }
        }
    }
}
