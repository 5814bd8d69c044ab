/*
 * Rotating promo banner. It takes the current user's campaigns from the application object, keeps
 * the items whose PromoClientItemLocation equals its own location, and stores two parallel lists:
 * image paths and click-target URLs. initCustomPromoImageView must run before activateChange,
 * because it builds the Runnable that activateChange schedules on the Handler every 8000 ms. Each
 * tick rebuilds the lists if the application marks campaigns as updated, and, when the view is
 * shown, calls showNextImage, which fades out, moves the first entry of each list to the end,
 * loads that entry and fades in. A click opens the last item URL, the one rotated to the end along
 * with the image on screen.
 */
package hr.obdedor.mobileonebaku.custom;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.PromoCampaign;
import hr.obdedor.mobileonebaku.dto.PromoCampaignItem;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;

public class CustomPromoImageView extends ImageView {

    /**
     * Each entry is either an absolute file path under the external files dir or a resource id
     * written as decimal text; showNextImage tells them apart by the path prefix.
     */
    private ArrayList<String> imageUrls;
    /**
     * Kept in the same order as imageUrls when filled from campaigns, so its last entry matches
     * the image on screen.
     */
    private ArrayList<String> itemUrls;
    private Animation myFadeInAnimation;
    private Animation myFadeOutAnimation;

    /**
     * Replaced by initImageChangingRunnable, setCustomImages and setImagesFromArray;
     * deactivateChange removes pending posts of the current one only.
     */
    private Runnable runnableTask;
    /**
     * When false, the campaign runnable does nothing and stops rescheduling itself.
     */
    private boolean active;
    private Context con;
    /**
     * Lock held only inside setImageResources.
     */
    private Object syncObject = new Object();
    private Handler handler;
    /**
     * Compared with each item's PromoClientItemLocation to pick the items this view shows.
     */
    private int location;
    private MyApplication application;
    /**
     * Server image paths are built by appending each image's file name to this external files dir
     * path.
     */
    private Object appPath;

    public CustomPromoImageView(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.handler = new Handler();

        con = context;
        application = Utils.getApplication(con);

        appPath = context.getExternalFilesDir("").getAbsolutePath();

        initAnimations();

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the last itemUrl because showNextImage moves the shown entry to the end;
                // with no item URLs a click does nothing.
                if (itemUrls != null && itemUrls.size() > 0) {
                    String url = itemUrls.get(itemUrls.size() - 1);
                    Utils.openUrl(url, con);
                }
            }
        });
    }


    public void initCustomPromoImageView(int loc) {

        // init images

        this.location = loc;
        // Shows the first image right away rather than waiting 8000 ms for the first tick.
        setImageResources(application.getCampaignsForCurrentUser());

        // init runnable, the image changer
        initImageChangingRunnable();
    }

    private void initImageChangingRunnable() {

        runnableTask = new Runnable() {

            @Override
            public void run() {
                // A tick that finds active false neither shows an image nor reposts itself, so the
                // loop ends there.
                if (active) {


                    // change images!
                    if (application.isCampaignsUpdated()) {


                        // The flag is cleared after the rebuild so the lists are rebuilt once per
                        // update rather than on every tick.
                        setImageResources(application.getCampaignsForCurrentUser());
                        application.setCampaignsUpdated(false);
                    }

                    // A hidden view skips the animation but still reschedules, so rotation resumes
                    // once it is visible again.
                    if (isShown()) {
                        showNextImage();
                    }

                    postDelayedScrollNext();

                }
            }
        };
    }

    private void setImageResources(ArrayList<PromoCampaign> campaigns){
        synchronized (syncObject){
            // With null campaigns the old lists stay and rotation continues over them.
            if (campaigns != null){
                setImageUrls(campaigns);
            }
            showNextImage();
        }


    }

    private void setImageUrls(ArrayList<PromoCampaign> campaigns){
        imageUrls = new ArrayList<String>();
        itemUrls = new ArrayList<String>();

        for (int i = 0; i < campaigns.size(); i++)
        {
            PromoCampaign campaign = campaigns.get(i);
            setImagesFromCampaign(campaign, true);
        }

        // When no item matches this location, the view falls back to the application's default
        // campaign, whose image references are used as given instead of being mapped into the
        // files dir.
        if (imageUrls.size() == 0){

            this.setImagesFromCampaign(this.application.getDefaultInitCampaign(), false);

        }
    }

    private void  setImagesFromCampaign(PromoCampaign campaign, boolean fromServer){

        if (campaign != null && campaign.Items != null){
            for (int j = 0; j < campaign.Items.size(); j++) {
                PromoCampaignItem item = campaign.Items.get(j);

                if (item.PromoClientItemLocation == this.location) {
                    itemUrls.add(item.Url);

                    if (fromServer){
                        // Keeps the file name with its leading slash, so "a/b/c.png" becomes
                        // appPath + "/c.png".
                        int location = item.ImageUrl.lastIndexOf("/");
                        imageUrls.add(appPath + item.ImageUrl.substring(location));
                    }
                    else{
                        // Concatenation turns the value into a String, which showNextImage later
                        // parses as a resource id.
                        imageUrls.add(item.ImageUrl + "");
                    }
                }
            }
        }


    }

    /**
     * Replaces the images with resource ids stored as decimal strings; itemUrls is left unchanged,
     * so clicks still use whatever URLs it held.
     */
    public void setCustomImages(ArrayList<Integer> imageResIds) {

        this.imageUrls = new ArrayList<String>();

        for (int j = 0; j < imageResIds.size(); j++) {
            this.imageUrls.add(imageResIds.get(j) + "");
        }

        runnableTask = new Runnable() {

            @Override
            public void run() {
                // This runnable reschedules first and does not check active, so only
                // removeCallbacks in deactivateChange stops it.
                postDelayedScrollNext();

                if (isShown()) {
                    showNextImage();
                }
            }
        };
        showNextImage();
    }

    private void initAnimations() {

        myFadeOutAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.zoom_exit);
        // Both durations are forced to 700 ms, overriding whatever the animation resources define.
        myFadeOutAnimation.setDuration(700);

        myFadeInAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.zoom_enter2);
        myFadeInAnimation.setDuration(700);
    }

    private void showNextImage() {

        if (imageUrls != null) {

            // The listener is attached after the animation starts, which works because
            // onAnimationEnd fires later; each call replaces the previous listener on the shared
            // animation.
            this.startAnimation(myFadeOutAnimation);
            myFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // An empty list leaves the view faded out: nothing is loaded and no fade-in
                    // starts.
                    if (imageUrls != null && imageUrls.size() > 0) {

                        // Rotation: with [A, B, C], A is shown and the list becomes [B, C, A].
                        String imageUrl = imageUrls.get(0);
                        imageUrls.remove(0);
                        imageUrls.add(imageUrl);

                        if (itemUrls != null && itemUrls.size() > 0) {
                            String itemUrl = itemUrls.get(0);
                            itemUrls.remove(0);
                            itemUrls.add(itemUrl);
                        }

                        // Paths under the external files dir are loaded as files; anything else is
                        // treated as a resource id.
                        if (imageUrl.contains(con.getExternalFilesDir("").getPath())){
                            setImageURI(Uri.parse(imageUrl));
                        }
                        else{
                            int resId = 0;

                            try{
                                // Text that is not a number leaves resId at 0.
                                resId = Integer.parseInt(imageUrl);

                            }
                            catch(NumberFormatException e){

                            }
                            System.out.println("ResID: " + imageUrl);
                            setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
                        }

                        startAnimation(myFadeInAnimation);
                    }
                }
            });
        }
    }

    private void postDelayedScrollNext() {
        handler.postDelayed(runnableTask, 8000);
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    /**
     * Maps a fling to a D-pad key press with a null KeyEvent: a rightward move (end x greater than
     * start x) sends LEFT, otherwise RIGHT. The fling is always reported as consumed.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.onKeyDown((this.isScrollingLeft(e1, e2)) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    public void deactivateChange(Context initiator) {
        // The initiator is used only for logging.
        MyLogger.Log("Promo deactivated by " + ((initiator == null) ? "UNKNOWN" : initiator.toString()));
        active = false;
        handler.removeCallbacks(runnableTask);
    }

    public void activateChange(Context initiator) {
        MyLogger.Log("Promo activated by " + ((initiator == null) ? "UNKNOWN" : initiator.toString()));
        // The guard keeps a second call from posting a second concurrent loop.
        if (!active) {
            active = true;
            postDelayedScrollNext();

            MyLogger.Log("Promo - active!! " + ((initiator == null) ? "UNKNOWN" : initiator.toString()));
        }
    }

    public void setImagesFromArray(ArrayList<Integer> imageResIds) {

        this.imageUrls = new ArrayList<String>();

        for (int j = 0; j < imageResIds.size(); j++) {
            this.imageUrls.add(imageResIds.get(j) + "");
        }

        runnableTask = new Runnable() {
            @Override
            public void run() {
                postDelayedScrollNext();
                if (isShown()) {
                    showNextImage();
                }
            }
        };
        showNextImage();

    }


}
