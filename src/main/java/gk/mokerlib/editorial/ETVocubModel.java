/*
 * A mutable holder filled through its setters; date is kept as text, not parsed, and id is 0 until
 * set.
 */
package gk.mokerlib.editorial;

import com.helper.model.base.BaseHelperAdModelClass;

/** A saved vocabulary word with its meaning and the date it was saved. */
public class ETVocubModel extends BaseHelperAdModelClass {
    private int id;
    private String word;
    private String meaning;
    private String date;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getWord() { return word; }
    public void setWord(String word) { this.word = word; }
    public String getMeaning() { return meaning; }
    public void setMeaning(String meaning) { this.meaning = meaning; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}
