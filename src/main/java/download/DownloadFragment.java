/*
 * Holds only the broadcast action name, "DownloadFragment.ACTION_DOWNLOAD", built from the class's
 * simple name.
 */
package download;

/**
 * Names the broadcast that MainActivity's tab-3 download button sends; LiturgyFragment answers it.
 */
public class DownloadFragment {
    public static final String ACTION_DOWNLOAD = DownloadFragment.class.getSimpleName() + ".ACTION_DOWNLOAD";
}
