package hr.obdedor.mobileonebaku.utils;

public class VideoUtils {

    /**
     * Meant to turn a video page URL into an RTSP stream URL. No code sets the "convertToRTSP"
     * extra that leads here, and nothing says how to convert, so the URL is returned unchanged.
     */
    public static String getUrlVideoRTSP(String url) {
        return url;
    }
}
