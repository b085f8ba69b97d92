package com.midanix.util;

import java.util.List;

/**
 * Metadata of one ad type from the config's "ads_metadata": whether it is on, its ad unit id, and
 * the events it may be shown on (all events when none are listed).
 */
public class AdsTypeMetadataProperty {

    private boolean status;
    private String adUnitId;
    private List<String> events;

    public boolean getStatus() {
        return status;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isAdEnableEvent(String event) {
        return events == null || events.contains(event);
    }
}
