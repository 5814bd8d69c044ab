/*
 * Holds process-wide state for the app: the service URLs picked at startup, the signed-in user,
 * the selected application and optional sub-application whose menu sections drive navigation, live
 * match lists with a search filter, a shared camera, and the UI locale. onCreate sets these up in
 * order: crash handler, a copy of the resource configuration, app id and type from string
 * resources, service URLs, then the saved language, splash URL and device id from default shared
 * preferences. It also builds a broadcast receiver that finishes the activity it is delivered to.
 * A ringing phone or low memory sends that broadcast, so each activity that called
 * registerToKillListener is closed. Preferences keep the language, splash URL, selected data
 * owner, intro flag and device id across launches.
 */
package hr.obdedor.mobileonebaku.global;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.google.android.gms.maps.model.LatLng;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.db.TTSQLiteOpenHelper2;
import hr.obdedor.mobileonebaku.dto.M1AppDTO;
import hr.obdedor.mobileonebaku.dto.MatchScore;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.MenuSectionDTO;
import hr.obdedor.mobileonebaku.dto.PromoCampaign;
import hr.obdedor.mobileonebaku.dto.PromoCampaigns;
import hr.obdedor.mobileonebaku.dto.UserInfoDTO;
import hr.obdedor.mobileonebaku.model.UserInfo;
import hr.obdedor.mobileonebaku.utils.MyLocationListener;
import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MyApplication extends Application {

	private MediaPlayer buttonClickMediaPlayer;
	private boolean disableLogin;
	private String jsonProductionMatchServiceUrl;
	private String jsonProductionPromoServiceUrl;
	private String jsonProductionTourServiceUrl;
	private String jsonProductionUserServiceUrl;
	private String jsonProductionNewsServiceUrl;
	private String jsonProductionM1ServiceUrl;

	private String KID;
	private UserInfo user;
	private List<MatchScore> liveMatches;
	/**
	 * Subset of liveMatches whose player names contain searchText while searchActive is true;
	 * setLiveMatches and filterLiveMatches rebuild it.
	 */
	private List<MatchScore> filteredLiveMatches;

	private List<MenuSectionDTO> subDataOwnerMenuSections;

	private String splashUrl;
	/**
	 * Defaults to 1 when the app_type resource is not a number; type 1 forces appOwnerId to 0.
	 */
	private int applicationType;

	private int appId;
	private int appOwnerId;
	private M1AppDTO selectedApplication;
	/**
	 * When set, this sub-application takes precedence over selectedApplication for menu sections
	 * and the admin and blogger checks.
	 */
	private M1AppDTO selectedSubItemApplication;
	private boolean introShown;
	private boolean searchActive;

	private String searchText;
	/**
	 * Opened lazily by getCameraInstance and shared by all callers until releaseCamera sets it
	 * back to null.
	 */
	private Camera cameraInstance;

	/**
	 * Null until onCreate reads it; the setters that persist values skip the write while it is
	 * null.
	 */
	private SharedPreferences prefs;
	private String imei;
	private PhoneStateListener phoneStateListener;
	private PromoCampaigns campaigns;
	private boolean campaignsUpdated;
	private boolean newArticlesApi;

	private int refreshingInterval;
	private PromoCampaign defaultInitCampaign;
	private boolean useSpeachOnScoreboard;

	/**
	 * Copy of the resource configuration; its locale is changed and then pushed to the base
	 * context resources by onCreate and setLocale.
	 */
	private Configuration config;
	private String selectedLocale;

	private boolean blogActive;

	// test only flags
	private boolean enableCourtForAll;
	private boolean useTestServer;

	private MyLocationListener locationListener;

	/**
	 * Static so getDefaultPlayerPrefix works without an instance; null until onCreate has run.
	 */
	private static String defaultPlayerPrefix;
	private static String defaultTeamPrefix;

	private ArrayList<Activity> activeActivities;
	/**
	 * Built in onCreate and registered per activity; one instance serves every registered
	 * activity.
	 */
	private BroadcastReceiver killReceiver;
	/**
	 * Action string that ties killAllActiveActivities to the receivers added by
	 * registerToKillListener.
	 */
	public static final String KILL_ACTIVITIES_BROADCAST_ACTION = "src.obdeDorTour.killAllActivitiesAction";

	public boolean isSearchActive() {
		return searchActive;
	}

	public void setSearchActive(boolean searchActive) {
		this.searchActive = searchActive;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Installed first so that failures in the remaining setup steps are handled by the custom
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));

		// Copied so the locale can be changed on this object and applied explicitly through
		// updateConfiguration.
		config = new Configuration(getResources().getConfiguration());
		setDefaultValues();
		MyLogger.setMyApplication(this);
		TTSQLiteOpenHelper2.getInstance(this);

		String test = "testjjjjj2http://sample-host.example/upload/m1/MoS_ic144.png";
		String te = Utils.getMD5Hash(test);
		te = Utils.getMD5Hash(te);

		// Must run before anything reads applicationType or appOwnerId.
		setApplicationType();
		disableLogin = true;
		newArticlesApi = true;
		useTestServer = false; // TODO ------------------------------- TEST --> TRUE/FALSE
		blogActive = true;
		// Chooses between two sets of six string resources, one URL per service.
		if (useTestServer) {
			jsonProductionMatchServiceUrl = getString(R.string.json_service_url_production2);
			jsonProductionPromoServiceUrl = getString(R.string.json_promo_service_url_production2);
			jsonProductionTourServiceUrl = getString(R.string.json_tour_service_url_production2);
			jsonProductionUserServiceUrl = getString(R.string.json_user_service_url_production2);
			jsonProductionNewsServiceUrl = getString(R.string.json_news_service_url_production2);
			jsonProductionM1ServiceUrl = getString(R.string.json_m1_service_url_production2);
		} else {
			jsonProductionMatchServiceUrl = getString(R.string.json_service_url_production);
			jsonProductionPromoServiceUrl = getString(R.string.json_promo_service_url_production);
			jsonProductionTourServiceUrl = getString(R.string.json_tour_service_url_production);
			jsonProductionUserServiceUrl = getString(R.string.json_user_service_url_production);
			jsonProductionNewsServiceUrl = getString(R.string.json_news_service_url_production);
			jsonProductionM1ServiceUrl = getString(R.string.json_m1_service_url_production);
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to "en" when nothing is stored. userLoggedOut stores "", and an empty value
		// skips the change, so the device language from the copied configuration stays. Example:
		// stored "de" on an "en" device sets the default locale to German and updates the
		// resources.
		selectedLocale = prefs.getString("m1_language", "en");
		if (!"".equals(selectedLocale)) {
			if (!config.locale.getLanguage().equals(selectedLocale)) {
				Locale locale = new Locale(selectedLocale);
				Locale.setDefault(locale);
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			}
		}
		// splashUrl is still null here, so setSplashUrl always accepts the stored value and writes
		// it back unchanged.
		setSplashUrl(prefs.getString("splash_logo_url", null));

		// Runs after prefs is assigned, because the fallback id is read from and saved to
		// preferences.
		imei = getDeviceImei();
		activeActivities = new ArrayList<Activity>();

		defaultPlayerPrefix = getString(R.string.player_default);
		defaultTeamPrefix = getString(R.string.team_default);

		// Finishes the context only when it is an Activity; other receiving contexts are left
		// alone.
		killReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ((context instanceof Activity)) {
					((Activity) context).finish();
				}
			}
		};

		// The call-state listener and the Facebook setup both come last, once the kill receiver
		// exists.
		setPhoneStateListener();
		initFacebookApi();
	}

	/**
	 * Sets the app id from resources, the package name as namespace and four permissions;
	 * SimpleFacebook reads this global configuration, so it must be set before the library is
	 * used.
	 */
	private void initFacebookApi() {

		// set permissions
		Permission[] permissions = new Permission[]{Permission.PUBLIC_PROFILE, Permission.EMAIL, Permission.USER_ABOUT_ME, Permission.PUBLISH_ACTION};

		SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder().setAppId(getString(R.string.fb_key)).setNamespace(getPackageName()).setPermissions(permissions).build();

		SimpleFacebook.setConfiguration(configuration);
	}

	/**
	 * Tries the system device id first. If that is null or empty and prefs exist, it reads the
	 * stored "device_imei". If that is empty too, it saves a random UUID, so later launches return
	 * the same id. With prefs null it returns whatever the system call gave, possibly null or "".
	 */
	public String getDeviceImei() {
		String imei = Utils.getSystemDeviceID(this);
		if (imei == null || imei.length() == 0) {
			MyLogger.Log("Imei value = null, fetching from prefs");
			if (prefs != null) {
				imei = prefs.getString("device_imei", "");
				MyLogger.Log("Fetched imei = " + imei);
				if (imei.length() == 0) {
					imei = UUID.randomUUID().toString();
					Editor editor = prefs.edit();
					editor.putString("device_imei", imei);
					editor.commit();
				}
			} else {
				MyLogger.Log("Prefs null, imei cannot be fetched!");
			}
		}

		return imei;
	}

	public void initMyLocationListener(Context con) {
		// A listener from an earlier start stops its updates before the new one takes its place.
		if (locationListener != null) {
			locationListener.disconnect();
		}
		locationListener = new MyLocationListener(this);
	}

	/**
	 * True only for a non-guest user whose info has a non-empty Name and LastName; a null user or
	 * null info gives false.
	 */
	public boolean isUserFullyRegistered() {
		if (user != null && !isGuestUser()) {
			if (user.getUserInfoDto() != null) {
				UserInfoDTO uInfo = user.getUserInfoDto();
				if (uInfo.Name != null && uInfo.Name.length() > 0 && uInfo.LastName != null && uInfo.LastName.length() > 0) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Example: app_type "2" and app_owner_id "17" give type 2 and owner 17. App_type "1", or an
	 * unparsable one, gives type 1 and owner 0. Any other type with an unparsable owner id gives
	 * owner 0.
	 */
	private void setApplicationType() {
		applicationType = 1;

		try {
			applicationType = Integer.parseInt(getString(R.string.app_type));
		} catch (Exception e) {

		}

		if (applicationType == 1) {
			appOwnerId = 0;
		} else {
			try {
				appOwnerId = Integer.parseInt(getString(R.string.app_owner_id));
			} catch (Exception e) {
				appOwnerId = 0;
			}
		}
	}

	public boolean isPostsEnabled() {
		return true;
	}

	/**
	 * Opens the camera once and caches it; if Camera.open throws, the error is logged, null is
	 * returned and the next call tries again. The picture size is chosen in up to three passes
	 * over the supported sizes, and each pass stops at its first match.
	 */
	public Camera getCameraInstance() {
		if (cameraInstance == null) {
			try {
				cameraInstance = Camera.open();
			} catch (Exception e) {
				MyLogger.Log(e);
			}

			if (cameraInstance != null) {
				Camera.Parameters params = cameraInstance.getParameters();
				List<Camera.Size> sizes = params.getSupportedPictureSizes();
				if (sizes != null) {
					boolean resolutionSet = false;
					for (int i = 0; i < sizes.size(); i++) {
						Camera.Size size = sizes.get(i);
						// First pass: the camera uses exactly 1280x720 when the device offers it.
						if (size.width == 1280 && size.height == 720) {
							params.setPictureSize(size.width, size.height);
							cameraInstance.setParameters(params);
							MyLogger.Log(" Camera Resolution set to default value: " + size.width + "x" + size.height);
							resolutionSet = true;
							break;
						}
					}

					if (!resolutionSet) {
						for (int i = 0; i < sizes.size(); i++) {
							Camera.Size size = sizes.get(i);
							// Second pass: first size between 600,000 and 1,500,000 pixels with a
							// width/height ratio above 1.6. Example: 1600x900 has 1,440,000 pixels
							// and ratio 1.78 and is taken; 1024x768 has ratio 1.33 and is skipped.
							if (size.width * size.height > 600000 && size.width * size.height < 1500000 && (float) size.width / (float) size.height > 1.6) {
								MyLogger.Log(" Camera Resolution set to NONdefault value: " + size.width + "x" + size.height);
								params.setPictureSize(size.width, size.height);
								cameraInstance.setParameters(params);
								resolutionSet = true;
								break;
							} else {
								MyLogger.Log(" Camera Resolution ignored: " + size.width + "x" + size.height);
							}
						}
					}

					if (!resolutionSet) {
						for (int i = 0; i < sizes.size(); i++) {
							Camera.Size size = sizes.get(i);
							// Third pass: first size under 1,000,000 pixels, e.g. 1024x768 at
							// 786,432.
							if (size.width * size.height < 1000000) {
								MyLogger.Log(" Camera Resolution set to NONdefault value2: " + size.width + "x" + size.height);
								params.setPictureSize(size.width, size.height);
								cameraInstance.setParameters(params);
								break;
							} else {
								MyLogger.Log(" Camera Resolution ignored: " + size.width + "x" + size.height);
							}
						}
					}

					params.setPictureSize(sizes.get(0).width, sizes.get(0).height);
				}
			}
		}

		// Logs the size actually applied to the camera, read back from its parameters.
		if (cameraInstance != null) {
			MyLogger.Log(" --------- CAMERA RESOLUTION: " + cameraInstance.getParameters().getPictureSize().width + " x "
					+ cameraInstance.getParameters().getPictureSize().height);
		}

		return cameraInstance;
	}

	/**
	 * appId stays 0 when the app_id resource is not a number.
	 */
	private void setDefaultValues() {
		try {
			appId = Integer.parseInt(getString(R.string.app_id));
		} catch (Exception e) {

		}
	}

	public boolean isGuestUser() {
		// A user whose info has KID 181 counts as a guest; a null user or null info is not a
		// guest.
		return user != null && user.getUserInfoDto() != null && user.getUserInfoDto().KID == 181;
	}

	/**
	 * Only the ringing state acts: it sends the kill broadcast so open screens finish. Other call
	 * states only reach the base class.
	 */
	private void setPhoneStateListener() {
		phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
					case TelephonyManager.CALL_STATE_RINGING:
						killAllActiveActivities();
						break;
				}

				super.onCallStateChanged(state, incomingNumber);
			}

		};

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Each activity has to register itself, because the receiver acts on the context it is
	 * delivered to. Exceptions from registering are swallowed, so the caller carries on.
	 */
	public void registerToKillListener(Activity act) {
		if (act != null && killReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(KILL_ACTIVITIES_BROADCAST_ACTION);
			try {
				act.registerReceiver(killReceiver, filter);
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * Not wrapped like registration: unregistering a receiver that is not registered with this
	 * activity throws IllegalArgumentException, so calls must pair with registerToKillListener.
	 */
	public void unregisterFromKillListener(Activity act) {
		if (act != null && killReceiver != null) {
			act.unregisterReceiver(killReceiver);
		}
	}

	/**
	 * Finishes each activity held in activeActivities and then replaces the list with an empty
	 * one.
	 */
	public void _killAllActiveActivities_old() {
		if (activeActivities != null) {
			for (Activity activity : activeActivities) {
				activity.finish();
			}
		}

		activeActivities = new ArrayList<Activity>();
	}

	/**
	 * Reaches only the activities currently registered through registerToKillListener.
	 */
	public void killAllActiveActivities() {
		Intent broadcast = new Intent();
		broadcast.setAction(KILL_ACTIVITIES_BROADCAST_ACTION);
		sendBroadcast(broadcast);
	}

	/**
	 * A null language or null config does nothing. "" is treated as "en" both for the resources
	 * and for the stored "m1_language", so after this call the stored value is never empty.
	 */
	public void setLocale(String language) {
		if (config != null && language != null) {
			Locale locale = new Locale(language.equals("") ? "en" : language);
			Locale.setDefault(locale);
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

			if (prefs != null) {
				Editor editor = prefs.edit();
				editor.putString("m1_language", language.equals("") ? "en" : language);
				editor.commit();
			}
		}
	}

	/**
	 * Reads the in-memory config, which userLoggedOut resets to "en" without updating resources.
	 */
	public String getLocale() {
		return config.locale.getLanguage();
	}

	/**
	 * Resets the stored default screen to "1", production server to true, language to "" and
	 * selected data owner to "0". It also clears the selected applications, speech and user. The
	 * config locale becomes "en" in memory only, and the method always returns false.
	 */
	public boolean userLoggedOut() {
		config.locale = new Locale("en");
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putString("app_settings_default_screen", "1");
			editor.putBoolean("app_settings_use_production_server", true);
			editor.putString("m1_language", "");
			editor.putString("selected_data_owner", "0");
			editor.commit();
		}

		selectedApplication = null;
		selectedSubItemApplication = null;
		useSpeachOnScoreboard = false;

		user = null;

		return false;
	}

	/**
	 * The screen type is stored as text, e.g. 3 becomes "3".
	 */
	public void setDefaultTrackerScreen(int screenTypeId) {
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putString("app_settings_default_screen", "" + screenTypeId);
			editor.commit();
		} else {
			MyLogger.Log("MyApplication: Default screen could not be set, prefs = null!!");
		}
	}

	/**
	 * True only when a token string is stored and its stored expiry is non-zero.
	 */
	public boolean isFacebookLoggedIn() {
		return prefs != null && prefs.getString("access_token", null) != null && prefs.getLong("access_expires", 0l) != 0;
	}

	/**
	 * Re-reads the default preferences, sets the interval to 15, restores the intro flag and turns
	 * speech on.
	 */
	public void setAppSettings() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String refreshingIntervalListValue = getRefeshingIntervalValue();
		parseRefreshingInterval(refreshingIntervalListValue);
		introShown = prefs.getBoolean("intro_shown", false);
		useSpeachOnScoreboard = true;
	}

	private String getRefeshingIntervalValue() {
		String refreshingIntervalListValue = "15 seconds";
		return refreshingIntervalListValue;
	}

	private void parseRefreshingInterval(String refreshingIntervalListValue) {
		refreshingInterval = 15;
	}

	/**
	 * Sends the kill broadcast before closing the database connection, so screens are told to
	 * finish first.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		MyLogger.Log("MyApplication: lowMemory() -> closing the db connection and application!");
		killAllActiveActivities();
		TTSQLiteOpenHelper2.getInstance(this).closeConnection(false);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	public void setPrefs(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public boolean isCampaignsUpdated() {
		return campaignsUpdated;
	}

	public void setCampaignsUpdated(boolean campaignsUpdated) {
		this.campaignsUpdated = campaignsUpdated;
	}

	public PromoCampaigns getCampaigns() {
		return campaigns;
	}

	/**
	 * Returns campaigns.Items itself, so callers change the stored list when they modify it.
	 * Without loaded items it returns a new one-element list holding defaultInitCampaign, which
	 * may be null.
	 */
	public ArrayList<PromoCampaign> getCampaignsForCurrentUser() {
		ArrayList<PromoCampaign> defaultCampaignArray;
		if (campaigns != null && campaigns.Items != null) {
			defaultCampaignArray = campaigns.Items;
		} else {
			defaultCampaignArray = new ArrayList<PromoCampaign>();
			defaultCampaignArray.add(defaultInitCampaign);
		}

		return defaultCampaignArray;
	}

	public void setCampaigns(PromoCampaigns campaigns) {
		this.campaigns = campaigns;
	}

	public PromoCampaign getDefaultInitCampaign() {
		return defaultInitCampaign;
	}

	public void setDefaultInitCampaign(PromoCampaign defaultInitCampaign) {
		this.defaultInitCampaign = defaultInitCampaign;
	}

	public String getJsonProductionMatchServiceUrl() {
		return jsonProductionMatchServiceUrl;
	}

	public void setJsonProductionMatchServiceUrl(String jsonProductionMatchServiceUrl) {
		this.jsonProductionMatchServiceUrl = jsonProductionMatchServiceUrl;
	}

	public String getJsonProductionPromoServiceUrl() {
		return jsonProductionPromoServiceUrl;
	}

	public void setJsonProductionPromoServiceUrl(String jsonProductionPromoServiceUrl) {
		this.jsonProductionPromoServiceUrl = jsonProductionPromoServiceUrl;
	}

	public String getJsonProductionTourServiceUrl() {
		return jsonProductionTourServiceUrl;
	}

	public void setJsonProductionTourServiceUrl(String jsonProductionTourServiceUrl) {
		this.jsonProductionTourServiceUrl = jsonProductionTourServiceUrl;
	}

	public String getJsonProductionUserServiceUrl() {
		return jsonProductionUserServiceUrl;
	}

	public String getJsonProductionM1ServiceUrl() {
		return jsonProductionM1ServiceUrl;
	}

	public void setJsonProductionUserServiceUrl(String jsonProductionUserServiceUrl) {
		this.jsonProductionUserServiceUrl = jsonProductionUserServiceUrl;
	}

	public String getJsonProductionNewsServiceUrl() {
		return jsonProductionNewsServiceUrl;
	}

	public void setJsonProductionNewsServiceUrl(String jsonProductionNewsServiceUrl) {
		this.jsonProductionNewsServiceUrl = jsonProductionNewsServiceUrl;
	}

	public int getRefreshingInterval() {
		return refreshingInterval;
	}

	public void setRefreshingInterval(int refreshingInterval) {
		this.refreshingInterval = refreshingInterval;
	}

	public boolean isUseTestServer() {
		return useTestServer;
	}

	public static String getDefaultPlayerPrefix() {
		return defaultPlayerPrefix;
	}

	public static String getDefaultTeamPrefix() {
		return defaultTeamPrefix;
	}

	public boolean isUseSpeachOnScoreboard() {
		return useSpeachOnScoreboard;
	}

	public void setUseSpeachOnScoreboard(boolean useSpeachOnScoreboard) {
		this.useSpeachOnScoreboard = useSpeachOnScoreboard;
	}

	public Configuration getConfig() {
		return config;
	}

	public void setConfig(Configuration config) {
		this.config = config;
	}

	public boolean isEnableCourtForAll() {
		return enableCourtForAll;
	}

	public void setEnableCourtForAll(boolean enableCourtForAll) {
		this.enableCourtForAll = enableCourtForAll;
	}

	public boolean isNewApiActive() {
		return newArticlesApi;
	}

	public void setTestMode(boolean testMode) {
		newArticlesApi = testMode;

	}

	public String getTourToken() {
		return null;
	}

	public void setKID(String kID) {
		KID = kID;
	}

	public String getKID() {
		return KID;
	}

	public UserInfo getUser_2() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public List<MatchScore> getLiveMatches() {
		return liveMatches;
	}

	/**
	 * Rebuilds the filtered list with the current searchText and searchActive. A null list leaves
	 * the previous filtered list in place.
	 */
	public void setLiveMatches(List<MatchScore> liveMatches) {
		this.liveMatches = liveMatches;
		if (liveMatches != null) {
			filteredLiveMatches = new ArrayList<MatchScore>();
			for (MatchScore matchScore : liveMatches) {
				if (searchActive) {
					// contains is case-sensitive: with searchText "Ann", a match with a player
					// named "Anna" is kept and one with "anna" is dropped.
					if (matchScore.Player_1.Name.contains(searchText) || matchScore.Player_2.Name.contains(searchText)) {
						filteredLiveMatches.add(matchScore);
					}
				} else {
					filteredLiveMatches.add(matchScore);
				}
			}
		}
	}

	/**
	 * Stores the new search state before filtering, so later setLiveMatches calls apply the same
	 * filter. If no live matches are loaded, the filtered list ends up empty, not null.
	 */
	public void filterLiveMatches(String searchTextIn, boolean searchActiveIn) {
		this.filteredLiveMatches = new ArrayList<MatchScore>();
		this.searchText = searchTextIn;
		this.searchActive = searchActiveIn;

		if (liveMatches != null) {
			for (MatchScore matchScore : liveMatches) {
				if (searchActive) {
					if (matchScore.Player_1.Name.contains(searchText) || matchScore.Player_2.Name.contains(searchText)) {
						filteredLiveMatches.add(matchScore);
					}
				} else {
					filteredLiveMatches.add(matchScore);
				}
			}
		}
	}

	public List<MatchScore> getFilteredLiveMatches() {
		return filteredLiveMatches;
	}

	public void setFilteredLiveMatches(List<MatchScore> filteredLiveMatches) {
		this.filteredLiveMatches = filteredLiveMatches;
	}

	/**
	 * Stops the preview and releases the device, then clears the field so the next
	 * getCameraInstance opens the camera again.
	 */
	public void releaseCamera() {
		if (cameraInstance != null) {
			cameraInstance.stopPreview();
			cameraInstance.release();
			cameraInstance = null;
		}
	}

	public MediaPlayer getButtonClickMediaPlayer() {
		return buttonClickMediaPlayer;
	}

	public void setButtonClickMediaPlayer(MediaPlayer buttonClickMediaPlayer) {
		this.buttonClickMediaPlayer = buttonClickMediaPlayer;
	}

	public boolean isRefreshList() {
		return true;
	}

	/**
	 * True only when a user is set and its info has CanUseCourtTracker.
	 */
	public boolean isCourtEnabledForUser() {
		return (user != null && user.getUserInfoDto().CanUseCourtTracker);
	}

	public boolean isNewArticlePublishActive() {
		return true;
	}

	public int getAppOwnerId() {
		return appOwnerId;
	}

	/**
	 * Uses the sub-application when one is set, otherwise the main one; either IsUserAdmin or
	 * IsM1Admin grants admin.
	 */
	public boolean isUserAdminForCurrentDataOwner() {
		if (getSelectedApplicationOrSubItem() != null && getSelectedApplicationOrSubItem().DataOwner != null) {
			return (getSelectedApplicationOrSubItem().DataOwner.IsUserAdmin) || getSelectedApplicationOrSubItem().DataOwner.IsM1Admin;
		} else {
			return false;
		}
	}

	/**
	 * False when no application or data owner is available.
	 */
	public boolean isUserBloggerForCurrentDataOwner() {
		return getSelectedApplicationOrSubItem() != null && getSelectedApplicationOrSubItem().DataOwner != null ? getSelectedApplicationOrSubItem().DataOwner.IsUserBlogger : false;
	}

	public int getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(int applicationType) {
		this.applicationType = applicationType;
	}

	public String getSplashUrl() {
		return splashUrl;
	}

	/**
	 * Writes to preferences only when the value differs from the current one, or when the current
	 * one is null.
	 */
	public void setSplashUrl(String splashUrl) {
		if (this.splashUrl == null || !this.splashUrl.equals(splashUrl)) {
			if (prefs != null) {
				Editor editor = prefs.edit();
				editor.putString("splash_logo_url", splashUrl);
				editor.commit();
			}
			this.splashUrl = splashUrl;
		}
	}

	/**
	 * Persists the flag before setting it in memory, so it survives a restart once prefs exist.
	 */
	public void setIntroShown() {
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putBoolean("intro_shown", true);
			editor.commit();
		}
		this.introShown = true;
	}

	public boolean allowAllScreens() {
		return false;
	}

	public boolean isBlogActive() {
		return blogActive;
	}

	/**
	 * Null when no listener has been created or it has no location yet.
	 */
	public LatLng getCurrentLocation() {
		if (locationListener != null && locationListener.getCurrentLocation() != null) {
			return locationListener.getCurrentLocation();
		} else {
			return null;
		}
	}

	/**
	 * Sub-application sections first, then the main application's, otherwise null.
	 */
	public List<MenuSectionDTO> getMenuSections() {
		return selectedSubItemApplication != null ? selectedSubItemApplication.MenuSections : selectedApplication != null ? selectedApplication.MenuSections : null;
	}

	public List<MenuSectionDTO> getSubDataOwnerMenuSections() {
		return subDataOwnerMenuSections;
	}

	public void setSubDataOwnerMenuSections(List<MenuSectionDTO> menuItems) {
		this.subDataOwnerMenuSections = menuItems;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public M1AppDTO getSelectedApplication() {
		return selectedApplication;
	}

	public M1AppDTO getSelectedSubApplication() {
		return selectedSubItemApplication;
	}

	public M1AppDTO getSelectedApplicationOrSubItem() {
		return selectedSubItemApplication == null ? selectedApplication : selectedSubItemApplication;
	}

	/**
	 * Stores the application Id as text under "selected_data_owner", e.g. Id 42 becomes "42"; a
	 * null selection clears the field but is not persisted.
	 */
	public void setSelectedApplication(final M1AppDTO selectedApplicationIn) {
		this.selectedApplication = selectedApplicationIn;
		if (prefs != null && selectedApplicationIn != null) {
			Editor editor = prefs.edit();
			editor.putString("selected_data_owner", "" + selectedApplicationIn.Id);
			editor.commit();
		}
	}

	public void setSelectedSubApplication(M1AppDTO selectedSubApplicationIn) {
		this.selectedSubItemApplication = selectedSubApplicationIn;
	}

	public boolean isRootAppActive() {
		return selectedSubItemApplication == null;
	}

	public boolean isIntroShown() {
		return introShown;
	}

	/**
	 * Searches only the main application's sections. The first menu item with TypeId 11 gets its
	 * Children replaced, and the search stops there. Null items or missing sections leave
	 * everything unchanged.
	 */
	public void updateConnectionsList(List<MenuItemDTO> items) {
		if (selectedApplication != null && selectedApplication.MenuSections != null && items != null) {
			for (MenuSectionDTO section : selectedApplication.MenuSections) {
				if (section.menus != null) {
					for (MenuItemDTO sectionMenu : section.menus) {
						if (sectionMenu.TypeId == 11) {
							sectionMenu.Children = items;
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * A selected application decides through its HasLogin flag; without one the field set in
	 * onCreate or by setDisableLogin is used.
	 */
	public boolean isDisableLogin() {
		return selectedApplication != null ? !selectedApplication.HasLogin : disableLogin;
	}

	public void setDisableLogin(boolean disableLogin) {
		this.disableLogin = disableLogin;
	}
}
