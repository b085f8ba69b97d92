package com.landelio.util;

import com.landelio.bean.MCQBaseMockTestBean;

import java.util.List;

/**
 * The questions of a play (random) test, handed from the download to the test screen.
 */
public class PlayData {
    private static List<MCQBaseMockTestBean> list;

    public static List<MCQBaseMockTestBean> getList() {
        return list;
    }

    public static void setList(List<MCQBaseMockTestBean> list) {
        PlayData.list = list;
    }
}
