package com.fenvator.trendinghunt.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Source {

    @SerializedName("targetUrl")
    @Expose
    private String targetUrl;

    /**
     * @return The URL of the page the item links to
     */
    public String getTargetUrl() {
        return targetUrl;
    }

}
