/*
 * Runs a full-screen walkthrough of six bundled images with back, next and skip buttons. Each move
 * changes currentImagePosition first, then plays an out animation whose end handler calls setImage
 * to swap the picture and button states before playing the matching in animation. The skip button
 * always records that the intro was shown; on the first image it then advances, and on later
 * images it closes the intro, opening the main activity only when the launching intent asked for
 * that.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;

public class IntroHTS extends Activity {
	private ImageView introImage;
	private Button nextButton;
	private Button prevButton;
	private ArrayList<Integer> intros; 
	private int currentImagePosition;
	private Animation aoutLeft,ainLeft,aoutRight,ainRight;
	
	private boolean showMainAfterFinish;
	private Button skipButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Installs the default handler for uncaught exceptions on threads that have no handler of
		// their own, not only for this screen.
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));
		
		// Defaults to false, in which case finishing returns to whatever started the intro.
		this.showMainAfterFinish = getIntent().getBooleanExtra("showMainAfterFinish", false);
		setContentView(R.layout.intro);
		initAnimations();
		setControls();
	}

	private void setControls(){
		prevButton = (Button) findViewById(R.id.backButton);
		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPrev();
			}
		});
		nextButton  = (Button) findViewById(R.id.nextButton);
		nextButton .setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNext();
			}
		});
		
		skipButton  = (Button) findViewById(R.id.skipButton);
		skipButton .setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.getApplication(IntroHTS.this).setIntroShown();
				if(currentImagePosition == 0)
					showNext();
				else {
					if(IntroHTS.this.showMainAfterFinish){
						Intent intent = new Intent(IntroHTS.this,MainActivityHTS.class);
						startActivity(intent);
					}
					finish(); 
				}
			}
		});

		
		introImage = (ImageView)findViewById(R.id.introImage);
		intros = new ArrayList<Integer>();
		intros.add(R.drawable.welcome);
		intros.add(R.drawable.intro1);
		intros.add(R.drawable.intro2);
		intros.add(R.drawable.intro3);
		intros.add(R.drawable.intro4);
		intros.add(R.drawable.intro5);
		
		currentImagePosition = 0;
		setImage();
	}
	
	private void setImage(){
		// Back shows from the second image on; next shows only between the first and last, because
		// on the first image the skip button acts as start and on the last it finishes.
		prevButton.setVisibility(currentImagePosition> 0?View.VISIBLE : View.GONE); 
		nextButton.setVisibility(currentImagePosition > 0 && currentImagePosition < intros.size()-1? View.VISIBLE :View.GONE);
		
		introImage.setImageResource(intros.get(currentImagePosition));
		// Skip label: start on the first image, start-using-app on the last (index 5 of 6), skip
		// in between.
		if(currentImagePosition == 0 )
			skipButton.setText(getString(R.string.start));
		else
			skipButton.setText(getString(currentImagePosition == intros.size()-1 ? R.string.start_using_app : R.string.skip));

	}
	
	private void initAnimations(){
		aoutLeft = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		aoutLeft.setDuration(400);
		aoutLeft.setAnimationListener(new Animation.AnimationListener() {

			@Override
		    public void onAnimationStart(Animation animation) {

		     } 

		    @Override
		    public void onAnimationRepeat(Animation animation) {

		    }

			@Override
		    public void onAnimationEnd(Animation animation) {
				// The image is swapped only when the out animation ends, so the old picture slides
				// out before the new one slides in.
				setImage();
				introImage.startAnimation(ainLeft);
		    } 
		 }); 
		
		
		ainLeft = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		ainLeft.setDuration(400);
		
		aoutRight = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		aoutRight.setDuration(400);
		aoutRight.setAnimationListener(new Animation.AnimationListener() {

			@Override
		    public void onAnimationStart(Animation animation) {

		     } 

		    @Override
		    public void onAnimationRepeat(Animation animation) {

		    }

			@Override
		    public void onAnimationEnd(Animation animation) {
				setImage();
				introImage.startAnimation(ainRight);
		    } 
		 });
		ainRight = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		ainRight.setDuration(400);
	}
	
	
	public void showNext(){
		// At the last image the call is ignored; the index changes before the animation so
		// setImage in the end handler reads the new position.
		if(currentImagePosition >= intros.size()-1)
			return;
		currentImagePosition++;
		introImage.startAnimation(aoutLeft);
	}
	
	public void showPrev(){
		if(currentImagePosition <= 0)
			return;
		currentImagePosition--;
		introImage.startAnimation(aoutRight);
	}
	
	
}
