/*
 * Static helpers that fetch article and NCERT content from configured hosts, decode it with Gson,
 * store it through DbHelper and report back through the small callback interfaces declared here.
 * Notification payloads, whether from the push library or in-house JSON, are converted to Bundle
 * extras or routed by their "web_outer_url" and type fields to the article, paid-package or
 * browser openers. The remaining helpers launch screens, share text or files, load images with
 * Picasso, place ads and parse numbers. Shared state is the single static progress dialog and the
 * application singleton's current activity, which several openers rely on being set.
 */
package gk.mokerlib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.midanix.AdsPrefs;
import com.midanix.NativeAdHolder;
import com.midanix.NativeAdHolderImpl;
import com.midanix.nativead.NativeAdsUIUtil;
import com.midanix.util.AdsPreferences;
import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.Response;
import com.helper.util.BaseUtil;
import com.helper.util.StyleUtil;
import com.helper.widget.PopupProgress;
import com.login.util.CircleTransform;
import com.landelio.activity.MCQMockCategoryActivity;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.listeners.MCQTest;
import com.landelio.util.MCQUtil;
import com.notification.ConfigNotificationUtil;
import com.onesignal.notifications.INotification;
import com.squareup.picasso.Picasso;

import constants.CategoryIds;
import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.activity.BrowserActivity;
import gk.mokerlib.activity.CalenderActivity;
import gk.mokerlib.activity.CategoryActivity;
import gk.mokerlib.activity.PDFListActivity;
import gk.mokerlib.activity.SplashActivity;
import gk.mokerlib.bean.CategoryProperty;
import gk.mokerlib.bean.ServerBean;
import gk.mokerlib.bean.SubjectModel;
import gk.mokerlib.ncert.activity.ClassesActivity;
import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.PaidMCQHomeActivity;
import gk.mokerlib.paid.bean.AdvanceMCQProperty;
import gk.mokerlib.paid.util.AdMCQHomePageType;
import gk.mokerlib.paid.util.DynamicUrlGenerate;
import gk.mokerlib.setting.SettingPreference;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportUtil {
    /**
     * Holds at most one progress popup at a time. showDialog creates it only when this is null,
     * and hideDialog dismisses it and resets it to null, so a second showDialog before hideDialog
     * is ignored.
     */
    private static AlertDialog dialog;
    /**
     * Indexed by the tapped item position in openCategory when the target is ClassesActivity, so
     * only positions 0 and 1 map to a book type there.
     */
    public static String[] NCERT_TYPE = {"NCERT Books", "NCERT Solution English"};

    /**
     * Package-level entry point to getNative, used by the delayed ad binding in loadNativeAd.
     */
    static NativeAdHolder getNativeAd(RelativeLayout layout, int layoutResId) {
        return getNative(layout, layoutResId);
    }

    /**
     * Package-level entry point to nextActivity, used by openQuiz once the mock test download
     * succeeds.
     */
    static void startNextActivity(int catId, String mockTestId, boolean isSeeAnswer) {
        nextActivity(catId, mockTestId, isSeeAnswer);
    }

    /**
     * Callback for downloadArticle; serverBean is the stored article on success and null on every
     * failure path.
     */
    public interface onArticleResponse {
        void onCustomResponse(boolean isSuccess, ServerBean serverBean);
    }

    /**
     * Requests one article by id from "get-content-by-id" on the main host. A non-empty reply is
     * decoded into a single ServerBean, wrapped in a one-element list and inserted under catId
     * inside callDBFunction. Success is reported from inside that callable, so it fires only after
     * insertArticle returns. A failed call, an empty body, a null decode or malformed JSON each
     * report (false, null). The callback may be null.
     */
    public static void downloadArticle(String id, onArticleResponse onCustomResponse, int catId, boolean isBookArticle) {
        Map<String, String> params = new HashMap<>(1);
        params.put("id", id);
        MainApplication.getInstance().getConfigManagerInstance().getData(0, "gk_main_host", "get-content-by-id", params, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean isSuccess, String jsonString) {
                if (isSuccess && !isEmptyOrNull(jsonString)) {
                    try {
                        // Gson returns null when the body is the JSON literal null, which is
                        // handled by the else branch below.
                        ServerBean serverBean = ConfigManager.getGson().fromJson(jsonString, ServerBean.class);
                        if (serverBean != null) {
                            List<ServerBean> serverBeanList = new ArrayList<>(1);
                            serverBeanList.add(serverBean);
                            DbHelper dbHelper = MainApplication.getInstance().getDbHelper();
                            dbHelper.callDBFunction(new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    dbHelper.insertArticle(serverBeanList, catId, isBookArticle, false);
                                    if (onCustomResponse != null) {
                                        onCustomResponse.onCustomResponse(true, serverBean);
                                    }
                                    return null;
                                }
                            });
                        } else if (onCustomResponse != null) {
                            onCustomResponse.onCustomResponse(false, null);
                        }

                    } catch (JsonSyntaxException e) {
                        if (onCustomResponse != null) {
                            onCustomResponse.onCustomResponse(false, null);
                        }
                        e.printStackTrace();
                    }
                } else if (onCustomResponse != null) {
                    onCustomResponse.onCustomResponse(false, null);
                }
            }
        });
    }

    public static void downloadPdfReader(Context context) {
        // Opens the store listing of a PDF viewer app through the market scheme.
        final Uri uri = Uri.parse("market://details?id=com.google.android.apps.pdfviewer");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as its own document task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // store screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // if GooglePlay is not installed , open url in browser
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.apps.pdfviewer")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }

    public interface OnCustomResponse {
        /**
         * A success-only variant of the callback without a reason string.
         */
        void onCustomResponse(boolean isSuccess);
    }

    /**
     * Requests NCERT book PDF entries for server_id, sending max_content_id with it, from
     * "get-ncrt-content" on the translator host. A non-empty decoded list is inserted with
     * insertpdfBooks keyed by server_id. Success with an empty reason is reported right after
     * callDBFunction returns rather than from inside the callable, unlike downloadArticle. An
     * empty list counts as failure, and every failure reports a null reason.
     */
    public static void fetchBooksPdfName(int server_id, int maxContentId, OnCustomResponseNet onCustomResponse) {
        Map<String, String> params = new HashMap<>(2);
        // Appending an empty string turns the int into its decimal text, for example 42 becomes
        // "42", because the params map only takes strings.
        params.put("id", server_id + "");
        params.put("max_content_id", maxContentId + "");
        MainApplication.getInstance().getConfigManagerInstance().getData(0, "translater_host", "get-ncrt-content",
                params, new ConfigManager.OnNetworkCall() {
                    @Override
                    public void onComplete(boolean isSuccess, String jsonString) {
                        if (isSuccess && !isEmptyOrNull(jsonString)) {
                            try {
                                // The anonymous TypeToken subclass keeps the generic
                                // List<SubjectModel> type at runtime so Gson builds typed
                                // SubjectModel elements instead of maps.
                                List<SubjectModel> serverBeans = ConfigManager.getGson().fromJson(jsonString,
                                        new TypeToken<List<SubjectModel>>() {
                                        }.getType());
                                // A reply of [] decodes to an empty list and is reported as
                                // failure, so nothing is written to the database.
                                if (serverBeans != null && serverBeans.size() > 0) {
                                    DbHelper dbHelper = MainApplication.getInstance().getDbHelper();
                                    dbHelper.callDBFunction(new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            dbHelper.insertpdfBooks(serverBeans, server_id);

                                            return null;
                                        }
                                    });
                                    onCustomResponse.onCustomResponse(true, "");
                                } else if (onCustomResponse != null) {
                                    onCustomResponse.onCustomResponse(false, null);
                                }
                            } catch (JsonSyntaxException e) {
                                if (onCustomResponse != null) {
                                    onCustomResponse.onCustomResponse(false, null);
                                }
                                e.printStackTrace();
                            }
                        } else if (onCustomResponse != null) {
                            onCustomResponse.onCustomResponse(false, null);
                        }
                    }
                });
    }

    public interface OnCustomResponseNet {
        /**
         * In this file reason is "" on success and null on failure.
         */
        void onCustomResponse(boolean isSuccess,String reason);
    }

    /**
     * Same flow as fetchBooksPdfName, but it asks "get-sub-cats-titles-with-ids" for the
     * sub-category titles of server_id and stores them through insertArticleNcert. An empty list,
     * a failed call or malformed JSON each report (false, null).
     */
    public static void fetchSubjectTitle(int server_id, OnCustomResponseNet onCustomResponse, Context context) {
        Map<String, String> params = new HashMap<>(1);
        params.put("id", server_id + "");

        MainApplication.getInstance().getConfigManagerInstance().getData(0, "translater_host", "get-sub-cats-titles-with-ids",
                params, new ConfigManager.OnNetworkCall() {
                    @Override
                    public void onComplete(boolean isSuccess, String jsonString) {
                        if (isSuccess && !isEmptyOrNull(jsonString)) {
                            try {
                                List<SubjectModel> serverBeans = ConfigManager.getGson().fromJson(jsonString,
                                        new TypeToken<List<SubjectModel>>() {
                                        }.getType());
                                if (serverBeans != null && serverBeans.size() > 0) {

                                    DbHelper dbHelper = MainApplication.getInstance().getDbHelper();
                                    dbHelper.callDBFunction(new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            dbHelper.insertArticleNcert(serverBeans, server_id);
                                            return null;
                                        }
                                    });
                                    onCustomResponse.onCustomResponse(true, "");
                                } else if (onCustomResponse != null) {
                                    onCustomResponse.onCustomResponse(false, null);
                                }
                            } catch (JsonSyntaxException e) {
                                if (onCustomResponse != null) {
                                    onCustomResponse.onCustomResponse(false, null);
                                }
                                e.printStackTrace();
                            }
                        } else if (onCustomResponse != null) {
                            onCustomResponse.onCustomResponse(false, null);
                        }
                    }
                });
    }

    public static Spanned fromHtml(String string) {
        // FROM_HTML_MODE_LEGACY separates block-level elements with blank lines; this two-argument
        // overload needs API 24 or later.
        return Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY);
    }

    public static void generateGAMain(String category) {
        Map<String, String> addPropMap = new HashMap<>();
        addPropMap.put("Main category", category);
    }


    public static void generateGASub(String category, String value) {
        Map<String, String> addPropMap = new HashMap<>();
        addPropMap.put("Main category", category);
        addPropMap.put("Main category", value);
    }

    // Maps a category type to the screen that lists it
    public static Class getCatClass(int type) {
        // Returns null for any type other than 8, 7, 10, 13 and 12, so callers must check the
        // result before building an Intent, as openCategory does.
        Class aClass = null;
        switch (type) {
            case 8:
                aClass = CategoryActivity.class;
                break;
            case 7:
                aClass = MCQMockCategoryActivity.class;
                break;
            case 10:
                aClass = PDFListActivity.class;
                break;
            case 13:
                aClass = ClassesActivity.class;
                break;
            case 12:
                aClass = CalenderActivity.class;
                break;

            default:
                break;
        }
        return aClass;
    }

    public static CategoryProperty getCatProperty(int catId, String query, boolean isSeeAnswer) {
        // Bundles the category id, the SQL selection built by getQuery and the see-answer flag for
        // nextActivity.
        CategoryProperty categoryProperty = new CategoryProperty();
        categoryProperty.setCatId(catId);
        categoryProperty.setQuery(query);
        categoryProperty.setSeeAnswer(isSeeAnswer);
        return categoryProperty;
    }

    public static int getColor(int colorId, Context context) {
        // ContextCompat resolves the color against the context's theme on API levels that support
        // themed colors.
        return ContextCompat.getColor(context, colorId);
    }

    public static String getDeviceId() {
        // Reads ANDROID_ID through the application context, so no Activity is needed; on API 26
        // and later the value differs per app signing key and per user.
        return android.provider.Settings.Secure.getString(MainApplication.getInstance().getAppContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        // A null theme resolves the drawable without any theme attributes applied.
        return context.getResources().getDrawable(drawableId, null);
    }

    public static CategoryProperty getExamTargetCatProperty(String title, int serverId, String imageUrl, int position) {
        // Exam targets are built as sub-categories on the main host with answers hidden, and
        // position is passed on as the priority.
        return SupportUtil.getProperty(title, serverId, imageUrl, position, true, "gk_main_host", false);
    }

    /**
     * Builds the header of a mock test that has no negative marking, no total marks and no time
     * limit, and gives 1 mark per question. The date string serves both as the title and, through
     * MCQUtil.getDateInteger, as the numeric id, so the two always describe the same test.
     */
    private static MCQMockHomeBean getMockHomeBean(String date, boolean isSeeAnswer) {
        MCQMockHomeBean mockHomeBean = new MCQMockHomeBean();
        mockHomeBean.setNegativeMarking(0d);
        mockHomeBean.setTestMarks(0d);
        mockHomeBean.setSeeAnswer(isSeeAnswer);
        mockHomeBean.setTestTime(0);
        mockHomeBean.setQuestMarks(1);
        mockHomeBean.setTitle(date);
        mockHomeBean.setId(MCQUtil.getDateInteger(date));
        return mockHomeBean;
    }

    private static NativeAdHolder getNative(RelativeLayout layout, int layoutResId) {
        // Inflating with a null parent means the root's XML layout params are ignored; the view
        // then takes default params when it is added below.
        View container = LayoutInflater.from(layout.getContext()).inflate(layoutResId, null, false);
        // Clearing first leaves the container holding only the freshly inflated ad layout, even
        // when it is loaded more than once.
        layout.removeAllViews();
        layout.addView(container);
        // The holder wraps the outer RelativeLayout, not the inflated child, so ad views are
        // looked up inside the whole container.
        return new NativeAdHolderImpl(layout);
    }

    /**
     * Every property built here has type 7, no local image resource and webView enabled; the
     * priority argument is stored as the position.
     */
    public static CategoryProperty getProperty(String title, int serverId, String imageUrl, int priority, boolean isSubCat,
                                               String host, boolean isSeeAnswer) {
        CategoryProperty exam = new CategoryProperty();
        exam.setTitle(title);
        exam.setPosition(priority);
        exam.setId(serverId);
        exam.setImageUrl(imageUrl);
        exam.setImageResId(0);
        exam.setType(7);
        exam.setSubCat(isSubCat);
        exam.setWebView(true);
        exam.setHost(host);
        exam.setSeeAnswer(isSeeAnswer);
        return exam;
    }

    private static String getQuery(int catId, String fileName) {
        // Builds a selection by plain concatenation with no quoting. For example catId 95 and
        // fileName "1234" give COLUMN_CAT_ID=95 AND COLUMN_MOCK_TEST_ID=1234 with the column names
        // filled in, so the value is compared as a bare SQL literal.
        return DbHelper.COLUMN_CAT_ID + "=" + catId + " AND " + DbHelper.COLUMN_MOCK_TEST_ID + "=" + fileName;
    }

    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Reads the default display's metrics in physical pixels, so the returned width is in
        // pixels, not dp.
        display.getMetrics(outMetrics);

        float density = activity.getResources().getDisplayMetrics().density;
        return outMetrics.widthPixels;
    }

    /**
     * Hashes each signing certificate with SHA (the SHA-1 alias) and Base64-encodes the digest
     * without line breaks. With several signatures the loop overwrites key, so the last one wins.
     * The method returns null when the package lookup fails, the algorithm is missing or there are
     * no signatures.
     */
    public static String getSecurityCode(Context context) {
        String key = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
        }
        return key;
    }

    public static String getUserImageUrl() {
        // Base path that loadUserImage puts in front of relative image names.
        return "https://app.example/paid/users/images/";
    }

    public static void handleForegroundNotificationUI(INotification notification) {
        // Unpacks the push notification's fields into the overload that shows the in-app dialog.
        handleForegroundNotificationUI(notification.getAndroidNotificationId(), notification.getNotificationId(), notification.getTitle(), notification.getBody(), notification.getAdditionalData());
    }


    /**
     * Returns quietly when the data is null or its extra parameters are empty. Otherwise the extra
     * parameters are parsed as a JSON object and routed through handleNotificationJson. Any parse
     * or routing error is only printed, so a bad payload never reaches the caller.
     */
    public static void handleInHouseNotificationClick(ConfigNotificationUtil.NotificationData notificationData) {
        if (notificationData == null) {
            return;
        }
        if (TextUtils.isEmpty(notificationData.getMobile_extra_paramas())) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(notificationData.getMobile_extra_paramas());
            handleNotificationJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void handleInHouseNotificationClickOther(JSONObject jsonObject) {
        // A missing or non-numeric "type" becomes 0, which falls into the ignored default branch;
        // only NOTIFICATION_VERSION_1 payloads are acted on.
        int type = jsonObject.optInt("type", 0);
        switch (type) {
            case AppConstant.NOTIFICATION_VERSION_1:
                handleNotificationVersion1(jsonObject);
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the raw notification string into NotificationData and hands it on. A JSON null
     * decodes to null and is then stopped by the null check in handleInHouseNotificationClick,
     * while malformed text is caught and printed here.
     */
    public static void handleInHouseNotificationJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            ConfigNotificationUtil.NotificationData notificationData = ConfigManager.getGson().fromJson(jsonString, ConfigNotificationUtil.NotificationData.class);
            handleInHouseNotificationClick(notificationData);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void handleNotificationClick(INotification notification) {
        // Note the argument order of the overload: the notification id string comes before the
        // Android int id.
        handleNotificationClick(notification.getAdditionalData(), notification.getNotificationId(), notification.getAndroidNotificationId());
    }

    /**
     * A non-empty "web_outer_url" takes priority and opens in the browser on the current activity
     * after the one-second delay in openLinkInBrowser. Only when it is absent or empty does the
     * payload go through the type-based routing.
     */
    private static void handleNotificationJson(JSONObject jsonObject) {
        String openOuterUrl = jsonObject.optString("web_outer_url", "");
        if (!TextUtils.isEmpty(openOuterUrl)) {
            openLinkInBrowser(MainApplication.getInstance().getCurrentActivity(), openOuterUrl);
        } else {
            handleInHouseNotificationClickOther(jsonObject);
        }

    }

    public static void handleNotificationVersion1(JSONObject additionalData) {
        // The sub-type chooses between opening an article and opening a paid package; an absent
        // key gives 0 and the payload is ignored.
        int type = additionalData.optInt(AppConstant.NOTIFICATION_VERSION_1_TYPE, 0);
        switch (type) {
            case AppConstant.NOTIFICATION_VERSION_1_OPEN_ARTICLE:
                openArticle(additionalData);
                break;
            case AppConstant.NOTIFICATION_VERSION_1_ADVANCE_MCQ_OPEN_PACKAGE:
                openAdvanceMCQPackage(additionalData);
                break;
            default:
                break;
        }
    }

    /**
     * Resetting the field to null lets the next showDialog create a new popup.
     */
    private static void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

    }

    public static void initAds(RelativeLayout adLayout, Activity activity) {
        // Uses the "default" banner type.
        initAds(adLayout, activity, "default");
    }

    /**
     * True when an active network exists and is connected or connecting; reading it requires the
     * ACCESS_NETWORK_STATE permission.
     */
    public static boolean isConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * True for null and for ""; whitespace-only text such as "  " counts as non-empty.
     */
    public static boolean isEmptyOrNull(String str) {
        return str == null || TextUtils.isEmpty(str);
    }

    public static boolean isEnglish(Context context) {
        // Compares the exact package name, so a build of this code under any other application id
        // reports false.
        return context.getPackageName().equals("gk.currentaffairs.india");
    }

    public static boolean isNotConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return !(networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Returns false for the thirteen ids listed and true for every other value, including 0 and
     * negative ids.
     */
    public static boolean isServerOne(int serverId) {
        switch (serverId) {
            case 6:
            case 1972:
            case 1973:
            case 2026:
            case 2027:
            case 2028:
            case 2029:
            case 4499:
            case 4500:
            case 4501:
            case 4502:
            case 4503:
            case 4515:
                return false;
            default:
                return true;
        }
    }

    /**
     * Scans every char without stopping early and returns true if any one lies in the Devanagari
     * block. A Latin word with a single Devanagari letter gives true, "GK" gives false, "" gives
     * false, and null throws a NullPointerException.
     */
    public static boolean isWordHindi(String str) {
        boolean istrue = false;
        char[] charArray = str.toCharArray();
        for (char c : charArray) {
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
            if (unicodeBlock == Character.UnicodeBlock.DEVANAGARI) istrue = true;
        }
        return istrue;
    }

    public static void loadImage(ImageView imageView, String imgUrl, String serverUrl) {
        // Does nothing when the application has no Picasso instance, either string is empty or the
        // view is null.
        if (MainApplication.getInstance().getPicasso() == null ||
                isEmptyOrNull(imgUrl)
                || isEmptyOrNull(serverUrl) || imageView == null) {
            return;
        }

        // The two strings are joined with no separator, so serverUrl must end with "/" or imgUrl
        // must start with one; "base/" plus "a.png" gives "base/a.png".
        MainApplication.getInstance().getPicasso().load(serverUrl + imgUrl).into(imageView);
    }

    public static void loadNativeAd(Activity activity, RelativeLayout adNativeLayout, boolean isSmallAd, int layoutResId) {
        if (AdsPrefs.getInstance() == null || activity == null) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread. The 100 ms delay defers binding until after the
        // current UI pass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The layout is checked when the runnable fires, not when it is posted.
                if (adNativeLayout != null) {
                    NativeAdsUIUtil.bindUnifiedNativeAd(activity,
                            getNativeAd(adNativeLayout,layoutResId),
                            isSmallAd);

                }
            }
        }, 100);

    }

    public static void loadUserImage(String imgUrl, ImageView imageView) {
        // Uses the profile icon as the placeholder.
        loadUserImage(imgUrl, imageView, R.drawable.icon_profile_top);
    }

    /**
     * A null date opens nothing. The same string is used as the mock test id in the query and as
     * the date for the test header, so openQuiz's mockTestId doubles as both.
     */
    private static void nextActivity(int catId, String date, boolean isSeeAnswer) {
        if (date != null) {
            CategoryProperty property = getCatProperty(catId, getQuery(catId, date), isSeeAnswer);
            MainApplication.getInstance().openCategoryMcq(property, catId, property.getQuery(), getMockHomeBean(date, isSeeAnswer));
        }
    }

    public static void openAdvanceMCQ(int rankId) {
        // The paid SDK's parent id is set to rankId before open is called with this property.
        AdvanceMCQProperty property = new AdvanceMCQProperty();
        property.setExamDisable(false);
        property.setAdMCQHomePageType(AdMCQHomePageType.DEFAULT);
        MainApplication.getInstance().getPaidSdk().setParentId(MainApplication.getInstance(), rankId);
        MainApplication.getInstance().getPaidSdk().open(property);
    }

    public static void openAdvanceMCQPackage(JSONObject additionalData) {
        // The package id is read from "data", and only positive values open the package screen, so
        // a missing key (0) does nothing.
        int packageId = additionalData.optInt("data", 0);
        if (packageId > 0) {
            MockerPaidSdk.openPackageActivity(MainApplication.getInstance().getCurrentActivity(), packageId);
        }
    }

    /**
     * Tries the market scheme first and falls back to the web store page when no app handles it;
     * both launches add NEW_TASK so any context works.
     */
    public static void openAppInPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Reads the article id from "data", the category from "cat_id" and web view mode from
     * "web_view" equal to 1. optInt also accepts numeric strings, so
     * {"data":"42","cat_id":3,"web_view":1} opens article 42 in category 3 in web view. Both ids
     * must be positive.
     */
    public static void openArticle(JSONObject additionalData) {
        int articleId = additionalData.optInt("data", 0);
        int catId = additionalData.optInt("cat_id", 0);
        boolean isWebView = additionalData.optInt("web_view", 0) == 1;
        if (articleId > 0 && catId > 0) {
            AppUrlHandler.openArticle(MainApplication.getInstance().getCurrentActivity(), articleId, catId, isWebView);
        }
    }

    public static void openCategory(int rank_id, int itemPosition, Activity activity) {
        // rank_id indexes the rank list, whose entry is the key into the home page map;
        // itemPosition then indexes that category list, so both must be in range.
        List<CategoryProperty> properties = AppData.getInstance().getHomePageDataMap().get(AppData.getInstance().getRankList().get(rank_id));
        Class aClass = getCatClass(properties.get(itemPosition).getType());
        // An unknown type yields no class, and then nothing is started.
        if (aClass != null) {
            Intent intent = new Intent(activity, aClass);
            if (aClass == ClassesActivity.class) {
                // Book screens get a book type instead of the category property; an itemPosition
                // above 1 is out of range for NCERT_TYPE.
                intent.putExtra("booktype", NCERT_TYPE[itemPosition]);
            } else if (properties.get(itemPosition).getId() == CategoryIds.fullMockIds[3]) {
                intent.putExtra("cat_property", properties.get(itemPosition));
                intent.putExtra("type", 7);
            } else if (properties.get(itemPosition).getId() == CategoryIds.translatorIds[2]) {
                intent.putExtra("host", "translater_host");
                // This cast assumes the entry is an MCQCategoryProperty. The setters change the
                // object held in AppData's map, so the see-answer flag and host stay on it for
                // later opens.
                MCQCategoryProperty property = (MCQCategoryProperty) properties.get(itemPosition);
                property.setSeeAnswer(true);
                property.setHost("translater_host");
                intent.putExtra("cat_property", property);
                intent.putExtra("type", 7);
            } else if (properties.get(itemPosition).getId() == CategoryIds.multipleUpdateIds[0]) {
                intent.putExtra("cat_property", properties.get(itemPosition));
                // Type 11 is passed for this category instead of 7.
                intent.putExtra("type", 11);
            } else {
                intent.putExtra("cat_property", properties.get(itemPosition));
            }
            activity.startActivity(intent);
        }
    }

    public static void openExamDetail(Context context, int categoryId, boolean isBuy) {
        MainApplication.getInstance().getPaidSdk().openExamDetail(context, categoryId, isBuy);
    }

    public static void openExamPage(Activity activity) {
        MainApplication.getInstance().getPaidSdk().openExamPage(activity);
    }

    public static void openLinkInBrowser(Context context, String openUrl) {
        // Posts to the calling thread's Looper with a one-second delay before opening the link.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtil.openLinkInBrowserChrome(context, openUrl);
            }
        }, 1000);

    }

    /**
     * BrowserActivity reads the url from "data" and the title from "Title"; NEW_TASK allows a
     * non-Activity context.
     */
    public static void openLinkInWebView(Context context, String link, String title) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("data", link);
        intent.putExtra("Title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static void openPolicy(Activity activity) {
        // Reuses the browser screen with a fixed policy page and title.
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("data", "https://app.example/lederboard-privacy-policy");
        intent.putExtra("Title", "Leader Board Privacy Policy");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void openProfile(Activity activity, boolean isRedirect) {
        MainApplication.getInstance().showLoginFromContext(activity, isRedirect);
    }


    public static void openQuiz(Activity activity, String mockTestId, Response.Progress progress) {
        // Answers are shown by default.
        openQuiz(activity, mockTestId, progress, true);
    }

    public static void openSubscriptionPlan(Context context) {
        MainApplication.getInstance().getPaidSdk().openSubscriptionPlan(context);
    }

    public static void openSubscriptionPlanDesc(Context context, String text, int categoryId) {
        MainApplication.getInstance().getPaidSdk().openSubscriptionPlanDesc(context, text, categoryId);
    }

    public static void rateUs(Context context) {
        // Targets this app's own listing. Unlike openAppInPlayStore there is no web fallback, so
        // an ActivityNotFoundException reaches the caller when no app handles the market scheme.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void share(String query, Context context) {
        String shareBody = query +
                " \nDownload " + context.getString(R.string.app_name) + " app. \nLink : http://play.google.com/store/apps/details?id=";
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // The package name is appended right after "id=", completing the store link in the shared
        // text.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + context.getPackageName());
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sharingIntent);
    }

    /**
     * Does nothing for a null context. Setting a package limits the share to that one messaging
     * app. Any launch error, such as that app being absent, is caught, and a toast is shown only
     * for the targeted share.
     */
    public static void shareArticle(String link, Context context, String title, boolean isWhatsappShare) {
        if (context == null) {
            return;
        }
        try {
            String shareBody = context.getString(R.string.app_name) + "\n" + title + "\nClick here on link to read the full article. \nLink : " + link;
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.setType("text/plain");
            if (isWhatsappShare) {
                sharingIntent.setPackage("com.whatsapp");
            }
            context.startActivity(sharingIntent);
        } catch (Exception e) {
            e.printStackTrace();
            if (isWhatsappShare) {
                BaseUtil.showToastCentre(context, "WhatsApp not installed, Please install first.");
            }
        }
    }

    /**
     * Builds a deep link of the form prefix?type=default&articleId=42&catId=3&isWebView=1 (for
     * article 42 in category 3 with web view). DynamicUrlGenerate shortens it using the
     * dynamic_url_article integer resource, and the result is shared only on success, so a failed
     * generation shares nothing. When offline, the no-internet toast is shown instead.
     */
    public static void shareArticleUrl(String title, int articleId, Activity activity, int catId, boolean isWebView, boolean isWhatsappShare) {
        if (activity == null) {
            return;
        }

        if (isConnected(activity)) {

            DynamicUrlGenerate dynamicUrlGenerate = new DynamicUrlGenerate(activity, AppUrlHandler.getPrefixUrl(activity) +
                    "?type=default" +
                    "&articleId=" + articleId +
                    "&catId=" + catId +
                    "&isWebView=" + (isWebView ? 1 : 0), activity.getResources().getInteger(R.integer.dynamic_url_article), new DynamicUrlGenerate.DynamicUrlGenerateCallBack() {
                @Override
                public void onDynamicUrlGenerated(boolean isSuccess, String url) {
                    if (isSuccess) {
                        shareArticle(url, activity, title, isWhatsappShare);
                    }
                }
            });
        } else {
            showToastInternet(activity);
        }

    }

    private static void showDialog(String msg, Context context) {
        // When a popup already exists the call is ignored; if creation throws, the field stays
        // null.
        if (dialog == null) {
            try {
                dialog = PopupProgress.newInstance(context, msg)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showNoData(View containerView, int dataType) {
        // Delegates to the shared helper for the given data type.
        BaseUtil.showNoData(containerView, dataType);
    }

    /**
     * Applies the visibility first. When visible, it hides the generic noDataLayout and shows the
     * noData block. textArray must have exactly four entries: title, question, body with
     * highlightText in red, and button label. With any other length only the title changes to "No
     * Data", and the listener is used only in the four-entry case.
     */
    public static void showNoDataMocker(View noDataView, String[] textArray, String highlightText, int visibility, final Response.OnClickListener<Boolean> listener) {
        if (noDataView != null) {
            noDataView.setVisibility(visibility);
            if(visibility==View.VISIBLE) {
                View noDataLayoutMocker = noDataView.findViewById(R.id.noData);
                if(noDataView.findViewById(R.id.noDataLayout)!=null){
                    noDataView.findViewById(R.id.noDataLayout).setVisibility(View.GONE);
                }
                if (noDataLayoutMocker != null) {
                    noDataLayoutMocker.setVisibility(View.VISIBLE);
                    TextView title = noDataView.findViewById(R.id.title);
                    TextView textQuestion = noDataView.findViewById(R.id.textQuestion);
                    TextView noDataText = noDataView.findViewById(R.id.noDataText);
                    TextView buttonText = noDataView.findViewById(R.id.buttonText);
                    if (textArray != null && textArray.length == 4) {
                        title.setText(textArray[0]);
                        textQuestion.setText(textArray[1]);
                        int color = ContextCompat.getColor(noDataView.getContext(), R.color.red_500);
                        noDataText.setText(StyleUtil.spannableText(textArray[2], color, new String[]{highlightText}));
                        buttonText.setText(textArray[3]);
                        buttonText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               // The listener always receives true with the clicked view.
                               listener.onItemClicked(v,true);
                            }
                        });
                    } else {
                        title.setText("No Data");
                    }
                }
            }
        }
    }

    public static void showToastCentre(Context context, String str) {
        // Short toast centered on screen with no offset.
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastInternet(Context context) {
        // Same centered short toast with a fixed no-connection message.
        Toast toast = Toast.makeText(context, "No internet connection. ", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Returns 0.0 for null, "" or unparsable text: "3.5" gives 3.5 and "abc" gives 0.0, with the
     * parse error only printed.
     */
    public static double stringToDouble(String string) {
        double val = 0.0;
        try {
            if (!isEmptyOrNull(string)) {
                val = Double.parseDouble(string);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Same rules as stringToDouble at float precision: "2.25" gives 2.25f, and null or "x" give
     * 0.0f.
     */
    public static float stringToFloat(String string) {
        float val = 0.0f;
        try {
            if (!isEmptyOrNull(string)) {
                val = Float.parseFloat(string);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return val;
    }

    public static int stringToInt(String string) {
        // Parses as float and truncates toward zero: "7.9" gives 7, "-2.5" gives -2 and "12abc"
        // gives 0. Large values lose precision through the float, so "16777217" gives 16777216.
        return (int) stringToFloat(string);
    }

    /**
     * Copies every key of the JSON into a Bundle. Integer values stay ints, digit-only strings are
     * parsed to ints and everything else is stored as its string form, so true becomes "true". An
     * empty string counts as digit-only, so parsing it fails and that key is skipped. Digit
     * strings beyond int range, such as "12345678901", are skipped the same way.
     */
    public static void updateNotificationIntent(JSONObject additionalData, Intent intent, int andNotifyId, String notificationId) {
        try {
            Bundle bundle = new Bundle();
            Iterator<String> iterator = additionalData.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    // Long or Double JSON numbers are not Integer, so they fall through to the
                    // string checks below.
                    if (additionalData.opt(key) instanceof Integer) {
                        bundle.putInt(key, additionalData.optInt(key));
                    } else if (TextUtils.isDigitsOnly(additionalData.optString(key))) {
                        bundle.putInt(key, Integer.parseInt(additionalData.optString(key)));
                    } else {
                        bundle.putString(key, additionalData.optString(key));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // 0 stands for no Android notification id, and then no "notification_id" extra is
            // added.
            if (andNotifyId != 0) {
                bundle.putInt("notification_id", andNotifyId);
            }
            // The notification id is stored under the database's UUID column name as its key.
            if (!TextUtils.isEmpty(notificationId)) {
                bundle.putString(DbHelper.COLUMN_UUID, notificationId);
            }

            intent.putExtras(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initAds(RelativeLayout adLayout, Activity activity, String bannerType) {
        // Shows nothing when the ad preferences are not initialized, the activity is null or ads
        // are disabled for this user.
        if (AdsPrefs.getInstance() == null || activity == null || !AdsPreferences.isAdsEnabled(activity)) {
            return;
        }
        AdsPrefs.getInstance().showSmartBanner(adLayout, activity, bannerType);

    }

    public static void loadUserImage(String imgUrl, ImageView imageView, int placeholder) {

        // An empty url shows the placeholder directly without calling Picasso.
        if (isEmptyOrNull(imgUrl)) {
            imageView.setImageResource(placeholder);
            return;
        }
        // Absolute http or https urls are kept as given; any other value is treated as a file name
        // under the user image path, so "a.jpg" becomes that path plus "a.jpg".
        if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
        } else {
            imgUrl = getUserImageUrl() + imgUrl;
        }
        // Downloads at 80x80, center-cropped and then clipped to a circle, with the placeholder
        // shown until it loads.
        MainApplication.getInstance().getPicasso()
                .load(imgUrl).resize(80, 80).centerCrop().placeholder(placeholder)
                .transform(new CircleTransform()).into(imageView);
    }

    public static void openExamPage(Activity activity, int exam_id) {
        MainApplication.getInstance().getPaidSdk().openExamPage(activity, exam_id);
    }

    public static void openQuiz(Activity activity, String mockTestId, Response.Progress progress, boolean isSeeAnswer) {
        // The category id comes from settings, with 95 used when none is saved.
        int catId = SettingPreference.getCategoryId(95, activity);

        // The progress bar is stopped in the callback whether or not the download succeeds, so
        // every start has a matching stop.
        progress.onStartProgressBar();
        MainApplication.getInstance().getSecondarySdk().downloadMockTest(mockTestId, catId, getQuery(catId, mockTestId), "gk_main_host",
                new MCQTest.Download() {
                    @Override
                    public void openMCQ(boolean isSuccess) {
                        progress.onStopProgressBar();
                        if (isSuccess) {
                            // The mock test id is passed where nextActivity expects the date
                            // string.
                            startNextActivity(catId, mockTestId, isSeeAnswer);
                        }
                    }
                });
    }

    /**
     * Needs the application and a current activity, otherwise nothing is shown. The dialog cannot
     * be dismissed by tapping outside. OK converts the JSON to extras, drops the notification id
     * from the processed set and passes the bundle to the paid home screen; Cancel only closes the
     * dialog.
     */
    public static void handleForegroundNotificationUI(int androidNotificationId, String notificationId, String title, String body, JSONObject jsonObject) {
        if (MainApplication.getInstance() == null || MainApplication.getInstance().getCurrentActivity() == null) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainApplication.getInstance().getCurrentActivity(), R.style.error);
                    // The lambda parameter named dialog shadows the static field, so these calls
                    // close this alert, not the progress popup.
                    builder.setMessage(body).setCancelable(false).setPositiveButton("OK", (dialog, id) -> {
                        dialog.dismiss();
                        dialog.cancel();
                        if (jsonObject != null) {
                            Intent intent = new Intent();
                            updateNotificationIntent(jsonObject, intent, androidNotificationId, notificationId);
                            // The id is removed from the processed set before the bundle is
                            // handled.
                            MainApplication.getInstance().removeProcessedId(notificationId);
                            PaidMCQHomeActivity.getInstance().handleNotificationBundle(intent.getExtras());
                        }
                    }).setNegativeButton("Cancel", (dialog, id) -> {
                        dialog.dismiss();
                        dialog.cancel();

                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle(title);
                    alertDialog.show();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        };

        try {
            // Posting to the activity's UI thread lets this be called from any thread, since the
            // dialog must be built and shown on the main thread.
            MainApplication.getInstance().getCurrentActivity().runOnUiThread(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImage(ImageView imageView, String imgUrl, String serverUrl, int placeholder) {
        // Like the three-argument variant, but the placeholder stays visible until the image
        // loads.
        if (MainApplication.getInstance().getPicasso() == null ||
                isEmptyOrNull(imgUrl)
                || isEmptyOrNull(serverUrl) || imageView == null) {
            return;
        }

        MainApplication.getInstance().getPicasso().load(serverUrl + imgUrl).placeholder(placeholder).into(imageView);
    }

    /**
     * Ignores a null payload. Starting from the application context needs NEW_TASK, and CLEAR_TOP
     * brings back an existing SplashActivity instead of stacking a new one; the splash screen
     * receives the converted extras.
     */
    public static void handleNotificationClick(JSONObject additionalData, String notificationId, int androidNotificationId) {
        if (additionalData == null) return;
        Intent intent = new Intent(MainApplication.getInstance(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        updateNotificationIntent(additionalData, intent, androidNotificationId, notificationId);
        MainApplication.getInstance().startActivity(intent);
    }

    public static void share(Context context, Uri outputFileUri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Shares a PDF through the given content uri as the stream extra.
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void loadImage(ImageView imageView, String imgUrl, int placeholder) {
        // The global Picasso.get() instance is used whenever the application's Picasso is missing,
        // the url is empty or the view is null; otherwise the application's instance loads it.
        if (MainApplication.getInstance().getPicasso() == null || isEmptyOrNull(imgUrl) || imageView == null) {
            Picasso.get().load(imgUrl).placeholder(placeholder).into(imageView);
        } else {
            MainApplication.getInstance().getPicasso().load(imgUrl).placeholder(placeholder).into(imageView);
        }

    }
}
