/*
 * Shows a paged, pull-to-refresh list of one author's posted states inside a scrolling tab, with
 * like, delete, report and publish actions. Network calls run in AsyncTask subclasses that build a
 * request on a background thread and read the reply on the UI thread. The list task turns its
 * outcome into SUCCESS, LOAD_MORE, NO_MORE or FAIL messages for a Handler, which updates the
 * paging flags and the adapter. After each first-page or next-page result, a like-check task sends
 * every loaded state and pushes the returned flags into the adapter. The first load waits until
 * the views exist and the tab is visible; later pages load when scrolling nears the end of the
 * list.
 */
package com.milevan.tobestar.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.milevan.tobestar.activity.LoginActivity;
import com.milevan.tobestar.activity.PublishStateActivity;
import com.milevan.tobestar.activity.ReportActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.adapter.PageAdapterTab;
import com.milevan.tobestar.adapter.UserSpaceDynamicAdapter;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.executor.StateExecutor;
import com.milevan.tobestar.api.model.entity.CheckStateLikeInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.entity.UserStateInfo;
import com.milevan.tobestar.api.model.request.StateCheckLikeRequest;
import com.milevan.tobestar.api.model.request.StateDeleteRequest;
import com.milevan.tobestar.api.model.request.StateLikeRequest;
import com.milevan.tobestar.api.model.request.StateListRequest;
import com.milevan.tobestar.api.model.request.StateUnLikeRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.StateCheckLikeResponse;
import com.milevan.tobestar.api.model.response.StateListResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.entity.TipAddInfo;
import com.milevan.tobestar.refreash.PullToRefreshBase;
import com.milevan.tobestar.refreash.PullToRefreshListView;
import com.milevan.tobestar.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends ScrollTabHolderFragment implements View.OnClickListener {
	/**
	 * Message codes for the handler. The list task sends SUCCESS, FAIL, LOAD_MORE and NO_MORE;
	 * REFRESH resets to page 1 and reloads.
	 */
	private final int SUCCESS = 0x01;
	private final int FAIL = 0x02;
	private final int LOAD_MORE = 0x03;
	private final int NO_MORE = 0x04;
	private final int REFRESH = 0x05;
	/**
	 * Next page to request, counted from 1. It advances only after a page is shown, so a FAIL or
	 * NO_MORE leaves it on the same page for the next try.
	 */
	private int currentPage = 1;
	private Context mcontext;
	private PullToRefreshListView listView;
	/**
	 * True from requestData until the handler processes the result; the scroll trigger and the
	 * lazy first load both skip while it is set.
	 */
	private boolean isLoading;
	/**
	 * Set by NO_MORE to stop scroll-triggered loads; the next SUCCESS, LOAD_MORE or FAIL clears
	 * it.
	 */
	private boolean isNomore;
	private Message msg;
	/**
	 * Every state loaded so far. The first page replaces it, later pages grow it in place, and the
	 * like-check task reads it to build its request.
	 */
	private List<UserStateInfo> dynamicsInfo;
	private PaginationBean<UserStateInfo> pb;
	/**
	 * Becomes true once onActivityCreated has found the views, so setUserVisibleHint cannot start
	 * a load before the list exists.
	 */
	private boolean isPrepared=false;
	private LinearLayout statepublish;
	private UserSpaceDynamicAdapter myadpter;
	private View placeHolderView;
	private GetStateListTask getStateListTask;
	private GetStateCheckLikeTask getStateCheckLikeTask;
	/**
	 * Set once a first page has been received, so showing the tab again does not reload it.
	 */
	private boolean isrequestData=false;
    /**
     * Like flags returned by the last successful check, handed to the adapter.
     */
    private List<CheckStateLikeInfo> checkStateLikeInfolistresult;
    /**
     * States sent in the latest like check; each new GetStateCheckLikeTask replaces this list.
     */
    private List<CheckStateLikeInfo> checkStateLikeInfolist;
	/**
	 * Bound to the thread that constructs the fragment, so its messages run on the UI thread,
	 * where views and the adapter may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				isLoading = false;
				isNomore = false;
				// Page 1 is now shown, so the next request asks for page 2.
				currentPage++;
				stopRefresh();
				dynamicsInfo = (List<UserStateInfo>)msg.obj;
                // Every first-page load builds a fresh adapter over the new list and replaces the
                // old one, dropping earlier rows and like flags.
                myadpter = new UserSpaceDynamicAdapter(mcontext ,
                        dynamicsInfo);
                myadpter.setBottomCallback(new UserSpaceDynamicAdapter.BottomoreCallback() {
                    @Override
                    public void onLogoClick(UserSimpleInfo userSimpleInfo) {
                        // Tapping the avatar of the author whose states this tab shows does
                        // nothing; any other user opens that user's space.
                        if(userSimpleInfo.getUserId()!=authorId){
                            Intent intent2= new Intent(mcontext,UserSpaceActivity.class);
                            intent2.putExtra("userSimpleInfo",userSimpleInfo);
                            startActivity(intent2);
                        }
                    }

                    @Override
                    public void onLikeClick(Boolean isLike,int position,int authorUserId, int stateId) {
                        // Liking needs a signed-in user; otherwise the login screen opens and no
                        // request is sent.
                        if(Utils.getIsLogin(mcontext)){
                            likeorUnlike( isLike, authorUserId,  stateId);
                        }else{
                            startActivity(new Intent(mcontext, LoginActivity.class));
                        }
                    }

                    @Override
                    public void onDeleteClick(int position, final int authorUserId, final int stateId) {
                        //弹出提示dialog
                        new AlertDialog.Builder(mcontext)
                                .setTitle("是否删除该动态")//提示框标题
                                .setPositiveButton("确定",new DialogInterface.OnClickListener() {//提示框的两个按钮
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletion starts only after the user confirms; on success
                                        // the task reloads from page 1.
                                        new DeleteStateTask(authorUserId,stateId).execute();
                                        dialog.cancel();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create().show();
                    }

                    @Override
                    public void onReportClick(int position, String type, int userId, int themeId, int resourceId) {
                        // Packs the report type and the three ids into a TipAddInfo extra for the
                        // report screen.
                        Intent intent5= new Intent(mcontext,ReportActivity.class);
                        TipAddInfo tipAddInfo=new TipAddInfo();
                        tipAddInfo.setTipType(type);
                        tipAddInfo.setTipUserId(userId);
                        tipAddInfo.setTipThemeId(themeId);
                        tipAddInfo.setTipResourceId(resourceId);
                        intent5.putExtra("TipAddInfo",tipAddInfo);
                        startActivity(intent5);
                    }
                });
				listView.setAdapter(myadpter);
                // Likes are checked for the whole loaded list after the rows are set. Rows
                // therefore appear first, and their like state updates when the check returns.
                getStateCheckLikeTask = new GetStateCheckLikeTask();
                getStateCheckLikeTask.execute();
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
				// dynamicsInfo already holds the new page, which the list task appended before
				// sending this message.
				myadpter.setData(dynamicsInfo);
                getStateCheckLikeTask = new GetStateCheckLikeTask();
                getStateCheckLikeTask.execute();
				break;
			case REFRESH:
				// 刷新
				currentPage = 1;
				requestData();
				break;
			case NO_MORE:
				isLoading = false;
				// currentPage is left unchanged, so any later load asks for the same page again.
				isNomore = true;
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Starts a list request for currentPage. The new task becomes getStateListTask, so a result
	 * from any older task still running is ignored. Callers set currentPage to 1 for a refresh;
	 * scroll loads use the page after the last one shown.
	 */
	private void requestData()
	{
		isLoading = true;
		getStateListTask = new GetStateListTask();
		getStateListTask.execute();
	}

	private int authorId=0;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mcontext=activity;
	}

	public DynamicFragment() {
		super();
		setFragmentId(PageAdapterTab.PAGE_TAB1.fragmentId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing authorId key gives 0. getArguments() returns null if no arguments were set,
        // and this line then throws.
        authorId=getArguments().getInt("authorId",0);
		View rootView = inflater.inflate(R.layout.fragment_dynamic_layout,container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
		initListView();
		isPrepared=true;
		// Loads the first page here only if the tab is already visible; otherwise
		// setUserVisibleHint does it once the tab is shown.
		if(!isrequestData&&!isLoading)
		{
			if (getUserVisibleHint()) {
				requestData();
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can be called before the view exists, hence the isPrepared check. isrequestData and
		// isLoading prevent repeat loads when the tab is shown again.
		if (getUserVisibleHint()&&isPrepared&&!isrequestData&&!isLoading) {
			requestData();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops pending handler messages so no result is applied after the fragment leaves its
		// activity.
		handler.removeCallbacksAndMessages(null);
	}
	
	private void findViews() {
		listView = (PullToRefreshListView)getView().findViewById(R.id.page_tab_listview);
		// Only pull-down refresh is enabled; further pages load from the scroll listener instead.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		statepublish = (LinearLayout)getView().findViewById(R.id.state_publish);
		statepublish.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View args0) {
		switch (args0.getId()) {
		case R.id.state_publish:
			// Publishing needs a signed-in user; otherwise the login screen opens.
			if(Utils.getIsLogin(mcontext)){
                startActivity(new Intent(mcontext, PublishStateActivity.class));
            }else{
                startActivity(new Intent(mcontext, LoginActivity.class));
            }
			break;
		default:
			break;
		}
	}

	private void initListView() {
		// The list must already be found by findViews, since both steps use listView.
		setListViewListener();
		listViewAddHeader();
	}


    private void likeorUnlike(Boolean like, int authorUserId, int stateId) {
        // true sends a like and false removes it. Either task only shows a toast and leaves the
        // list unchanged.
        if(like){
            new GetStateLikeTask(authorUserId,stateId).execute();
        }else{
            new GetStateUnLikeTask(authorUserId,stateId).execute();
        }
    }


	private void setListViewListener() {
		// 下拉刷新数据
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull resets paging and reloads page 1, whose SUCCESS result replaces the whole
				// list.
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
				// This is checked only when the scroll state changes. The next page loads when the
				// last visible position equals the item count minus two, unless a load is running
				// or the end was reached. With 12 items, stopping with position 10 last visible
				// loads more, while stopping at 11 does not.
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					if (!isLoading && !isNomore) {
						requestData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Forwards every scroll, tagged with this tab's id, to the tab holder when one is
				// set.
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
			}
		});
		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isScrolling,boolean headerVisible, int headerTop) {
				// Header movement is passed on only while the header is visible.
				if (scrollTabHolder != null&&headerVisible) {
					scrollTabHolder.onHeaderScroll(isScrolling, headerTop, getFragmentId());
				}
			}
		});
	}

	private void listViewAddHeader(){
		// An empty header as tall as max_header_height keeps the first rows that far down from the
		// top of the list.
		placeHolderView = new LinearLayout(mcontext);
		AbsListView.LayoutParams lp =  new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,getResources().getDimensionPixelSize(R.dimen.max_header_height));
		placeHolderView.setLayoutParams(lp);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}


	@Override
	public void adjustScroll(int scrollHeight) {
		// When a nonzero scrollHeight arrives and the list still shows position 0 or 1 at the top,
		// the list jumps so that position 2 sits scrollHeight pixels from the top. A scrollHeight
		// of 0 leaves the list as it is.
		if (scrollHeight != 0 && listView.getRefreshableView().getFirstVisiblePosition() < 2) {
			listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
		}
	}

	/**
	 * Estimates the scroll distance from the first visible child's top, treating every row past
	 * position 2 as tall as that child. With first visible position 4, top -10 and height 200, the
	 * result is 10 + 2 * 200 + 683 = 1093. At position 0, a top of -40 gives 40.
	 */
	public int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		// An empty list has no child and counts as unscrolled.
		if (c == null) {
			return 0;
		}

		int top = c.getTop();
		int firstVisiblePosition = view.getFirstVisiblePosition();

		if (firstVisiblePosition == 0) {
			return -top;
		}
		// At position 1 the top is returned without negation.
		if (firstVisiblePosition == 1) {
			return top;
		}

		// skip the two header rows; 683 is the fixed header offset
		return -top + (firstVisiblePosition - 2) * c.getHeight() + 683;
	}

	protected void stopRefresh() {
		// Called for SUCCESS and FAIL only; LOAD_MORE and NO_MORE leave the pull indicator as it
		// is.
		listView.onRefreshComplete();
	}

	protected void updateListView(){
	}

    /**
     * Removes the current user's like from one state. If the call throws, the response stays null
     * and nothing is shown. A reply code of 0 shows a success toast, and any other code shows the
     * server's message.
     */
    private class GetStateUnLikeTask extends AsyncTask<Object,Object,Object>{
        private StateExecutor stateExecutor = new StateExecutor("https://api.app.example/");
        private StateUnLikeRequest stateUnLikeRequest=new StateUnLikeRequest();
        private CommonResponse tateUnLikeResponse;
        private int authorUserId;
        private int stateId;

        public GetStateUnLikeTask(int authorUserId, int stateId) {
            this.authorUserId = authorUserId;
            this.stateId = stateId;
        }

        @Override
        protected Object doInBackground(Object... object) {
            stateUnLikeRequest.setUserId(Utils.getUserId(mcontext));
            stateUnLikeRequest.setAuthorUserId(authorUserId);
            stateUnLikeRequest.setStateId(stateId);
            try {
                tateUnLikeResponse=stateExecutor.unLike(stateUnLikeRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            if(tateUnLikeResponse!=null){
                if(tateUnLikeResponse.getMeta().getCode()==0){
                    Toast.makeText(mcontext,"取消点赞成功",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mcontext,tateUnLikeResponse.getMeta().getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Same flow as GetStateUnLikeTask, but adds a like.
     */
    private class GetStateLikeTask extends AsyncTask<Object,Object,Object>{
        private StateExecutor stateExecutor = new StateExecutor("https://api.app.example/");
        private StateLikeRequest stateLikeRequest=new StateLikeRequest();
        private CommonResponse stateLikeResponse;
        private int authorUserId;
        private int stateId;

        public GetStateLikeTask(int authorUserId, int stateId) {
            this.authorUserId = authorUserId;
            this.stateId = stateId;
        }

        @Override
        protected Object doInBackground(Object... object) {
            stateLikeRequest.setUserId(Utils.getUserId(mcontext));
            stateLikeRequest.setAuthorUserId(authorUserId);
            stateLikeRequest.setStateId(stateId);
            try {
                stateLikeResponse=stateExecutor.like(stateLikeRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            if(stateLikeResponse!=null){
                if(stateLikeResponse.getMeta().getCode()==0){
                    Toast.makeText(mcontext,"点赞成功",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mcontext,stateLikeResponse.getMeta().getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Deletes one state. Only a reply code of 0 counts as success; a failure or exception shows
     * nothing.
     */
    private class DeleteStateTask extends AsyncTask<Object,Object,Object>{
        private StateExecutor stateExecutor = new StateExecutor("https://api.app.example/");
        private StateDeleteRequest stateDeleteRequest=new StateDeleteRequest();
        private CommonResponse stateDeleteResponse;
        private int authorUserId;
        private int stateId;

        public DeleteStateTask(int authorUserId, int stateId) {
            this.authorUserId = authorUserId;
            this.stateId = stateId;
        }

        @Override
        protected Object doInBackground(Object... object) {
            stateDeleteRequest.setUserId(Utils.getUserId(mcontext));
            stateDeleteRequest.setAuthorUserId(authorUserId);
            stateDeleteRequest.setStateId(stateId);
            try {
                stateDeleteResponse=stateExecutor.deleteState(stateDeleteRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            if(stateDeleteResponse!=null&&stateDeleteResponse.getMeta().getCode()==0){
                Toast.makeText(mcontext,"删除成功",Toast.LENGTH_SHORT).show();
                // Reloads from page 1 so the deleted state disappears from the list.
                currentPage = 1;
                requestData();
            }
        }
    }

    /**
     * Asks the server which of the loaded states the current user has liked.
     */
    private class GetStateCheckLikeTask extends AsyncTask<Object,Object,Object>{
        private StateExecutor stateExecutor = new StateExecutor("https://api.app.example/");
        private StateCheckLikeRequest stateCheckLikeRequest=new StateCheckLikeRequest();
        private StateCheckLikeResponse stateCheckLikeResponse;

        /**
         * Built on the UI thread from the current dynamicsInfo, so the request covers every state
         * loaded so far. Each state is sent with its author id, its state id and flag 0.
         */
        public GetStateCheckLikeTask() {
            checkStateLikeInfolist=new ArrayList<>();
            for (int i=0;i<dynamicsInfo.size();i++){
                CheckStateLikeInfo checkStateLikeInfo=new CheckStateLikeInfo();
                UserStateInfo us=dynamicsInfo.get(i);
                checkStateLikeInfo.setAuthorUserId(us.getUserSimpleInfo().getUserId());
                checkStateLikeInfo.setStateId(us.getStateId());
                checkStateLikeInfo.setFlag(0);
                checkStateLikeInfolist.add(checkStateLikeInfo);
            }
        }

        @Override
        protected Object doInBackground(Object... object) {
            stateCheckLikeRequest.setUserId(Utils.getUserId(mcontext));
            stateCheckLikeRequest.setCheckStates(checkStateLikeInfolist);
            try {
                stateCheckLikeResponse=stateExecutor.checkLike(stateCheckLikeRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // Only a reply with code 0 updates the adapter; on failure or exception the adapter is
            // left unchanged.
            if(stateCheckLikeResponse!=null&&stateCheckLikeResponse.getMeta().getCode()==0){
                checkStateLikeInfolistresult=stateCheckLikeResponse.getData();
                myadpter.setLikeState(checkStateLikeInfolistresult);
            }
        }
    }

	private class GetStateListTask extends AsyncTask<Object, Object, Object>{
		private StateExecutor stateExecutor = new StateExecutor("https://api.app.example/");
		private StateListRequest stateListRequest=new StateListRequest();
		private StateListResponse stateListResponse=null;

		@Override
		protected Object doInBackground(Object... object) {
			// currentPage is read when the task runs, so requestData callers must set it before
			// starting the task.
			stateListRequest.setUserId(Utils.getUserId(mcontext));
			stateListRequest.setAuthorUserId(authorId);
			stateListRequest.setCurrent(currentPage);
			stateListRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
			try {
				stateListResponse=stateExecutor.list(stateListRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			// A result from a request that a newer one has replaced is dropped.
			if (this != getStateListTask) {
				return;
			}
			if(stateListResponse!=null){
				// A reply with a nonzero code is reported as FAIL, the same as a missing reply.
				if(stateListResponse.getMeta().getCode()!=0){
					msg = Message.obtain();
					msg.what = FAIL;
					handler.sendMessage(msg);
				}else{
					pb = stateListResponse.getData();
					if(pb!=null){
						// Page 1 replaces the list, a page past pb.getLast() means the end was
						// reached, and any other page is appended. With getLast() of 3, pages 1 to
						// 3 load and the request for page 4 yields NO_MORE.
						if (currentPage == 1) {
		                    // Marks the first load done before the handler runs, so later
		                    // visibility changes skip it.
		                    isrequestData=true;
							msg = Message.obtain();
							msg.what = SUCCESS;
							msg.obj = pb.getDataList();
							handler.sendMessage(msg);
		                } else if (currentPage > pb.getLast()) {
		                    msg = Message.obtain();
		                    msg.what = NO_MORE;
		                    handler.sendMessage(msg);
		                } else {
		                	// Appended here on the UI thread before LOAD_MORE is sent, so the
		                	// handler hands the combined list to the adapter.
		                	dynamicsInfo.addAll(pb.getDataList());
		                    msg = Message.obtain();
		                    msg.what = LOAD_MORE;
		                    handler.sendMessage(msg);
		                }
					}
				}
			}else{
				msg = Message.obtain();
				msg.what = FAIL;
				handler.sendMessage(msg);
			}
		
		}
	}
}
