/*
 * Holds one ranked category record as read by Gson. It maps the JSON keys id, image, parent_id,
 * ranking and title onto fields with plain getters and setters.
 */
package gk.mokerlib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CatRankBean {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("parent_id")
    private Integer parentId;
    @Expose
    @SerializedName("ranking")
    private Integer ranking;
    @Expose
    @SerializedName("title")
    private String title;

    public Integer getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Integer getParentId() {
        return parentId;
    }

    public Integer getRanking() {
        return ranking;
    }

    public String getTitle() {
        return title;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public void setRanking(Integer ranking) {
        this.ranking = ranking;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
