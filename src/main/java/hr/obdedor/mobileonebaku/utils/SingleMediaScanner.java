package hr.obdedor.mobileonebaku.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Adds one file (e.g. a photo just taken) to the media store.
 */
public class SingleMediaScanner {

    public SingleMediaScanner(Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[] { filePath }, null, null);
    }
}
