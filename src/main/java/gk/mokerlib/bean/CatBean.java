/*
 * Gson fills the fields from the snake-case JSON keys named in @SerializedName; the class has
 * getters only, and absent numeric keys leave 0.
 */
package gk.mokerlib.bean;

import com.google.gson.annotations.SerializedName;

/** A sub-category as the server sends it. */
public class CatBean {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("parent_id")
    private int parentId;
    @SerializedName("ranking")
    private int ranking;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getImage() { return image; }
    public int getParentId() { return parentId; }
    public int getRanking() { return ranking; }
}
