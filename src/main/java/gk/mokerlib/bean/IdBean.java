package gk.mokerlib.bean;

import com.google.gson.annotations.SerializedName;

/** An article id with its sub-category, from the id list of a category. */
public class IdBean {
    @SerializedName("id")
    private long id;
    @SerializedName("sub_cat_id")
    private int subCatId;

    public long getId() { return id; }
    public int getSubCatId() { return subCatId; }
}
