package com.config.util;

/**
 * Statistics text as kept in the database. This build stores the statistics JSON as written
 * (see BaseStatsActivity.getStatistics), so decode hands it on unchanged.
 */
public class EncryptData {

    public static String decode(String data) {
        return data;
    }
}
