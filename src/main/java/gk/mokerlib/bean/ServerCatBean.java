/*
 * Gson model for a full category record from the server: each field is bound to its JSON key by
 * @SerializedName and exposed through plain getters and setters, with no logic or validation. It
 * implements Serializable and every field is a String or Integer, so an instance can go through
 * Java serialization as it is.
 */
package gk.mokerlib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerCatBean implements Serializable {
    /**
     * Boxed Integer fields stay null when the key is absent, so unboxing one without a check
     * throws a NullPointerException.
     */
    @Expose
    @SerializedName("category_type")
    private Integer categoryType;
    /**
     * Timestamps are kept as the server's text; nothing here parses or compares them.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("deleted_at")
    private String deletedAt;
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("instructions")
    private String instructions;
    @Expose
    @SerializedName("negetive_marking")
    private String negetiveMarking;
    @Expose
    @SerializedName("parent_id")
    private Integer parentId;
    /**
     * Marks and test time are held as raw Strings, and any numeric parsing is left to the caller,
     * which must cope with null or non-numeric text.
     */
    @Expose
    @SerializedName("quest_marks")
    private String questMarks;
    @Expose
    @SerializedName("ranking")
    private Integer ranking;
    @Expose
    @SerializedName("test_markes")
    private String testMarkes;
    @Expose
    @SerializedName("test_time")
    private String testTime;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    public Integer getCategoryType() {
        return categoryType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public Integer getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getNegetiveMarking() {
        return negetiveMarking;
    }

    public Integer getParentId() {
        return parentId;
    }

    public String getQuestMarks() {
        return questMarks;
    }

    public Integer getRanking() {
        return ranking;
    }

    public String getTestMarkes() {
        return testMarkes;
    }

    public String getTestTime() {
        return testTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setCategoryType(Integer categoryType) {
        this.categoryType = categoryType;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setNegetiveMarking(String negetiveMarking) {
        this.negetiveMarking = negetiveMarking;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public void setQuestMarks(String questMarks) {
        this.questMarks = questMarks;
    }

    public void setRanking(Integer ranking) {
        this.ranking = ranking;
    }

    public void setTestMarkes(String testMarkes) {
        this.testMarkes = testMarkes;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
