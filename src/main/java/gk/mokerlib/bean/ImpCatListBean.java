/*
 * A mutable row filled through its setters; isFav and isRead start as false until set, and date is
 * kept as text, not parsed.
 */
package gk.mokerlib.bean;

import com.helper.model.base.BaseHelperAdModelClass;

/** A row of the important-updates list. */
public class ImpCatListBean extends BaseHelperAdModelClass {
    private int id;
    private String title;
    private String date;
    /**
     * The setters are named setFav and setRead, while the getters keep the is- prefix.
     */
    private boolean isFav;
    private boolean isRead;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public boolean isFav() { return isFav; }
    public void setFav(boolean fav) { isFav = fav; }
    public boolean isRead() { return isRead; }
    public void setRead(boolean read) { isRead = read; }
}
