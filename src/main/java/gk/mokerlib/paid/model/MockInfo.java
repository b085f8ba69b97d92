/*
 * Holds the server's fields for one test, plus unannotated fields for state the app fills in
 * afterwards.
 */
package gk.mokerlib.paid.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One mock test of a package, as the server lists it, with its local state.
 */
public class MockInfo implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("price")
    private int price;
    @SerializedName("ranking")
    private int ranking;
    @SerializedName("is_purchased")
    private boolean purchased;
    /**
     * These fields are not annotated, so Gson matches them by field name.
     * DbHelper.updateDownloadedTestList overwrites downloaded, resume and attempted, and position
     * is set through setPosition.
     */
    private int position;
    private boolean downloaded;
    private boolean resume;
    private boolean attempted;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public int getRanking() {
        return ranking;
    }

    /** Locked until bought: a priced test the user has not paid for. */
    public boolean isLocked() {
        // Example: a price of 0 is never locked, even unbought. A price of 50 with is_purchased
        // false is locked, and is_purchased true unlocks it.
        return price > 0 && !purchased;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isResume() {
        return resume;
    }

    public void setResume(boolean resume) {
        this.resume = resume;
    }

    public boolean isAttempted() {
        return attempted;
    }

    public void setAttempted(boolean attempted) {
        this.attempted = attempted;
    }
}
