/*
 * Gson fills the fields by the JSON keys given in @SerializedName, such as sub_cat_id into
 * subCatId and apply_online into applyOnline; the class has getters only. A key the server leaves
 * out gives null for strings and 0 for ids.
 */
package gk.mokerlib.bean;

import com.google.gson.annotations.SerializedName;

/** One article as the server sends it. */
public class ServerBean {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("date")
    private String date;
    @SerializedName("sub_cat_id")
    private int subCatId;
    @SerializedName("pdf")
    private String pdf;
    @SerializedName("apply_online")
    private String applyOnline;
    @SerializedName("read_details")
    private String readDetails;
    @SerializedName("tag")
    private String tag;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getDate() { return date; }
    public int getSubCatId() { return subCatId; }
    public String getPdf() { return pdf; }
    public String getApplyOnline() { return applyOnline; }
    public String getReadDetails() { return readDetails; }
    public String getTag() { return tag; }
}
