/*
 * Declares the Retrofit HTTP endpoint: one GET whose path is built from the source and sort
 * segments, with page and size as query parameters, and the sort names that fill the second
 * segment.
 */
package com.fenvator.trendinghunt.api;

import com.fenvator.trendinghunt.api.model.ApiModel;

import java.util.List;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ApiService {
    int DEFAULT_SIZE = 20;

    @GET("{source}/{sort}")
    Call<List<ApiModel>> getSource(@Path("source") String source,
                             @Path("sort") String sort,
                             @Query("page") int page,
                             @Query("size") int size);

    enum Sort {

        POPULAR("popular"),
        LATEST("latest"),
        BOTH("both");

        private String mSort;

        Sort(String sort) {
            mSort = sort;
        }


        /**
         * Returns the path text, so toString() yields the value placed in the URL.
         */
        @Override
        public String toString() {
            return mSort;
        }
    }


}
