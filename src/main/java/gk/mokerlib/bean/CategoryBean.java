/*
 * A plain holder with a getter and setter for each field; implementing Serializable lets it be
 * stored in an Intent or Bundle extra.
 */
package gk.mokerlib.bean;

import java.io.Serializable;

/** A sub-category tile: id, name, drawable id (0 = none) and server image url. */
public class CategoryBean implements Serializable {
    private int categoryId;
    private String categoryName;
    /**
     * Holds a drawable resource id; Android never assigns 0 to a resource, which is why 0 can
     * stand for none.
     */
    private int categoryImage;
    private String imageUrl;

    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public int getCategoryImage() { return categoryImage; }
    public void setCategoryImage(int categoryImage) { this.categoryImage = categoryImage; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
