package com.fenvator.trendinghunt.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Dimensions {

    @SerializedName("small")
    @Expose
    private ImageSize small;

    @SerializedName("normal")
    @Expose
    private ImageSize normal;

    @SerializedName("big")
    @Expose
    private ImageSize big;

    /**
     * @return The small
     */
    public ImageSize getSmall() {
        return small;
    }

    /**
     * @param small The small
     */
    public void setSmall(ImageSize small) {
        this.small = small;
    }

    /**
     * @return The normal
     */
    public ImageSize getNormal() {
        return normal;
    }

    /**
     * @param normal The normal
     */
    public void setNormal(ImageSize normal) {
        this.normal = normal;
    }

    /**
     * @return The big
     */
    public ImageSize getBig() {
        return big;
    }

    /**
     * @param big The big
     */
    public void setBig(ImageSize big) {
        this.big = big;
    }

}
