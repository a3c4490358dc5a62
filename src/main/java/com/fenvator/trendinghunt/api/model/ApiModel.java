/*
 * Holds one item of the API's JSON as Gson fills it: a title string plus nested Image and Source
 * objects, each matched by its @SerializedName key. The fields have getters only and no setters.
 */
package com.fenvator.trendinghunt.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiModel {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("image")
    @Expose
    private Image image;

    @SerializedName("source")
    @Expose
    private Source source;

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return The image
     */
    public Image getImage() {
        return image;
    }

    /**
     * @return The source
     */
    public Source getSource() {
        return source;
    }

}
