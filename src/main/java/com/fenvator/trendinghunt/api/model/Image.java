package com.fenvator.trendinghunt.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Image {

    @SerializedName("normal")
    @Expose
    private String normal;

    /**
     * @return The URL of the normal sized image
     */
    public String getNormal() {
        return normal;
    }

}
