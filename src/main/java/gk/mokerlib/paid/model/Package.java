/*
 * Holds one package's id, title and image from the server list; being Serializable lets it travel
 * as the data extra PackageActivity reads.
 */
package gk.mokerlib.paid.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A package as the paid home lists it.
 */
public class Package implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
