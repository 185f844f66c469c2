package com.milevan.tobestar.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animations for showing and hiding bars and overlays.
 */
public class AnimationUtil {

	private static final long DURATION = 300;

	/**
	 * Slides a view from where it is down by its own height.
	 */
	public static TranslateAnimation moveToViewBottom() {
		return move(0.0f, 1.0f);
	}

	/**
	 * Slides a view up from one own height below into its place.
	 */
	public static TranslateAnimation moveToViewLocation() {
		return move(1.0f, 0.0f);
	}

	private static TranslateAnimation move(float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(DURATION);
		return animation;
	}

	public static AlphaAnimation AlphaToView(float fromAlpha, float toAlpha) {
		return AlphaToView(fromAlpha, toAlpha, DURATION);
	}

	/**
	 * Fades between the two alphas and keeps the end alpha.
	 */
	public static AlphaAnimation AlphaToView(float fromAlpha, float toAlpha, long duration) {
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		return animation;
	}
}
