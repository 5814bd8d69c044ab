package hr.obdedor.mobileonebaku.global;

import android.content.Context;

/**
 * Application log, written to logcat.
 */
public class MyLogger {

    private static final String TAG = "MobileOne";

    /** The application context, set at start; TTSQLiteOpenHelper2 reopens the database with it. */
    public static Context appContext;

    public static void setMyApplication(MyApplication application) {
        appContext = application;
    }

    public static void Log(String message) {
        android.util.Log.d(TAG, String.valueOf(message));
    }

    public static void Log(Throwable e) {
        android.util.Log.w(TAG, String.valueOf(e), e);
    }

    public static void Error(String message) {
        android.util.Log.e(TAG, String.valueOf(message));
    }
}
