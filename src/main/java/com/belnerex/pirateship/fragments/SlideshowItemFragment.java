/*
 * Shows one post as a slide. onCreate reads the post from the fragment arguments, and onCreateView
 * binds the views, fills them in setupSlideshowView, and makes the whole slide open the post in
 * MainActivity when tapped. The slide image is sized to the tablet right panel or the phone left
 * panel width, with its height scaled by the image's aspect ratio, and loaded through the app's
 * image loader into a Target. On tablets, getRoundedCornerBitmap gives the loaded bitmap rounded
 * corners, a white border and a small random tilt before display. onDestroy asks Picasso to cancel
 * the request for that Target.
 */
package com.belnerex.pirateship.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belnerex.pirateship.ApplicationController;
import com.belnerex.pirateship.R;
import com.belnerex.pirateship.activities.MainActivity;
import com.belnerex.pirateship.analytics.AnalyticsHelper;
import com.belnerex.pirateship.rest.models.Image;
import com.belnerex.pirateship.rest.models.Images;
import com.belnerex.pirateship.rest.models.Post;

import java.util.Random;

public class SlideshowItemFragment extends BaseFragment {
    @Bind(R.id.image)           ImageView image;
    @Bind(R.id.category)        TextView category;
    @Bind(R.id.prefix)          TextView prefix;
    @Bind(R.id.price)           TextView price;
    @Bind(R.id.currency_prefix) TextView currencyPrefix;
    @Bind(R.id.currency_suffix) TextView currencySuffix;
    @Bind(R.id.title)           TextView title;
    @Bind(R.id.price_container) View priceContainer;

    /**
     * Picasso holds its Target weakly, so this field and the image view's tag keep it reachable
     * until the load ends. onDestroy also uses the field to cancel the request.
     */
    private Target target;

    Post post;
    /**
     * Source of the random tilt given to tablet slides.
     */
    Random random = new Random();

    public void onCreate(Bundle savedInstanceState) {
        // The post must be in the arguments under "post"; every later step reads it.
        post = getArguments().getParcelable("post");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_slideshow_item, container, false);
        ButterKnife.bind(this, rootView);

        setupSlideshowView();

        if (rootView != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is cast, so this fragment must be hosted by MainActivity.
                    AnalyticsHelper.trackEvent("slideshow", "open", "slideshow");
                    ((MainActivity)getActivity()).openPost(post);
                }
            });
        }

        return rootView;
    }

    @Override
    public String getAnalyticsScreenName() {
        return null;
    }

    @Override
    public String getAnalyticsCategory() {
        return null;
    }

    protected void setupSlideshowView() {
        // No images, or no image for the slide size, both lead to the image view being hidden
        // below.
        Image image = post.getImages() == null ? null :
                post.getImages().getImageForSize(getActivity(), Images.ImageSize.SLIDE);

        if (image != null) {
            float slideshowImageWidth;

            if (ApplicationController.isTablet()) {
                slideshowImageWidth = ApplicationController.getRightPanelWidth(getActivity());
            }
            else {
                slideshowImageWidth = ApplicationController.getLeftPanelWidth(getActivity());
            }
            // Keeps the source aspect ratio at the panel width; for example, an 800x400 image in a
            // 600 px panel gives 600 / 800 * 400 = 300.
            float slideshowImageHeight = slideshowImageWidth / image.getWidth() * image.getHeight();

            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    if (ApplicationController.isTablet()) {
                        // Tilt magnitude below 4 degrees with a random sign; for example,
                        // nextFloat 0.5 with nextInt 0 gives -2 degrees.
                        float randomDegrees = 4f * random.nextFloat() * (random.nextInt(2) == 0 ? -1 : 1);
                        // The load may finish after the fragment is detached, when getActivity is
                        // null; the bitmap is then not shown.
                        if (getActivity() != null) {
                            // Corners are 5 dp and the border is 20 dp.
                            Bitmap tempBitmap = getRoundedCornerBitmap(bitmap, Color.WHITE, 5, 20,
                                    getActivity().getApplicationContext(), randomDegrees);

                            if(tempBitmap != null) {
                                SlideshowItemFragment.this.image.setImageBitmap(tempBitmap);
                            }
                        }
                    } else {
                        SlideshowItemFragment.this.image.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                    // Shows the drawable Picasso passes while the load is pending.
                    SlideshowItemFragment.this.image.setImageDrawable(drawable);
                }
            };

            // The tag is a second strong reference to the Target, tying its lifetime to the image
            // view.
            this.image.setTag(target);

            // resize followed by centerCrop fills the computed box exactly and crops any overflow;
            // the float sizes are truncated to whole pixels.
            ApplicationController.getImageLoader()
                    .load(image.getUrl())
                    .resize((int) slideshowImageWidth, (int) slideshowImageHeight)
                    .centerCrop()
                    .into(target);
            this.image.setVisibility(View.VISIBLE);
        } else {
            this.image.setVisibility(View.GONE);
        }

        if (post.getCategory() != null) {
            // The name is upper-cased in the app locale; without a category the whole label is
            // hidden.
            category.setText(post.getCategory().getName().toUpperCase(ApplicationController.getAppLocale()));
            Drawable categoryIcon;

            if (ApplicationController.isTablet()) {
                categoryIcon = post.getCategory().getIcon(getActivity());
            } else {
                categoryIcon = post.getCategory().getIcon(getActivity());
            }

            if (categoryIcon != null) {
                // The icon is sized from its own dimensions and placed left of the text; the other
                // branch clears any icon.
                category.setCompoundDrawablesWithIntrinsicBounds(categoryIcon, null, null, null);
            } else {
                category.setCompoundDrawables(null, null, null, null);
            }
        } else {
            category.setVisibility(View.GONE);
        }

        // Each price part is shown or hidden on its own, and the whole container is hidden when
        // the post has no price.
        if (post.getPrice() != null) {
            if(post.getPrice().getPreposition() != null)
            {
                prefix.setText(post.getPrice().getPreposition());
            }
            else {
                prefix.setVisibility(View.GONE);
            }
            // A zero unformatted amount hides the number, while the preposition and symbol can
            // still show.
            if(post.getPrice().getUnformatted() != 0)
            {
                price.setText(post.getPrice().getFormatted());
            }
            else {
                price.setVisibility(View.GONE);
            }
            // Only one symbol view is visible, chosen by isSymbolPrefixed; with no symbol, both
            // are hidden.
            if(post.getPrice().getSymbol() != null) {
                if (post.getPrice().isSymbolPrefixed()) {
                    currencyPrefix.setText(post.getPrice().getSymbol());
                    currencySuffix.setVisibility(View.GONE);
                    currencyPrefix.setVisibility(View.VISIBLE);
                } else {
                    currencySuffix.setText(post.getPrice().getSymbol());
                    currencySuffix.setVisibility(View.VISIBLE);
                    currencyPrefix.setVisibility(View.GONE);
                }
            }else {
                currencyPrefix.setVisibility(View.GONE);
                currencySuffix.setVisibility(View.GONE);
            }
        } else {
            priceContainer.setVisibility(View.GONE);
        }

        if (post.getTitle() != null) {
            title.setText(post.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }
    }

    public Post getPost() {
        return post;
    }

    @Override
    public void onSuspensionExpired() {

    }

    @Override
    public void onDestroy() {
        if (target != null) {
            // Stops a load still in flight so its callback does not reach this fragment's views
            // after destruction.
            Picasso.with(getActivity()).cancelRequest(target);
        }
        super.onDestroy();
    }

    /**
     * Returns a new bitmap; when degrees is not zero it is larger than the input, because the
     * rotated bounds grow.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int color, int cornerDips, int borderDips,
                                                Context context, float degrees) {
        // Draw the rounded, bordered image into a temporary bitmap, then rotate that into the result.
        Bitmap temp = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(temp);

        // Dip sizes become pixels through the display density and are truncated; for example, 20
        // dp at density 1.5 is 30 px.
        int borderSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderDips,
                context.getResources().getDisplayMetrics());

        int roundedSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerDips,
                context.getResources().getDisplayMetrics());

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // Starts from fully transparent pixels so areas outside the rounded rectangle stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundedSizePx, roundedSizePx, paint);
        // SRC_IN keeps the photo only where the white rounded rectangle was drawn, which cuts off
        // the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the rectangle's edge, so only half its width lands inside the
        // bitmap; for example, a 40 px stroke shows 20 px of border.
        paint.setStrokeWidth(borderSizePx);
        canvas.drawRoundRect(rectF, roundedSizePx, roundedSizePx, paint);

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated edges, and the new area outside the tilted image stays
        // transparent.
        Bitmap output = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
        // The intermediate bitmap is freed at once, since only the rotated copy is returned.
        temp.recycle();

        return output;
    }
}
