/*
 * Holds one plan card's data. It is Serializable, so it can be put in an Intent or Bundle. The
 * selection flag is the only field that can be set after creation.
 */
package com.payment.model;

import java.io.Serializable;

/**
 * One premium plan; selected is 1 for the plan chosen in the list.
 */
public class PMTSubscribePlanModel implements Serializable {
    private int id;
    private String title;
    private String price_monthly;
    private String price_total;
    private String tag1;
    /**
     * The flag is an int. Only 1 reads as selected; 0, 2 or any other value reads as not selected.
     */
    private int selected;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPriceMonthly() {
        return price_monthly;
    }

    public String getPriceTotal() {
        return price_total;
    }

    public String getTag1() {
        return tag1;
    }

    public boolean isSelected() {
        return selected == 1;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
