package hr.obdedor.mobileonebaku.utils;

import android.content.Context;

import hr.obdedor.mobileonebaku.global.MyLogger;

/**
 * Logs an uncaught exception and hands it on to the handler that was installed before, so a crash
 * still ends the process as usual.
 */
public class MyUnCaughtException implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    public MyUnCaughtException(Context context) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Every screen installs a new one; keep the original handler instead of a chain of these.
        previousHandler = handler instanceof MyUnCaughtException ? ((MyUnCaughtException) handler).previousHandler : handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        MyLogger.Log(e);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        }
    }
}
