/*
 * Gson model for a subject entry with an id, title, pdf value and update time, plus a local
 * isDownloaded flag that Gson does not fill when it is set to require @Expose.
 */
package gk.mokerlib.bean;

import com.midanix.BaseAdModelClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubjectModel extends BaseAdModelClass {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("pdf")
    private String pdf;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    /**
     * Starts as false. The setter takes a primitive, so this API cannot store null here, and the
     * getter unboxes the value to a plain boolean.
     */
    private Boolean isDownloaded = false;

    public Integer getId() {
        return id;
    }

    public String getPdf() {
        return pdf;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
    public boolean getisDownloaded() {
        return isDownloaded;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setisDownloaded(boolean isDownload) {
        this.isDownloaded = isDownload;
    }
}
