/*
 * Gson model for a translation reply: a numeric code, a language string, a list of text pieces and
 * a nested Detected object, each with a getter and setter.
 */
package gk.mokerlib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TranslaterBean {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("lang")
    @Expose
    private String lang;
    /**
     * Starts as null and stays null if the reply has no text key, so callers must check before
     * iterating or indexing.
     */
    @SerializedName("text")
    @Expose
    private List<String> text = null;
    @SerializedName("detected")
    @Expose
    private Detected detected;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public List<String> getText() {
        return text;
    }

    public void setText(List<String> text) {
        this.text = text;
    }

    public Detected getDetected() {
        return detected;
    }

    public void setDetected(Detected detected) {
        this.detected = detected;
    }

}
