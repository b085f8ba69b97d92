// Part of the stand-in for the maker's backend servers, which can't be had (see Backend).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Articles, sub-categories, NCERT books, their PDFs and the word translation, from content-*.json. */
public class ContentApi {
    static final String HOST = "gk_main_host";
    static final String NCERT = "translater_host";
    static final int PAGE = 10;

    static void register(Backend b) {
        b.route(HOST, "get-home-data", p -> filter(b.data("content-categories.json"), o -> is(o, "parent_id", p.get("parent_id")), 0).toString());
        b.route(HOST, "get-content-and-subcat-ids-by-cat-id", p -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : filter(articles(b), o -> is(o, "cat_id", p.get("id")) && below(o, p.get("max_content_id")), 0)) {
                JsonObject id = new JsonObject();
                id.add("id", e.getAsJsonObject().get("id"));
                id.add("sub_cat_id", e.getAsJsonObject().get("sub_cat_id"));
                ids.add(id);
            }
            return ids.toString();
        });
        b.route(HOST, "get-previous-content-by-cat-id", p -> filter(articles(b),
                o -> (is(o, "cat_id", p.get("id")) || is(o, "sub_cat_id", p.get("id"))) && below(o, p.get("max_content_id")), PAGE).toString());
        b.route(HOST, "get-content-by-product-ids-array", p -> {
            List<String> ids = new ArrayList<>();
            for (String id : p.getOrDefault("id_array", "").replaceAll("[\\[\\]\\s]", "").split(",")) ids.add(id);
            return filter(articles(b), o -> ids.contains(o.get("id").getAsString()), 0).toString();
        });
        b.route(HOST, "get-content-by-id", p -> {
            JsonArray found = filter(articles(b), o -> is(o, "id", p.get("id")), 1);
            return found.size() == 0 ? "" : found.get(0).toString();
        });
        b.route(HOST, "get-contents-by-next-or-previous-date", p -> filter(articles(b),
                o -> (is(o, "cat_id", p.get("id")) || is(o, "sub_cat_id", p.get("id")))
                        && o.get("date").getAsString().replace("-", "").startsWith(p.getOrDefault("date", "-")), 0).toString());
        JsonObject ncert = b.data("content-ncert.json").getAsJsonObject();
        b.route(NCERT, "get-sub-cats-titles-with-ids", p -> filter(ncert.getAsJsonArray("subjects"), o -> is(o, "class_id", p.get("id")), 0).toString());
        b.route(NCERT, "get-ncrt-content", p -> filter(ncert.getAsJsonArray("books"),
                o -> is(o, "subject_id", p.get("id")) && o.get("id").getAsLong() > Long.parseLong(p.getOrDefault("max_content_id", "0")), 0).toString());
        for (JsonElement e : ncert.getAsJsonArray("books")) pdf(b, NCERT, e.getAsJsonObject());
        for (JsonElement e : articles(b)) if (e.getAsJsonObject().has("pdf")) pdf(b, "download_pdf", e.getAsJsonObject());
        b.route("host_word_translate", "translate", p -> {
            JsonObject words = b.data("content-words.json").getAsJsonObject();
            String text = p.getOrDefault("text", "").trim().toLowerCase();
            JsonObject reply = new JsonObject();
            reply.addProperty("code", words.has(text) ? 200 : 404);
            reply.addProperty("lang", p.get("lang"));
            JsonArray meaning = new JsonArray();
            if (words.has(text)) meaning.add(words.get(text));
            reply.add("text", meaning);
            return reply.toString();
        });
        b.route("leaderboard_host", "get-user-rank", p -> {
            int[] place = McqApi.place(b, p.get("user_id"), Integer.parseInt(p.get("test_id")), p.get("cat_id"));
            return "{\"status\":\"success\",\"total_count\":" + place[1] + ",\"user_test_rank\":" + place[0] + "}";
        });
    }

    /** Serves <alias>/<id>/<pdf> as a small PDF document. */
    private static void pdf(Backend b, String alias, JsonObject o) {
        String title = o.get("title").getAsString();
        // Each of these routes answers a PDF with an empty page tree, and its only trace of the
        // book or article is the title in a PDF comment line, so a download opens as a valid file
        // with no pages, unlike the real downloads, which carry the text.
        b.route(alias, o.get("id").getAsString() + "/" + o.get("pdf").getAsString(), p ->
                "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n2 0 obj <</Type /Pages /Kids [] /Count 0>> endobj\n"
                        + "% " + title + "\ntrailer <</Root 1 0 R>>\n%%EOF\n");
    }

    private static JsonArray articles(Backend b) {
        return b.data("content-articles.json").getAsJsonArray();
    }

    private static boolean is(JsonObject o, String key, String value) {
        return value != null && o.has(key) && o.get(key).getAsString().equals(value);
    }

    private static boolean below(JsonObject o, String max) {
        return max == null || o.get("id").getAsLong() < Long.parseLong(max);
    }

    private static JsonArray filter(JsonElement list, Predicate<JsonObject> keep, int limit) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list.getAsJsonArray()) {
            if (keep.test(e.getAsJsonObject()) && (limit == 0 || out.size() < limit)) out.add(e);
        }
        return out;
    }
}
