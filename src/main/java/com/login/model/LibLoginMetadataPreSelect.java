/*
 * Starting selections for the profile form, filled by Gson from field names in the profile
 * metadata. Ids missing from the JSON stay 0, and selection_class_ids stays null.
 */
package com.login.model;

/**
 * Class, board and state the profile form starts with.
 */
public class LibLoginMetadataPreSelect {
    private int class_id;
    private int board_id;
    private int state_id;
    private int type_selection;
    private String selection_class_ids;

    public int getClass_id() {
        return class_id;
    }

    public int getBoard_id() {
        return board_id;
    }

    public int getState_id() {
        return state_id;
    }

    public int getType_selection() {
        return type_selection;
    }

    public String getSelection_class_ids() {
        return selection_class_ids;
    }
}
