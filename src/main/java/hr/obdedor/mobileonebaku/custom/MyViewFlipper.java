/*
 * A ViewFlipper that cross-fades between its children. Each constructor loads the fade-in and
 * fade-out animations and overrides their durations: 250 ms when inflated from XML with
 * attributes, 350 ms when built in code. Detaching catches an IllegalArgumentException from the
 * superclass, logs it and stops flipping instead of letting it propagate.
 */
package hr.obdedor.mobileonebaku.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.global.MyLogger;

public class MyViewFlipper extends ViewFlipper {

	@SuppressWarnings("deprecation")
	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);

		Animation in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		in.setDuration(250);

		Animation out = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		out.setDuration(250);

		 setInAnimation(in);
		 setOutAnimation(out);
	}
	
	@SuppressWarnings("deprecation")
	public MyViewFlipper(Context context) {
		super(context);

		Animation in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		in.setDuration(350);

		Animation out = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		out.setDuration(350);

		 setInAnimation(in);
		 setOutAnimation(out);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} 
		catch (IllegalArgumentException e) {
			MyLogger.Log(e);
			// Stopping here ends automatic child switching even though the superclass detach threw
			// partway.
			stopFlipping();
		}
	}
}
