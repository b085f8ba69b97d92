package gk.mokerlib.paid.bean;

import gk.mokerlib.paid.util.AdMCQHomePageType;

/**
 * How the paid area is opened: its home page type, the exams it is limited to, and whether exam
 * selection is skipped. Saved as JSON under getStringKey().
 */
public class AdvanceMCQProperty {
    private boolean examDisable;
    private AdMCQHomePageType adMCQHomePageType = AdMCQHomePageType.DEFAULT;
    private String examIds;

    public static String getStringKey() {
        return "advance_mcq_property";
    }

    public boolean isExamDisable() {
        return examDisable;
    }

    public void setExamDisable(boolean examDisable) {
        this.examDisable = examDisable;
    }

    public AdMCQHomePageType getAdMCQHomePageType() {
        return adMCQHomePageType;
    }

    public void setAdMCQHomePageType(AdMCQHomePageType adMCQHomePageType) {
        this.adMCQHomePageType = adMCQHomePageType;
    }

    public String getExamIds() {
        return examIds;
    }
}
