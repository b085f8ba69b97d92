/*
 * Collects the app's shared key strings, defaults, numeric codes and lookup tables in one
 * interface, so each field is implicitly public static final and needs no instance. There are no
 * methods, and the only value built from parts is the concatenated instruction text. The primitive
 * and String fields are compile-time constants, so their values are copied into the code that uses
 * them when it is compiled, and changing one needs that code rebuilt as well.
 */
package gk.mokerlib.util;

public interface AppConstant {
    String VERSIONING = "";
    String HOST_DOMAIN = "https://host-one.example/";
    String HOST_TRANSLATOR = "https://host-two.example/";
    String DICT_BASE_URL = "https://host-three.example/";
    String QUERY = "query";


    int RV_POINTS = 1;

    String POLICY_URL="https://host-one.example/app-privacy-policy/tc-mockers";
    String BOOKTYPE="booktype";
    String BOOKID="bookid";
    String classId="classid";
    String DATA="data";
    String  SUBJECTNAME="subjectName";
    String  SUBJECTID="subjectId";
    String  IMAGE_URL="image_url";
    String  IMAGE="image";
    String  TITLE="Title";
    String  HOST="host";
    String  TYPE="type";
    String  CATEGORY_TYPE="Category_Type";
    String  WEB_OUTER_URL="web_outer_url";
    String WEB_VIEW="web_view";
    String  WEB_URL="web_url";
    String  CATEGORY="Category";
    String  ITEM="item";
    String  PROPERTY="property";
    String  APP_ID="app_id";


    String PAID_QUESTIONS_LANG = "paid_lang_eng";
    int MCQ_PLAY_MIN_MARKS = 37;
    int MCQ_TIme = 19;

    String IS_FIRST_PAID_LOGIN = "IS_FIRST_PAID_LOGIN";
    String IS_FIRST_PAID_EXAM_SELECT = "IS_FIRST_PAID_EXAM_SELECT";
    String GET_CONTENTS_BY_NEXT_OR_PREVIOUS_DATE = "get-contents-by-next-or-previous-date";

    String POLICY_URL_OLD = "https://host-one.example/mockers-privacy-policy";
    String HOST_WORD_TRANSLATE = "host_word_translate";
    String NOTIFICATION_VERSION_1_TYPE = "nv_one";
    String IS_SUB_CAT = "is_sub_cat";
    String IS_LOAD = "is_load";
    String CAT_DATA = "cat_property";
    String CAT_ID = "cat_id";
    String CAT_SERVER_DATA = "cat_server_data";
    String NUM_QUE = "num_que";
    String COUNT_QUE = "que";
    String CORRECT_ANS = "correct_ans";
    String WRONG_ANS = "wrong_ans";
    String MOCK_DATA = "mock_data";
    /**
     * The text is HTML joined with <br><br> breaks. Its promises of one mark per question, no
     * negative marking and unlimited time match DEFAULT_QUEST_MARKS, DEFAULT_NEGATIVE_MARKS and
     * DEFAULT_TEST_TIME, so keep the two in step.
     */
    String DEFAULT_INSTRUCTION = "1. Unlimited Test Time. Test Timer starts from 0<br><br>"
            + "2. Each question is of 1 marks.<br><br>"
            + "3. No Negative Marking<br><br>"
            + "4. You can view your Score & Rank after submitting the test.<br><br>"
            + "5. Rank is calculated on the basis of Marks Scored & Time";
    /**
     * These defaults are strings, not numbers, so they must be parsed before any arithmetic.
     */
    String DEFAULT_NEGATIVE_MARKS = "0";
    String DEFAULT_QUEST_MARKS = "1";
    String DEFAULT_TEST_MARKS = "0";
    String DEFAULT_TEST_TIME = "0";
    String POSITION = "position";
    String DATE_TIME = "date";
    String DATE_VISIBILITY = "date_visibility";
    String NO_DATA = "No Data";
    int NATIVE_ADS_COUNT_LARGE = 4;

    boolean IS_ADS_ENABLED = true;
    boolean IS_NATIVE_ADS_ENABLED = false;
    int NATIVE_ADS_LIST_POSITION = 2;
    int POSITION_MARGIN_MIDDLE = 6;


    int SLIDER_TIME = 8000;


    // Drawable resource ids, one per category
    int[] IMAGE_RES = {2131231594,
            2131231152,
            2131231191,
            2131231251,
            2131231213,
            2131231515,
            2131231246,
            2131231215,
            2131230844,
            2131231733,
            2131231247,
            2131231573,
            2131231216,
            2131231715,
            2131231637,
            2131231691,
            2131231727,
            2131230852,
            2131231767,
            2131231635,
            2131231636

    };

    /**
     * Seven section titles, indexed from 0 for "Slider" to 6 for "State GK".
     */
    String[] HOME_TITLE_ARRAY = {"Slider",
            "Daily Booster",
            "Exam Target Questions",
            "Exam Master",
            "NCERT",
            "Easy Learning",
            "State GK"

    };


    /**
     * Holds 21 entries, each 0 or 1, the same count as IMAGE_RES and CATEGORY_EXIST, so one index
     * stays in range for all three. For example, index 3 is 1 here and 1 in CATEGORY_EXIST.
     */
    int[] CATEGORY_WEB = {0,
            0,
            0,
            1,
            0,
            1,
            1,
            1,
            1,
            1,


            1,
            1,
            1,
            1,
            1,
            1,
            0,
            0,
            0,
            0,
            0
    };

    /**
     * Every entry is 1 except indices 10, 11, 12 and 14, which are 0.
     */
    int[] CATEGORY_EXIST = {1,
            1,
            1,
            1,
            1,
            1,
            1,
            1,
            1,
            1,


            0,
            0,
            0,
            1,
            0,
            1,
            1,
            1,
            1,
            1,
            1
    };


    int ADS_BANNER = 0;

    String LANG = "langids";
    /**
     * The leading spaces let these suffixes follow a number directly, as in "50" + COST_AD_FREE.
     */
    String COST_AD_FREE = " Points";
    String BENEFITS_AD_FREE = " DAYS";


    String APP_UPDATE = ".app_update";

    String URDU = "URDU";
    String HINDI = "HINDI";
    String ENGLUSH = "ENGLISH";


    int CLICK_ARTICLE = 0;
    int CLICK_SHARE = 1;
    int CLICK_SAVE = 2;

    String CLICK_ITEM_ARTICLE = "_Click_Article";

    String CURRENCY = " Rs";
    String NO_INTERNET_CONNECTION = "No Internet Connection";
    /**
     * The 1/0 pair here matches the values used in the flag arrays above.
     */
    int INT_TRUE = 1;
    int INT_FALSE = 0;



    String downloadDirectory = "GK Current Affairs";
    String imageName = "imagename";


    String NO_TEST = "";

    String LEADER_BOARD_POLICY = "https://host-one.example/lederboard-privacy-policy";
    /**
     * These first notification codes are 0 to 4 and 14, and NOTIFICATION_VERSION_1 (5) differs
     * from each of them.
     */
    int NOTIFICATION_DEFAULT = 0;
    int NOTIFICATION_API_URL = 1;
    int NOTIFICATION_OPEN_ARTICLE = 2;
    int NOTIFICATION_OPEN_WEB_URL = 3;
    int NOTIFICATION_OPEN_PLAY_STORE = 4;

    int NOTIFICATION_OPEN_WEB_URL_OUTER = 14;

    String YANDEX_TRANSLATE = "yandex";

    //Notification_version
    int NOTIFICATION_VERSION_1 = 5;
    /**
     * The version 1 action codes run from 1 to 10 without repeats, but they reuse values from the
     * first set: OPEN_ARTICLE is 2 in both. A number alone therefore does not say which set it
     * belongs to.
     */
    int NOTIFICATION_VERSION_1_HOME_LIST_CLICK = 1;
    int NOTIFICATION_VERSION_1_OPEN_ARTICLE = 2;
    int NOTIFICATION_VERSION_1_PAID_HOME_PAGE = 3;
    int NOTIFICATION_VERSION_1_PAID_OPEN_PACKAGE = 4;
    int NOTIFICATION_VERSION_1_ADVANCE_MCQ_OPEN_PACKAGE = 10;
    int NOTIFICATION_VERSION_1_OPEN_MOCK_LIST = 5;
    int NOTIFICATION_VERSION_1_OPEN_OLIVE_BOARD = 6;
    int NOTIFICATION_VERSION_1_OPEN_CATEGORY_LIST = 7;
    int NOTIFICATION_VERSION_1_OPEN_CATEGORY_ARTICLE = 8;
    int NOTIFICATION_VERSION_1_OPEN_VIDEO_MODULE = 9;

    /**
     * Declared long, yet 999999999 also fits in an int, below 2147483647.
     */
    long MAX_VALUE = 999999999;


    String URL_PDF_OPEN = "http://203.0.113.10/public/v1/android/govtjobs/show-pdf/";
    String URL_PDF_DOWNLOAD = "http://203.0.113.10/public/v2/android/download-pdf/";

    /**
     * A nested interface is implicitly static, so these keys are reached as
     * AppConstant.SharedPref.USER_NAME without any instance.
     */
    interface SharedPref {
        String USER_NAME = "userName";
        String PLAYER_ID = "PLAYER_ID";
        String USER_PHOTO_URL = "photoUrl";
        String USER_POINTS = "userPoints";
    }

    int EDITORIAL_ID = 553;
    String MINIMUM_DATE_FOR_ARTICLE_PICKER = "2019-Jun-01";


    /**
     * The not-attempted state is 0, which is also the default of a new int array, so a fresh array
     * reads as nothing attempted.
     */
    int QUE_NOT_ATTEMPTED = 0;
    int QUE_ATTEMPTED_CORRECT = 1;
    int QUE_ATTEMPTED_WRONG = 2;

    String PREF_LANGUAGE_SETTING = "language_setting";

    int MOCK_CONTENT_ID_BELOW_DIRECTION = 143317;
    int ENGLISH_MOCK_TEST_ID = 6;


    //NCERT BOOKS
    int NCERTEnglishId=387;
    int NCERTUrduId=389;
    int NCERTHindiId=388;
    String NCERTBOOKS="NCERT Books";

    int NCERTSOLUCTIONENGLISHId = 505;
    String NCERTSOLUTIONENGLISH="NCERT Solution English";



    int RESULT_PDF=1991;
    int NCERT_MOCK_TEST_ID=1972;

    /**
     * Plain string keys, including the lower-case isAdvanced, which is still a constant like the
     * rest.
     */
    String RESULT_DATA = "result_data";
    String SOLUTION = "solution";
    String SOUND = "sound";
    String isAdvanced = "isAdvanced";

}
