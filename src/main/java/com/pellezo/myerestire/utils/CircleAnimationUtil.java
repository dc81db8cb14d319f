package com.pellezo.myerestire.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * "Fly to cart" animation. A round copy of the target view's image is laid over the activity
 * window on top of the target, shrunk into a small circle, then moved onto the destination view
 * (the cart icon) while it keeps shrinking. The copy is then removed and the listener's
 * onAnimationEnd runs, which is where the callers raise the cart badge.
 * <p>
 * Every setter returns this object, so a call reads as one chain ending in startAnimation().
 * Only the activity and the target view are required. Without a usable destination view (null,
 * GONE, or not laid out) the circle shrinks and fades where it is instead of moving. Without an
 * activity or target the listener is still called once, so the badge never misses an item.
 */
public class CircleAnimationUtil {

    /**
     * Size the circle shrinks to in the first phase, as a fraction of its starting size.
     */
    private static final float CIRCLE_SCALE = 0.6f;
    /**
     * Smallest scale the circle reaches on the destination, so it stays visible until removed.
     */
    private static final float MIN_END_SCALE = 0.1f;
    private static final int DEFAULT_CIRCLE_DURATION = 300;
    private static final int DEFAULT_MOVE_DURATION = 800;

    private Activity activity;
    private ImageView targetView;
    private View destView;
    private int circleDuration = DEFAULT_CIRCLE_DURATION;
    private int moveDuration = DEFAULT_MOVE_DURATION;
    private int borderColor = Color.WHITE;
    private Animator.AnimatorListener animationListener;

    /**
     * The activity whose window the circle is drawn over.
     */
    public CircleAnimationUtil attachActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * The view whose image flies. It is drawn as it is when startAnimation runs, so an image still
     * loading shows its placeholder.
     */
    public CircleAnimationUtil setTargetView(ImageView targetView) {
        this.targetView = targetView;
        return this;
    }

    /**
     * Milliseconds for the first phase, in which the copy shrinks into a circle. Negative values
     * count as 0.
     */
    public CircleAnimationUtil setCircleDuration(int circleDuration) {
        this.circleDuration = Math.max(0, circleDuration);
        return this;
    }

    /**
     * Colour of the ring drawn round the circle.
     */
    public CircleAnimationUtil setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    /**
     * Milliseconds for the second phase, in which the circle moves onto the destination. Negative
     * values count as 0.
     */
    public CircleAnimationUtil setMoveDuration(int moveDuration) {
        this.moveDuration = Math.max(0, moveDuration);
        return this;
    }

    /**
     * The view the circle lands on, usually the cart icon in the header.
     */
    public CircleAnimationUtil setDestView(View destView) {
        this.destView = destView;
        return this;
    }

    /**
     * Told when the whole animation starts and ends. onAnimationEnd runs after the circle has been
     * removed from the window.
     */
    public CircleAnimationUtil setAnimationListener(Animator.AnimatorListener listener) {
        this.animationListener = listener;
        return this;
    }

    /**
     * Builds the circle, adds it to the activity's decor view and runs both phases. Must be called
     * on the UI thread.
     */
    public void startAnimation() {
        if (activity == null || activity.isFinishing() || targetView == null) {
            notifyWithoutAnimation();
            return;
        }

        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        Bitmap source = captureTarget();
        if (source == null) {
            notifyWithoutAnimation();
            return;
        }

        final int diameter = Math.min(source.getWidth(), source.getHeight());
        final ImageView circleView = new ImageView(activity);
        circleView.setImageBitmap(makeCircle(source, diameter));
        circleView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(diameter, diameter);
        circleView.setLayoutParams(params);

        // Positions are worked out in the decor view's own coordinates, so a status bar or a
        // window offset does not shift the circle.
        int[] decorLocation = new int[2];
        decorView.getLocationOnScreen(decorLocation);
        int[] targetLocation = new int[2];
        targetView.getLocationOnScreen(targetLocation);
        float targetCenterX = targetLocation[0] - decorLocation[0] + targetView.getWidth() / 2f;
        float targetCenterY = targetLocation[1] - decorLocation[1] + targetView.getHeight() / 2f;
        float startX = targetCenterX - diameter / 2f;
        float startY = targetCenterY - diameter / 2f;

        circleView.setPivotX(diameter / 2f);
        circleView.setPivotY(diameter / 2f);
        circleView.setTranslationX(startX);
        circleView.setTranslationY(startY);
        decorView.addView(circleView);

        // Phase 1: the copy shrinks into a circle on top of the target.
        AnimatorSet circlePhase = new AnimatorSet();
        circlePhase.playTogether(
                ObjectAnimator.ofFloat(circleView, View.SCALE_X, 1f, CIRCLE_SCALE),
                ObjectAnimator.ofFloat(circleView, View.SCALE_Y, 1f, CIRCLE_SCALE));
        circlePhase.setDuration(circleDuration);
        circlePhase.setInterpolator(new DecelerateInterpolator());

        // Phase 2: onto the destination's centre, or a fade in place when there is none to reach.
        AnimatorSet movePhase = new AnimatorSet();
        if (isUsableDestination()) {
            int[] destLocation = new int[2];
            destView.getLocationOnScreen(destLocation);
            float destCenterX = destLocation[0] - decorLocation[0] + destView.getWidth() / 2f;
            float destCenterY = destLocation[1] - decorLocation[1] + destView.getHeight() / 2f;
            float endScale = Math.max(MIN_END_SCALE,
                    Math.min(CIRCLE_SCALE, (float) Math.min(destView.getWidth(), destView.getHeight()) / diameter / 2f));
            movePhase.playTogether(
                    ObjectAnimator.ofFloat(circleView, View.TRANSLATION_X, startX, destCenterX - diameter / 2f),
                    ObjectAnimator.ofFloat(circleView, View.TRANSLATION_Y, startY, destCenterY - diameter / 2f),
                    ObjectAnimator.ofFloat(circleView, View.SCALE_X, CIRCLE_SCALE, endScale),
                    ObjectAnimator.ofFloat(circleView, View.SCALE_Y, CIRCLE_SCALE, endScale),
                    ObjectAnimator.ofFloat(circleView, View.ALPHA, 1f, 0.6f));
        } else {
            movePhase.playTogether(
                    ObjectAnimator.ofFloat(circleView, View.SCALE_X, CIRCLE_SCALE, MIN_END_SCALE),
                    ObjectAnimator.ofFloat(circleView, View.SCALE_Y, CIRCLE_SCALE, MIN_END_SCALE),
                    ObjectAnimator.ofFloat(circleView, View.ALPHA, 1f, 0f));
        }
        movePhase.setDuration(moveDuration);
        movePhase.setInterpolator(new AccelerateInterpolator());

        AnimatorSet whole = new AnimatorSet();
        whole.playSequentially(circlePhase, movePhase);
        // Added first, so the circle is gone before the caller's listener runs.
        whole.addListener(new AnimatorListenerAdapter() {
            private boolean removed = false;

            private void remove() {
                if (!removed) {
                    removed = true;
                    decorView.removeView(circleView);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                remove();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                remove();
            }
        });
        if (animationListener != null) {
            whole.addListener(animationListener);
        }
        whole.start();
    }

    /**
     * True when the destination is shown and has a size, so its position on screen means something.
     */
    private boolean isUsableDestination() {
        return destView != null
                && destView.getVisibility() == View.VISIBLE
                && destView.isShown()
                && destView.getWidth() > 0
                && destView.getHeight() > 0;
    }

    /**
     * Draws the target into a bitmap of its own size. A view that is not laid out yet falls back to
     * its drawable's own size. Returns null when there is nothing to draw.
     */
    private Bitmap captureTarget() {
        int width = targetView.getWidth();
        int height = targetView.getHeight();
        Drawable drawable = targetView.getDrawable();
        if (width <= 0 || height <= 0) {
            if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                return null;
            }
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable copy = drawable.getConstantState() != null
                    ? drawable.getConstantState().newDrawable().mutate() : drawable;
            copy.setBounds(0, 0, width, height);
            copy.draw(canvas);
            return bitmap;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // View.draw paints the content even while the view itself is INVISIBLE.
        targetView.draw(canvas);
        return bitmap;
    }

    /**
     * Cuts the centre square of the source into a circle of the given diameter, on a white disc so
     * transparent icons stay visible, with a ring in the border colour.
     */
    private Bitmap makeCircle(Bitmap source, int diameter) {
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float radius = diameter / 2f;
        float borderWidth = Math.max(2f, diameter / 20f);

        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(Color.WHITE);
        canvas.drawCircle(radius, radius, radius, background);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(source.getWidth() - diameter) / 2f, -(source.getHeight() - diameter) / 2f);
        shader.setLocalMatrix(matrix);
        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setShader(shader);
        canvas.drawCircle(radius, radius, radius - borderWidth, imagePaint);

        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(borderWidth);
        border.setColor(borderColor);
        canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
        return output;
    }

    /**
     * Runs an empty animator so the listener still gets onAnimationStart and onAnimationEnd when
     * nothing can be drawn.
     */
    private void notifyWithoutAnimation() {
        if (animationListener == null) {
            return;
        }
        ValueAnimator empty = ValueAnimator.ofFloat(0f, 1f);
        empty.setDuration(0);
        empty.addListener(animationListener);
        empty.start();
    }
}
