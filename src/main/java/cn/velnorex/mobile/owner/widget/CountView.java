// TextView that counts up from 0 to a number; the final text is the number with two decimals, e.g. "1,234.50".
package cn.velnorex.mobile.owner.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.velnorex.mobile.owner.util.ArithUtil;

public class CountView extends TextView {

	/** Length of the count-up in milliseconds. */
	private static final long DURATION = 1000;

	private ValueAnimator animator;

	public CountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Counts up to number over DURATION; the text ends as ArithUtil.formatFractionDigits(number, 2). */
	public void showNumberWithAnimation(final double number) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, (float) number);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(ArithUtil.formatFractionDigits((Float) animation.getAnimatedValue(), 2));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setText(ArithUtil.formatFractionDigits(number, 2));
			}
		});
		animator.start();
	}
}
