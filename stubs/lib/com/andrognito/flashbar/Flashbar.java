// Stand-in for the Flashbar message bar library, because no registry here serves it.
// show() puts a simple bar (an icon slot with id fbIcon, the title and the message, in the colours
// the builder set) over the top or bottom of the activity's content view and reports to the show
// listener; the bar goes away on dismiss(), after the builder's duration if one was set, or on a tap
// when swipe-to-dismiss was enabled, and reports to the dismiss listener. No animation.
package com.andrognito.flashbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Flashbar {

    public enum Gravity { TOP, BOTTOM }

    public enum DismissEvent { TIMEOUT, MANUAL, SWIPE }

    public interface OnBarShowListener {
        void onShowing(Flashbar bar);

        void onShowProgress(Flashbar bar, float progress);

        void onShown(Flashbar bar);
    }

    public interface OnBarDismissListener {
        void onDismissing(Flashbar bar, boolean isSwiping);

        void onDismissProgress(Flashbar bar, float progress);

        void onDismissed(Flashbar bar, DismissEvent event);
    }

    private final Builder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = () -> dismiss(DismissEvent.TIMEOUT);
    /** The bar's view while it is shown, null otherwise. */
    private ViewGroup flashbarView;

    private Flashbar(Builder builder) {
        this.builder = builder;
    }

    public boolean isShown() {
        return flashbarView != null;
    }

    public void show() {
        if (flashbarView != null) {
            return;
        }
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (builder.showListener != null) {
            builder.showListener.onShowing(this);
        }
        flashbarView = createView();
        content.addView(flashbarView);
        if (builder.showListener != null) {
            builder.showListener.onShowProgress(this, 1f);
            // Progress is reported once, at 1f, and onShown follows at once, whereas the library
            // animates the bar in and reports progress along the way.
            builder.showListener.onShown(this);
        }
        if (builder.duration > 0) {
            handler.postDelayed(timeout, builder.duration);
        }
    }

    public void dismiss() {
        dismiss(DismissEvent.MANUAL);
    }

    private void dismiss(DismissEvent event) {
        if (flashbarView == null) {
            return;
        }
        handler.removeCallbacks(timeout);
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismissing(this, event == DismissEvent.SWIPE);
        }
        ViewGroup parent = (ViewGroup) flashbarView.getParent();
        if (parent != null) {
            parent.removeView(flashbarView);
        }
        flashbarView = null;
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismissProgress(this, 1f);
            // As with showing, dismissal reports a single progress of 1f and then onDismissed at
            // once, with no animation out.
            builder.dismissListener.onDismissed(this, event);
        }
    }

    private ViewGroup createView() {
        Activity activity = builder.activity;
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setPadding(padding, padding, padding, padding);
        if (builder.backgroundColorRes != 0) {
            bar.setBackgroundColor(ContextCompat.getColor(activity, builder.backgroundColorRes));
        }
        if (builder.castShadow) {
            bar.setElevation(padding / 2f);
        }

        ImageView icon = new ImageView(activity);
        icon.setId(net.ixmedor.bitcoin.R.id.fbIcon);
        // The icon slot starts hidden and nothing here shows it, while the library shows its icon
        // when the builder asks for one.
        icon.setVisibility(View.GONE);
        bar.addView(icon, new LinearLayout.LayoutParams(padding * 2, padding * 2));

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        if (builder.title != null) {
            texts.addView(createText(builder.title, builder.titleColorRes));
        }
        if (builder.message != null) {
            texts.addView(createText(builder.message, builder.messageColorRes));
        }
        bar.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        if (builder.swipeToDismiss) {
            // A single click dismisses the bar and reports SWIPE, while the library dismisses on a
            // sideways swipe gesture.
            bar.setOnClickListener(v -> dismiss(DismissEvent.SWIPE));
        }
        bar.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                builder.gravity == Gravity.BOTTOM ? android.view.Gravity.BOTTOM : android.view.Gravity.TOP));
        return bar;
    }

    private TextView createText(CharSequence text, int colorRes) {
        TextView view = new TextView(builder.activity);
        view.setText(text);
        if (colorRes != 0) {
            view.setTextColor(ContextCompat.getColor(builder.activity, colorRes));
        }
        return view;
    }

    public static class Builder {
        private final Activity activity;
        private Gravity gravity = Gravity.BOTTOM;
        private CharSequence title;
        private CharSequence message;
        private int titleColorRes;
        private int messageColorRes;
        private int backgroundColorRes;
        private boolean castShadow;
        private boolean swipeToDismiss;
        /** Milliseconds; zero or less keeps the bar until it is dismissed. */
        private long duration = -1;
        private OnBarShowListener showListener;
        private OnBarDismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder gravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder title(int titleRes) {
            this.title = activity.getString(titleRes);
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            this.titleColorRes = colorRes;
            return this;
        }

        public Builder message(int messageRes) {
            this.message = activity.getString(messageRes);
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder messageColorRes(int colorRes) {
            this.messageColorRes = colorRes;
            return this;
        }

        public Builder backgroundColorRes(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder castShadow(boolean castShadow) {
            this.castShadow = castShadow;
            return this;
        }

        public Builder enableSwipeToDismiss() {
            this.swipeToDismiss = true;
            return this;
        }

        public Builder duration(long milliseconds) {
            this.duration = milliseconds;
            return this;
        }

        public Builder barShowListener(OnBarShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder barDismissListener(OnBarDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Flashbar build() {
            return new Flashbar(this);
        }
    }
}
