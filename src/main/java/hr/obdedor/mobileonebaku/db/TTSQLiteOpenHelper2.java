/*
 * Keeps a local SQLite store for one signed-in user, with profile, data-owner rights, visible
 * sections, tour tokens, viewed articles and promo campaigns with their items, plus a one-row
 * marker for the schema update and one for the last sync time. A single static helper and a single
 * static writable connection are shared by every method. Each data method first calls
 * checkConnection, which reopens the connection if it was closed or never opened. updateTables
 * compares a caller-supplied update number with the stored one and rebuilds the tables only when
 * the number rises. Reads map cursor columns by position, so they depend on the column order in
 * the CREATE statements.
 */
package hr.obdedor.mobileonebaku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hr.obdedor.mobileonebaku.dto.DataOwnerDTO;
import hr.obdedor.mobileonebaku.dto.PromoCampaign;
import hr.obdedor.mobileonebaku.dto.PromoCampaignItem;
import hr.obdedor.mobileonebaku.dto.PromoCampaigns;
import hr.obdedor.mobileonebaku.dto.UserArticleViewDto;
import hr.obdedor.mobileonebaku.dto.UserInfoDTO;
import hr.obdedor.mobileonebaku.dto.UserRightsDto;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.model.UserInfo;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class TTSQLiteOpenHelper2 extends SQLiteOpenHelper {
	// // Database Version
	private static final int DATABASE_VERSION = 1;
	// // Database Name
	private static final String DATABASE_NAME = "obdeDor.db";

	/**
	 * The one helper instance; it is created lazily by getInstance or checkConnection and cleared
	 * by closeConnection(true).
	 */
	private static TTSQLiteOpenHelper2 sInstance = null;

	/**
	 * Writable connection shared by all instance methods; it stays null until checkConnection
	 * first runs.
	 */
	private static SQLiteDatabase db = null;

	private TTSQLiteOpenHelper2(Context pContext) {
		super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * A null context is logged and then rejected with NullPointerException before any state
	 * changes. The returned instance already has an open connection, because checkConnection runs
	 * on every call and not just on creation.
	 */
	public static TTSQLiteOpenHelper2 getInstance(Context appContext) {
		if (appContext == null) {
			MyLogger.Log("TTSQL appContext is null on getInstance?!?!?!?!");
			throw new NullPointerException();
		}

		if (sInstance == null) {
			sInstance = new TTSQLiteOpenHelper2(appContext);
			MyLogger.Log("TTSQL instance created on getInstance");
		}

		checkConnection();
		return sInstance;
	}

	/**
	 * Used as a lazy guard: it does nothing while db is open. It returns false only when both the
	 * helper and MyLogger.appContext are null, in which case db stays as it was. Callers ignore
	 * the result and use db directly.
	 */
	private static boolean checkConnection() {
		if (db == null || !db.isOpen()) {
			if (sInstance == null) {
				if (MyLogger.appContext == null) {
					MyLogger.Log("TTSQL: WARNING!!!!!: sqlManager instance and the static context variable are both null...");
					return false;
				}
				// Falls back to the static context so the connection can be rebuilt after
				// closeConnection(true) has cleared the instance.
				sInstance = new TTSQLiteOpenHelper2 (MyLogger.appContext);
				MyLogger.Log("TTSQL: sqlManager instance is null!! Creating new instance using the static context variable...");
			}

			if (db == null) {
				db = sInstance.getWritableDatabase();
				MyLogger.Log("TTSQL: db instance is null!! Fetching the writable database...");
			} else if (!db.isOpen()) {
				db.close();
				db = sInstance.getWritableDatabase();
			}
		}
		return true;
	}

	/**
	 * With killInstance false only the connection is closed, and the next data call reopens it
	 * through checkConnection. With true the helper is also closed and cleared, so the next reopen
	 * depends on getInstance or MyLogger.appContext.
	 */
	public synchronized void closeConnection(boolean killInstance) {
		MyLogger.Log("TTSQL closing connection!!");
		if (sInstance != null && killInstance) {
			MyLogger.Log("TTSQL object cleanup!!");
			sInstance.close();
			sInstance = null;
		} else if (!killInstance) {
			MyLogger.Log("TTSQL instance not destroyed...");
		} else {
			MyLogger.Log("TTSQL object ALREADY NULL!!");
		}
		if (db != null) {
			MyLogger.Log("TTSQL: DB instance cleanup!!");
			db.close();
			db = null;
		} else {
			MyLogger.Log("TTSQL: DB ALREADY NULL!!");
		}
	}

	@Override
	public void onCreate(SQLiteDatabase pDb) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase pDb, int pOldVersion, int pNewVersion) {
		// The rebuild includes the campaign tables, and insertGuestUser then adds a guest row
		// because the dropped userInfo table is empty.
		checkConnection();
		dropAllTables(true);
		createAllTables(true);
	}

	@Override
	public void onOpen(SQLiteDatabase pDb) {
		super.onOpen(pDb);
	}

	/**
	 * Every CREATE uses IF NOT EXISTS, so calling this on an existing schema leaves tables and
	 * data as they are. When campaignTablesDeleted is false the campaign tables are not touched.
	 */
	public void createAllTables(boolean campaignTablesDeleted) {
		createLastDbUpdateTable();
		createUserTable();
		createUserArticleViewsTable();
		createUserDataOwnersTable();
		createUserTourTokensAdminTable();
		if (campaignTablesDeleted) {
			createPromoCampaignsTable();
			createPromoCampaignItemsTable();
		}
		createLastUpdateTable();
		createUserInfoTable();
		createUserVisibleSectionsTable();
		// Must run after createUserInfoTable, because it reads userInfo to decide whether a guest
		// row is needed.
		insertGuestUser();
	}

	/**
	 * Keeps the campaign tables and their data.
	 */
	public void dropAllTables() {
		dropAllTables(false);
	}

	/**
	 * Only userInfo, userDoIds, userSections and articleViews (and optionally the two campaign
	 * tables) are dropped. user, userTourTokens, lastUpdate and lastDbUpdate survive.
	 */
	public void dropAllTables(boolean deleteCampaignTables) {
		if (deleteCampaignTables) {
			db.execSQL("DROP TABLE IF EXISTS promoCampaigns");
			db.execSQL("DROP TABLE IF EXISTS promoCampaignItems");
		}
		db.execSQL("DROP TABLE IF EXISTS userInfo");
		db.execSQL("DROP TABLE IF EXISTS userDoIds");
		db.execSQL("DROP TABLE IF EXISTS userSections");
		db.execSQL("DROP TABLE IF EXISTS articleViews");
	}

	/**
	 * Example on first run: getLastDbUpdate gives -1, so the marker table is created holding 0.
	 * The local variable stays -1, so any dbUpdateId of 0 or more rebuilds and stores that id, say
	 * 3. A later call with 3 finds 3 > 3 false and changes nothing. Any exception is logged and
	 * swallowed.
	 */
	public void updateTables(int dbUpdateId, boolean deleteExistingTables, boolean deleteCampaignTables) {
		try {
			int lastDbUpdateID = getLastDbUpdate();
			if (lastDbUpdateID == -1) {
				createLastDbUpdateTable();
				insertLastDbUpdate(0);
			}
			if (dbUpdateId > lastDbUpdateID) {
				if (deleteExistingTables) {
					dropAllTables(deleteCampaignTables);
				}
				createAllTables(deleteCampaignTables);
				// Written last, so a rebuild that throws before this line leaves the old id stored
				// and is retried on the next call.
				insertLastDbUpdate(dbUpdateId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

	}

	/**
	 * Keeps the table to one row: all old rows are deleted (where clause "1"), then the new id is
	 * inserted. Returns the new rowid, or 0 if the insert failed.
	 */
	public long insertLastDbUpdate(int lastDbUpdateId) {
		checkConnection();
		long result = 0;
		try {
			db.delete("lastDbUpdate", "1", null);
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		ContentValues values = new ContentValues();
		values.put("lastDbUpdateId", lastDbUpdateId);
		try {
			result = db.insertOrThrow("lastDbUpdate", null, values);
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		return result;
	}

	private void createLastDbUpdateTable() {
		checkConnection();
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS lastDbUpdate (lastDbUpdateId INTEGER)");
		} catch (Exception e) {
			MyLogger.Log(e);
		}
	}

	public void dropLastDbUpdateTable() {
		checkConnection();
		try {
			db.execSQL("DROP TABLE IF EXISTS lastDbUpdate");
		} catch (Exception e) {
			MyLogger.Log(e);
		}
	}

	/**
	 * Returns -1 when the table is missing (the query throws and cursor stays null) or has no
	 * rows. Otherwise it returns column 0 of the first row.
	 */
	public int getLastDbUpdate() {
		int result = -1;
		Cursor cursor = null;
		checkConnection();
		try {
			cursor = db.query("lastDbUpdate", null, null, null, null, null, null);
		} catch (Exception e) {
			MyLogger.Log("Probably first installation, no table is normal!!!!");
			MyLogger.Log(e);
		}
		if (cursor != null && cursor.moveToFirst()) {
			result = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	private void createUserTable() {
		checkConnection();
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS user " + "(KID INTEGER, " + "Name TEXT," + "LogoURL TEXT,"
					+ "SplashScreenURL TEXT)");
		} catch (Exception e) {
			MyLogger.Log(e);
		}
	}

	private void createUserArticleViewsTable() {
		checkConnection();
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS articleViews " + "(KID INTEGER, " + "ArticleId TEXT)");
		} catch (Exception e) {
			MyLogger.Log(e);
		}
	}

	private void createUserDataOwnersTable() {
		checkConnection();
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS userDoIds " + "(KID INTEGER, " + "doId INTEGER," + "doName TEXT)");
		} catch (Exception e) {
			MyLogger.Log(e);
		}
	}

	private void createUserTourTokensAdminTable() {
		checkConnection();
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS userTourTokens " + "(KID INTEGER, " + "token TEXT)");
		} catch (Exception e) {
			MyLogger.Log(e);
		}
	}

	private void createUserVisibleSectionsTable() {
		checkConnection();
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS userSections " + "(KID INTEGER, " + "sectionId INTEGER)");
		} catch (Exception e) {
			MyLogger.Log(e);
		}
	}

	private void createUserInfoTable() {
		checkConnection();
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS userInfo (kid INTEGER,"
					+ "guid TEXT,"
					+ "name TEXT,"
					+ "lastName TEXT,"
					+ "username TEXT,"
					+ "password TEXT,"
					+ "email TEXT,"
					+ "liveMatchesLeft INTEGER,"
					+ "storeMatchesLeft INTEGER,"
					+ "canUseCourtTracker INTEGER,"
					+ "isTourAdmin INTEGER,"
					+ "isDataOwnerAdmin INTEGER, "
					+ "yearOfBirth INTEGER,"
					+ "gender INTEGER)");
		} catch (Exception e) {
			MyLogger.Log(e);
		}
	}

	/**
	 * Runs only when getUserInfo finds no row, so repeated table creation never adds a second
	 * guest. The guest has username "guest", a hashed password, KID 181 and a fixed GUID.
	 */
	private void insertGuestUser() {
		checkConnection();
		UserInfo uInfo = this.getUserInfo();
		if (uInfo == null) {
			UserInfo guestUser = new UserInfo();
			guestUser.setUserInfoDto(Utils.getDefaultUser());
			guestUser.setPassword(Utils.hashPassword("guest"));
			guestUser.setUsername("guest");
			UserInfoDTO userDto = new UserInfoDTO();
			userDto.KID = 181;
			userDto.Guid = UUID.fromString("A69723FD-ADD3-43F4-81E2-CEC4CCA06B17");
			guestUser.setUserInfoDto(userDto);
			insertUserInfo(guestUser);
		}
	}

	private void createLastUpdateTable() {
		checkConnection();
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS lastUpdate (lastUpdateDate TEXT)");
		} catch (Exception e) {
			MyLogger.Log(e);
		}
	}

	private void createPromoCampaignsTable() {
		checkConnection();
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS promoCampaigns " + "(id TEXT," + "name TEXT,"
					+ "createdAt TEXT," + "startDate TEXT," + "endDate TEXT," + "isActive INTEGER,"
					+ "lastModified TEXT," + "KID INTEGER" + ")");
		} catch (Exception e) {
			MyLogger.Log(e);
		}
	}

	private void createPromoCampaignItemsTable() {
		checkConnection();
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS promoCampaignItems " + "(id TEXT," + "promoCampaignID TEXT,"
					+ "createdAt TEXT," + "lastModified TEXT," + "url TEXT," + "showDurationInSeconds INTEGER,"
					+ "imageUrl TEXT," + "promoClientType INTEGER," + "promoClientItemLocation INTEGER,"
					+ "isActive INTEGER" + ")");
		} catch (Exception e) {
			MyLogger.Log(e);
		}
	}

	/**
	 * The result is true only when both "matches" and "matchPoints" appear among the table names
	 * in sqlite_master. A failed query leaves the list empty and gives false.
	 */
	public boolean isTablesExist() {
		boolean defaultResult = false;
		checkConnection();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT name FROM sqlite_master\tWHERE type='table' ORDER BY name", null);
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		ArrayList<String> tableNames = new ArrayList<String>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String tableName = cursor.getString(0);
				tableNames.add(tableName);
				cursor.moveToNext();
			}
			cursor.close();
		}
		if (tableNames.contains("matches") && tableNames.contains("matchPoints")) {
			return true;
		} else {
			return defaultResult;
		}
	}

	/**
	 * The date is stored as text in "yyyy-MM-dd HH:mm:ss", the same pattern getLastUpdate parses,
	 * so the two must change together. Deleting all rows first keeps a single row.
	 */
	public long insertLastUpdate(Date lastUpdateDate) {
		checkConnection();
		ContentValues values = new ContentValues();
		values.put("lastUpdateDate", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(lastUpdateDate));
		long result = 0;
		if (db != null) {
			try {
				db.delete("lastUpdate", "1", null);
			} catch (SQLException e) {
			}
			try {
				result = db.insertOrThrow("lastUpdate", null, values);
			} catch (SQLException e) {
				MyLogger.Log(e);
			}
		} else {
			MyLogger.Log("insertLastUpdate DB null!");
		}
		return result;
	}

	/**
	 * Returns null when the table is missing, empty or holds text that does not parse. The
	 * SimpleDateFormat uses the default time zone, as the writer does.
	 */
	public Date getLastUpdate() {
		Date result = null;
		Cursor cursor = null;
		checkConnection();
		try {
			cursor = db.query("lastUpdate", null, null, null, null, null, null);
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String lastUpdateStr = cursor.getString(0);
				try {
					result = dbFormat.parse(lastUpdateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * A null where clause deletes every row of the user table, and the result is that count.
	 */
	public int deleteUser() {
		int result = 0;
		checkConnection();
		String whereClause = null;
		String[] whereArgs = null;
		try {
			if (db != null)
				result = db.delete("user", whereClause, whereArgs);
			else
				MyLogger.Log("TTSQL: deleteUser DB is null!!");
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		return result;
	}

	/**
	 * Passing -1 makes the where clause "KID=? OR -1 = -1", which is always true, so every view is
	 * deleted. Any other id, say 7, gives "KID=? OR 7 = -1", which matches only rows with KID 7.
	 */
	public int deleteUserArticleViews(int Kid) {
		int result = 0;
		checkConnection();
		String whereClause = "KID=? OR " + Kid + " = -1";
		String[] whereArgs = {"" + Kid};
		try {
			if (db != null)
				result = db.delete("articleViews", whereClause, whereArgs);
			else
				MyLogger.Log("TTSQL: deleteUser DB is null!!");
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		return result;
	}

	/**
	 * Clears the four per-user tables. The returned count is only the number of userSections rows
	 * deleted, because each call overwrites result.
	 */
	public int deleteUserInfo() {
		int result = 0;
		checkConnection();
		try {
			result = db.delete("userInfo", "1", null);
			result = db.delete("userDoIds", "1", null);
			result = db.delete("userTourTokens", "1", null);
			result = db.delete("userSections", "1", null);
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		return result;
	}

	/**
	 * The guid goes in via string concatenation, so a null Guid is stored as the text "null",
	 * which getUserInfo checks for. Booleans are stored as 1 or 0. Data-owner rows are added only
	 * when UserRights and its DataOwnersAdmin list are both non-null, and they are added even if
	 * the userInfo insert failed.
	 */
	public long insertUserInfo(UserInfo userInfo) {
		checkConnection();
		ContentValues values = new ContentValues();
		values.put("kid", userInfo.getUserInfoDto().KID);
		values.put("guid", "" + userInfo.getUserInfoDto().Guid);
		values.put("name", userInfo.getUserInfoDto().Name);
		values.put("lastName", userInfo.getUserInfoDto().LastName);
		values.put("username", userInfo.getUsername());
		values.put("password", userInfo.getPassword());
		values.put("email", userInfo.getUserInfoDto().Email);
		values.put("liveMatchesLeft", userInfo.getUserInfoDto().LiveMatchesLeft);
		values.put("storeMatchesLeft", userInfo.getUserInfoDto().StoreMatchesLeft);
		values.put("canUseCourtTracker", userInfo.getUserInfoDto().CanUseCourtTracker ? 1 : 0);
		values.put("isDataOwnerAdmin", userInfo.getUserInfoDto().IsDataOwnerAdmin ? 1 : 0);
		values.put("isTourAdmin", userInfo.getUserInfoDto().IsTourAdmin ? 1 : 0);
		values.put("yearOfBirth", userInfo.getUserInfoDto().YearOfBirth);
		values.put("gender", userInfo.getUserInfoDto().Gender);
		long result = 0;
		try {
			result = db.insertOrThrow("userInfo", null, values);
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		if (userInfo.getUserInfoDto().UserRights == null) {
			return result;
		}
		if (userInfo.getUserInfoDto().UserRights.DataOwnersAdmin == null) {
			return result;
		}

		for (int i = 0; i < userInfo.getUserInfoDto().UserRights.DataOwnersAdmin.size(); i++) {
			insertUserDataOwnerIdInfo(userInfo.getUserInfoDto().KID,
					userInfo.getUserInfoDto().UserRights.DataOwnersAdmin.get(i));
		}
		return result;
	}

	/**
	 * doId is written as text into an INTEGER column. SQLite's integer affinity converts numeric
	 * text such as "12" back to 12, so getUserDos can read it with getInt.
	 */
	public long insertUserDataOwnerIdInfo(int userId, DataOwnerDTO dataOwner) {
		checkConnection();
		ContentValues values = new ContentValues();
		values.put("kid", userId);
		values.put("doId", "" + dataOwner.Id);
		values.put("doName", "" + dataOwner.Name);
		long result = 0;
		try {
			result = db.insertOrThrow("userDoIds", null, values);
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		return result;
	}

	/**
	 * A null ArticleGuid is stored as the text "null", which getArticleViews later fails to parse.
	 */
	public long insertUserArticleView(UserArticleViewDto articleView) {
		checkConnection();
		ContentValues values = new ContentValues();
		values.put("KID", articleView.Kid);
		values.put("ArticleId", "" + articleView.ArticleGuid);
		long result = 0;
		try {
			result = db.insertOrThrow("articleViews", null, values);
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		return result;
	}

	public long insertUserVisibleSections(int userId, int sectionId) {
		checkConnection();
		ContentValues values = new ContentValues();
		values.put("kid", userId);
		values.put("sectionId", sectionId);
		long result = 0;
		try {
			result = db.insertOrThrow("userSections", null, values);
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		return result;
	}

	public long insertUserTourTokenIdInfo(int userId, String token) {
		checkConnection();
		ContentValues values = new ContentValues();
		values.put("kid", userId);
		values.put("token", "" + token);
		long result = 0;
		try {
			result = db.insertOrThrow("userTourTokens", null, values);
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		return result;
	}

	/**
	 * Only the first row is read, and columns are read by index in createUserInfoTable order
	 * (isTourAdmin at 10 before isDataOwnerAdmin at 11), not in the order insertUserInfo writes
	 * them. Returns null when the table is empty or missing. The data-owner list is loaded from
	 * userDoIds for the same KID.
	 */
	public UserInfo getUserInfo() {
		Cursor cursor = null;
		checkConnection();
		try {
			if (db != null) {
				cursor = db.query("userInfo", null, null, null, null, null, null);
			}
		} catch (SQLException e) {
			MyLogger.Log(e);
		} catch (NullPointerException e) {
			e.printStackTrace();
			MyLogger.Log(e);
		}

		UserInfo userInfo = null;

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				userInfo = new UserInfo();
				UserInfoDTO userInfoDto = new UserInfoDTO();
				userInfoDto.KID = cursor.getInt(0);
				
				String uuidString = cursor.getString(1);
				// Skips a null or empty value and the text "null" written by insertUserInfo for a
				// missing Guid, so UUID.fromString only sees a real value.
				if(uuidString != null && !uuidString.equals("null") && uuidString.length() > 0){
					UUID guid = UUID.fromString(uuidString);
					userInfoDto.Guid = guid;
				}
				userInfoDto.Name = cursor.getString(2);
				userInfoDto.LastName = cursor.getString(3);
				userInfo.setUsername(cursor.getString(4));
				userInfo.setPassword(cursor.getString(5));
				userInfoDto.Email = cursor.getString(6);
				userInfoDto.LiveMatchesLeft = cursor.getInt(7);
				userInfoDto.StoreMatchesLeft = cursor.getInt(8);
				userInfoDto.CanUseCourtTracker = cursor.getInt(9) == 1;
				userInfoDto.IsTourAdmin = cursor.getInt(10) == 1;
				userInfoDto.IsDataOwnerAdmin = cursor.getInt(11) == 1;
				userInfoDto.YearOfBirth = cursor.getInt(12);
				userInfoDto.Gender = cursor.getInt(13);
				userInfoDto.UserRights = new UserRightsDto();
				userInfoDto.UserRights.DataOwnersAdmin = this.getUserDos(userInfoDto.KID);
				userInfo.setUserInfoDto(userInfoDto);
			}
			cursor.close();
		}
		return userInfo;
	}

	/**
	 * Also removes the campaign's items by promoCampaignID. The returned count covers only
	 * promoCampaigns rows; items are deleted even when no campaign row matched.
	 */
	public int deletePromoCampaign(String campaignId) {
		checkConnection();
		String[] whereArgs = {campaignId};
		int result = 0;
		if (db != null) {
			try {
				result = db.delete("promoCampaigns", "id=?", whereArgs);
			} catch (Exception e) {
				MyLogger.Log(e);
			}
		} else {
			MyLogger.Log("deletePromoCampaign DB null!");
		}
		String[] whereArgs2 = {campaignId};
		if (db != null) {
			try {
				db.delete("promoCampaignItems", "promoCampaignID=?", whereArgs2);
			} catch (Exception e) {
				MyLogger.Log(e);
			}
		} else {
			MyLogger.Log("deletePromoCampaign DB null!");
		}
		return result;
	}

	/**
	 * Items are inserted after the campaign whether or not the campaign insert succeeded, and each
	 * failed item insert is logged and skipped. The items use the key "promoCampaignId" against
	 * the column promoCampaignID; SQLite column names are case-insensitive, so the value lands in
	 * that column. No key is unique, so inserting the same campaign twice gives duplicate rows.
	 */
	public long insertPromoCampaign(PromoCampaign promoCampaign, int KID) {
		checkConnection();
		ContentValues values = new ContentValues();
		values.put("id", promoCampaign.Id.toString());
		values.put("name", promoCampaign.Name);
		values.put("createdAt", promoCampaign.CreatedAt);
		values.put("startDate", promoCampaign.StartDate);
		values.put("endDate", promoCampaign.EndDate);
		values.put("isActive", promoCampaign.IsActive ? 1 : 0);
		values.put("lastModified", promoCampaign.LastModified);
		values.put("KID", KID);

		long result = 0;
		if (db != null) {
			try {
				result = db.insertOrThrow("promoCampaigns", null, values);
			} catch (Exception e) {
				MyLogger.Log(e);
			}
			for (PromoCampaignItem item : promoCampaign.Items) {
				ContentValues values1 = new ContentValues();
				values1.put("id", item.Id.toString());
				values1.put("promoCampaignId", promoCampaign.Id.toString());
				values1.put("createdAt", item.CreatedAt);
				values1.put("lastModified", item.LastModified);
				values1.put("url", item.Url);
				values1.put("showDurationInSeconds", item.ShowDurationInSeconds);
				values1.put("imageUrl", item.ImageUrl);
				values1.put("promoClientType", item.PromoClientType);
				values1.put("promoClientItemLocation", item.PromoClientItemLocation);
				values1.put("isActive", item.IsActive);

				try {
					db.insertOrThrow("promoCampaignItems", null, values1);
				} catch (Exception e) {
					MyLogger.Log(e);
				}
			}
		} else {
			MyLogger.Log("deletePromoCampaign DB null!");
		}
		return result;
	}

	/**
	 * Returns campaigns stored for this KID plus those stored with KID 0. A campaign is added,
	 * with its items loaded, only when its parsed end date is later than the current time. An
	 * empty result gives an empty PromoCampaigns.
	 */
	public PromoCampaigns getPromoCampaigns(int KID) {
		Cursor cursor = null;
		checkConnection();
		try {
			if (db != null) {
				String[] whereArgs = {"" + KID};
				cursor = db.query("promoCampaigns", null, "KID=? OR KID=0", whereArgs, null, null, null);
			} else {
				MyLogger.Log("deletePromoCampaign DB null!");
			}
		} catch (SQLException e) {
			MyLogger.Log(e);
		}
		PromoCampaigns pcs = new PromoCampaigns();
		if (cursor != null) {
			cursor.moveToFirst();
			// The getCount guard ends the loop at once on an empty cursor, where moveToFirst has
			// failed.
			while (!cursor.isAfterLast() && cursor.getCount() > 0) {
				PromoCampaign pc = new PromoCampaign();
				pc.Id = UUID.fromString(cursor.getString(0));
				pc.Name = cursor.getString(1);
				pc.CreatedAt = cursor.getString(2);
				pc.StartDate = cursor.getString(3);
				pc.EndDate = cursor.getString(4);
				pc.IsActive = cursor.getInt(5) == 1;
				if (Utils.parseDate(pc.EndDate).getTime() > System.currentTimeMillis()) {
					pc.Items = getPromoCampaignItems(pc.Id.toString());
					pcs.Items.add(pc);
				}

				// Set after the add, so a campaign already in the list still gets LastModified
				// through the shared reference.
				pc.LastModified = cursor.getString(6);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return pcs;
	}

	/**
	 * Column 1 is doId and column 2 is doName, as in createUserDataOwnersTable.
	 */
	public ArrayList<DataOwnerDTO> getUserDos(int KID) {
		Cursor cursor = null;
		checkConnection();
		try {
			if (db != null) {
				String[] whereArgs = {"" + KID};
				cursor = db.query("userDoIds", null, "KID=?", whereArgs, null, null, null);
			} else {
				MyLogger.Log("getUserDoIds DB null!");
			}
		} catch (SQLException e) {
			MyLogger.Log(e);
		}
		ArrayList<DataOwnerDTO> doIds = new ArrayList<DataOwnerDTO>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast() && cursor.getCount() > 0) {
				int doId = cursor.getInt(1);
				String name = cursor.getString(2);
				DataOwnerDTO dataOwner = new DataOwnerDTO();
				dataOwner.Id = doId;
				dataOwner.Name = name;
				doIds.add(dataOwner);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return doIds;
	}

	public ArrayList<UserArticleViewDto> getArticleViews(int KID) {
		Cursor cursor = null;
		checkConnection();
		try {
			if (db != null) {
				String[] whereArgs = {"" + KID};
				cursor = db.query("articleViews", null, "KID=?", whereArgs, null, null, null);
			} else {
				MyLogger.Log("getUserDoIds DB null!");
			}
		} catch (SQLException e) {
			MyLogger.Log(e);
		}
		ArrayList<UserArticleViewDto> articleViews = new ArrayList<UserArticleViewDto>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast() && cursor.getCount() > 0) {
				UserArticleViewDto articleView = new UserArticleViewDto();
				try {
					// A value that is not a valid UUID, such as the text "null", leaves
					// ArticleGuid unset, but the view is still added with the caller's KID.
					articleView.ArticleGuid = UUID.fromString(cursor.getString(1));
				} catch (Exception e) {
				}
				articleView.Kid = KID;
				articleViews.add(articleView);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return articleViews;
	}

	/**
	 * Column 1 is sectionId. Column 0 holds the KID that was filtered on.
	 */
	public ArrayList<Integer> getUserVisibleSections(int KID) {
		Cursor cursor = null;
		checkConnection();
		try {
			if (db != null) {
				String[] whereArgs = {"" + KID};
				cursor = db.query("userSections", null, "KID=?", whereArgs, null, null, null);
			} else {
				MyLogger.Log("getUserVisibleSections DB null!");
			}
		} catch (SQLException e) {
			MyLogger.Log(e);
		}
		ArrayList<Integer> sections = new ArrayList<Integer>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast() && cursor.getCount() > 0) {
				int section = cursor.getInt(1);
				sections.add(section);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return sections;
	}

	/**
	 * Column 1 is the token, stored as text by insertUserTourTokenIdInfo.
	 */
	public ArrayList<String> getUserTourTokens(int KID) {
		Cursor cursor = null;
		checkConnection();
		try {
			if (db != null) {
				String[] whereArgs = {"" + KID};
				cursor = db.query("userTourTokens", null, "KID=?", whereArgs, null, null, null);
			} else {
				MyLogger.Log("getUserTourTokens DB null!");
			}
		} catch (SQLException e) {
			MyLogger.Log(e);
		}
		ArrayList<String> tokens = new ArrayList<String>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast() && cursor.getCount() > 0) {
				String token = cursor.getString(1);
				tokens.add(token);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return tokens;
	}

	/**
	 * Columns are read by index in createPromoCampaignItemsTable order. Both ids are parsed as
	 * UUIDs, since insertPromoCampaign writes them from UUID.toString.
	 */
	public ArrayList<PromoCampaignItem> getPromoCampaignItems(String promoCampaignId) {
		checkConnection();

		String[] whereArgs = {promoCampaignId};
		Cursor cursor = null;
		try {
			cursor = db.query("promoCampaignItems", null, "promoCampaignId=?", whereArgs, null, null, null);
		} catch (Exception e) {
			MyLogger.Log(e);
		}
		ArrayList<PromoCampaignItem> items = new ArrayList<PromoCampaignItem>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast() && cursor.getCount() > 0) {
				PromoCampaignItem promoCampaignItem = new PromoCampaignItem();
				promoCampaignItem.Id = UUID.fromString(cursor.getString(0));
				promoCampaignItem.PromoCampaignId = UUID.fromString(cursor.getString(1));
				promoCampaignItem.CreatedAt = cursor.getString(2);
				promoCampaignItem.LastModified = cursor.getString(3);
				promoCampaignItem.Url = cursor.getString(4);
				promoCampaignItem.ShowDurationInSeconds = cursor.getInt(5);
				promoCampaignItem.ImageUrl = cursor.getString(6);
				promoCampaignItem.PromoClientType = cursor.getInt(7);
				promoCampaignItem.PromoClientItemLocation = cursor.getInt(8);
				promoCampaignItem.IsActive = cursor.getInt(9) == 1;
				items.add(promoCampaignItem);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return items;
	}

	/**
	 * Each campaign in the application's list is deleted with its items and then inserted again
	 * under the given KID. The delete keeps repeated calls from piling up duplicate rows. Stored
	 * campaigns that are not in the list are left as they are.
	 */
	public void replacePromoCampaigns(MyApplication application, int KID) {
		PromoCampaigns pc = application.getCampaigns();
		for (int i = 0; i < pc.Items.size(); i++) {
			PromoCampaign promoCampaign = pc.Items.get(i);
			// replace the stored copy of the promo campaign
			this.deletePromoCampaign(promoCampaign.Id.toString());
			this.insertPromoCampaign(promoCampaign, KID);
		}
	}
}
