/*
 * Binds and releases the fragment's list view for ButterKnife: bind looks up the required view
 * with the list_item id and casts it into mListItem, and unbind clears that field so the view is
 * not held.
 */
package com.fenvator.trendinghunt.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.fenvator.trendinghunt.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

/**
 * A view binder for {@link ItemFragment}
 */
public class ItemFragment$$ViewBinder<T extends ItemFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list_item, "field 'mListItem'");
        target.mListItem = finder.castView(view, R.id.list_item, "field 'mListItem'");
    }

    @Override
    public void unbind(T target) {
        target.mListItem = null;
    }
}
