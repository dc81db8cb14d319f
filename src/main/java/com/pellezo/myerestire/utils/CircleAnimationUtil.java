/*
 * Every setter must be called before startAnimation, which reads all the fields at once.
 * startAnimation snapshots the target into a bitmap, wraps it in a CircleImageView with a ring
 * background and adds that to the decor view. It then runs two animator sets in sequence, a shrink
 * in place followed by a move that shrinks further, and an internal listener removes the overlay
 * at the end.
 */
package com.pellezo.myerestire.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * "Fly to cart" animation: a round copy of the target view's image is laid over the activity
 * window, shrunk into a circle, moved onto the destination view (the cart icon) and removed. The
 * listener is told when the whole animation starts and ends. Every setter returns this object.
 */
public class CircleAnimationUtil {

    /**
     * Border width in pixels, used both for the ring's stroke and as padding, so the image sits
     * inside the ring.
     */
    private static final int BORDER_WIDTH = 4;

    private Activity mActivity;
    private ImageView mTargetView;
    private View mDestView;
    private int mCircleDuration;
    private int mMoveDuration;
    private int mBorderColor;
    private Animator.AnimatorListener mAnimationListener;

    public CircleAnimationUtil attachActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public CircleAnimationUtil setTargetView(ImageView view) {
        mTargetView = view;
        return this;
    }

    public CircleAnimationUtil setDestView(View view) {
        mDestView = view;
        return this;
    }

    public CircleAnimationUtil setCircleDuration(int duration) {
        mCircleDuration = duration;
        return this;
    }

    public CircleAnimationUtil setMoveDuration(int duration) {
        mMoveDuration = duration;
        return this;
    }

    public CircleAnimationUtil setBorderColor(int color) {
        mBorderColor = color;
        return this;
    }

    public CircleAnimationUtil setAnimationListener(Animator.AnimatorListener listener) {
        mAnimationListener = listener;
        return this;
    }

    public void startAnimation() {
        final ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        // The copy is square, using the smaller side of the target and at least 1 pixel, because
        // createBitmap rejects a zero size; a 120x80 target gives an 80x80 copy.
        int size = Math.max(1, Math.min(mTargetView.getWidth(), mTargetView.getHeight()));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Draws the target as it looks now; for a target that is not square, only the top-left
        // square of it lands in the bitmap.
        mTargetView.draw(new Canvas(bitmap));

        // The image is clipped to a circle inside a ring of the border colour.
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(BORDER_WIDTH, mBorderColor);
        final CircleImageView circleView = new CircleImageView(mActivity);
        circleView.setImageBitmap(bitmap);
        circleView.setBackground(ring);
        // Padding on every side keeps the clipped image inside the stroke, which is drawn as the
        // unclipped background.
        circleView.setPadding(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH);
        decorView.addView(circleView, new FrameLayout.LayoutParams(size, size));

        int[] from = new int[2];
        int[] to = new int[2];
        // Both positions are in window coordinates, the same space the decor view lays its
        // children out in, so they are used directly as the overlay's X and Y.
        mTargetView.getLocationInWindow(from);
        mDestView.getLocationInWindow(to);
        // Centres the copy on the destination view: a 48-pixel-wide icon at x 300 with an 80-pixel
        // copy gives 300 + (48 - 80) / 2 = 284.
        float toX = to[0] + (mDestView.getWidth() - size) / 2f;
        float toY = to[1] + (mDestView.getHeight() - size) / 2f;

        AnimatorSet circle = new AnimatorSet();
        // In the first phase the view scales to 60% about its centre, which is the default pivot,
        // so it shrinks in place.
        circle.playTogether(ObjectAnimator.ofFloat(circleView, View.SCALE_X, 1f, 0.6f),
                ObjectAnimator.ofFloat(circleView, View.SCALE_Y, 1f, 0.6f));
        circle.setDuration(mCircleDuration);

        AnimatorSet move = new AnimatorSet();
        // In the second phase the view moves to the centred destination while shrinking from 60%
        // to 20%; because scaling stays about the centre, the small circle ends over the
        // destination's centre.
        move.playTogether(ObjectAnimator.ofFloat(circleView, View.X, from[0], toX),
                ObjectAnimator.ofFloat(circleView, View.Y, from[1], toY),
                ObjectAnimator.ofFloat(circleView, View.SCALE_X, 0.6f, 0.2f),
                ObjectAnimator.ofFloat(circleView, View.SCALE_Y, 0.6f, 0.2f));
        move.setDuration(mMoveDuration);

        AnimatorSet animatorSet = new AnimatorSet();
        // The move starts only when the circle phase ends, so the total time is mCircleDuration
        // plus mMoveDuration, and durations left at 0 jump straight to the end.
        animatorSet.playSequentially(circle, move);
        // Added before the caller's listener, so the circle is gone when that one ends.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                decorView.removeView(circleView);
            }
        });
        animatorSet.addListener(mAnimationListener);
        animatorSet.start();
    }
}
