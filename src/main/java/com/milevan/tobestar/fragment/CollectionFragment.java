/*
 * Shows an author's favorite videos in a pull-to-refresh list inside a tab, pages through the
 * favorites list API and lets the author delete entries. Two AsyncTasks make the network calls,
 * and their onPostExecute methods post Message codes to a Handler, which updates the loading and
 * end-of-list flags, the page counter and the adapter. The first load runs only once the views are
 * prepared and the tab is visible; isrequestData then stops later visibility changes from loading
 * again. A placeholder header of max_header_height and the scroll forwarding to scrollTabHolder
 * keep the list in step with a header shared by the tabs.
 */
package com.milevan.tobestar.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.milevan.tobestar.api.executor.FavoritesExecutor;
import com.milevan.tobestar.api.model.entity.VedioDetailInfo;
import com.milevan.tobestar.api.model.request.FavoritesDeleteRequest;
import com.milevan.tobestar.api.model.request.FavoritesListRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.FavoritesListResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.refreash.PullToRefreshBase;
import com.milevan.tobestar.refreash.PullToRefreshListView;
import com.milevan.tobestar.util.Utils;

import java.util.List;

public class CollectionFragment extends ScrollTabHolderFragment{
	private Context mcontext;
	/**
	 * Message codes for the Handler, numbered 1 to 6 in declaration order so each msg.what value
	 * is distinct.
	 */
	private final int SUCCESS = 1;
	private final int FAIL = SUCCESS + 1;
	private final int LOAD_MORE = SUCCESS + 2;
	private final int NO_MORE = SUCCESS + 3;
	private final int REFRESH = SUCCESS + 4;
	private final int REFUSE = SUCCESS + 5;
	/**
	 * Blocks overlapping list requests; requestData sets it, and each Handler branch that ends a
	 * request clears it.
	 */
	private boolean isLoading;
	private boolean isNomore;
	/**
	 * Page number sent with the next list request, starting at 1; the Handler adds one after each
	 * page arrives, so it is 2 once the first page has loaded.
	 */
	private int currentPage = 1;
	private boolean isPrepared = false;
    
    private PullToRefreshListView listView;
    private View placeHolderView;
    private int authorId;
    
    private ListGridviewAdapter gridviewAdapter;
    
    /**
     * Set once the first page loads or the server refuses access, so showing the tab again does
     * not reload it.
     */
    private boolean isrequestData = false;
    private Message msg;
    private PaginationBean<VedioDetailInfo> pb;
    private List<VedioDetailInfo> userVedioWorkInfo;
    private GetFavoritesListTask getFavoritesListTask;
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	mcontext = activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setFragmentId(PageAdapterTab.PAGE_TAB3.fragmentId);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// authorId falls back to 0 when the argument is missing, but getArguments() itself must
		// not be null.
		authorId = getArguments().getInt("authorId", 0);
		View parentView = inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
		initListView();
		isPrepared = true;
        // The visibility hint can arrive before or after the views exist, so loading is tried both
        // here and in setUserVisibleHint; isPrepared makes sure listView is set before requestData
        // runs.
        if (!isrequestData && !isLoading && getUserVisibleHint()) {
        	requestData();
		}
	}
	
	@Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {  
	    super.setUserVisibleHint(isVisibleToUser);  
	    if (this.getUserVisibleHint() && isPrepared && !isrequestData && !isLoading) {
	    	requestData();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Drops pending messages so the Handler does not touch views or the context after detach.
		handler.removeCallbacksAndMessages(null);
	}
	
	private void findViews() {
		listView = (PullToRefreshListView) getView().findViewById(R.id.page_tab_listview);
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
				// A pull-down restarts from page 1 and cancels any running list task. It also
				// drops any queued LOAD_MORE, whose handling would add one to the freshly reset
				// page counter.
				currentPage = 1;
				if (getFavoritesListTask != null) {
					getFavoritesListTask.cancel(true);
				}
				handler.removeMessages(LOAD_MORE);
				requestData();
			}
	
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when the scroll state changes while the last row, header
				// rows included in getCount, is visible, unless a load is running or the end was
				// reached.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading
						&& !isNomore) {
					requestData();
				}
			}
	
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (scrollTabHolder != null) 
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
			}
		});
		
		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
			
			@Override
			public void onHeaderScroll(boolean full, boolean bottomVisible, int pullToFreshHeight) {
				if (scrollTabHolder != null) {
					if (bottomVisible) {
						scrollTabHolder.onHeaderScroll(full, pullToFreshHeight, getFragmentId());
					}
				}
			}
		});
		
	}
	
	private void listViewAddHeader() {
		// An empty header as tall as max_header_height, so the first rows start below the shared
		// header that sits over the list.
		placeHolderView = new LinearLayout(mcontext);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(
						R.dimen.max_header_height));
		placeHolderView.setLayoutParams(lp);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}
	
	@Override
	public void adjustScroll(int scrollHeight) {
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		// A zero scroll height leaves the list wherever it is.
		if (scrollHeight == 0) {
			return;	
		}
		
		// Only while the first visible position is below 2 is item 2 placed scrollHeight pixels
		// from the top, matching the shared header's offset; a list scrolled further keeps its
		// position.
		if(listView.getRefreshableView().getFirstVisiblePosition() < 2){	
	
			listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
		}
	
	}
	protected void stopRefresh() {
		listView.onRefreshComplete();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				isLoading = false;
				isNomore = false;
				// After page 1 loads, the counter becomes 2 for the next scroll-triggered load.
				currentPage++;
				stopRefresh();
				userVedioWorkInfo = (List<VedioDetailInfo>) msg.obj;
		
				// Each first-page result gets a new adapter, which replaces the whole list, for
				// example after a refresh or a delete.
				gridviewAdapter = new ListGridviewAdapter(mcontext, userVedioWorkInfo);
				gridviewAdapter.setMyVideocallback(new ListGridviewAdapter.Deletecallback() {
					
					@Override
					public void longclick(int position) {
						// Delete mode and deletion are offered only when the signed-in user id
						// equals authorId.
						if (Utils.getUserId(mcontext)==authorId) {
							gridviewAdapter.setlong(position);
						}
						
					}
					
					@Override
					public void deleteclick(int position) {
						if (Utils.getUserId(mcontext)==authorId) {
							// The position indexes userVedioWorkInfo, the same list the adapter
							// was given.
							new DeletefavoritesTask(userVedioWorkInfo.get(position).getThemeSimpleInfo().getThemeId()).execute();
						}
						
					}
				});
				listView.setAdapter(gridviewAdapter);
		
				break;
			case FAIL:
				isLoading = false;
				isNomore = false;
				stopRefresh();
				Toast.makeText(mcontext, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case LOAD_MORE:
				isLoading = false;
				isNomore = false;
				currentPage++;
					// The new rows were already appended in onPostExecute; this only passes the
					// grown list back to the adapter.
					gridviewAdapter.setData(userVedioWorkInfo);
				break;
			case NO_MORE:
				isLoading = false;
				isNomore = true;
				break;
			case REFRESH:
				// Restarts from the first page and reloads the list.
				currentPage=1;
				requestData();
				break;
			case REFUSE:
				isLoading = false;
				isNomore = false;
				stopRefresh();
				Toast.makeText(mcontext, "用户未公开收藏", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	
	private void requestData() {
		isLoading = true;
		getFavoritesListTask = new GetFavoritesListTask();
		getFavoritesListTask.execute();
	}
	
	
	private class GetFavoritesListTask extends AsyncTask {
		private FavoritesExecutor favoritesExecutor = new FavoritesExecutor("http://api.service.example/");
		private FavoritesListResponse favoritesListResponse;
		private FavoritesListRequest favoritesListRequest = new FavoritesListRequest();

		

	    @Override
	    protected Object doInBackground(Object[] params) {
	    	// Runs on a background thread and reads currentPage when it starts, so it asks for
	    	// whatever page the last Handler update left.
	    	favoritesListRequest.setUserId(Utils.getUserId(mcontext));
			favoritesListRequest.setAuthorId(authorId);
			favoritesListRequest.setCurrent(currentPage);  
			favoritesListRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
		    try {
		    	// Any exception leaves the response null, which onPostExecute reports as FAIL.
		    	favoritesListResponse = favoritesExecutor.listFavorites(favoritesListRequest);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }

	        return null;
	    }
	    @Override
	    protected void onPostExecute(Object result) {
	        super.onPostExecute(result);
	        if (favoritesListResponse != null) {
	        	if (favoritesListResponse.getMeta().getCode()==0) {
	        		pb = favoritesListResponse.getData();
		        	// Page 1 replaces the list. A page past pb.getLast() means the list has ended:
		        	// with last = 3, a request for page 4 sends NO_MORE. Any other page is
		        	// appended.
		        	if (currentPage == 1) {
		        		isrequestData = true;
		        		msg = Message.obtain();
		    			msg.what = SUCCESS;
		    			msg.obj = pb.getDataList();
		    			handler.sendMessage(msg);
					}
		        	else if (currentPage > pb.getLast()) {
						msg = Message.obtain();
						msg.what = NO_MORE;
						handler.sendMessage(msg);
					}
					else {
						// Appends on the main thread before LOAD_MORE is handled; this relies on
						// userVedioWorkInfo having been set by an earlier SUCCESS.
						userVedioWorkInfo.addAll(pb.getDataList());
						msg = Message.obtain();
						msg.what = LOAD_MORE;
						handler.sendMessage(msg);
					}
				}
	        	else {
	        		// Code 200301 means the author's favorites are not public; isrequestData is
	        		// set so the refusal is not fetched again on every visibility change.
	        		if (favoritesListResponse.getMeta().getCode()==200301) {
		        		isrequestData = true;
						msg = Message.obtain();
						msg.what = REFUSE;
						handler.sendMessage(msg);				
					}
	        		else {
	        			msg = Message.obtain();
						msg.what = FAIL;
						handler.sendMessage(msg);
					}
				}
			}
	        else {
				msg = Message.obtain();
				msg.what = FAIL;
				handler.sendMessage(msg);
			}
	    }
	}
	
	
	private class DeletefavoritesTask extends AsyncTask {
	    private FavoritesExecutor favoritesExecutor = new FavoritesExecutor("http://api.service.example/");
	    private CommonResponse favoritesDeleteResponse;
	    private FavoritesDeleteRequest favoritesDeleteRequest = new FavoritesDeleteRequest();
	    private int themeId;
	    
		public DeletefavoritesTask(int themeId) {			
			this.themeId = themeId;
		}

	    @Override
	    protected Object doInBackground(Object[] params) {
	    	
	    	// Sends the signed-in user's id with the theme id taken from the long-pressed row.
	    	favoritesDeleteRequest.setUserId(Utils.getUserId(mcontext));		
	    	favoritesDeleteRequest.setThemeId(themeId);
		    try {
		    	// Any exception leaves the response null and falls through to the
		    	// connection-failure toast.
		    	favoritesDeleteResponse = favoritesExecutor.deleteFavorites(favoritesDeleteRequest);
		    } catch (Exception exception) {
		        exception.printStackTrace();
		    }
		    return null;
	    }
	    @Override
	    protected void onPostExecute(Object result) {
	        super.onPostExecute(result);
	        String message;
	        if (favoritesDeleteResponse != null) {
		        if (favoritesDeleteResponse.getMeta().getCode()==0) {
		        	message = "删除收藏成功";
		        	Toast.makeText(mcontext, message, Toast.LENGTH_SHORT).show();
		        	// After a successful delete the list reloads from page 1, so the SUCCESS
		        	// branch rebuilds the adapter without the removed entry.
		        	currentPage = 1;
		        	requestData();
				}
		        else
		        	Toast.makeText(mcontext, favoritesDeleteResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
			}
	        else {
	        	Toast.makeText(mcontext, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
	        }
	    }
	}
}
