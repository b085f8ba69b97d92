/*
 * Serializable holder for one multiple-choice question, filled by Gson from JSON and through
 * setters. The SerializedName annotations map JSON keys onto differently named fields, and
 * unannotated fields use their own names as keys. Every field has a setter except categoryId and
 * small_description, which only reflection-based mapping fills; otherwise they stay 0 and null.
 */
package com.landelio.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One question: the server sends its text, options, answer letter, passage (description) and
 * explanation (small_description); the stored copy also knows its test and categories.
 */
public class MCQBaseMockTestBean implements Serializable {

    private int id;
    /**
     * This id is read from the JSON key cat_id, while catId below has no annotation and maps from
     * the key catId, so the two can differ.
     */
    @SerializedName("cat_id")
    private int categoryId;
    private int mockTestId;
    private int catId;
    private int subCatId;
    private String catName;
    private String date;
    @SerializedName("question")
    private String optionQuestion;
    @SerializedName("option_a")
    private String optionA;
    @SerializedName("option_b")
    private String optionB;
    @SerializedName("option_c")
    private String optionC;
    @SerializedName("option_d")
    private String optionD;
    /**
     * A question with fewer options leaves the missing ones null; nothing here requires all five.
     */
    @SerializedName("option_e")
    private String optionE;
    /**
     * Nothing in this class checks the answer against the option fields.
     */
    @SerializedName("answer")
    private String optionAns;
    private String description;
    /**
     * The JSON key is small_description, matching the field name, and only a getter reads it.
     */
    private String small_description;
    /**
     * Like date and catName, this has no annotation, so Gson maps it from a key of the same name.
     */
    private String direction;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getMockTestId() {
        return mockTestId;
    }

    public void setMockTestId(int mockTestId) {
        this.mockTestId = mockTestId;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOptionQuestion() {
        return optionQuestion;
    }

    public void setOptionQuestion(String optionQuestion) {
        this.optionQuestion = optionQuestion;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getOptionE() {
        return optionE;
    }

    public void setOptionE(String optionE) {
        this.optionE = optionE;
    }

    public String getOptionAns() {
        return optionAns;
    }

    public void setOptionAns(String optionAns) {
        this.optionAns = optionAns;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSmall_description() {
        return small_description;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
