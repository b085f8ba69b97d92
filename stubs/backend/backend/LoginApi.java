// Part of the stand-in for the maker's backend servers, which can't be had (see Backend).
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The login server's endpoints: sign-up/login, profile update, the profile form's lists and
 * settings, OTP send and verify (the code is made here and kept in the store under "login_otp"),
 * prime members and account deletion. Users are kept by uid under "login_users".
 */
public class LoginApi {

    static final String USERS = "login_users";
    static final String OTP = "login_otp";
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        b.store.putIfAbsent(USERS, new ConcurrentHashMap<String, JsonObject>());
        b.store.putIfAbsent(OTP, new ConcurrentHashMap<String, String>());
        AtomicInteger nextId = new AtomicInteger(1001);
        String login = "login_host";
        b.route(login, "login-signup", p -> {
            String uid = required(p, "uid");
            JsonObject user = users(b).computeIfAbsent(uid, k -> {
                JsonObject u = new JsonObject();
                u.addProperty("uuid", uid);
                u.addProperty("leaderboardId", nextId.getAndIncrement());
                u.addProperty("providerId", "password");
                return u;
            });
            putIfGiven(user, "name", p.get("name"));
            putIfGiven(user, "email", p.get("email"));
            putIfGiven(user, "photoUrl", p.get("photo_url"));
            return user.toString();
        });
        b.route(login, "register-fast-result-user", p -> {
            JsonObject user = user(b, p);
            JsonObject appUser = new JsonObject();
            appUser.addProperty("uid", user.get("uuid").getAsString());
            appUser.addProperty("studentRollNumber", "FR" + user.get("leaderboardId").getAsInt());
            JsonObject answer = new JsonObject();
            answer.add("appUser", appUser);
            return answer.toString();
        });
        b.route(login, "update-profile", p -> {
            JsonObject user = user(b, p);
            putIfGiven(user, "name", p.get("name"));
            putIfGiven(user, "email", p.get("email"));
            putIfGiven(user, "dob", p.get("dob"));
            putIfGiven(user, "photoUrl", p.get("image"));
            if (p.get("phone") != null && p.get("phone").matches("\\d{10}")) {
                user.addProperty("phone", Long.parseLong(p.get("phone")));
            }
            for (String[] key : new String[][]{{"gender", "gender"}, {"class_id", "classId"}, {"state_id", "stateId"}, {"city_id", "cityId"}, {"board_id", "boardId"}}) {
                if (p.get(key[0]) != null && p.get(key[0]).matches("\\d+")) {
                    user.addProperty(key[1], Integer.parseInt(p.get(key[0])));
                }
            }
            return user.toString();
        });
        b.route(login, "get-user-selection-data", p -> b.data("login-selection.json").toString());
        b.route(login, "get-prime-users", p -> b.data("login-prime-users.json").toString());
        b.route(login, "delete-user", p -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("user_deleted", p.get("uid") != null && users(b).remove(p.get("uid")) != null);
            return answer.toString();
        });
        String otp = "host_login_otp";
        b.route(otp, "get-login-request-status", p -> {
            JsonObject status = b.data("login-request-status.json").getAsJsonObject();
            status.getAsJsonObject("profile_metadata").addProperty("url_location_ip_base", b.url() + "ip_location_host/json");
            return status.toString();
        });
        b.route(otp, "send-verification-code", p -> {
            String phone = required(p, "phone");
            if (!phone.matches("\\d{10}")) {
                throw new IllegalArgumentException("Please enter a valid mobile number");
            }
            // The code is only kept in the store under the phone number and no SMS goes out,
            // unlike the real server, which texts it to that number, so here it can be read from
            // codes(b) to pass verify-otp.
            codes(b).put(phone, String.format("%04d", RANDOM.nextInt(10000)));
            JsonObject answer = new JsonObject();
            answer.addProperty("sms_resend_time", 30);
            return answer.toString();
        });
        b.route(otp, "verify-otp", p -> {
            String phone = required(p, "phone");
            JsonObject answer = new JsonObject();
            boolean verified = p.get("otp") != null && p.get("otp").equals(codes(b).get(phone));
            answer.addProperty("status", verified);
            answer.addProperty("response", verified ? "Mobile number verified" : "Invalid OTP");
            JsonObject user = p.get("uid") == null ? null : users(b).get(p.get("uid"));
            if (verified && user != null) {
                codes(b).remove(phone);
                user.addProperty("phone", Long.parseLong(phone));
                user.addProperty("phoneVerified", 1);
                answer.add("userContainer", user);
            }
            return answer.toString();
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, JsonObject> users(Backend b) {
        return (Map<String, JsonObject>) b.store.get(USERS);
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> codes(Backend b) {
        return (Map<String, String>) b.store.get(OTP);
    }

    private static JsonObject user(Backend b, Map<String, String> p) {
        JsonObject user = users(b).get(required(p, "uid"));
        if (user == null) {
            throw new IllegalArgumentException("no user " + p.get("uid"));
        }
        return user;
    }

    private static String required(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return value;
    }

    private static void putIfGiven(JsonObject o, String key, String value) {
        if (value != null && !value.isEmpty()) {
            o.addProperty(key, value);
        }
    }
}
