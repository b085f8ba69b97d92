/*
 * Holds constant integer tables that the code hands on as image resource ids for category and
 * sub-category screens. Each array is a positional list, while CAA_SUB_CAT_MAP looks up the same
 * images by category id. Interface fields are implicitly public, static and final, so every user
 * shares one copy.
 */
package gk.mokerlib.util;

import java.util.HashMap;
import java.util.Map;

public interface ImageRes {

    /**
     * Its sixteen values appear in the same order as the sixteen map entries below, so index 0
     * matches key 81 and index 15 matches key 235.
     */
    int[] CAA_SUB_CAT = {2131231135, 2131231730,
            2131230843, 2131231212,
            2131230854, 2131231758,
            2131231680, 2131231158, 2131231196,
            2131231692, 2131231696, 2131231721,
            2131231765, 2131230845, 2131231154,
            2131231156};

    // this map key is catId and value is image res id
    Map<Integer, Integer> CAA_SUB_CAT_MAP = new HashMap<Integer, Integer>() {{
        // The double-brace form creates an anonymous HashMap subclass whose initializer runs these
        // puts once, when the interface is initialized.
        put(81, 2131231135);
        put(82, 2131231730);
        put(83, 2131230843);
        put(84, 2131231212);
        put(85, 2131230854);
        put(86, 2131231758);
        put(87, 2131231680);
        put(88, 2131231158);
        put(89, 2131231196);
        put(90, 2131231692);
        put(91, 2131231696);
        put(92, 2131231721);
        put(93, 2131231765);
        put(94, 2131230845);
        // Keys run from 81 to 94 and then jump to 234 and 235, so a lookup for any other id
        // returns null.
        put(234, 2131231154);
        put(235, 2131231156);
    }};

    int[] GOVT_JOBS_SUB_CAT = {2131230853, 2131231766,
            2131231786, 2131231728,
            2131231720, 2131231772,
            2131231214, 2131231712, 2131231770,
            2131231258, 2131231250, 2131231584,
            2131231206, 2131231517,
            2131231518, 2131231773, 2131231500,
            2131231277, 2131231280, 2131231510};

    int[] IMP_NOTES_SUB_CAT = {2131230844, 2131231733, 2131231215,
            2131231189, 2131230853, 2131231562,
            2131231264, 2131231713, 2131231245,
            2131231212, 2131231758,
            2131231728, 2131231588, 2131231587};

    int[] MOCK_TEST_SUB_CAT = {2131231591, 2131231590,
            2131231593, 2131231589, 2131231592,
            2131231189, 2131230853, 2131231153};

    int[] PRE_YEAR_SUB_CAT = {2131230853, 2131231766,
            2131231786, 2131231728,
            2131231730, 2131231770};

    /**
     * Values may repeat; here one id appears four times in a row, giving several positions the
     * same image.
     */
    int[] GK_NOTES_SUB_CAT = {2131231713, 2131231245,
            2131231212, 2131231730, 2131231757,
            2131231189, 2131230853, 2131231562,
            2131231587, 2131231264, 2131231264,
            2131231264, 2131231264, 2131231758,
            2131231758, 2131231758, 2131231680,
            2131230853};

    int[] SSC_CAT = {2131231246, 2131231215, 2131231733, 2131230844,
            2131231691};

    int[] BANK_CAT = {2131231246, 2131231215, 2131231733, 2131230844,
            2131231189, 2131231691};

    int[] RRB_CAT = {2131231246, 2131231733, 2131231573,
            2131231247, 2131231758, 2131231691};

    int[] PDF_SEC_CAT = {2131231246, 2131231215, 2131230844, 2131231733,
            2131231152, 2131231637, 2131231587
            , 2131231767, 2131230852, 2131231727,
            2131231786, 2131231770};

}
