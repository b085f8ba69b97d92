/*
 * Category property subtype that adds cloning and an id alias: getId and setId read and write the
 * inherited catId, and getClone returns a copy made by clone.
 */
package gk.mokerlib.bean;

import com.landelio.bean.MCQCategoryProperty;

import java.io.Serializable;

public class CategoryProperty extends MCQCategoryProperty implements Serializable, Cloneable {

    public CategoryProperty(boolean value) {
        super(value);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getId() {
        return getCatId();
    }

    public void setId(int id) {
        setCatId(id);
    }

    public CategoryProperty() {
    }

    @Override
    public CategoryProperty getClone() {
        // If cloning throws, the stack trace is printed and a new default instance is returned, so
        // the caller gets no exception but also none of the original's values.
        try {
            return (CategoryProperty) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();

            return new CategoryProperty();
        }
    }
}
