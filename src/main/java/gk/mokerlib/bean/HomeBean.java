/*
 * Plain data holder for one home-list entry, with title, description, date, ids, category text,
 * tag, read and favourite flags and two further text fields (applyOnline, readDetails). It meets
 * the ListBean contract by overriding its accessors with this class's own fields.
 */
package gk.mokerlib.bean;

import java.io.Serializable;

public class HomeBean extends ListBean implements Serializable {
    /**
     * Every field is private to this class. The overridden getters and setters route ListBean
     * calls here, so code that holds the object as a ListBean sees these values.
     */
    private String applyOnline;
    private String category;
    private String date;
    private String desc;
    /**
     * Primitive fields default to 0 and false, so an id or subCatId that was never set reads as 0,
     * not null.
     */
    private int id;
    private boolean isFav;
    private boolean isRead;
    private String readDetails;
    /**
     * BaseEditorialActivity uses subCatId as the key when it looks up the category name for a
     * saved point.
     */
    private int subCatId;
    private String tag;
    private String title;

    public String getApplyOnline() {
        return applyOnline;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getReadDetails() {
        return readDetails;
    }

    @Override
    public int getSubCatId() {
        return subCatId;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isFav() {
        return isFav;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setApplyOnline(String applyOnline) {
        this.applyOnline = applyOnline;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setReadDetails(String readDetails) {
        this.readDetails = readDetails;
    }

    @Override
    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }
}
