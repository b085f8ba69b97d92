// Part of the stand-in for the maker's backend servers, which can't be had (see Backend).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * The mock-test endpoints: categories, test lists, questions, result upload, attempts, ranks and
 * the monthly leaderboard, in the shapes that MCQNetworkUtil parses.
 */
public class McqApi {

    static final String RESULTS = "mcq_results";
    static final String ERRORS = "mcq_errors";

    static void register(Backend b) {
        b.store.putIfAbsent(RESULTS, seedResults(b));
        b.store.putIfAbsent(ERRORS, new CopyOnWriteArrayList<Map<String, String>>());
        String main = "gk_main_host";
        b.route(main, "get-mcq-categories", p -> orEmpty(b.data("mcq-categories.json").getAsJsonObject().get(p.get("cat_id"))));
        b.route(main, "get-mcq-category-list", p -> categoryList(b, p));
        b.route(main, "get-mcq-tests", p -> tests(b, p));
        b.route(main, "get-mcq-test", p -> orEmpty(b.data("mcq-questions.json").getAsJsonObject().get(p.get("id"))));
        b.route(main, "get-mcq-daily-test", p -> daily(b, p));
        b.route(main, "get-mcq-random-test", p -> random(b, p));
        b.route(main, "get-user-attempts", p -> attempts(b, p));
        b.route(main, "send-error", p -> {
            errors(b).add(p);
            return "{\"isinsert\":\"Success\"}";
        });
        String board = "leaderboard_host";
        b.route(board, "save-mcq-result", p -> saveResult(b, p));
        b.route(board, "get-mcq-rank", p -> rank(b, p.get("user_id"), Integer.parseInt(p.get("mock_test_id"))));
        b.route(board, "get-mcq-leaderboard", p -> leaderboard(b, p));
        b.route("login_host", "get-mcq-performance", p -> performance(b, p));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> results(Backend b) {
        return (List<Map<String, Object>>) b.store.get(RESULTS);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, String>> errors(Backend b) {
        return (List<Map<String, String>>) b.store.get(ERRORS);
    }

    private static String orEmpty(JsonElement element) {
        return element == null ? "[]" : element.toString();
    }

    static String month(int offset) {
        return YearMonth.now().plusMonths(offset).toString();
    }

    private static List<Map<String, Object>> seedResults(Backend b) {
        List<Map<String, Object>> list = new CopyOnWriteArrayList<>();
        for (JsonElement e : b.data("mcq-leaderboard.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"user_id", "name", "photo_url"}) row.put(key, o.get(key).getAsString());
            for (String key : new String[]{"mock_test_id", "cat_id", "correct_ans", "wrong_ans", "total_que"})
                row.put(key, o.get(key).getAsInt());
            row.put("time_taken", o.get("time_taken").getAsLong());
            row.put("month", month(o.get("month_offset").getAsInt()));
            list.add(row);
        }
        return list;
    }

    /**
     * The sub-categories of the parents in cat_ids and of the exam types in exam_types (the numbers
     * in each, as in "cat_id=1"; none takes all) whose title holds search, in pages (from 1) of count
     * (0 takes all).
     */
    private static String categoryList(Backend b, Map<String, String> p) {
        List<String> parents = numbers(p.get("cat_ids")), examTypes = numbers(p.get("exam_types"));
        String search = p.getOrDefault("search", "").toLowerCase();
        List<JsonElement> found = new ArrayList<>();
        for (Map.Entry<String, JsonElement> parent : b.data("mcq-categories.json").getAsJsonObject().entrySet()) {
            for (JsonElement e : parent.getValue().getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject(), bean = new JsonObject();
                if (!parents.isEmpty() && !parents.contains(parent.getKey()) || !c.get("title").getAsString().toLowerCase().contains(search)
                        || !examTypes.isEmpty() && !examTypes.contains(c.get("exam_type").getAsString())) continue;
                bean.addProperty("categoryId", c.get("id").getAsInt());
                bean.addProperty("categoryName", c.get("title").getAsString());
                bean.addProperty("imageUrl", c.get("image").getAsString());
                found.add(bean);
            }
        }
        long count = Long.parseLong(p.getOrDefault("count", "0")), page = Math.max(1, Long.parseLong(p.getOrDefault("page", "1")));
        JsonArray out = new JsonArray();
        found.stream().skip(count > 0 ? (page - 1) * count : 0).limit(count > 0 ? count : Long.MAX_VALUE).forEach(out::add);
        return out.toString();
    }

    private static List<String> numbers(String text) {
        return Arrays.stream(String.valueOf(text).split("\\D+")).filter(n -> !n.isEmpty()).collect(Collectors.toList());
    }

    /**
     * Tests of a category with an id below max_id, newest first.
     */
    private static String tests(Backend b, Map<String, String> p) {
        JsonElement category = b.data("mcq-tests.json").getAsJsonObject().get(p.get("cat_id"));
        if (category == null) return "{\"is_test_category\":false,\"tests\":[]}";
        long maxId = p.containsKey("max_id") ? Long.parseLong(p.get("max_id")) : Long.MAX_VALUE;
        JsonObject answer = category.getAsJsonObject();
        JsonArray tests = new JsonArray();
        for (JsonElement t : answer.getAsJsonArray("tests")) {
            if (t.getAsJsonObject().get("id").getAsLong() < maxId) tests.add(t);
        }
        answer.add("tests", tests);
        return answer.toString();
    }

    /**
     * The questions of the daily test of a category (cat_id) on a date (yyyyMMdd); the data holds
     * each by its day counted from today. A date with none answers an empty list.
     */
    private static String daily(Backend b, Map<String, String> p) {
        long day = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(p.get("date"), DateTimeFormatter.BASIC_ISO_DATE));
        for (JsonElement e : b.data("mcq-questions.json").getAsJsonObject().getAsJsonArray("daily")) {
            JsonObject test = e.getAsJsonObject();
            if (test.get("cat_id").getAsString().equals(p.get("cat_id")) && test.get("day_offset").getAsLong() == day) return test.get("questions").toString();
        }
        return "[]";
    }

    /**
     * Up to count questions, picked at random, of the categories in cat_id ("11,12"); a parent
     * category takes those of its sub-categories.
     */
    private static String random(Backend b, Map<String, String> p) {
        List<String> categories = new ArrayList<>(Arrays.asList(p.getOrDefault("cat_id", "").split(",")));
        JsonObject subCategories = b.data("mcq-categories.json").getAsJsonObject();
        for (String parent : new ArrayList<>(categories)) {
            if (subCategories.has(parent))
                for (JsonElement c : subCategories.getAsJsonArray(parent)) categories.add(c.getAsJsonObject().get("id").getAsString());
        }
        Map<String, JsonElement> found = new LinkedHashMap<>();
        questions(b.data("mcq-questions.json"), q -> {
            if (categories.contains(q.get("cat_id").getAsString())) found.put(q.get("id").getAsString(), q);
        });
        List<JsonElement> picked = new ArrayList<>(found.values());
        Collections.shuffle(picked);
        JsonArray out = new JsonArray();
        picked.stream().limit(Integer.parseInt(p.getOrDefault("count", "10"))).forEach(out::add);
        return out.toString();
    }

    /** Hands each question found in a part of mcq-questions.json to found. */
    private static void questions(JsonElement part, Consumer<JsonObject> found) {
        if (part.isJsonObject() && part.getAsJsonObject().has("question")) found.accept(part.getAsJsonObject());
        else if (part.isJsonObject()) part.getAsJsonObject().entrySet().forEach(e -> questions(e.getValue(), found));
        else if (part.isJsonArray()) part.getAsJsonArray().forEach(e -> questions(e, found));
    }

    /**
     * Ids of the tests in these sub-categories that the user has a result for.
     */
    private static String attempts(Backend b, Map<String, String> p) {
        List<String> subCats = Arrays.asList(p.getOrDefault("sub_cat_ids", "").split(","));
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> category : b.data("mcq-tests.json").getAsJsonObject().entrySet()) {
            for (JsonElement t : category.getValue().getAsJsonObject().getAsJsonArray("tests")) {
                int id = t.getAsJsonObject().get("id").getAsInt();
                boolean attempted = results(b).stream().anyMatch(r -> r.get("user_id").equals(p.get("user_id")) && (int) r.get("mock_test_id") == id);
                if (attempted && subCats.contains(t.getAsJsonObject().get("cat_id").getAsString())) out.add(id);
            }
        }
        return out.toString();
    }

    private static String saveResult(Backend b, Map<String, String> p) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", p.get("user_id"));
        row.put("name", "User " + p.get("user_id"));
        row.put("photo_url", "");
        for (String key : new String[]{"mock_test_id", "cat_id", "correct_ans", "wrong_ans", "total_que"})
            row.put(key, Integer.parseInt(p.get(key)));
        row.put("time_taken", Long.parseLong(p.get("time_taken")));
        row.put("month", month(0));
        results(b).add(row);
        return rank(b, p.get("user_id"), (int) row.get("mock_test_id"));
    }

    static String rank(Backend b, String userId, int mockTestId) {
        int[] place = place(b, userId, mockTestId, null);
        return "{\"userTestRank\":" + place[0] + ",\"totalCount\":" + place[1] + "}";
    }

    /**
     * The user's place and the number of users in one test (of one category, unless catId is null):
     * the best result of each user, more correct answers first, then less time.
     */
    static int[] place(Backend b, String userId, int mockTestId, String catId) {
        Map<String, Map<String, Object>> best = new LinkedHashMap<>();
        Comparator<Map<String, Object>> order = Comparator.<Map<String, Object>>comparingInt(r -> -(int) r.get("correct_ans"))
                .thenComparingLong(r -> (long) r.get("time_taken"));
        for (Map<String, Object> r : results(b)) {
            if ((int) r.get("mock_test_id") != mockTestId || catId != null && !catId.equals(String.valueOf(r.get("cat_id")))) continue;
            best.merge((String) r.get("user_id"), r, (x, y) -> order.compare(x, y) <= 0 ? x : y);
        }
        List<Map<String, Object>> sorted = new ArrayList<>(best.values());
        sorted.sort(order);
        int rank = 0;
        for (int i = 0; i < sorted.size(); i++) if (sorted.get(i).get("user_id").equals(userId)) rank = i + 1;
        return new int[]{rank, sorted.size()};
    }

    /**
     * Points are the correct answers of the month's results, per user.
     */
    private static String leaderboard(Backend b, Map<String, String> p) {
        String month = month("last".equals(p.get("month")) ? -1 : 0);
        Map<String, JsonObject> users = new LinkedHashMap<>();
        for (Map<String, Object> r : results(b)) {
            if (!month.equals(r.get("month"))) continue;
            JsonObject u = users.computeIfAbsent((String) r.get("user_id"), id -> {
                JsonObject o = new JsonObject();
                o.addProperty("user_id", id.isEmpty() ? 0 : Integer.parseInt(id));
                o.addProperty("name", (String) r.get("name"));
                o.addProperty("photo_url", (String) r.get("photo_url"));
                o.addProperty("points", 0);
                return o;
            });
            u.addProperty("points", u.get("points").getAsInt() + (int) r.get("correct_ans"));
        }
        List<JsonObject> sorted = new ArrayList<>(users.values());
        sorted.sort(Comparator.comparingInt(o -> -o.get("points").getAsInt()));
        JsonArray topper = new JsonArray(), topThree = new JsonArray();
        int userRank = 0;
        for (int i = 0; i < sorted.size(); i++) {
            sorted.get(i).addProperty("rank", i + 1);
            if (sorted.get(i).get("user_id").getAsString().equals(p.get("user_id"))) userRank = i + 1;
            (i < 3 ? topThree : topper).add(sorted.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("topper", topper);
        out.add("top_three_users", topThree);
        out.addProperty("rank", userRank);
        out.addProperty("total_count", sorted.size());
        out.addProperty("pre_user_image", "");
        return out.toString();
    }

    private static String performance(Backend b, Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (Map<String, Object> r : results(b)) {
            if (!r.get("user_id").equals(p.get("user_id"))) continue;
            JsonObject e = new JsonObject();
            int correct = (int) r.get("correct_ans"), total = (int) r.get("total_que");
            long seconds = (long) r.get("time_taken") / 1000;
            e.addProperty("testId", (int) r.get("mock_test_id"));
            e.addProperty("testName", "Test " + r.get("mock_test_id"));
            e.addProperty("correctQuestCount", correct);
            e.addProperty("totalQuestCount", total);
            e.addProperty("marksPercent", total == 0 ? 0 : correct * 100 / total);
            e.addProperty("timeTakenFormatted", String.format("%02d:%02d", seconds / 60, seconds % 60));
            e.addProperty("createdAt", (String) r.get("month"));
            out.add(e);
        }
        return out.toString();
    }
}
