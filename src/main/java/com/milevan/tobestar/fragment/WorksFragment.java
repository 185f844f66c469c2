/*
 * Shows one author's uploaded videos in a pull-to-refresh list, fetching them page by page on a
 * background task and applying each result on the main thread through a Handler. requestData
 * starts GetUserListVedioWorksTask, which fetches page currentPage for authorId. Its onPostExecute
 * turns the response into a message code that the handler acts on: it clears isLoading, advances
 * currentPage and builds or updates the adapter. The first load waits until both the views exist
 * and the tab is visible. When the viewer is the author, a confirmed delete runs DeletevedioTask,
 * which reloads from page 1.
 */
package com.milevan.tobestar.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.adapter.ListGridviewAdapter;
import com.milevan.tobestar.adapter.PageAdapterTab;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.executor.VedioExecutor;
import com.milevan.tobestar.api.model.entity.VedioDetailInfo;
import com.milevan.tobestar.api.model.request.VedioDeleteRequest;
import com.milevan.tobestar.api.model.request.VedioListUsertRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.VedioListUserResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.refreash.PullToRefreshBase;
import com.milevan.tobestar.refreash.PullToRefreshListView;
import com.milevan.tobestar.util.Utils;

import java.util.List;

/**
 * 个人主页作品列表
 */
public class WorksFragment extends ScrollTabHolderFragment {

    /**
     * Set in onAttach and used for the header view, adapters, dialogs, toasts and reading the
     * viewer's user id.
     */
    private Context mcontext;
    private PullToRefreshListView listView;
    private ListGridviewAdapter gridviewAdapter;
    /**
     * Codes for msg.what that the handler switches on.
     */
    private final int SUCCESS = 1;
    private final int FAIL = 2;
    private final int LOAD_MORE = 3;
    private final int NO_MORE = 4;
    private final int REFRESH = 5;
    private GetUserListVedioWorksTask getUserListVedioWorksTask;
    /**
     * The 1-based page to request next. The handler increments it after SUCCESS or LOAD_MORE; a
     * pull-down or a successful delete resets it to 1. For example, after the first page loads it
     * is 2, so the next bottom-scroll requests page 2.
     */
    private int currentPage = 1;
    /**
     * True from requestData until the handler processes any reply code except REFRESH; the scroll
     * and visibility triggers skip new requests while it is set.
     */
    private boolean isLoading;
    /**
     * Set by NO_MORE so bottom-scrolling stops requesting pages; any SUCCESS, FAIL or LOAD_MORE
     * clears it.
     */
    private boolean isNomore;
    private int authorId = 0;
    /**
     * setUserVisibleHint can run before the views exist, so loading waits for this flag from
     * onActivityCreated.
     */
    private boolean isPrepared = false;
    /**
     * Set once page 1 succeeds, so later visibility changes do not reload the list.
     */
    private boolean isrequestData = false;
    private PaginationBean<VedioDetailInfo> pb;
    /**
     * The list handed to the adapter; later pages are appended to it in place.
     */
    private List<VedioDetailInfo> userVedioWorkInfo;
    private Message msg;
    private View placeHolderView;
    private Dialog dialog;

    /**
     * Sets isLoading before starting the task so overlapping scroll or visibility triggers are
     * skipped while it runs.
     */
    private void requestData() {
        isLoading = true;
        getUserListVedioWorksTask = new GetUserListVedioWorksTask();
        getUserListVedioWorksTask.execute();
    }

    public WorksFragment() {
        // This id is passed with every scrollTabHolder callback to identify which tab is
        // reporting.
        setFragmentId(PageAdapterTab.PAGE_TAB2.fragmentId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mcontext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to 0 when no authorId argument was supplied; getArguments itself must be
        // non-null.
        authorId = getArguments().getInt("authorId",0);
        return inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initListView();
        isPrepared = true;
        // Covers the case where the tab is already visible when the views are ready; otherwise
        // setUserVisibleHint starts the first load later.
        if (isrequestData == false && !isLoading && getUserVisibleHint()) {
            requestData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && isPrepared && !isrequestData
                && !isLoading) {
            requestData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops queued reply messages so none are handled after the fragment leaves its activity.
        handler.removeCallbacksAndMessages(null);
    }

    private void findViews() {
        listView = (PullToRefreshListView) getView().findViewById(R.id.page_tab_listview);
        // Only pull-down is enabled; further pages come from the scroll listener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initListView() {
        setListViewListener();
        listViewAddHeader();
    }

    private void setListViewListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the reply a SUCCESS, which replaces the adapter
                // instead of appending.
                currentPage = 1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes header rows, so with one header and 10 videos the count is 11
                // and loading starts when index 10 is visible.
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && !isLoading && !isNomore) {
                    requestData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwards scrolling with this tab's id so the holder can follow this list's
                // scroll position.
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount, getFragmentId());

            }
        });
        listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isHidden, boolean isCurrent, int scrollY) {
                if (scrollTabHolder != null) {
                    // Only the current tab forwards header movement, so hidden tabs do not move
                    // it.
                    if (isCurrent)
                        scrollTabHolder
                                .onHeaderScroll(isHidden, scrollY, getFragmentId());
                }
            }
        });
    }

    private void listViewAddHeader() {
        // An empty header as tall as max_header_height pushes the first real row down by that
        // amount.
        placeHolderView = new LinearLayout(mcontext);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.max_header_height));
        placeHolderView.setLayoutParams(params);
        listView.getRefreshableView().addHeaderView(placeHolderView);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // When the holder reports a nonzero height and the list is at position 0 or 1, position 2
        // is placed scrollHeight pixels from the top.
        if (scrollHeight != 0
                && listView.getRefreshableView().getFirstVisiblePosition() < 2) {
            listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
        }

    }
    /**
     * Does nothing before the first page has created an adapter.
     */
    protected void updateListView() {
        if (gridviewAdapter != null)
            gridviewAdapter.notifyDataSetChanged();

    }

    /**
     * Results travel through the response field and the shared fields, not through the AsyncTask
     * return value.
     */
    private class GetUserListVedioWorksTask extends AsyncTask {
        private VedioExecutor vedioExecutor;
        private VedioListUserResponse vedioListUserResponse;
        private VedioListUsertRequest vedioListUsertRequest;

        public GetUserListVedioWorksTask() {
            vedioExecutor = new VedioExecutor("http://backend.example/");
            vedioListUsertRequest = new VedioListUsertRequest();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            vedioListUsertRequest.setUserId(Utils.getUserId(mcontext));
            vedioListUsertRequest.setAuthorUserId(authorId);
            vedioListUsertRequest.setCurrent(currentPage);
            vedioListUsertRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
            // Any exception leaves the response null, which is reported below as FAIL.
            try {
                vedioListUserResponse = vedioExecutor.listUserVedio(vedioListUsertRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (vedioListUserResponse != null) {
                if (vedioListUserResponse.getMeta().getCode() != 0) {
                    msg = Message.obtain();
                    msg.what = FAIL;
                    handler.sendMessage(msg);
                } else {
                    pb = vedioListUserResponse.getData();
                    // Page 1 replaces the whole list; later pages either append or signal the end.
                    if (currentPage == 1) {
                        isrequestData = true;
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);
                    } else {
                        // For example, if getLast is 3 and page 4 was requested, NO_MORE is sent
                        // and nothing is appended.
                        if (currentPage > pb.getLast()) {
                            msg = Message.obtain();
                            msg.what = NO_MORE;
                            handler.sendMessage(msg);
                        } else {
                            // Runs on the main thread, appending to the list the adapter already
                            // holds before LOAD_MORE refreshes it.
                            userVedioWorkInfo.addAll(pb.getDataList());
                            msg = Message.obtain();
                            msg.what = LOAD_MORE;
                            handler.sendMessage(msg);
                        }
                    }
                }
            } else {
                msg = Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * The no-argument Handler posts to the looper of the thread that creates the fragment, so the
     * list updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    isLoading = false;
                    isNomore = false;
                    // After page 1 the next request is page 2.
                    currentPage++;
                    stopRefresh();
                    // Each SUCCESS builds a new adapter around the received list, discarding the
                    // previous one.
                    userVedioWorkInfo = (List<VedioDetailInfo>) msg.obj;
                    gridviewAdapter = new ListGridviewAdapter(mcontext,userVedioWorkInfo);
                    gridviewAdapter.setMyVideocallback(new ListGridviewAdapter.Deletecallback() {
                        @Override
                        public void longclick(int position) {
                            // Only the list's author can enter long-press mode or delete.
                            if(Utils.getUserId(mcontext) == authorId) {
                                gridviewAdapter.setlong(position);
                            }
                        }

                        @Override
                        public void deleteclick(final int position) {
                            if(Utils.getUserId(mcontext) == authorId) {
                                dialog = new AlertDialog.Builder(mcontext).setTitle("提示")
                                        .setMessage("是否删除该视频?")
                                        .setPositiveButton("删除",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        (new DeletevedioTask(userVedioWorkInfo.get(position).getThemeSimpleInfo().getThemeId(),userVedioWorkInfo.get(position).getVedioInfo().getVedioId())).execute();
                                                        dialog.cancel();
                                                    }
                                                })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }).create();
                                dialog.show();
                            }
                        }
                    });
                    listView.setAdapter(gridviewAdapter);
                    break;
                case FAIL:
                    isLoading = false;
                    // currentPage is left unchanged, so a retry requests the same page again.
                    isNomore = false;
                    stopRefresh();
                    Toast.makeText(mcontext, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case LOAD_MORE:
                    isLoading = false;
                    isNomore = false;
                    currentPage++;
                    // Hands back the same list that was appended to in onPostExecute.
                    gridviewAdapter.setData(userVedioWorkInfo);
                    break;
                case NO_MORE:
                    isLoading = false;
                    // Leaves currentPage as is; only a later pull-down or reload clears isNomore.
                    isNomore = true;
                    break;
                case REFRESH:
                    // Restarts from the first page, like a pull-down.
                    currentPage = 1;
                    requestData();
                    break;
            }
        }
    };
    protected void stopRefresh() {
        // Ends the pull-to-refresh indicator after a first-page reply or a failure.
        listView.onRefreshComplete();
    }

    /**
     * Deletes one video by theme id and video id for the viewer, then reloads the list if the
     * server reports code 0.
     */
    private class DeletevedioTask extends AsyncTask {
        private VedioExecutor vedioExecutor;
        private CommonResponse vedioDeleteResponse;
        private VedioDeleteRequest vedioDeleteRequest;
        private int themeId,vedioid;
        public DeletevedioTask(int themeId ,int vedioid) {
            vedioExecutor = new VedioExecutor("http://backend.example/");
            vedioDeleteRequest = new VedioDeleteRequest();
            this.themeId = themeId;
            this.vedioid = vedioid;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            vedioDeleteRequest.setUserId(Utils.getUserId(mcontext));
            vedioDeleteRequest.setThemeId(themeId);
            vedioDeleteRequest.setVedioId(vedioid);
            try {
                vedioDeleteResponse = vedioExecutor.delete(vedioDeleteRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (vedioDeleteResponse != null) {
                if (vedioDeleteResponse.getMeta().getCode() == 0) {
                    Toast.makeText(mcontext, "删除视频成功", Toast.LENGTH_SHORT).show();
                   // Reloading from page 1 rebuilds the adapter so the deleted video no longer
                   // appears.
                   currentPage = 1;
                    requestData();
                } else {
                    // A nonzero code shows the server's own message; a null response shows
                    // nothing.
                    Toast.makeText(mcontext, vedioDeleteResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
