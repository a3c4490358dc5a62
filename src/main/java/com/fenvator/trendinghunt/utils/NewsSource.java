/*
 * Holds the display and query settings of one news source and lets it travel between Android
 * components as a Parcelable. It stores a title, a header colour, a URL and a view type as ints,
 * along with a header image URL string and an optional sort. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. The sort is packed as its enum ordinal, with -1 meaning null.
 */
package com.fenvator.trendinghunt.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvator.trendinghunt.api.ApiService;

public class NewsSource implements Parcelable {

    /**
     * Intended values for viewType; the class itself never checks that a stored view type is one
     * of these.
     */
    public static final int VIEW_TYPE_NEWS = 1;
    public static final int VIEW_TYPE_INSPIRATION = 2;

    /**
     * Int fields are kept exactly as passed in and are never resolved or validated here.
     */
    private int mTitleRes;
    private String mHeaderImageUrl;
    private int mHeaderColorRes;
    private int mUrlRes;
    private int mViewType;
    private ApiService.Sort mSort;

    public NewsSource(int titleRes, String headerImageUrl, int headerColorRes, int urlRes, int viewType, ApiService.Sort sort) {
        this.mTitleRes = titleRes;
        this.mHeaderImageUrl = headerImageUrl;
        this.mHeaderColorRes = headerColorRes;
        this.mUrlRes = urlRes;
        this.mViewType = viewType;
        this.mSort = sort;
    }

    public int getTitleRes() {
        return mTitleRes;
    }

    public void setTitleRes(int titleRes) {
        this.mTitleRes = titleRes;
    }

    public String getHeaderImageUrl() {
        return mHeaderImageUrl;
    }

    public void setHeaderImageUrl(String headerImageUrl) {
        this.mHeaderImageUrl = headerImageUrl;
    }

    public int getHeaderColorRes() {
        return mHeaderColorRes;
    }

    public void setHeaderColorRes(int headerColorRes) {
        this.mHeaderColorRes = headerColorRes;
    }

    public int getUrlRes() {
        return mUrlRes;
    }

    public void setUrlRes(int urlRes) {
        this.mUrlRes = urlRes;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    public ApiService.Sort getSort() {
        return mSort;
    }

    public void setSort(ApiService.Sort sort) {
        this.mSort = sort;
    }

    @Override
    public int describeContents() {
        // 0 because nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in NewsSource(Parcel), or later fields would be read
        // into the wrong members.
        dest.writeInt(this.mTitleRes);
        dest.writeString(this.mHeaderImageUrl);
        dest.writeInt(this.mHeaderColorRes);
        dest.writeInt(this.mUrlRes);
        dest.writeInt(this.mViewType);
        // Null sort is written as -1; otherwise its ordinal, e.g. the second enum constant writes
        // 1.
        dest.writeInt(this.mSort == null ? -1 : this.mSort.ordinal());
    }

    /**
     * Android finds this factory by the field name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<NewsSource> CREATOR = new Parcelable.Creator<NewsSource>() {
        public NewsSource createFromParcel(Parcel source) {
            return new NewsSource(source);
        }

        public NewsSource[] newArray(int size) {
            // The array comes back filled with nulls; the framework fills in its elements.
            return new NewsSource[size];
        }
    };

    protected NewsSource(Parcel in) {
        this.mTitleRes = in.readInt();
        this.mHeaderImageUrl = in.readString();
        this.mHeaderColorRes = in.readInt();
        this.mUrlRes = in.readInt();
        this.mViewType = in.readInt();
        // Reverses the sort encoding: -1 gives null, any other value indexes Sort.values(), so 1
        // gives the second constant.
        int tmpSort = in.readInt();
        this.mSort = tmpSort == -1 ? null : ApiService.Sort.values()[tmpSort];
    }
}
