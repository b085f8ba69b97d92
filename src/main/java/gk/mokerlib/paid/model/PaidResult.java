/*
 * Serializable, so PaidResultActivity can read it from the data extra. The activity sends mockId
 * and packageId to the server and shows packageTitle, falling back to a built-in title when it is
 * null.
 */
package gk.mokerlib.paid.model;

import java.io.Serializable;

/**
 * Which result to show: the mock test and its package.
 */
public class PaidResult implements Serializable {
    private int mockId;
    private int packageId;
    private String packageTitle;

    public int getMockId() {
        return mockId;
    }

    public void setMockId(int mockId) {
        this.mockId = mockId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public void setPackageTitle(String packageTitle) {
        this.packageTitle = packageTitle;
    }
}
