/*
 * Checks a path before playback and logs which test failed.
 */
package cn.valririo.www.util;

import java.io.File;

import app.settings.FileUtils;
import log.Logger;

/**
 * Video files for the displays.
 */
public class VideoFileUtil {

    /**
     * Whether the file is a video the display can play: present, not empty and of a video type.
     * Logs the reason when it is not.
     */
    public static boolean checkVideo(String path) {
        File file = new File(path);
        // isFile is false for a missing path or a directory, so both end here, as a zero-length
        // file does, before the type check.
        if (!file.isFile() || file.length() == 0) {
            Logger.info("checkVideo missing or empty: " + path);
            return false;
        }
        if (!FileUtils.isVideo(file)) {
            Logger.info("checkVideo not a video: " + path);
            return false;
        }
        return true;
    }
}
