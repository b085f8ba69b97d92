package gk.mokerlib.paid.model;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

/**
 * A downloaded paid mock test: its id, title, time in minutes and questions.
 */
public class PaidMockTest {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("test_time")
    private int testTime;
    @SerializedName("questions")
    private JsonArray questions;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTestTime() {
        return testTime;
    }
}
