package gk.mokerlib.paid.model;

import com.google.gson.annotations.SerializedName;

/**
 * One attempted mock test as the server lists it.
 */
public class ServerMockTestList {
    @SerializedName("id")
    private Integer id;

    public Integer getId() {
        return id;
    }
}
