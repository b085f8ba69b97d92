package quiz;

import gk.mokerlib.R;

/**
 * Layout ids by the names the code uses.
 */
public final class LayoutIds {
    public static final int activity_one = R.layout.activity_one;
}
