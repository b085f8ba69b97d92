/*
 * Gson model for a test-rank reply holding a status string, a total count and the user's rank.
 */
package gk.mokerlib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestRankBean {
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * These are primitive ints, so a missing key leaves 0, which cannot be told apart from a real
     * 0 in the reply.
     */
    @Expose
    @SerializedName("total_count")
    private int totalCount;
    @Expose
    @SerializedName("user_test_rank")
    private int userTestRank;

    public String getStatus() {
        return status;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getUserTestRank() {
        return userTestRank;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUserTestRank(int userTestRank) {
        this.userTestRank = userTestRank;
    }
}
