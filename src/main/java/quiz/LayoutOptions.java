/*
 * Fluent holder of quiz layout settings: each setter stores one int and returns the same object so
 * calls chain. The three generic setters route into the left margin, the right margin and padding.
 */
package quiz;

public class LayoutOptions {

    /**
     * Page size starts at 7 and every margin and padding at 0 until set.
     */
    private int pageSize = 7;
    int padding, marginLeft, marginRight, marginBottom, marginTop;

    public static LayoutOptions create() {
        return new LayoutOptions();
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getPadding() {
        return padding;
    }


    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public LayoutOptions setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public LayoutOptions setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
        return this;
    }

    /**
     * The page size stands for the design of the quiz screens (7 default, 10003 self-study...).
     */
    public int getDesignType() {
        // Returns the same pageSize field, so setPageSize also changes the design type.
        return pageSize;
    }

    public LayoutOptions setMarginRight(int marginRight) {
        this.marginRight = marginRight;
        return this;
    }

    public LayoutOptions setPrimary(int primary) {
        // Primary maps to the left margin, secondary to the right margin and tertiary to padding;
        // for example create().setPrimary(12) makes getMarginLeft return 12.
        return setMarginLeft(primary);
    }

    public LayoutOptions setSecondary(int secondary) {
        return setMarginRight(secondary);
    }

    public LayoutOptions setTertiary(int tertiary) {
        return setPadding(tertiary);
    }

    public LayoutOptions setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        return this;
    }


    public LayoutOptions setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public LayoutOptions setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        return this;
    }
}
