/*
 * Shows a splash logo while a background task loads user, application and promo data, then opens
 * the intro, main or login screen. onCreate marks the animation as done and starts InitDataTask.
 * The task's background step runs initData, and its onPostExecute sets initTaskDone and calls
 * finishSplashIfDone, which navigates once both flags are set. initData reads the stored user, may
 * log in as guest, fetches the application details, and then fetches campaigns whose images it
 * caches on external storage. activityActive is cleared in onDestroy so that no screen is opened
 * after the splash is gone.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hr.obdedor.mobileonebaku.db.TTSQLiteOpenHelper2;
import hr.obdedor.mobileonebaku.dto.M1AppDTO;
import hr.obdedor.mobileonebaku.dto.PromoCampaign;
import hr.obdedor.mobileonebaku.dto.PromoCampaignItem;
import hr.obdedor.mobileonebaku.dto.PromoCampaignRequestInfo;
import hr.obdedor.mobileonebaku.dto.PromoCampaigns;
import hr.obdedor.mobileonebaku.dto.UserCredentialsDTO;
import hr.obdedor.mobileonebaku.dto.UserInfoDTO;
import hr.obdedor.mobileonebaku.dto.UserRightsDto;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.model.UserInfo;
import hr.obdedor.mobileonebaku.services.M1Service;
import hr.obdedor.mobileonebaku.services.PromoService;
import hr.obdedor.mobileonebaku.services.UserService;
import hr.obdedor.mobileonebaku.utils.AppSpecificData;
import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class SplashHTS extends Activity {

	private MyApplication application;
	/**
	 * initTaskDone and animationDone are the two conditions finishSplashIfDone waits for.
	 * splashDone makes that navigation happen at most once.
	 */
	private boolean initTaskDone;
	private boolean animationDone;
	private boolean splashDone;
	private TTSQLiteOpenHelper2 dbManager;
	/**
	 * Set by getUserInfo whenever a stored user exists; it chooses between the main screen and the
	 * login screen.
	 */
	private boolean userLoggedIn;
	private boolean activityActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No title and fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set DefaultUncaughtExceptionHandler
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));
		application = Utils.getApplication(this);

		dbManager = TTSQLiteOpenHelper2.getInstance(getApplicationContext());

		setContentView(R.layout.splash_custom);

		// splash image is loaded from drawable
		ImageView splashImage = (ImageView) findViewById(R.id.splash_logo);
		splashImage.setImageResource(AppSpecificData.getSplashResId());

		// Set here because onCreate never calls showLogo, which would otherwise set it; the splash
		// therefore waits only for the init task.
		animationDone = true;
		InitDataTask task = new InitDataTask(this);
		task.execute();

		activityActive = true;

	}

	/**
	 * Loads url into imageView with the splash loader options, or hides the view when url is null
	 * or empty. On completion the view is tagged with a Boolean that is true for portrait images,
	 * e.g. 400x800 gives true and 800x400 gives false.
	 */
	private void setImageToImageView(String url, ImageView imageView,
			ImageLoader imageLoader) {

		if (url != null && url.length() > 0) {
			ImageLoadingListener listener = new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if (loadedImage != null) {
						int imageWidth = loadedImage.getWidth();
						int imageHeight = loadedImage.getHeight();
						int viewWidth = ((ImageView) view).getWidth();
						int viewHeight = ((ImageView) view).getHeight();
						view.setTag(imageWidth < imageHeight);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			};
			imageLoader.displayImage(url, imageView,
					Utils.getImageLoaderOptionsSplash(), listener);

		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityActive = false;
	}

	/**
	 * Slides the view in over 800 ms with push_left_in. It starts an InitDataTask when the
	 * animation begins, and at the end it marks the animation done and retries navigation, so
	 * whichever finishes last triggers the switch.
	 */
	public void showLogo(View view) {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in);
		animation.setDuration(800);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				InitDataTask task = new InitDataTask(SplashHTS.this);
				task.execute();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationDone = true;
				finishSplashIfDone();
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * Navigation only happens once the init task and the animation have both finished. If the
	 * intro was never shown it goes to IntroHTS with showMainAfterFinish. Otherwise a stored user
	 * goes to MainActivityHTS and anyone else goes to LoginActivityHTS.
	 */
	private void finishSplashIfDone() {
		if (initTaskDone && animationDone && !splashDone) {
			// both done...
			splashDone = true;
			if (activityActive) {
				boolean introShown = application.isIntroShown();
				Class<?> activityClass;
				if (!introShown) {
					activityClass = IntroHTS.class;
				} else if (userLoggedIn) {
					activityClass = MainActivityHTS.class;
				} else {
					activityClass = LoginActivityHTS.class;
				}

				Intent intent = new Intent(this, activityClass);
				if (!introShown) {
					intent.putExtra("showMainAfterFinish", true);
				}

				startActivityForResult(intent, ActivityIndex.LOGIN);
				// Finishing right after the start means Back from the next screen does not return
				// to the splash.
				this.finish();
			}
		}
	}

	/**
	 * Runs in the task's background step. The order matters: tables are updated first, getUserInfo
	 * loads the stored user into the application, and selDataOwnerId is then taken from that
	 * user's KID, or left at 0 when no user is stored.
	 */
	public void initData() {
		dbManager.updateTables(144, true, true);

		// Fetch and set UserInfo
		getUserInfo(dbManager);

		application.setAppSettings();
		application.initMyLocationListener(this);
		int selDataOwnerId = 0;
		if (application.getUser_2() != null)
			selDataOwnerId = application.getUser_2().getUserInfoDto().KID;

		// When login is disabled, any stored user is replaced by a guest account unless that
		// user's KID is 181. The guest is authenticated, the old row is deleted, and the new user
		// is stored with a hashed password. Its KID becomes the owner id used below.
		if (application.isDisableLogin() && selDataOwnerId != 181) {
			UserService userService = new UserService();

			UserCredentialsDTO uc = new UserCredentialsDTO();
			uc.Username = "guest";
			uc.Password = "guest";
			UserInfoDTO uiD = userService.AuthenticateUser(uc, application);

			dbManager.deleteUserInfo();

			UserInfo userInfo = new UserInfo();
			userInfo.setUserInfoDto(uiD);
			userInfo.setPassword(Utils.hashPassword(uc.Password));
			userInfo.setUsername(uc.Username);
			application.setUser(userInfo);
			dbManager.insertUserInfo(userInfo);
			selDataOwnerId = uiD.KID;
		}
		// Application details and campaigns are only fetched when there is a user.
		if (application.getUser_2() != null)
		{
			M1Service svc = new M1Service();
			M1AppDTO app = svc.GetApplicationDetails(application.getAppId(),
					selDataOwnerId, application);
			application.setSelectedApplication(app);
	
			if (app != null) {
				PromoCampaignRequestInfo req = new PromoCampaignRequestInfo();
				req.KID = app.CommercialsKid;
				// The commercials owner comes from CommercialsKid, falling back to the data
				// owner's Id, or to -1 when the app has no data owner.
				if (req.KID == 0) {
					req.KID = (app != null && app.DataOwner != null) ? app.DataOwner.Id : -1;
				}
	
				Date lastSyncTimeDate = null;
				// The sync start is a fixed parsed date at local midnight, so every request asks
				// for all campaigns since then. If parsing fails it falls back to epoch 0.
				try {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					lastSyncTimeDate = formatter.parse("2011-1-1");
				} catch (ParseException exc) {
					exc.printStackTrace();
					lastSyncTimeDate = new Date(0);
				}
				req.LastSyncTime = lastSyncTimeDate.getTime();
	
				req.PromoClientType = 4;
				PromoService svc2 = new PromoService();
				PromoCampaigns camps = svc2.getUserActivePromoCampaigns(req,
						application);
				if (camps == null || camps.Items == null
						|| camps.Items.size() == 0) {
					// nothing found for this owner, retry with KID -1
					req.KID = -1;
					camps = svc2.getUserActivePromoCampaigns(req, application);
				}
	
				// fetch urls and cache them
				String imagesPath = getExternalFilesDir("").getAbsolutePath(); // File
																				// path
																				// outside
																				// of
																				// application's
																				// internal
																				// storage
				if (camps != null && camps.Items != null) {
					// Each campaign item's image is downloaded into the external files directory.
					// Items whose fetch fails are removed, and j-- revisits the same index. For
					// example, with items A, B and C where B fails at j=1, B is removed, j goes
					// back to 0 and then to 1, and C is checked.
					for (int i = 0; i < camps.Items.size(); i++) {
						PromoCampaign pc = camps.Items.get(i);
						ArrayList<PromoCampaignItem> campItems = pc.Items;
	
						for (int j = 0; j < campItems.size(); j++) {
							PromoCampaignItem pci = campItems.get(j);
	
							boolean result = Utils.fetchItemFromUrl(pci.ImageUrl,
									imagesPath);
							if (!result) {
								camps.Items.get(i).Items.remove(j);
								j--;
							}
						}
	
					}
				}
				// Campaigns are stored even when null, so the application holds whatever the last
				// request returned.
				application.setCampaigns(camps);
			}
		}

	}
	
	/**
	 * Database-backed variant. If no campaigns exist for kid, it inserts defaults and reloads. The
	 * campaign named "Initial default campaign" is moved to the application's default slot.
	 * Expired or inactive campaigns are deleted from the database and from the list, with i--
	 * compensating for each removal.
	 */
	private void fetchCampaignsFromDb_deprecated(
			TTSQLiteOpenHelper2 dbManager2, int kid) {

		PromoCampaigns camps = dbManager2.getPromoCampaigns(kid);

		if (camps == null || camps.Items.size() == 0) {
			AppSpecificData.TEMPInsertDefaultCampaigns(dbManager2);
			camps = dbManager2.getPromoCampaigns(kid);
		}
		for (int i = 0; i < camps.Items.size(); i++) {
			PromoCampaign pc = camps.Items.get(i);
			if (pc.Name.equals("Initial default campaign")) {
				application.setDefaultInitCampaign(pc);
				camps.Items.remove(i);
				i--;

			} else {
				Date endDate = Utils.parseDate(pc.EndDate);
				// When campaign is no longer valid, it is removed from db
				if (endDate.getTime() < System.currentTimeMillis()
						|| !pc.IsActive) {
					dbManager2.deletePromoCampaign(pc.Id.toString());
					camps.Items.remove(i);
					i--;
				}
			}

		}
		application.setCampaigns(camps);
	}

	/**
	 * A null dbManager falls back to the shared instance. A stored user with a DTO gets its
	 * DataOwnersAdmin right refreshed from the server, and its row is rewritten by
	 * delete-then-insert. userLoggedIn becomes true for any stored user, even one without a DTO.
	 */
	private void getUserInfo(TTSQLiteOpenHelper2 dbManager) {
		if (dbManager == null) {
			dbManager = TTSQLiteOpenHelper2.getInstance(getApplicationContext());
		}

		UserInfo user = dbManager.getUserInfo();
		if (user != null) {
			if (user.getUserInfoDto() != null) {
				UserService service = new UserService();
				UserRightsDto rights = service.GetUserRights(user
						.getUserInfoDto().KID, application);
				if (rights != null) {
					if (user.getUserInfoDto().UserRights == null) {
						user.getUserInfoDto().UserRights = new UserRightsDto();
					}
					user.getUserInfoDto().UserRights.DataOwnersAdmin = rights.DataOwnersAdmin;
				}
				dbManager.deleteUserInfo();
				dbManager.insertUserInfo(user);
			}
			application.setUser(user);
			userLoggedIn = true;
		}

	}

	public class InitDataTask extends MyAsyncTask<Context, Integer, Boolean> {

		/**
		 * The context argument is ignored; the task calls back into the enclosing activity
		 * instead.
		 */
		public InitDataTask(Context con) {
		}

		@Override
		protected Boolean doInBackground(Context... arg0) {
			initData();
			// The result is always true, and onPostExecute does not look at it.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean responseIsOk) {
			initTaskDone = true;
			finishSplashIfDone();
		}

	}

}
