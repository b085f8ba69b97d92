// Part of the stand-in for the maker's backend servers, which can't be had (see Backend).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The paid mock-test endpoints (alias gk_paid): exams, packages and their tests, a test's
 * questions, and the user's attempts and results, which come from the results the app uploaded.
 * Every priced test answers unpaid.
 */
public class HomeApi {

    static void register(Backend b) {
        String paid = "gk_paid";
        b.route(paid, "get-exam-list", p -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : b.data("home-paid.json").getAsJsonObject().getAsJsonArray("exams")) {
                if (is(e, "parent_id", p)) out.add(e);
            }
            return out.toString();
        });
        b.route(paid, "get-package-list", p -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : packages(b)) {
                // An exam_id of 0 means none was chosen, and keeps every exam's packages.
                if (!"0".equals(p.get("exam_id")) && !is(e, "exam_id", p) || !is(e, "parent_id", p) || !is(e, "language", p)) continue;
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.remove("mock_info_list");
                out.add(item);
            }
            return out.toString();
        });
        b.route(paid, "get-package-detail", p -> {
            for (JsonElement e : packages(b)) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("id").getAsString().equals(p.get("id"))) {
                    item.add("user_attempted_tests", attempted(b, p.get("user_id")));
                    return item.toString();
                }
            }
            return "";
        });
        b.route(paid, "get-mcq-daily-test", p -> {
            JsonElement questions = b.data("home-paid.json").getAsJsonObject().get("questions").getAsJsonObject().get(p.get("date"));
            return questions == null ? "[]" : questions.toString();
        });
        b.route(paid, "get-my-mocktest", p -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : attempted(b, p.get("user_id"))) {
                JsonObject item = new JsonObject();
                item.add("id", id);
                out.add(item);
            }
            return out.toString();
        });
        b.route(paid, "get-paid-result", p -> {
            Map<String, Object> row = result(b, p.get("user_id"), Integer.parseInt(p.get("mock_id")));
            if (row == null) return "";
            int correct = (Integer) row.get("correct_ans"), wrong = (Integer) row.get("wrong_ans"), total = (Integer) row.get("total_que");
            JsonObject out = new JsonObject();
            out.addProperty("title", title(b, Integer.parseInt(p.get("mock_id"))));
            out.addProperty("score", correct + "/" + total);
            out.addProperty("correct", correct);
            out.addProperty("wrong", wrong);
            out.addProperty("unattempted", total - correct - wrong);
            return out.toString();
        });
    }

    /** Whether the item's key holds the value the request sent for it. */
    private static boolean is(JsonElement item, String key, Map<String, String> p) {
        return item.getAsJsonObject().get(key).getAsString().equals(p.get(key));
    }

    private static JsonArray packages(Backend b) {
        return b.data("home-paid.json").getAsJsonObject().get("packages").getAsJsonArray();
    }

    private static String title(Backend b, int mockId) {
        for (JsonElement pack : packages(b)) {
            for (JsonElement mock : pack.getAsJsonObject().get("mock_info_list").getAsJsonArray()) {
                if (mock.getAsJsonObject().get("id").getAsInt() == mockId) return mock.getAsJsonObject().get("title").getAsString();
            }
        }
        return "";
    }

    private static JsonArray attempted(Backend b, String userId) {
        Set<Integer> found = new LinkedHashSet<>();
        for (Map<String, Object> row : McqApi.results(b)) {
            if (String.valueOf(row.get("user_id")).equals(userId)) found.add((Integer) row.get("mock_test_id"));
        }
        JsonArray ids = new JsonArray();
        found.forEach(ids::add);
        return ids;
    }

    private static Map<String, Object> result(Backend b, String userId, int mockId) {
        List<Map<String, Object>> rows = McqApi.results(b);
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> row = rows.get(i);
            if (String.valueOf(row.get("user_id")).equals(userId) && ((Integer) row.get("mock_test_id")) == mockId) return row;
        }
        return null;
    }
}
