/*
 * Fills the news card holder's ripple, order and title fields for ButterKnife and clears them
 * again: bind looks up each required view by id and casts it to the field's type, and unbind sets
 * all three to null.
 */
package com.fenvator.trendinghunt.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.fenvator.trendinghunt.R;

/**
 * A view binder for {@link ItemFragment.ItemAdapter.NewsViewHolder}
 */
public class ItemFragment$ItemAdapter$NewsViewHolder$$ViewBinder<T extends ItemFragment.ItemAdapter.NewsViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ripple, "field 'mRipple'");
        target.mRipple = finder.castView(view, R.id.ripple, "field 'mRipple'");
        view = finder.findRequiredView(source, R.id.text_order, "field 'mTextOrder'");
        target.mTextOrder = finder.castView(view, R.id.text_order, "field 'mTextOrder'");
        // The title field is bound from text_news_title, an id separate from the image card's
        // title view.
        view = finder.findRequiredView(source, R.id.text_news_title, "field 'mTextTitle'");
        target.mTextTitle = finder.castView(view, R.id.text_news_title, "field 'mTextTitle'");
    }

    @Override
    public void unbind(T target) {
        target.mRipple = null;
        target.mTextOrder = null;
        target.mTextTitle = null;
    }
}
