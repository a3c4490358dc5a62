/*
 * Shows one news source as a paged, pull-to-refresh list fetched over HTTP with Retrofit, drawn as
 * numbered news cards or image cards depending on the source's view type. onCreate reads the
 * source from the arguments and picks the starting sort; onCreateView binds the views, installs
 * the adapter and listeners, then starts the first load. loadNews requests page mCurrentPage,
 * appends the reply to mModelList, which the adapter reads directly, and advances the page;
 * refresh resets to page one and clears the list first. Scrolling to the end fetches the next
 * page, and user actions are reported to Google Analytics.
 */
package com.fenvator.trendinghunt.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenvator.trendinghunt.R;
import com.fenvator.trendinghunt.api.ApiService;
import com.fenvator.trendinghunt.api.ApiService.Sort;
import com.fenvator.trendinghunt.api.model.ApiModel;
import com.fenvator.trendinghunt.ui.activity.WebViewActivity;
import com.fenvator.trendinghunt.utils.AnalyticsApplication;
import com.fenvator.trendinghunt.utils.NewsSource;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.orhanobut.logger.Logger;
import com.rey.material.widget.ProgressView;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class ItemFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the source and onCreate reads it back.
     */
    private static final String KEY_SOURCE = "source";
    @Bind(R.id.list_item)
    SuperRecyclerView mListItem;
    private NewsSource mNewsSource;
    private RecyclerView.Adapter mAdapter;
    private List<ApiModel> mModelList = new ArrayList<>();
    private Sort mCurrentSort;
    /**
     * One-based number of the next page to request; advanced only after a successful reply and
     * reset to 1 by refresh.
     */
    private int mCurrentPage = 1;
    /**
     * Set by onScrolled when the last item is on screen; read when scrolling stops to decide on a
     * next-page load.
     */
    private boolean mShouldLoadMore = false;
    /**
     * True while a next-page load is in flight, so further scroll stops do not queue more
     * requests; cleared when the current request finishes either way.
     */
    private boolean mCurrentLoadMore = false;
    /** The latest request. A reply to an earlier one, which a refresh has replaced, is dropped. */
    private Call<List<ApiModel>> mCall;
    private Tracker mTracker;

    /**
     * Creates the fragment with the source in its arguments; onCreate reads the source only from
     * there, so the fragment needs to be made this way to have one.
     */
    public static Fragment newInstance(NewsSource source) {
        Fragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    public ItemFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNewsSource = getArguments().getParcelable(KEY_SOURCE);
            mTracker = ((AnalyticsApplication) getActivity().getApplicationContext())
                    .getDefaultGATracker();

            // A source offering both sorts starts with "popular"
            mCurrentSort = mNewsSource.getSort();
            if (mCurrentSort == Sort.BOTH) {
                mCurrentSort = Sort.POPULAR;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item, container, false);
        // Menu creation is requested here; onCreateOptionsMenu adds the sort menu only for sources
        // that offer both sorts.
        setHasOptionsMenu(true);
        initView(rootView);
        loadNews();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The source's own sort is checked rather than mCurrentSort, which onCreate has already
        // turned from BOTH into POPULAR.
        if (mNewsSource.getSort() == Sort.BOTH) {
            inflater.inflate(R.menu.menu_sort, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Send GA request for event "Sort"
        if (item.getItemId() == R.id.menu_sort_latest ||
                item.getItemId() == R.id.menu_sort_popular) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(AnalyticsApplication.CATEGORY_ACTION)
                    .setAction(AnalyticsApplication.ACTION_SORT)
                    .build());
        }
        // Handle the sort action
        switch (item.getItemId()) {
            // Each choice stores the new sort before refresh, because loadNews reads mCurrentSort
            // when it builds the request.
            case R.id.menu_sort_popular:
                mCurrentSort = Sort.POPULAR;
                refresh();
                break;
            case R.id.menu_sort_latest:
                mCurrentSort = Sort.LATEST;
                refresh();
                break;
        }
        return false;
    }

    public void loadNews() {
        // A new HTTP client and Retrofit instance are built on every call; the interceptor logs
        // request and response lines at BASIC level.
        OkHttpClient httpClient = new OkHttpClient();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        httpClient.interceptors().add(logging);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.api_root))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        ApiService service = retrofit.create(ApiService.class);

        // The path is the source's URL string plus the sort text, e.g. LATEST gives
        // {source}/latest, with page=mCurrentPage and size=20 as query parameters.
        final Call<List<ApiModel>> call = service.getSource(
                getResources().getString(mNewsSource.getUrlRes()),
                mCurrentSort.toString(),
                mCurrentPage,
                ApiService.DEFAULT_SIZE);
        // Set before enqueue so the callbacks, which run later, see this call as current until the
        // next loadNews replaces it.
        mCall = call;
        call.enqueue(new Callback<List<ApiModel>>() {
            @Override
            public void onResponse(Response<List<ApiModel>> response, Retrofit retrofit) {
                if (call != mCall) return;
                if (response.isSuccess()) {
                    // Load data
                    mModelList.addAll(response.body());
                    mAdapter.notifyDataSetChanged();
                    mCurrentPage++;
                } else {
                    // On an unsuccessful HTTP status the page number stays put, so the next load
                    // asks for the same page again.
                    Snackbar.make(mListItem, R.string.error_unknown_source, Snackbar.LENGTH_LONG)
                            .show();
                    try {
                        // The error body is read as text for the log; a read failure is only
                        // printed.
                        Logger.e(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // These resets run on every outcome of the current call, stopping the
                // pull-to-refresh spinner and footer progress and reopening next-page loading.
                if (md != null) md.dismiss();
                mListItem.getSwipeToRefresh().setRefreshing(false);
                mListItem.hideMoreProgress();
                mCurrentLoadMore = false;
            }

            @Override
            public void onFailure(Throwable t) {
                if (call != mCall) return;
                // When the request cannot be completed the list and page number are left as they
                // were.
                Logger.e(t, "error");
                Snackbar.make(mListItem, R.string.error_loading, Snackbar.LENGTH_LONG)
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadNews();
                            }
                        })
                        .show();
                if (md != null) md.dismiss();
                mListItem.getSwipeToRefresh().setRefreshing(false);
                mListItem.hideMoreProgress();
                mCurrentLoadMore = false;
            }
        });
    }

    private void initView(View rootView) {
        ButterKnife.bind(this, rootView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListItem.setLayoutManager(layoutManager);
        // The adapter and listeners are installed only while the fragment is attached, since the
        // adapter inflates its rows through getActivity().
        if (isAdded()) {
            mAdapter = new ItemAdapter(getActivity());
            mListItem.setAdapter(mAdapter);
            mListItem.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Send GA request for event "Refresh"
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(AnalyticsApplication.CATEGORY_ACTION)
                            .setAction(AnalyticsApplication.ACTION_REFRESH)
                            .setLabel(getResources().getString(mNewsSource.getTitleRes()))
                            .build());
                    // A pull-to-refresh reloads from page one with the current sort.
                    refresh();
                }
            });
            mListItem.setOnScrollListener(mOnScrollListener);
        }
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A next page loads only when the list has stopped moving, the last item was on screen
            // at the last scroll, and no next-page load is already running.
            if (mShouldLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE
                    && !mCurrentLoadMore) {
                // Send GA request for event "Load More"
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(AnalyticsApplication.CATEGORY_ACTION)
                        .setAction(AnalyticsApplication.ACTION_LOAD_MORE)
                        .setLabel(getResources().getString(mNewsSource.getTitleRes()))
                        .build());
                // The flag is set before the request so scroll stops during the load are ignored
                // until a callback clears it.
                mListItem.showMoreProgress();
                mCurrentLoadMore = true;
                loadNews();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstVisibleItemPosition();
            int visibleItemCnt = recyclerView.getLayoutManager().getChildCount();
            int totalItemCnt = recyclerView.getLayoutManager().getItemCount();

            // True when the last adapter item is visible: e.g. first visible position 15 plus 5
            // rows on screen reaches 20 items, so the next page may load.
            mShouldLoadMore = (firstVisibleItem + visibleItemCnt >= totalItemCnt);
        }
    };

    /**
     * Clear the current data, replace with new data loaded
     */
    private void refresh() {
        // Reset page
        mCurrentPage = 1;

        // Clear up the old data
        mListItem.getSwipeToRefresh().setRefreshing(true);
        // The adapter is told of the clear at once so it does not bind rows from the emptied list
        // while the new request runs.
        if (!mModelList.isEmpty()) {
            mModelList.clear();
            mAdapter.notifyDataSetChanged();
        }
        loadNews();
    }

    /**
     * Reads mModelList and mNewsSource straight from the fragment, so every list change must be
     * followed by a notify call, as loadNews and refresh do.
     */
    class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;

        public ItemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // The layout follows the source's view type rather than the viewType argument, so all
            // rows of one fragment share one card layout.
            if (mNewsSource.getViewType() == NewsSource.VIEW_TYPE_NEWS) {
                return new NewsViewHolder(inflater.inflate(R.layout.card_news, parent, false));
            } else if (mNewsSource.getViewType() == NewsSource.VIEW_TYPE_INSPIRATION) {
                return new InspirationViewHolder(inflater.inflate(R.layout.card_inspiration,
                                parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The model is final so the click listener below opens the link of the item bound at
            // this moment.
            final ApiModel model = mModelList.get(position);
            // The source's header color tints the order badge, separator and ripple of each card.
            int headerColor = mContext.getResources().getColor(mNewsSource.getHeaderColorRes());
            if (holder instanceof NewsViewHolder) {
                NewsViewHolder viewHolder = (NewsViewHolder) holder;
                // Order numbers are one-based: position 0 shows 1.
                viewHolder.mTextOrder.setText(String.valueOf(position + 1));
                viewHolder.mTextOrder.setBackgroundColor(headerColor);
                viewHolder.mTextTitle.setText(model.getTitle());
                viewHolder.mRipple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Send GA
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory(AnalyticsApplication.CATEGORY_ACTION)
                                .setAction(AnalyticsApplication.ACTION_OPEN_LINK)
                                .build());
                        // Open link
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        // WebViewActivity receives the item's target URL under the "url" extra.
                        intent.putExtra("url", model.getSource().getTargetUrl());
                        startActivity(intent);
                    }
                });
                viewHolder.mRipple.setRippleColor(headerColor);
            } else if (holder instanceof InspirationViewHolder){
                final InspirationViewHolder viewHolder = (InspirationViewHolder) holder;
                // The spinner is shown again on each bind, since a recycled holder may still carry
                // state from an earlier item.
                viewHolder.mProgressView.setVisibility(View.VISIBLE);
                Glide.with(viewHolder.mImageInspiration.getContext())
                        .load(model.getImage().getNormal())
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false lets Glide carry on with its default handling;
                                // the spinner stays visible.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false below still lets Glide put the image into the
                                // view; these lines only swap the spinner for the image.
                                viewHolder.mProgressView.setVisibility(View.GONE);
                                viewHolder.mImageInspiration.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(viewHolder.mImageInspiration);
                viewHolder.mSeparator.setBackgroundColor(headerColor);
                viewHolder.mTextTitle.setText(model.getTitle());
                viewHolder.mRipple.setRippleColor(headerColor);
            }
        }

        @Override
        public int getItemCount() {
            // The count tracks the shared list, so it drops to zero while refresh waits for new
            // data.
            return mModelList.size();
        }

        class NewsViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.ripple)
            MaterialRippleLayout mRipple;
            @Bind(R.id.text_news_title)
            TextView mTextTitle;
            @Bind(R.id.text_order)
            TextView mTextOrder;

            public NewsViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        class InspirationViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.image_inspiration)
            ImageView mImageInspiration;
            @Bind(R.id.progress_view)
            ProgressView mProgressView;
            @Bind(R.id.separator)
            View mSeparator;
            @Bind(R.id.text_inspiration_title)
            TextView mTextTitle;
            @Bind(R.id.ripple)
            MaterialRippleLayout mRipple;

            public InspirationViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    private MaterialDialog md;
}
