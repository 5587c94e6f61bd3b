/*
 * Shows a feedback conversation in a list and loads it from the server through FeedbackLoader
 * instances that are given requestHandler, with replies read in handleMsg. Each request carries
 * the current requestId, which is raised before every send, so a reply that arrives after a newer
 * request is ignored. The loading flag stops loadMore from overlapping a running load, and
 * pendingRefresh lets callers ask for a load on the next onResume. After the first successful
 * reply whose queryType is 5, one more load runs, of type 4 or 1 depending on when the last type-1
 * refresh was saved. Submissions from the adapter are passed up to a hosting FeedbackActivity.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseFragment;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedbackFragment extends BaseFragment implements FeedbackSubmitListener, MessageCallback {

    /**
     * Created with this fragment as its callback, so messages it receives reach handleMsg; every
     * loader is handed this handler.
     */
    private MessageHandler requestHandler;

    /**
     * Shared with the adapter through setItems and changed only in place with clear and addAll, so
     * the reference itself never changes.
     */
    private List<FeedbackItem> items;
    private FeedbackAdapter adapter;
    private ListView listView;

    /**
     * Starts at 0, so the request from onActivityCreated carries 1. If reply 1 arrives after
     * loadMore has sent request 2, handleMsg drops it.
     */
    private int requestId;
    /**
     * Set when a request is sent and cleared by a failure or success reply that carries the
     * current requestId; while set, loadMore sends nothing.
     */
    private boolean loading;
    /**
     * Set by requestRefreshOnResume and consumed by the next onResume.
     */
    private boolean pendingRefresh;
    /**
     * True until the single follow-up load after the first queryType-5 success has been tried; it
     * is cleared even when there is no network.
     */
    private boolean autoLoadPending;

    private String appKey;
    private ProgressBar progressBar;

    private AppData appData;
    private Context hostContext;

    public FeedbackFragment() {
        items = new ArrayList<>();
        requestHandler = new MessageHandler(this);
        loading = false;
        pendingRefresh = false;
        autoLoadPending = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_feedback_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Without arguments appKey stays null and is still passed into every request.
        Bundle args = getArguments();
        if (args != null) {
            appKey = args.getString("key_appkey");
        }
        hostContext = getActivity();
        appData = AppData.getInstance();

        // The adapter gets this fragment as its FeedbackSubmitListener, so submissions made in
        // list rows arrive at onFeedbackSubmit.
        adapter = new FeedbackAdapter(hostContext, this);
        registerLifeCycleMonitor(adapter);
        listView.setAdapter(adapter);

        // Unlike loadMore, the first load does not show the progress bar.
        requestId++;
        loading = true;
        FeedbackRequest request = new FeedbackRequest(appKey, 0, 0, -1, requestId, 5);
        new FeedbackLoader(requestHandler, hostContext, request).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the check, so one requestRefreshOnResume causes at most one
        // load attempt.
        if (pendingRefresh) loadMore();
        pendingRefresh = false;
    }

    void loadMore() {
        // A running load wins: this call is dropped, not queued, and any pending refresh request
        // is discarded too.
        if (loading) {
            pendingRefresh = false;
            return;
        }

        requestId++;
        loading = true;
        progressBar.setVisibility(View.VISIBLE);

        // Anchor for the query is the id of the last item, or 0 when the list is empty; with items
        // whose ids are 7 and 9 it sends 9.
        long lastId = (items != null && items.size() > 0) ? items.get(items.size() - 1).id : 0L;
        FeedbackRequest request = new FeedbackRequest(appKey, 0, lastId, -1, requestId, 5);
        new FeedbackLoader(requestHandler, hostContext, request).start();
    }

    void requestRefreshOnResume() {
        pendingRefresh = true;
    }


    @Override
    public void handleMsg(Message msg) {
        // Replies after the view is gone are ignored, as are messages whose obj is not a
        // FeedbackRequest.
        if(isViewReady()){
            final Object object = msg.obj;
            if(!(object instanceof FeedbackRequest)) return;
            FeedbackRequest request = (FeedbackRequest) object;
            // Stale reply from an older request.
            if (requestId != request.requestId) return;

            // 11: the request failed
            if (msg.what == 11) {
                // The error toast is skipped only when arg1 is 19 and rows are already on screen;
                // the message text comes from NetworkUtils for that arg1.
                if (msg.arg1 != 19 || items.isEmpty()) {
                    ViewUtils.showToast(hostContext, getString(NetworkUtils.getErrorResId(msg.arg1)));
                }
                loading = false;
                progressBar.setVisibility(View.GONE);
            } else {
                boolean success;
                // Only items with ids not yet in the list are added, so rows already shown are not
                // duplicated.
                if (request.queryType == 3) {// append list
                    List<FeedbackItem> newList = diffNewItems(items, request.items);
                    items.addAll(newList);
                    success = true;
                } else if (request.queryType == 4
                        || request.queryType == 5
                        || request.queryType == 1) {

                    // Only a type-1 success records the refresh time that the follow-up load
                    // compares against.
                    if (request.queryType == 1) {// set latest time
                        appData.saveFeedbackRefreshTime(System.currentTimeMillis(), hostContext);
                    }
                    items.clear();
                    items.addAll(request.items);
                    success = true;
                } else {
                    success = false;
                }
                if (success) {
                    // The list is then moved to its end.
                    adapter.setItems(items, null);
                    listView.setSelection(adapter.getCount());

                    loading = false;
                    progressBar.setVisibility(View.GONE);

                    // Runs once, after the first queryType-5 success.
                    if (autoLoadPending && request.queryType == 5) {
                        if (NetworkUtils.isNetworkAvailable(hostContext)) {
                            requestId++;
                            loading = true;
                            // 864000000 ms: ten days
                            int type = System.currentTimeMillis() - appData.getFeedbackRefreshTime() <= 864000000L ?
                                    4 : 1;
                            // For example, type is 4 when the last saved refresh is 3 days old and
                            // 1 when it is 12 days old; a type-1 success then saves a new time.
                            FeedbackRequest req = new FeedbackRequest(appKey, 0, 0, -1, requestId, type);
                            new FeedbackLoader(requestHandler, hostContext, req).start();
                        } else {
                            ViewUtils.showToast(hostContext, R.string.ss_error_no_connections);
                        }
                        autoLoadPending = false;
                    }
                }
            }
        }
    }

    /**
     * Returns the items of newItems whose id is not in oldItems, in newItems order. Example: old
     * ids 1 and 2 with new ids 2 and 3 give [3]. When oldItems is null or empty, all of newItems
     * is copied. Duplicate ids within newItems are not merged.
     */
    private List<FeedbackItem> diffNewItems(List<FeedbackItem> oldItems, List<FeedbackItem> newItems) {
        List<FeedbackItem> result = new ArrayList<>();
        if (oldItems != null && oldItems.size() > 0) {
            if (newItems != null && newItems.size() > 0) {
                // Keyed by id for constant-time lookups; a repeated id in oldItems simply
                // overwrites its earlier entry.
                HashMap<Long, FeedbackItem> oldIdMap = new HashMap<>();
                for (FeedbackItem item : oldItems) {
                    oldIdMap.put(item.id, item);
                }

                for (FeedbackItem item : newItems) {
                    if (!oldIdMap.containsKey(item.id)) {
                        result.add(item);
                    }
                }
            }
        } else {
            result.addAll(newItems);
        }
        return result;
    }

    @Override
    public void onFeedbackSubmit(String title, String content, Bitmap imageBitmap) {
        // The submission is dropped when the view is gone or the host activity is not a
        // FeedbackActivity.
        if(isViewReady()){
            FragmentActivity activity = getActivity();
            if (activity instanceof FeedbackActivity) {
                ((FeedbackActivity)activity).onFeedbackSubmit(title, content, imageBitmap);
            }
        }
    }
}
