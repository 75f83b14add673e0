/*
 * Draws a two-ball loading indicator: two circles on the view's horizontal midline swing left and
 * right around the centre in opposite phase while their radii grow and shrink in opposite phase.
 * One AnimatorSet runs four infinitely repeating animators together: two ObjectAnimators set each
 * Ball's radius through its setter, and two ValueAnimators move each Ball's center X.
 * onSizeChanged and onMeasure supply originX and originY. Attach, detach and visibility changes
 * start and end the set.
 */
package com.priritor.special.views.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.veldania.priritor.DontObfuscateInterface;

/**
 * Title: “双球”加载进度条
 */
public class BallProgressBar extends View {

	/* 圆半径 */
	private float maxRadius = 25;
	private float minRadius = 15;
	
	private float originX;
	private float originY;
	/**
	 * Pixels each ball travels to either side of originX at the ends of its swing.
	 */
	private int swingDistance = 20;
	
	/**
	 * Length of one full cycle in milliseconds, applied to the whole set.
	 */
	private long duration = 1000;
	
	private AnimatorSet animatorSet;
	
	private static final int pinkColor = Color.parseColor("#fc2070");
	private static final int blueColor = Color.parseColor("#3635B9");
	
	private Paint paint;
	private Ball redBall = new Ball();
	private Ball blueBall = new Ball();

	public BallProgressBar(Context context) {
		this(context, null);
	}
	
	public BallProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public BallProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		redBall.setColor(pinkColor);
		blueBall.setColor(blueColor);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// With the defaults (25 + 15) * 0.5 = 20; each radius path starts and ends at this median
		// so the repeat has no jump.
		float medianRadius = (maxRadius + minRadius) * 0.5f;
		
		// "radius" is looked up by name and resolved to Ball.setRadius. Pink goes 20, 25, 20, 15,
		// 20 while blue goes 20, 15, 20, 25, 20, so one ball is larger except at the median.
		ObjectAnimator radiusPinkAnimator = ObjectAnimator.ofFloat(redBall, "radius", medianRadius, maxRadius,
				medianRadius, minRadius, medianRadius);
		radiusPinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
		ValueAnimator translationXPinkAnimator = ValueAnimator.ofFloat(-1, 0, 1, 0, -1);
		translationXPinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
		translationXPinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				// The animated value lies in [-1, 1] and is scaled by swingDistance; e.g. width
				// 200 gives originX 100, and value -1 puts the pink ball at 80 while blue, in
				// opposite phase, is at 120.
				float centerX = originX + value * swingDistance;
				redBall.setCenterX(centerX);
				// Only the pink listener invalidates; the redraw it requests also picks up the
				// blue ball's position, since both run in the same set with the same duration.
				invalidate();
			}
		});
		
		ObjectAnimator radiusBlueAnimator = ObjectAnimator.ofFloat(blueBall, "radius", medianRadius, minRadius,
				medianRadius, maxRadius, medianRadius);
		radiusBlueAnimator.setRepeatCount(ValueAnimator.INFINITE);
		ValueAnimator translationXBlueAnimator = ValueAnimator.ofFloat(1, 0, -1, 0, 1);
		translationXBlueAnimator.setRepeatCount(ValueAnimator.INFINITE);
		translationXBlueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				float centerX = originX + value * swingDistance;
				blueBall.setCenterX(centerX);
			}
		});
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(radiusPinkAnimator, translationXPinkAnimator, radiusBlueAnimator,
				translationXBlueAnimator);
		animatorSet.setDuration(duration);
		// The set passes this interpolator to each child animator, so each full keyframe path
		// eases out over one cycle.
		animatorSet.setInterpolator(new DecelerateInterpolator());
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer division before the float assignment, so an odd width such as 201 gives originX
		// 100.
		originX = w / 2;
		originY = h / 2;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getWidth and getHeight may still hold the previous size during measurement;
		// onSizeChanged then sets the values for the new size.
		originX = getWidth() / 2;
		originY = getHeight() / 2;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// 半径较大的球后绘制，显示在上层
		if (redBall.getRadius() > blueBall.getRadius()) {
			paint.setColor(blueBall.getColor());
			// Both balls share originY; only their X positions differ.
			canvas.drawCircle(blueBall.getCenterX(), originY, blueBall.getRadius(), paint);

			paint.setColor(redBall.getColor());
			canvas.drawCircle(redBall.getCenterX(), originY, redBall.getRadius(), paint);
		} else {
			paint.setColor(redBall.getColor());
			canvas.drawCircle(redBall.getCenterX(), originY, redBall.getRadius(), paint);

			paint.setColor(blueBall.getColor());
			canvas.drawCircle(blueBall.getCenterX(), originY, blueBall.getRadius(), paint);
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Acts only on a real change, so repeated calls with the same value neither restart nor
		// end the set.
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
			if (visibility == GONE || visibility == INVISIBLE) {
				stopAnimation();
			} else {
				startAnimation();
			}
		}
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == GONE || visibility == INVISIBLE) {
			stopAnimation();
		} else {
			startAnimation();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimation();
	}
	
	private void startAnimation() {
		if (getVisibility() != VISIBLE) {
			return;
		}
		// The isRunning check keeps the set from restarting at its beginning when attach and
		// visibility callbacks both fire.
		if (animatorSet != null && !animatorSet.isRunning()) {
			animatorSet.start();
		}
	}
	
	private void stopAnimation() {
		if (animatorSet != null) {
			// end() rather than cancel() moves the animators to their final values before
			// stopping.
			animatorSet.end();
		}
	}
	
	public class Ball implements DontObfuscateInterface {
		
		@Keep
		private float radius;
		
		@Keep
		public float getRadius() {
			return radius;
		}
		@Keep
		public void setRadius(float radius) {
			this.radius = radius;
		}

		private float centerX;
		private int color;

		public float getCenterX() {
			return centerX;
		}

		public void setCenterX(float centerX) {
			this.centerX = centerX;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}
		
	}
}
