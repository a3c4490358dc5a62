/*
 * Fills the image card holder's five view fields for ButterKnife and clears them again. bind looks
 * up each required view by id in the card's layout and casts it to the field's type; unbind sets
 * every field to null so a released holder no longer points at its views.
 */
package com.fenvator.trendinghunt.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.fenvator.trendinghunt.R;
import com.rey.material.widget.ProgressView;

/**
 * A view binder for {@link ItemFragment.ItemAdapter.InspirationViewHolder}
 */
public class ItemFragment$ItemAdapter$InspirationViewHolder$$ViewBinder<T extends ItemFragment.ItemAdapter.InspirationViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name in its message when the id is absent
        // from the layout.
        view = finder.findRequiredView(source, R.id.image_inspiration, "field 'mImageInspiration'");
        target.mImageInspiration = finder.castView(view, R.id.image_inspiration, "field 'mImageInspiration'");
        view = finder.findRequiredView(source, R.id.progress_view, "field 'mProgressView'");
        target.mProgressView = finder.castView(view, R.id.progress_view, "field 'mProgressView'");
        view = finder.findRequiredView(source, R.id.separator, "field 'mSeparator'");
        // The separator field is a plain View, so no cast is needed.
        target.mSeparator = view;
        view = finder.findRequiredView(source, R.id.text_inspiration_title, "field 'mTextTitle'");
        target.mTextTitle = finder.castView(view, R.id.text_inspiration_title, "field 'mTextTitle'");
        view = finder.findRequiredView(source, R.id.ripple, "field 'mRipple'");
        target.mRipple = finder.castView(view, R.id.ripple, "field 'mRipple'");
    }

    @Override
    public void unbind(T target) {
        target.mImageInspiration = null;
        target.mProgressView = null;
        target.mSeparator = null;
        target.mTextTitle = null;
        target.mRipple = null;
    }
}
