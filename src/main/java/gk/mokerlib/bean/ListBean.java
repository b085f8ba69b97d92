/*
 * A mutable list row with a getter and setter for each of its ten fields; implementing
 * Serializable lets a row be passed in an Intent or Bundle extra. date and desc are stored as the
 * text they are given.
 */
package gk.mokerlib.bean;

import com.helper.model.base.BaseHelperAdModelClass;

import java.io.Serializable;

/** One row of an article list: text is the shown title, image a drawable id, isTrue means already read. */
public class ListBean extends BaseHelperAdModelClass implements Serializable {
    private int id;
    private String title;
    private String date;
    private String desc;
    private int subCatId;
    private boolean isFav;
    private String text;
    /**
     * A drawable resource id, not a URL, unlike CategoryBean's imageUrl.
     */
    private int image;
    /**
     * The setter's parameter is named aTrue because true is a reserved word in Java.
     */
    private boolean isTrue;
    private int pos;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public int getSubCatId() { return subCatId; }
    public void setSubCatId(int subCatId) { this.subCatId = subCatId; }
    public boolean isFav() { return isFav; }
    public void setFav(boolean fav) { isFav = fav; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getImage() { return image; }
    public void setImage(int image) { this.image = image; }
    public boolean isTrue() { return isTrue; }
    public void setTrue(boolean aTrue) { isTrue = aTrue; }
    public int getPos() { return pos; }
    public void setPos(int pos) { this.pos = pos; }
}
