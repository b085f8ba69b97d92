package gk.mokerlib.bean;

/** The language the translator detected. */
public class Detected {
    private String lang;

    public String getLang() { return lang; }
    public void setLang(String lang) { this.lang = lang; }
}
