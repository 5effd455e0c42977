/*
 * Runs short 150 ms ValueAnimator transitions on view properties: drawable tint, alpha, top and
 * left margin, text size, text color, width and background color. Each method builds its own
 * animator, interpolates from the start value to the end value, writes each frame's value to the
 * view in an update listener, and starts it at once. Colors go through ArgbEvaluator, so each ARGB
 * channel blends separately, and sizes are interpolated as floats. Nothing is kept between calls,
 * so two animations started on the same property both write to it until both finish.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class AnimatorHelper {

    /**
     * With inPlace the given drawable itself gets an SRC_IN color filter. Otherwise the drawable
     * from DrawableCompat.wrap is mutated and tinted, and that drawable is returned instead of the
     * argument.
     */
    public static Drawable tintDrawable(Drawable drawable, int color, boolean inPlace) {
        // The old filter is cleared before the new one is set, and invalidateSelf asks the
        // drawable's callback to redraw it with the new color.
        if (inPlace) {
            drawable.clearColorFilter();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawable.invalidateSelf();
            return drawable;
        } else {
            // mutate gives the wrapped drawable its own state, so tinting it does not recolor
            // other drawables loaded from the same resource.
            final Drawable compatDrawable = DrawableCompat.wrap(drawable);
            final Drawable unwrappedDrawable = compatDrawable.mutate();
            DrawableCompat.setTint(unwrappedDrawable, color);
            return unwrappedDrawable;
        }
    }

    public static void animateImageTint(final Drawable drawable, final ImageView imageView, int startColor, int endColor, final boolean inPlace) {
        // The Integer cast in the listener depends on ofObject being given int colors, which are
        // boxed to Integer and blended by ArgbEvaluator.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Every frame calls tintDrawable again; without inPlace each frame sets the
                // drawable returned by wrap and mutate, not the argument, and requestLayout is
                // asked for in case its size differs.
                imageView.setImageDrawable(tintDrawable(drawable, (Integer) animator.getAnimatedValue(), inPlace));
                imageView.requestLayout();
            }
        });
        colorAnimation.start();
    }

    public static void animateAlpha(final View view, float startValue, float endValue) {
        // Alpha is written straight to the view each frame, so values are expected in the 0 to 1
        // range, for example 0 to 1 to fade in.
        ValueAnimator colorAnimation = ValueAnimator.ofFloat(startValue, endValue);
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                view.setAlpha(value);
            }
        });
        colorAnimation.start();
    }

    public static void animateTopMargin(final View view, int startValue, int endValue) {
        // The int bounds are interpolated as floats and truncated each frame by the int cast, so a
        // frame value of 12.7 gives a 12 px margin.
        ValueAnimator colorAnimation = ValueAnimator.ofFloat(startValue, endValue);
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                // When the view's layout params carry no margins, every frame passes without any
                // change.
                if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    // The other three margins are read back from the params each frame, so a
                    // left-margin animation running at the same time keeps its value.
                    params.setMargins(params.leftMargin, (int) value, params.rightMargin, params.bottomMargin);
                    view.requestLayout();
                }
            }
        });
        colorAnimation.start();
    }

    public static void animateTextSize(final TextView textView, float startValue, float endValue) {
        ValueAnimator colorAnimation = ValueAnimator.ofFloat(startValue, endValue);
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                // The values are pixels, not sp, so they match what TextView.getTextSize returns;
                // passing sp values would draw the text too small on most screens.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
            }
        });
        colorAnimation.start();
    }

    public static void animateTextColor(final TextView textView, int startColor, int endColor) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                textView.setTextColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }

    public static void animateWidth(final View view, float startValue, float endValue) {
        ValueAnimator colorAnimation = ValueAnimator.ofFloat(startValue, endValue);
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Width is rounded here, where the margins are truncated: a frame value of 99.6
                // gives 100 px. The view must already have layout params, since they are read and
                // changed without a null check.
                layoutParams.width = Math.round((float) animator.getAnimatedValue());
                view.setLayoutParams(layoutParams);
            }
        });
        colorAnimation.start();
    }

    public static void animateLeftMargin(final View view, int startValue, int endValue) {
        ValueAnimator colorAnimation = ValueAnimator.ofFloat(startValue, endValue);
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    // Same per-frame truncation and margin read-back as the top-margin animation,
                    // applied to the left margin.
                    params.setMargins((int) value, params.topMargin, params.rightMargin, params.bottomMargin);
                    view.requestLayout();
                }
            }
        });
        colorAnimation.start();
    }

    public static void animateBackgroundColor(final View view, int startColor, int endColor) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // setBackgroundColor replaces the view's background with a plain color on each
                // frame.
                view.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }

}
