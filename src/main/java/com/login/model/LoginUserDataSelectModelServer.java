/*
 * Selection lists from the get-user-selection-data answer, filled by Gson from field names. Each
 * list starts empty, so a key absent from the answer leaves an empty list instead of null. An
 * explicit JSON null still replaces it.
 */
package com.login.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection lists of the profile form; class_exams holds classes (parent 1) and their streams.
 */
public class LoginUserDataSelectModelServer {
    private List<LoginUserDataSelectModel> states = new ArrayList<>();
    private List<LoginUserDataSelectModel> class_exams = new ArrayList<>();
    private List<LoginUserDataSelectModel> boards = new ArrayList<>();
    private List<LoginUserDataSelectModel> cities = new ArrayList<>();

    public List<LoginUserDataSelectModel> getStates() {
        return states;
    }

    public List<LoginUserDataSelectModel> getClass_exams() {
        return class_exams;
    }

    public List<LoginUserDataSelectModel> getBoards() {
        return boards;
    }

    public List<LoginUserDataSelectModel> getCities() {
        return cities;
    }
}
