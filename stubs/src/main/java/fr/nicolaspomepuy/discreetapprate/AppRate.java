// Stand-in for the DiscreetAppRate library (fr.nicolaspomepuy.discreetapprate), which no registry
// serves: only the members this app calls.
package fr.nicolaspomepuy.discreetapprate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Asks for a store rating with a small bar at the bottom of the activity. Each checkAndShow
 * counts a launch in SharedPreferences; once the count reaches the initial launch count (then
 * again as the retry policy says) the bar appears after the delay. Tapping it opens the app's
 * store page and stops further prompts, as does neverShowAgain; reset starts over.
 */
public class AppRate {

    private static final String TAG = "AppRate";
    private static final String PREFERENCES_NAME = "app_rate";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_NEXT_SHOW_AT = "next_show_at";
    private static final String KEY_NEVER_SHOW = "never_show";

    private final Activity activity;
    private final SharedPreferences preferences;
    private int textResId;
    private int initialLaunchCount = 5;
    private int delayMillis;
    private AppRateTheme theme = AppRateTheme.DARK;
    private RetryPolicy retryPolicy = RetryPolicy.EXPONENTIAL;
    private OnShowListener listener;

    /**
     * Told when the bar is shown and when it is tapped.
     */
    public interface OnShowListener {
        void onRateAppShowing(AppRate appRate, View view);

        /**
         * This stub never calls it, because its bar has no close button and only goes away when
         * tapped, unlike the library, which calls it when the user closes the prompt.
         */
        void onRateAppDismissed();

        void onRateAppClicked();
    }

    private AppRate(Activity activity) {
        this.activity = activity;
        this.preferences = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static AppRate with(Activity activity) {
        return new AppRate(activity);
    }

    public AppRate text(int textResId) {
        this.textResId = textResId;
        return this;
    }

    public AppRate initialLaunchCount(int initialLaunchCount) {
        this.initialLaunchCount = initialLaunchCount;
        return this;
    }

    public AppRate delay(int delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    public AppRate theme(AppRateTheme theme) {
        this.theme = theme;
        return this;
    }

    public AppRate retryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public AppRate listener(OnShowListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Counts this launch and shows the bar when it is due.
     */
    public void checkAndShow() {
        if (preferences.getBoolean(KEY_NEVER_SHOW, false)) {
            return;
        }
        int launchCount = preferences.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        int showAt = preferences.getInt(KEY_NEXT_SHOW_AT, initialLaunchCount);
        SharedPreferences.Editor editor = preferences.edit().putInt(KEY_LAUNCH_COUNT, launchCount);
        boolean due = launchCount >= showAt;
        if (due && retryPolicy == RetryPolicy.EXPONENTIAL) {
            editor.putInt(KEY_NEXT_SHOW_AT, Math.max(1, showAt) * 2);
        }
        editor.apply();
        if (due) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            }, delayMillis);
        }
    }

    public void neverShowAgain() {
        preferences.edit().putBoolean(KEY_NEVER_SHOW, true).apply();
    }

    /**
     * Forgets the launch count and any neverShowAgain.
     */
    public void reset() {
        preferences.edit().clear().apply();
    }

    private void show() {
        if (activity.isFinishing() || preferences.getBoolean(KEY_NEVER_SHOW, false)) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        final TextView bar = new TextView(activity);
        if (textResId != 0) {
            bar.setText(textResId);
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        bar.setPadding(padding, padding, padding, padding);
        bar.setGravity(Gravity.CENTER);
        if (theme == AppRateTheme.DARK) {
            bar.setBackgroundColor(Color.argb(0xE6, 0x21, 0x21, 0x21));
            bar.setTextColor(Color.WHITE);
        }
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) bar.getParent()).removeView(bar);
                neverShowAgain();
                if (listener != null) {
                    listener.onRateAppClicked();
                }
                openStorePage();
            }
        });
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (listener != null) {
            listener.onRateAppShowing(this, bar);
        }
    }

    private void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app can open the store page.", e);
        }
    }
}
