/*
 * Persists the signed-in user's details and assorted login-library settings in one private
 * SharedPreferences file, which is opened lazily and cached in a static field the first time a
 * context is available. Typed getters and setters wrap the store and pass keys and values through
 * encrypt and decrypt, which return their input unchanged, so entries sit under their plain key
 * names. Profile methods write a user object field by field and rebuild it on read. The raw
 * methods keep whole models as Gson JSON and return null when the entry is empty or fails to
 * parse. Methods with a null check fall back to defaults when no store can be opened; the others
 * expect the store to be resolvable.
 */
package com.login.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.helper.util.GsonParser;
import com.login.model.LIBLoginProfileMetadata;
import com.login.model.LibLoginModelLoginUser;
import com.login.model.LibLoginSignUpResponseFastResult;
import com.login.model.LibPrimeActivatedUsers;
import com.login.model.LoginUserDataSelectModel;
import com.login.model.LoginUserDataSelectModelServer;
import com.login.model.ServerUIds;
import com.login.model.UserExtraFields;
import com.login.model.UserProfile;

import iplocation.ConfigIpLocationModel;
import iplocation.Strings;

import app.login.session.LoginManager;

public class LoginSharedPrefUtil {
    private static final String TAG = "SharedPrefUtil";

    /**
     * Shared by every method; once set it is reused for the life of the process, and any later
     * context argument is ignored.
     */
    private static SharedPreferences sharedPreferences;

    private static final String FAST_RESULT_CLASS_ID = "class_id";

    /**
     * Opens the file named after the package plus ".login.sdk" on the first call with a non-null
     * context; before that, a null context yields null. With package com.example the file is
     * com.example.login.sdk.
     */
    private static SharedPreferences getDefaultSharedPref(Context context) {
        if (sharedPreferences == null && context != null) {
            sharedPreferences = context.getSharedPreferences(context.getPackageName() + ".login.sdk", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Resolves the store through the LoginManager singleton's app context; with no LoginManager
     * instance it returns whatever was cached, which is null if no context has been seen yet.
     */
    private static SharedPreferences getDefaultSharedPref() {
        if (LoginManager.getInstance() != null) {
            return getDefaultSharedPref(LoginManager.getInstance().getAppContext());
        }
        return sharedPreferences;
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * Returns its argument unchanged, as does decrypt, so every key and value is stored as given;
     * calls that wrap a key twice, such as getUserId, still address the plain key.
     */
    private static String encrypt(String value) {
        return value;
    }

    private static String decrypt(String value) {
        return value;
    }

    /**
     * Writes one profile in a single synchronous commit. auto_id is written only for a non-empty
     * id other than "0" (any case), and userUid only when non-empty, so both otherwise keep their
     * previous values.
     */
    public static void setUserDetail(UserProfile userProfile) {
        if (getDefaultSharedPref() != null && userProfile != null) {
            SharedPreferences.Editor editor = getDefaultSharedPref().edit();
            if (editor != null) {
                if (!TextUtils.isEmpty(userProfile.getUserId()) && !userProfile.getUserId().equalsIgnoreCase("0")) {
                    editor.putString(encrypt("auto_id"), encrypt(userProfile.getUserId() + ""));
                }


                if (!TextUtils.isEmpty(userProfile.getUserFirebaseId())) {
                    editor.putString(encrypt("userUid"), encrypt(userProfile.getUserFirebaseId()));
                }

                // Name, email, mobile and photo are always written, and a null value removes the
                // key, as Editor.putString does with null.
                editor.putString(encrypt("userName"), encrypt(userProfile.getUserName()));
                editor.putString(encrypt("userEmail"), encrypt(userProfile.getEmailId()));
                // The key holds the mobile number; readers parse it as a number.
                editor.putString(encrypt("userPhoneVerified"), encrypt(userProfile.getMobile()));

                editor.putString(encrypt("photoUrl"), encrypt(userProfile.getUserImage()));
                editor.commit();
            }
        }
    }

    /**
     * Writes a login-user model in one synchronous commit. Later puts on the same editor win, so
     * the order of the auto_id writes matters: with leaderboard id 42 and a top coaching login id
     * present, auto_id ends up holding the top coaching id, not "42".
     */
    public static void setUserDetail(LibLoginModelLoginUser user) {
        if (getDefaultSharedPref() != null && user != null) {
            SharedPreferences.Editor editor = getDefaultSharedPref().edit();
            if (editor != null) {

                // A leaderboard id of 0 or less leaves any stored auto_id in place.
                if (user.getLeaderboardId() > 0) {
                    editor.putString(encrypt("auto_id"), encrypt(user.getLeaderboardId() + ""));
                }

                if (!TextUtils.isEmpty(user.getUuid())) {
                    editor.putString(encrypt("userUid"), encrypt(user.getUuid()));
                }


                // Both keys get the same id, which replaces the leaderboard-based auto_id written
                // above.
                if (user.getServerUIds() != null && !TextUtils.isEmpty(user.getServerUIds().getTopCoachingLoginId())) {
                    editor.putString(encrypt("top_coaching_login_id"), encrypt(user.getServerUIds().getTopCoachingLoginId()));
                    editor.putString(encrypt("auto_id"), encrypt(user.getServerUIds().getTopCoachingLoginId()));
                }

                editor.putString(encrypt("userName"), encrypt(user.getName()));
                editor.putString(encrypt("userEmail"), encrypt(user.getEmail()));

                // The verified number is written and LoginManager is marked verified only when the
                // flag is greater than 0. Null or 0 leaves both untouched.
                if (user.getPhoneVerified() != null && user.getPhoneVerified() > 0) {
                    editor.putString(encrypt("userPhoneVerified"), encrypt(user.getPhone() + ""));
                    LoginManager.getInstance().setMobileVerified(true);
                }

                // These fields are written whatever their value, so a null date of birth, photo
                // URL, provider or roll number clears the stored one.
                editor.putString(encrypt("user_date_of_birth"), encrypt(user.getDob()));
                editor.putInt(encrypt("user_gender"), user.getGender());

                editor.putString(encrypt("photoUrl"), encrypt(user.getPhotoUrl()));
                editor.putString(encrypt("login_provider"), encrypt(user.getProviderId()));
                editor.putString(encrypt("student_roll_number"), encrypt(user.getStudentRollNumber()));
                editor.commit();
            }
        }
    }


    /**
     * Login is reported complete exactly when auto_id is non-empty; the other fields default to
     * empty strings. Without a store the Builder is returned with no fields set.
     */
    public static UserProfile getUserProfile() {

        if (getDefaultSharedPref() != null) {
            return UserProfile.Builder()
                    .setLoginComplete(!TextUtils.isEmpty(decrypt(getDefaultSharedPref().getString(encrypt("auto_id"), ""))))
                    .setUserId(decrypt(getDefaultSharedPref().getString(encrypt("auto_id"), "")))
                    .setUserFirebaseId((decrypt(getDefaultSharedPref().getString(encrypt("userUid"), ""))))
                    .setUserName((decrypt(getDefaultSharedPref().getString(encrypt("userName"), ""))))
                    .setEmailId(decrypt(getDefaultSharedPref().getString(encrypt("userEmail"), "")))
                    .setMobile(decrypt(getDefaultSharedPref().getString(encrypt("userPhoneVerified"), "")))
                    .setUserImage(decrypt(getDefaultSharedPref().getString(encrypt("photoUrl"), "")));
        }

        return UserProfile.Builder();
    }

    /**
     * Rebuilds the model from the keys setUserDetail writes. Missing keys give empty strings,
     * gender 0, an unset leaderboard id and phone, and a null ServerUIds. The student roll number
     * is not read back here.
     */
    public static LibLoginModelLoginUser getUserDetail() {

        LibLoginModelLoginUser model = new LibLoginModelLoginUser();


        if (getDefaultSharedPref() != null) {
            String autoId = getDefaultSharedPref().getString(encrypt("auto_id"), "");

            if (!TextUtils.isEmpty(autoId)) {
                model.setLeaderboardId(Integer.parseInt(autoId));
            }


            model.setName((decrypt(getDefaultSharedPref().getString(encrypt("userName"), ""))));
            model.setEmail(decrypt(getDefaultSharedPref().getString(encrypt("userEmail"), "")));

            // The mobile value is parsed as a long. A non-numeric string is caught and logged,
            // which leaves the phone unset while the rest of the model still loads.
            String phoneNumber = getDefaultSharedPref().getString(encrypt("userPhoneVerified"), "");
            if (!TextUtils.isEmpty(phoneNumber)) {
                try {
                    model.setPhone(Long.parseLong(phoneNumber));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            model.setDob(decrypt(getDefaultSharedPref().getString(encrypt("user_date_of_birth"), "")));
            model.setGender(getDefaultSharedPref().getInt(encrypt("user_gender"), 0));

            model.setPhotoUrl(decrypt(getDefaultSharedPref().getString(encrypt("photoUrl"), "")));
            model.setProviderId(decrypt(getDefaultSharedPref().getString(encrypt("login_provider"), "")));

            model.setUuid((decrypt(getDefaultSharedPref().getString(encrypt("userUid"), ""))));

            model.setServerUIds(getServerUIds(decrypt(getDefaultSharedPref().getString(encrypt("top_coaching_login_id"), ""))));

        }

        return model;
    }

    /**
     * Maps an empty or null id to null, so a model carries ServerUIds only when a top coaching
     * login id was saved.
     */
    private static ServerUIds getServerUIds(String topCoachingLoginId) {
        if (!TextUtils.isEmpty(topCoachingLoginId)) {
            return new ServerUIds(topCoachingLoginId);
        }
        return null;
    }


    /**
     * Removes every entry in the file, not only the user keys. It has no null check, so the store
     * must already be resolvable.
     */
    public static void clearPreferences() {
        SharedPreferences.Editor prefEditor = getDefaultSharedPref().edit();
        prefEditor.clear();
        prefEditor.commit();
    }

    public static String getUserId(Context context) {
        return getString(context, encrypt("auto_id"));
    }

    /**
     * Returns true whenever the key exists, including when its stored value is an empty string;
     * the value itself is not examined.
     */
    public static boolean containKeyWithNotNullValue(String key) {
        return getDefaultSharedPref().contains(key);
    }

    public static String getUserFirebaseId(Context context) {
        return getString(context, encrypt("userUid"));
    }

    public static String getUserPhoneNumber(Context context) {
        return getString(context, encrypt("userPhoneVerified"));
    }

    public static String getTopCoachingLoginId(Context context) {
        return getString(context, encrypt("top_coaching_login_id"));
    }

    /**
     * Same effect as clearPreferences, chained into one expression.
     */
    public static void deleteAllLoginSharedPreferences() {
        getDefaultSharedPref().edit().clear().commit();
    }

    /**
     * Falls back to the Strings.n resource when no roll number is stored.
     */
    public static String getStudentRollNumber(Context context) {
        return getString(context, encrypt("student_roll_number"), context.getString(Strings.n));
    }

    /**
     * Parses the roll-number entry as JSON into UserExtraFields through GsonParser; a missing
     * entry is passed on as an empty string.
     */
    public static UserExtraFields getStudentRollNumberData(Context context) {
        return GsonParser.fromJsonAll(getString(context, encrypt("student_roll_number")), UserExtraFields.class);
    }

    public static void setStudentRollNumber(String rollNumber) {
        setString(encrypt("student_roll_number"), rollNumber);
    }

    /**
     * Resolves the store from the given context, so it works before LoginManager exists; when no
     * store is available the default is returned.
     */
    public static String getString(Context context, String key, String defaultValue) {
        if (getDefaultSharedPref(context) != null) {
            return decrypt(getDefaultSharedPref(context).getString(encrypt(key), defaultValue));
        }
        return decrypt(defaultValue);
    }

    /**
     * Resolves the store through LoginManager; with no store the default is returned.
     */
    public static String getString(String key, String defaultValue) {
        if (getDefaultSharedPref() != null) {
            return decrypt(getDefaultSharedPref().getString(encrypt(key), defaultValue));
        }
        return decrypt(defaultValue);
    }

    /**
     * Skips the write when no store is available or when LoginUtil.isEmptyOrNull reports the key.
     * A null value removes the entry, and commit writes to disk before returning.
     */
    public static void setString(String key, String value) {
        if (getDefaultSharedPref() != null && !LoginUtil.isEmptyOrNull(key)) {
            SharedPreferences.Editor editor = getDefaultSharedPref().edit();
            if (editor != null) {
                editor.putString(encrypt(key), encrypt(value));
                editor.commit();
            }
        }
    }

    /**
     * A missing key and a missing store both read as 0, so callers cannot tell an absent value
     * from a stored 0.
     */
    public static int getInt(String key) {
        if (getDefaultSharedPref() != null) {
            return getDefaultSharedPref().getInt(encrypt(key), 0);
        }
        return 0;
    }

    public static void setInt(String key, int value) {
        if (getDefaultSharedPref() != null && !LoginUtil.isEmptyOrNull(key)) {
            SharedPreferences.Editor editor = getDefaultSharedPref().edit();
            if (editor != null) {
                editor.putInt(encrypt(key), value);
                editor.commit();
            }
        }
    }

    /**
     * Reads the key without the encrypt pass that setBoolean applies; because encrypt returns its
     * input, both address the same entry.
     */
    public static boolean getBoolean(String key) {
        if (getDefaultSharedPref() != null) {
            return getDefaultSharedPref().getBoolean(key, false);
        }
        return false;
    }

    public static void setBoolean(String key, boolean value) {
        if (getDefaultSharedPref() != null && !LoginUtil.isEmptyOrNull(key)) {
            SharedPreferences.Editor editor = getDefaultSharedPref().edit();
            if (editor != null) {
                editor.putBoolean(encrypt(key), value);
                editor.commit();
            }
        }
    }

    /**
     * Unlike getInt, this accessor and the long, int-default and float accessors below have no
     * null check and expect the store to be resolvable.
     */
    public static long getLong(String key) {
        return getDefaultSharedPref().getLong(encrypt(key), 0);
    }

    public static void setLong(String key, long value) {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.putLong(encrypt(key), value);
        editor.commit();
    }


    public static int getIntDef(String key, int defValue) {
        return getDefaultSharedPref().getInt(encrypt(key), defValue);
    }


    public static float getFloat(String key) {
        return getDefaultSharedPref().getFloat(encrypt(key), 0);
    }

    public static void setFloat(String key, float value) {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.putFloat(encrypt(key), value);
        editor.commit();
    }


    /**
     * Registers on the cached store, so the listener hears changes to every key in this file.
     * SharedPreferences holds listeners weakly, so the caller must keep its own reference.
     */
    public static void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        getDefaultSharedPref().registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    public static void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        getDefaultSharedPref().unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    public static void setUserExamSelection(String examName) {
        setString(encrypt("login_user_exam"), examName);
    }

    /**
     * Defaults to the Strings.n resource, like the roll number.
     */
    public static String getUserExamSelection(Context context) {
        return getString(context, encrypt("login_user_exam"), context.getString(Strings.n));
    }

    public static void setResultCategoryId(int categoryId) {
        setInt(encrypt("result_category_id"), categoryId);
    }

    public static int getResultCategoryId() {
        return getInt(encrypt("result_category_id"));
    }

    public static void setLoginRequestStatusJson(String prefLoginProcessJsonX) {
        setString(encrypt("login_process_json"), prefLoginProcessJsonX);
    }

    public static String getLoginRequestStatusJson(Context context) {
        // Defaults to the Strings.o resource when no login-process JSON is saved.
        return getString(context, encrypt("login_process_json"), context.getString(Strings.o));
    }


    /**
     * Serialises the response with the ConfigManager Gson; a failure is logged and nothing is
     * stored.
     */
    public static void saveRawModelLoginUserFastResult(LibLoginSignUpResponseFastResult modelLoginUserFastResult) {
        try {
            setString("lib_login_metadata_data_user_fast_result", ConfigManager.getGson().toJson(modelLoginUserFastResult));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or the JSON cannot be parsed.
     */
    public static LibLoginSignUpResponseFastResult getRawModelLoginUserFastResult() {
        try {
            String raw = getString("lib_login_metadata_data_user_fast_result");

            if (!TextUtils.isEmpty(raw)) {
                return ConfigManager.getGson().fromJson(raw, LibLoginSignUpResponseFastResult.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Stores the string as given; getDataProfileMetadataIP later parses it as
     * ConfigIpLocationModel JSON.
     */
    public static void setDataProfileMetadataIP(String s) {
        try {
            setString("lib_login_metadata_data_profile_metadata_ip", s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ConfigIpLocationModel getDataProfileMetadataIP() {
        try {
            String raw = getString("lib_login_metadata_data_profile_metadata_ip");

            if (!TextUtils.isEmpty(raw)) {
                return ConfigManager.getGson().fromJson(raw, ConfigIpLocationModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Stores the JSON without validating it, so a malformed string only shows up later as null
     * from the matching getter.
     */
    public static void setDataProfileMetadataSelectModels(String jsonString) {
        try {
            setString("lib_login_metadata_data_profile_metadata_select_models", jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LoginUserDataSelectModelServer getDataProfileMetadataSelectModels() {
        try {
            String raw = getString("lib_login_metadata_data_profile_metadata_select_models");

            if (!TextUtils.isEmpty(raw)) {
                return ConfigManager.getGson().fromJson(raw, LoginUserDataSelectModelServer.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * A null user is ignored, so the last saved JSON stays.
     */
    public static void setLoginUserRaw(LibLoginModelLoginUser libLoginModelLoginUser) {
        if (libLoginModelLoginUser != null) {
            try {
                setString("lib_login_metadata_data_user", ConfigManager.getGson().toJson(libLoginModelLoginUser));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads with the given context, so this works even when LoginManager has no instance.
     */
    public static LibLoginModelLoginUser getLoginUserRaw(Context context) {
        try {
            String raw = getString(context, "lib_login_metadata_data_user");

            if (!TextUtils.isEmpty(raw)) {
                return ConfigManager.getGson().fromJson(raw, LibLoginModelLoginUser.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Sets the LoginManager flags first, then stores the user both as individual keys and as raw
     * JSON. With no LoginManager instance, nothing at all is done.
     */
    public static void setUserDetail(LibLoginModelLoginUser userFromLogin, boolean loginComplete, boolean fillProfile) {
        if (LoginManager.getInstance() != null) {
            LoginManager.getInstance().setLogComplete(loginComplete);
            LoginManager.getInstance().setRegComplete(fillProfile);
            setUserDetail(userFromLogin);
            setLoginUserRaw(userFromLogin);
        }
    }

    /**
     * Stored under the plain key class_id.
     */
    public static void setClassId(int classId) {
        setInt(FAST_RESULT_CLASS_ID, classId);
    }

    public static int getClassId() {
        return getInt(FAST_RESULT_CLASS_ID);
    }

    //----------------- Login User Profile Metadata ---------------------------

    private static String DEFAULT_DATA_PROFILE_METADATA = "{\"is_sticky_home_page_profile_status\":true,\"user_fields\":[{\"title\":\"Name\",\"key\":\"lib_login_metadata_data_name\",\"weight\":15,\"rank\":1},{\"title\":\"Email\",\"key\":\"lib_login_metadata_data_email\",\"weight\":25,\"rank\":2},{\"title\":\"Mobile Number\",\"key\":\"lib_login_metadata_data_mobile_number\",\"weight\":20,\"rank\":3},{\"title\":\"Class\",\"key\":\"lib_login_metadata_data_class\",\"weight\":10,\"rank\":4},{\"title\":\"Stream\",\"key\":\"lib_login_metadata_data_stream\",\"weight\":10,\"rank\":5},{\"title\":\"State\",\"key\":\"lib_login_metadata_data_state\",\"weight\":7.5,\"rank\":6},{\"title\":\"City\",\"key\":\"lib_login_metadata_data_city\",\"weight\":5,\"rank\":7},{\"title\":\"Gender\",\"key\":\"lib_login_metadata_data_gender\",\"weight\":5,\"rank\":8},{\"title\":\"Date of Birth\",\"key\":\"lib_login_metadata_data_dob\",\"weight\":2.5,\"rank\":9}]}";

    public static void setLibLoginProfileMetadata(LIBLoginProfileMetadata libLoginProfileMetadata) {
        if (libLoginProfileMetadata != null)
            try {
                setString("lib_login_metadata_data_profile_metadata", ConfigManager.getGson().toJson(libLoginProfileMetadata));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    /**
     * When no metadata has been saved, the built-in default JSON is used. It defines nine fields
     * whose weights add up to 100 (15+25+20+10+10+7.5+5+5+2.5). Each field is marked filled when
     * its key exists in this store, and the result then passes through LibLoginUtil before it is
     * returned. Any parse or processing error yields null.
     */
    public static LIBLoginProfileMetadata getLibLoginProfileMetadata(Context context) {
        try {
            String jsonPrefLibLoginProfileMetadata = getString(context, "lib_login_metadata_data_profile_metadata", DEFAULT_DATA_PROFILE_METADATA);
            if (!TextUtils.isEmpty(jsonPrefLibLoginProfileMetadata)) {
                LIBLoginProfileMetadata libLoginProfileMetadata = ConfigManager.getGson().fromJson(jsonPrefLibLoginProfileMetadata, LIBLoginProfileMetadata.class);
                for (int i = 0; i < libLoginProfileMetadata.getUser_fields().size(); i++) {
                    libLoginProfileMetadata.getUser_fields().get(i).setFilled(containKeyWithNotNullValue(libLoginProfileMetadata.getUser_fields().get(i).getKey()));
                }
                LibLoginUtil.Companion.handleStreamCaseForValidClass(libLoginProfileMetadata, context);
                return libLoginProfileMetadata;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null value is ignored, leaving the earlier selection in place.
     */
    public static void setLoginUserDataSelectModel(String key, LoginUserDataSelectModel value) {
        if (value != null) {
            try {
                setString(key, ConfigManager.getGson().toJson(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static LoginUserDataSelectModel getLoginUserDataSelectModel(Context context, String key) {
        try {
            String jsonData = getString(context, key);
            if (!TextUtils.isEmpty(jsonData)) {
                return ConfigManager.getGson().fromJson(jsonData, LoginUserDataSelectModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Yields 0 when the key is missing or the JSON cannot be parsed, so a stored id of 0 looks the
     * same as no selection.
     */
    public static int getLoginUserDataSelectModelId(Context context, String key) {
        try {
            String jsonData = getString(context, key);
            if (!TextUtils.isEmpty(jsonData)) {
                LoginUserDataSelectModel loginUserDataSelectModel = ConfigManager.getGson().fromJson(jsonData, LoginUserDataSelectModel.class);
                if (loginUserDataSelectModel != null) {
                    return loginUserDataSelectModel.getId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Yields an empty string when nothing is stored or parsing fails.
     */
    public static String getLoginUserDataSelectModelTitle(Context context, String key) {
        try {
            String jsonData = getString(context, key);
            if (!TextUtils.isEmpty(jsonData)) {
                LoginUserDataSelectModel loginUserDataSelectModel = ConfigManager.getGson().fromJson(jsonData, LoginUserDataSelectModel.class);
                if (loginUserDataSelectModel != null) {
                    return loginUserDataSelectModel.getTitle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Saves the flag through setBoolean; isLocationByIP reads it back and gives false when it is
     * absent.
     */
    public static void setLocationByIP(boolean jsonString) {
        try {
            setBoolean("lib_login_metadata_data_profile_metadata_ip_call", jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isLocationByIP() {
        try {
            return getBoolean("lib_login_metadata_data_profile_metadata_ip_call");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps the integer passed in under a fixed key; this and the PDF and MCQ getters and setters
     * below read back 0 when nothing was saved.
     */
    public static void setPDFDownloadLogin(int contentHash) {
        setInt("lib_login_metadata_pdf_download_login", contentHash);
    }

    public static void setPDFDownloadPrime(int contentHash) {
        setInt("lib_login_metadata_pdf_download_prime", contentHash);
    }

    public static int getPDFDownloadLogin() {
        return getInt("lib_login_metadata_pdf_download_login");
    }

    public static int getPDFDownloadPrime() {
        return getInt("lib_login_metadata_pdf_download_prime");
    }

    public static void setMCQDownloadLogin(int downloadCount) {
        setInt("lib_login_metadata_mcq_download_login", downloadCount);
    }

    public static int getMCQDownloadLogin() {
        return getInt("lib_login_metadata_mcq_download_login");
    }

    public static void setMCQDownloadPrime(int downloadCount) {
        setInt("lib_login_metadata_mcq_download_prime", downloadCount);
    }

    public static int getMCQDownloadPrime() {
        return getInt("lib_login_metadata_mcq_download_prime");
    }

    public static int getFeatureDownloadCount(String s) {
        return getInt(s);
    }

    /**
     * Reads, adds one and writes back, so a missing key starts at 0 and becomes 1, and a stored 3
     * becomes 4.
     */
    public static void increaseFeatureDownloadCount(String s) {
        setInt(s, getFeatureDownloadCount(s) + 1);
    }


    //-------- Saving Prime Activated Users list ----------------------

    public static void setLibPrimeActivatedUsers(String stringLibPrimeActivatedUsers) {
        // An empty or null string is skipped, so empty input does not erase an earlier list.
        try {
            if (!TextUtils.isEmpty(stringLibPrimeActivatedUsers)) {
                setString("lib_login_metadata_data_prime_activated_users", stringLibPrimeActivatedUsers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no list is stored or the JSON cannot be parsed into
     * LibPrimeActivatedUsers.
     */
    public static LibPrimeActivatedUsers getLibPrimeActivatedUsers(Context context) {
        try {
            String stringLibPrimeActivatedUsers = getString(context, "lib_login_metadata_data_prime_activated_users", "");
            if (!TextUtils.isEmpty(stringLibPrimeActivatedUsers)) {
                return ConfigManager.getGson().fromJson(stringLibPrimeActivatedUsers, LibPrimeActivatedUsers.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
