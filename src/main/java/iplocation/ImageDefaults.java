package iplocation;

import gk.mokerlib.R;

/**
 * The default profile image.
 */
public final class ImageDefaults {
    public static final int defaultImage = R.drawable.login_default_image;
}
