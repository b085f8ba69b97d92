/*
 * Holds the package-detail answer that PackageActivity parses and then passes, serialized, to
 * PackageMockFragment.
 */
package gk.mokerlib.paid.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A mock-test package with its tests and the ids of those the user has attempted.
 */
public class PackageInfo implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    /**
     * Null when the answer lacks the key, in which case DbHelper.updateDownloadedTestList returns
     * without doing any work.
     */
    @SerializedName("mock_info_list")
    private List<MockInfo> mockInfoList;
    /**
     * These ids feed the attempted flag in DbHelper.updateDownloadedTestList; null leaves every
     * test unattempted.
     */
    @SerializedName("user_attempted_tests")
    private ArrayList<Integer> userAttemptedTests;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public List<MockInfo> getMockInfoList() {
        return mockInfoList;
    }

    public ArrayList<Integer> getUserAttemptedTests() {
        return userAttemptedTests;
    }
}
