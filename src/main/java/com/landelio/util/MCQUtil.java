/*
 * Static helpers for the quiz screens: building property beans, lenient string-to-number parsing,
 * toasts and a single progress dialog, share and browser intents, window and status bar flags, and
 * round profile images loaded through QuizManager's Picasso. The static dialog field is the only
 * shared state. showDialog fills it only while it is null, and hideDialog dismisses and clears it,
 * so the two must alternate for a new message to appear. The loadUserImage overloads funnel into
 * the five-argument version, which takes its default drawable from MCQTemplate.
 */
package com.landelio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.midanix.NativeAdHolder;
import com.midanix.NativeAdHolderImpl;
import com.helper.util.BaseUtil;
import com.helper.util.FileUtils;
import com.landelio.activity.MCQBookmarkViewActivity;
import com.landelio.activity.MCQBrowserActivity;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.MCQLoginCallback;
import com.landelio.util.piechart.ImageRoundTransform;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.login.session.LoginManager;

import quiz.ColorResourceKeys;
import quiz.QuizManager;
import quiz.StringIds;

import com.helper.widget.PopupProgress;

public class MCQUtil {
	/**
	 * Holds at most one progress dialog for the whole process, set by showDialog and cleared by
	 * hideDialog.
	 */
	private static AlertDialog dialog;


	public static Spanned fromHtml(String htmlMessage) {
		return BaseUtil.fromHtml(htmlMessage);
	}

	public static void generateGASub(String category, String subCategory) {
		Map<String, String> dimensionList = new HashMap<>();
		dimensionList.put("Main category", category);
		dimensionList.put("Main category", subCategory);
	}

	public static String getCatHostForDownloading(@NonNull String defHost, int catId) {
		// Returns the per-category host only when QuizManager exists, sharing is on, the host map
		// exists and the entry for catId is non-empty. In every other case defHost comes back, so
		// a catId missing from the map yields defHost.
		if (QuizManager.getInstance() != null
				&& QuizManager.getInstance().isSharing()
				&& MCQCustomData.getInstance().getCatHostMap() != null
				&& !TextUtils.isEmpty(MCQCustomData.getInstance().getCatHostMap().get(catId))) {
			defHost = MCQCustomData.getInstance().getCatHostMap().get(catId);
		}
		return defHost;
	}

	public static MCQCategoryProperty getCatProperty(String host, int catId) {
		MCQCategoryProperty cp = new MCQCategoryProperty();
		cp.setHost(host);
		cp.setCatId(catId);

		return cp;
	}

	public static String getColor(Context c, int resId) {
		return BaseUtil.getColorValue(c, resId);
	}


	public static int getDateInteger(String date) {
		// Unlike stringToInt, this throws NumberFormatException for null, empty or non-integer
		// text such as "2024.5" instead of returning 0.
		return Integer.parseInt(date);
	}


	public static MCQMockHomeBean getMockHomeBean(String str, int id, int test_time, int queMarks) {
		MCQMockHomeBean mockHomeBean = new MCQMockHomeBean();
		mockHomeBean.setTitle(str);
		mockHomeBean.setId(id);
		mockHomeBean.setQuestMarks(queMarks);
		mockHomeBean.setTestTime(test_time);

		return mockHomeBean;
	}


	public static String getMockImageUrl() {
		return "https://quizapp.example/uploads/crudfiles/";
	}

	private static NativeAdHolder getNative(RelativeLayout rel, int layout_id) {
		// The ad layout is inflated without a parent, then replaces all existing children of rel
		// before rel is wrapped in the holder.
		View ad = LayoutInflater.from(rel.getContext())
				.inflate(layout_id, null, false);

		rel.removeAllViews();
		rel.addView(ad);

		return new NativeAdHolderImpl(rel);
	}


	public static String getPrivacyPolicyUrl(Context context) {
		return MCQPreferences.getString(context, "privacy_policy", "https://quizapp.example/lederboard-privacy-policy");

	}


	public static String getQuery(int catId) {
		// Builds a query string such as "cat_id=12" for catId 12.
		return "cat_id=" + catId;
	}


	public static MCQTestProperty getResultProperty(int answerCount, int queCount, int unSolvedCount, String title, long id, boolean maintainData, boolean isPlay, boolean isResultMaintain, MCQMockHomeBean mockHomeBean, MCQResultDataBean resultDataBean, MCQCategoryProperty categoryProperty) {
		// unSolvedCount is stored through setWrongAns, and each setter returns the property so the
		// chain yields the filled object.
		return new MCQTestProperty()
				.setCorrectAns(answerCount)
				.setNumberOfQue(queCount)
				.setWrongAns(unSolvedCount)
				.setTestTitle(title)
				.setResultId(id)
				.setUpdate(maintainData)
				.setPlay(isPlay)
				.setResultMaintain(isResultMaintain)
				.setMockBean(mockHomeBean)
				.setResultDataBean(resultDataBean)
				.setCategoryProperty(categoryProperty)
				;

	}

	public static MCQTestProperty getTestProperty(int testId, String title, boolean isAnswer, MCQMockHomeBean mockHomeBean, MCQResultDataBean resultDataBean, MCQCategoryProperty categoryProperty) {
		return new MCQTestProperty()
				.setTestId(testId)
				.setTestTitle(title)
				.setSolution(isAnswer)
				.setMockBean(mockHomeBean)
				.setResultDataBean(resultDataBean)
				.setCategoryProperty(categoryProperty);

	}

	public static String getValidString(String keyValue) {
		return keyValue;

	}

	public static void hideDialog() {
		try {
			// The dialog is dismissed only when it is showing. The reference is cleared in every
			// case, so the next showDialog call creates a new one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			Logger.d(Logger.getClassPath(MCQUtil.class, "hideDialog"), e.toString());
		}
		dialog = null;
	}

	public static void initAds(RelativeLayout rel, Activity activity, String adsKeyword) {
		MCQNetworkApi.setSmartBannerAdsOnView(rel, activity, adsKeyword);
	}

	/**
	 * The text extra is added only for a non-empty msg, the MIME type is always application/pdf,
	 * and isWhatsApp limits the intent to the one package named below. FLAG_ACTIVITY_NEW_TASK lets
	 * a non-Activity context start it. If no app can handle it, the thrown exception is printed
	 * and nothing else happens.
	 */
	public static void intentShare(@NonNull Context context, Uri uri, String msg, boolean isWhatsApp) {
		Intent share = new Intent(Intent.ACTION_SEND);
		if (!TextUtils.isEmpty(msg)) {
			share.putExtra(Intent.EXTRA_TEXT, msg);
		}

		share.putExtra(Intent.EXTRA_STREAM, uri);
		share.setType("application/pdf");
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (isWhatsApp) {
			share.setPackage("com.whatsapp");
		}

		try {
			context.startActivity(share);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isConnected(Context context) {
		return BaseUtil.isConnected(context);
	}

	public static boolean isDayMode() {
		// Any mode other than MODE_NIGHT_YES counts as day, including following the system while
		// the system is dark.
		return AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES;
	}

	public static boolean isEmptyOrNull(String str) {
		return str == null || TextUtils.isEmpty(str);
	}

	public static void loadUserImage(Context context, String imageUrl, ImageView imageView) {
		// Delegates with the template's profile drawable and no key URL, so a relative photo URL
		// falls back to the logged-in user's photo host.
		loadUserImage(context, imageUrl, imageView, MCQTemplate.get().getProfileDrawable(), null);
	}

	public static void openBugReportActivity(Context context, String libName, int resColorId) {
		// Assumes QuizManager is initialised. Unlike openLoginPage, a null instance throws here.
		QuizManager.getInstance().openBugReport(context, libName, resColorId);
	}

	public static void openExternalBrowser(@NonNull Activity activity, String url) {
		// Not guarded, so if no app handles ACTION_VIEW the exception reaches the caller,
		// including when openPolicy calls this from its own catch.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void openLangDialog(Context context, MCQBookmarkViewActivity mcqBookmarkViewActivity) {

	}

	public static void openLoginPage(Activity activity, @NonNull MCQLoginCallback.LoginSuccessful callback) {
		// When QuizManager or its login callback is missing, nothing opens and callback is never
		// invoked.
		if (QuizManager.getInstance() != null && QuizManager.getInstance().getLoginCallback() != null) {
			QuizManager.getInstance().getLoginCallback().openLoginWindow(activity, callback);
		}
	}

	public static void openPolicy(Activity context) {
		// Opens the policy URL in MCQBrowserActivity through the "Title" and "data" extras. Any
		// failure falls back to the external browser with a fixed address.
		try {
			Intent intent = new Intent(context, MCQBrowserActivity.class);
			intent.putExtra("Title", "Leader Board Privacy Policy");
			intent.putExtra("data", MCQUtil.getPrivacyPolicyUrl(context));

			context.startActivity(intent);
		} catch (Exception e) {
			Logger.d(Logger.getClassPath(MCQUtil.class, "openPolicy"), e.toString());
			openExternalBrowser(context, "https://quizapp.example/lederboard-privacy-policy");
		}

	}

	public static String removePadding(String displayString) {

		// Null passes through unchanged. "</p>" is removed only when "<p>" is also present, so
		// "<p>Hi</p>\r\n" becomes "Hi" while "Hi</p>" stays as it is. Tags with attributes such as
		// "<p class=x>" are not matched.
		if (displayString != null) {
			if (displayString.contains("\r\n")) {
				displayString = displayString.replaceAll("\r\n", "");
			}
			if (displayString.contains("<p>")) {
				displayString = displayString.replaceAll("<p>", "").replaceAll("</p>", "");
			}
		}

		return displayString;
	}

	public static void setFullScreenActivity(Window window) {
		try {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setStatusBarColor(Activity context, boolean isDayMode) {
		// Acts only in day mode: it sets dark status bar icons and a gray09 background, and the
		// draw flag is what lets setStatusBarColor take effect. setSystemUiVisibility replaces
		// every other UI flag set earlier. In night mode the window is untouched.
		if (isDayMode) {
			context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			context.getWindow().setStatusBarColor(ContextCompat.getColor(context, ColorResourceKeys.gray09));
		}

	}

	public static void setTranslucentStatus(Window window) {
		// The draw flag must be set before setStatusBarColor for the colorPrimaryDark color to
		// show.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(window.getContext(), ColorResourceKeys.colorPrimaryDark));
	}

	public static void setupToolBar(ActionBar actionBar, String title) {
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(title);
		}
	}

	public static void share(String msg, Context context) {
		// msg is followed directly by "Download <app name> app." and a store link ending in this
		// package name, so a msg without trailing space runs into "Download". startActivity is not
		// guarded here.
		String tempMsg = msg + "Download " + context.getString(StringIds.app_name) + " app. \nLink : http://play.google.com/store/apps/details?id=";
		Intent whatsappIntent = new Intent();
		whatsappIntent.setAction(Intent.ACTION_SEND);

		whatsappIntent.putExtra(Intent.EXTRA_TEXT, tempMsg + context.getPackageName());
		whatsappIntent.setType("text/plain");
		context.startActivity(whatsappIntent);
	}

	public static void shareResultScreenShot(Context context, File file, boolean whatsapp) {
		try {
			String link = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
			String msg = "\nChick here to open : \n" + link;
			intentShare(context, FileUtils.getUriFromFile(context, file), msg, whatsapp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showDialog(Context context, String msg) {


		// While a dialog is held, further calls are ignored and their msg is dropped. If creation
		// throws, the field stays null and the next call tries again.
		if (dialog == null) {
			try {
				dialog = PopupProgress.newInstance(context, msg)
						.show();

			} catch (Exception e) {
				Logger.d(Logger.getClassPath(MCQUtil.class, "showDialog"), e.toString());
			}

		}

	}

	public static void showErrorToastAndFinish(@NonNull Activity activity, String... logMessages) {
		MCQUtil.showErrorToastAndFinish("Error, please try later.", activity, logMessages);
	}

	public static void showNoData(View rootView, int txtNoDataId) {
		BaseUtil.showNoData(rootView, txtNoDataId);
	}

	public static void showToastCentre(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	public static void showToastInternet(Context context) {
		Toast toast = Toast.makeText(context, "No internet connection. ", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	public static double stringToDouble(String keyValue) {
		// Null, empty or unparseable text yields 0 instead of an exception, so "12.5" gives 12.5
		// and "abc" gives 0.
		double cashValue = 0;
		try {
			if (!isEmptyOrNull(keyValue)) {
				cashValue = Double.parseDouble(keyValue);
			}
		} catch (NumberFormatException e) {
			Logger.d(Logger.getClassPath(MCQUtil.class, "stringToDouble"), e.toString());
		}

		return cashValue;
	}


	public static float stringToFloat(String keyValue) {
		float cashValue = 0;
		try {
			if (!isEmptyOrNull(keyValue)) {
				cashValue = Float.parseFloat(keyValue);
			}
		} catch (NumberFormatException e) {
			Logger.d(Logger.getClassPath(MCQUtil.class, "stringToFloat"), e.toString());
		}

		return cashValue;
	}

	public static int stringToInt(String val) {
		// Parses as float and truncates toward zero, so "7.9" gives 7, "-2.5" gives -2 and "abc"
		// gives 0. Integers above 2^24 can lose precision, for example "16777217" gives 16777216.
		float cashValue = stringToFloat(val);


		return (int) cashValue;
	}

	public static int getColor(int colorId, Context context) {
		// This overload returns the resolved color int. getColor(Context, int) above returns the
		// value as a String from BaseUtil.
		return ContextCompat.getColor(context, colorId);
	}

	public static String getValidString(int count) {
		return String.valueOf(count);

	}

	public static void loadUserImage(@NonNull Context context, String photoUrl, @NonNull ImageView imageView, String defaultKeyUrl) {
		loadUserImage(context, photoUrl, imageView, MCQTemplate.get().getProfileDrawable(), defaultKeyUrl);
	}

	public static void showErrorToastAndFinish(String toastMessage, @NonNull Activity activity, String... logMessages) {
		MCQUtil.showToastCentre(activity, toastMessage);
		Logger.d(logMessages);
		activity.finish();
	}

	public static String getValidString(double correctMarks) {
		return String.valueOf(correctMarks);

	}

	public static int getTimeForPlayLevel(int level) {
		// Level 5 gives (20 - 5) * 2 = 30 and level 20 gives 0. Levels above 20 give negative
		// values.
		return (20 - level) * 2;
	}

	public static void loadUserImage(@NonNull Context context, String photoUrl, @NonNull ImageView imageView, int defaultResId, String defaultKeyUrl) {
		// An empty or null URL shows defaultResId without any network load. A URL that is not
		// http, https or file gets defaultKeyUrl prepended when given, otherwise the login photo
		// host when login details are valid, otherwise it stays as it is. For example, key "K" and
		// photo "a.jpg" give "Ka.jpg".
		if (isEmptyOrNull(photoUrl)) {
			imageView.setImageResource(defaultResId);
		} else {
			if (!(photoUrl.startsWith("http://") || photoUrl.startsWith("https://") || photoUrl.startsWith("file://"))) {
				if (!isEmptyOrNull(defaultKeyUrl)) {
					photoUrl = defaultKeyUrl + photoUrl;
				} else {
					if (MCQNetworkApi.isValidLoginDetails())
						photoUrl = LoginManager.getInstance().getPhotoUrl() + photoUrl;
				}
			}
			if (QuizManager.getInstance().isSeeAnswer2()) Logger.d("photoUrl = " + photoUrl);
			try {
				// QuizManager.getInstance() is not null-checked here. The image is cropped to 240
				// by 240, rounded, and shows defaultResId until it loads.
				QuizManager.getInstance().getPicasso()
						.load(photoUrl)
						.resize(240, 240)
						.centerCrop()
						.placeholder(defaultResId)
						.transform(new ImageRoundTransform())
						.into(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public static MCQCategoryProperty getCatProperty(MCQCategoryProperty bean, int catId) {
		return getCatProperty(bean, catId, null);
	}

	public static MCQCategoryProperty getCatProperty(MCQCategoryProperty bean, int catId, String query) {

		MCQCategoryProperty catProperty;
		// Starts from bean.getClone() when bean is given and from a new property otherwise, then
		// always sets catId. A null query leaves the query from getClone in place.
		if (bean != null) {
			catProperty = bean.getClone();
		} else {
			catProperty = new MCQCategoryProperty();
		}

		catProperty.setCatId(catId);
		if (query != null) {
			catProperty.setQuery(query);
		}

		return catProperty;
	}

	public static void loadUserImage(String photoUrl, String host, ImageView imageView, int resId) {

		if (isEmptyOrNull(photoUrl)) {
			imageView.setImageResource(resId);
		} else {

			if (!(photoUrl.startsWith("http://") || photoUrl.startsWith("https://"))) {
				photoUrl = host + photoUrl;
			}

			try {
				QuizManager.getInstance().getPicasso()
						.load(photoUrl)
						.resize(80, 80)
						.centerCrop()
						.placeholder(resId)
						.transform(new ImageRoundTransform())
						.into(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
