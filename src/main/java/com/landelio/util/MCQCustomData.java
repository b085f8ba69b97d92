/*
 * Keeps one lazily created instance holding two maps keyed by category id, one for host strings
 * and one for extra sub-category lists. Callers get the live maps and change them directly.
 */
package com.landelio.util;

import com.landelio.bean.MCQCategoryBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per-category hosts and extra sub-categories that a sharing host app adds.
 */
public class MCQCustomData {
    private static MCQCustomData instance;
    private final HashMap<Integer, String> catHostMap = new HashMap<>();
    private final HashMap<Integer, ArrayList<MCQCategoryBean>> catSubCatListHashMap = new HashMap<>();

    public static MCQCustomData getInstance() {
        if (instance == null) instance = new MCQCustomData();
        return instance;
    }

    public HashMap<Integer, String> getCatHostMap() {
        return catHostMap;
    }

    public HashMap<Integer, ArrayList<MCQCategoryBean>> getCatSubCatListHashMap() {
        return catSubCatListHashMap;
    }
}
