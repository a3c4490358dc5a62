package com.fenvator.trendinghunt.api.model;

/**
 * One size of an image in {@link Dimensions}. Nothing reads its fields yet, so it holds none.
 */
public class ImageSize {

}
