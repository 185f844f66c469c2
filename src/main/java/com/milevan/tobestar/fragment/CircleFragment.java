/*
 * A fragment that shows the signed-in user's paged feed of posts from the server, with
 * pull-to-refresh, automatic loading near the bottom of the list, and per-item like, unlike,
 * delete and report actions. A refresh or scroll starts GetDynamicsListTask for page currentPage.
 * Its result becomes a Message for the handler, which replaces or extends dynamicsInfo, advances
 * currentPage and starts GetStateCheckLikeTask to fetch like flags for every shown item.
 * isLoading, isNomore, currentPage and dynamicsInfo are shared between the tasks' main-thread
 * callbacks and the handler. The first load waits until the views exist and the fragment is
 * visible to the user.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.LoginActivity;
import com.milevan.tobestar.activity.PublishStateActivity;
import com.milevan.tobestar.activity.ReportActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.adapter.CircleDynamicAdapter;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.executor.DynamicsExecutor;
import com.milevan.tobestar.api.executor.StateExecutor;
import com.milevan.tobestar.api.model.entity.CheckStateLikeInfo;
import com.milevan.tobestar.api.model.entity.CircleDynamicsInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.entity.UserStateInfo;
import com.milevan.tobestar.api.model.request.DynamicsListCircleRequest;
import com.milevan.tobestar.api.model.request.StateCheckLikeRequest;
import com.milevan.tobestar.api.model.request.StateDeleteRequest;
import com.milevan.tobestar.api.model.request.StateLikeRequest;
import com.milevan.tobestar.api.model.request.StateUnLikeRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.DynamicsListCircleResponse;
import com.milevan.tobestar.api.model.response.StateCheckLikeResponse;
import com.milevan.tobestar.api.util.JsonUtils;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.entity.TipAddInfo;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.ProgressView.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends ChatBaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

	private ListView listView;
	private ProgressView progressView;
	/**
	 * Set true by requestData and cleared by every result message except REFRESH; it keeps scroll
	 * and visibility triggers from starting a second list request.
	 */
	private boolean isLoading;
	/**
	 * Set only by NO_MORE and cleared by SUCCESS, FAIL and LOAD_MORE, so scroll loading stops
	 * after the last page until the next refresh.
	 */
	private boolean isNomore;
	private Message msg;
	/**
	 * Values for Message.what, posted by GetDynamicsListTask and dispatched in the handler's
	 * switch.
	 */
	private final int SUCCESS = 1;
	private final int FAIL = 2;
	private final int LOAD_MORE = 3;
	private final int NO_MORE = 4;
	private final int REFRESH = 5;
	/**
	 * Page number of the next list request; 1 means a refresh. For example, a successful refresh
	 * moves it to 2, so the next bottom-of-list load asks for page 2.
	 */
	private int currentPage = 1;
	private Context mcontext;
	private View placeHolderView;
	private PaginationBean<CircleDynamicsInfo> pb;
	/**
	 * Items backing the adapter: the first page's list replaces it on SUCCESS, and later pages are
	 * appended to the same list in place.
	 */
	private List<CircleDynamicsInfo> dynamicsInfo;
	private CircleDynamicAdapter myadpter;
	private GetDynamicsListTask getDynamicsListTask;
	private GetStateCheckLikeTask getStateCheckLikeTask;
	private SwipeRefreshLayout mSwipeLayout;
	private TextView statepublish;
	/**
	 * Request list built by GetStateCheckLikeTask, with one entry per dynamicsInfo item in the
	 * same order.
	 */
	private List<CheckStateLikeInfo> checkStateLikeInfolist;
	private List<CheckStateLikeInfo> checkStateLikeInfolistresult;
	/**
	 * True once the views are found; with isrequestData it decides whether becoming visible should
	 * trigger the first load.
	 */
	private boolean isPrepared = false;
	/**
	 * True once page 1 has been received, so later visibility changes do not reload; it is reset
	 * when the view is destroyed.
	 */
	private boolean isrequestData = false;
	
	//点赞
	private class GetStateLikeTask extends AsyncTask{

		private StateExecutor stateExecutor = new StateExecutor("https://api.service.example/");
		private StateLikeRequest stateLikeRequest = new StateLikeRequest();
		private CommonResponse stateLikeResponse;
		private int authorUserId;
		private int stateId;

		public GetStateLikeTask(int authorUserId, int stateId) {
			this.authorUserId = authorUserId;
			this.stateId = stateId;
		}

		/**
		 * Runs off the main thread; any exception is printed and leaves the response null, which
		 * onPostExecute checks.
		 */
		@Override
		protected Object doInBackground(Object[] objects) {
			stateLikeRequest.setUserId(Utils.getUserId(mcontext));
			stateLikeRequest.setAuthorUserId(authorUserId);
			stateLikeRequest.setStateId(stateId);
			try {
				stateLikeResponse = stateExecutor.like(stateLikeRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// A meta code of 0 means success; otherwise the server's message is shown, and a null
			// response shows nothing.
			if (stateLikeResponse != null) {
				if (stateLikeResponse.getMeta().getCode() == 0) {
					Toast.makeText(mcontext, "点赞成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mcontext, stateLikeResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	//取消点赞
	private class GetStateUnLikeTask extends AsyncTask{

		private StateExecutor stateExecutor = new StateExecutor("https://api.service.example/");
		private StateUnLikeRequest stateUnLikeRequest = new StateUnLikeRequest();
		private CommonResponse tateUnLikeResponse;
		private int authorUserId;
		private int stateId;

		public GetStateUnLikeTask(int authorUserId, int stateId) {
			this.authorUserId = authorUserId;
			this.stateId = stateId;
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			stateUnLikeRequest.setUserId(Utils.getUserId(mcontext));
			stateUnLikeRequest.setAuthorUserId(authorUserId);
			stateUnLikeRequest.setStateId(stateId);
			try {
				tateUnLikeResponse = stateExecutor.unLike(stateUnLikeRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// Same outcome handling as the like task, with a null response ignored silently.
			if (tateUnLikeResponse != null) {
				if (tateUnLikeResponse.getMeta().getCode() == 0) {
					Toast.makeText(mcontext, "取消点赞成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mcontext, tateUnLikeResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Deletes one post and, on success, reloads the feed from page 1 so the removed item
	 * disappears.
	 */
	private class DeleteStateTask extends AsyncTask{

		private StateExecutor stateExecutor = new StateExecutor("https://api.service.example/");
		private StateDeleteRequest stateDeleteRequest = new StateDeleteRequest();
		private CommonResponse stateDeleteResponse;
		private int authorUserId;
		private int stateId;

		public DeleteStateTask(int authorUserId,int stateId) {
			this.authorUserId = authorUserId;
			this.stateId = stateId;
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			stateDeleteRequest.setUserId(Utils.getUserId(mcontext));
			stateDeleteRequest.setAuthorUserId(authorUserId);
			stateDeleteRequest.setStateId(stateId);
			try {
				stateDeleteResponse = stateExecutor.deleteState(stateDeleteRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			if (stateDeleteResponse != null) {
				if (stateDeleteResponse.getMeta().getCode() == 0) {
					Toast.makeText(mcontext, "删除成功", Toast.LENGTH_SHORT).show();
					//刷新列表
					onRefresh();
				} else {
					Toast.makeText(mcontext, stateDeleteResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null response here means the call threw, so a network-failure toast is shown.
				Toast.makeText(mcontext, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class GetStateCheckLikeTask extends AsyncTask{

		private StateExecutor stateExecutor = new StateExecutor("https://api.service.example/");
		private StateCheckLikeRequest stateCheckLikeRequest = new StateCheckLikeRequest();
		private StateCheckLikeResponse stateCheckLikeResponse;

		/**
		 * The constructor runs on the caller's thread, here the handler, and reads dynamicsInfo,
		 * so it must be built after the list is updated. Each item gets one entry, keeping index i
		 * of the request aligned with list position i.
		 */
		public GetStateCheckLikeTask() {
			checkStateLikeInfolist = new ArrayList<CheckStateLikeInfo>();
			for (int i = 0; i < dynamicsInfo.size(); i++) {
				//封装点赞信息
				CheckStateLikeInfo checkStateLikeInfo = new CheckStateLikeInfo();

				//判断是否是状态
				if (dynamicsInfo.get(i).getDynamicsType().intValue() == 1) {
					//转成状态
					String s = JsonUtils.toString(dynamicsInfo.get(i).getDynamicsData());
					UserStateInfo stateInfo = JsonUtils.fromString(s, UserStateInfo.class);

					checkStateLikeInfo.setAuthorUserId(stateInfo.getUserSimpleInfo().getUserId());
					checkStateLikeInfo.setStateId(stateInfo.getStateId());
				} else {
					//如果不是状态默认都是0
					checkStateLikeInfo.setAuthorUserId(0);
					checkStateLikeInfo.setStateId(0);
				}
				checkStateLikeInfo.setFlag(0);
				checkStateLikeInfolist.add(checkStateLikeInfo);
			}
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			stateCheckLikeRequest.setUserId(Utils.getUserId(mcontext));
			stateCheckLikeRequest.setCheckStates(checkStateLikeInfolist);
			try {
				stateCheckLikeResponse = stateExecutor.checkLike(stateCheckLikeRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			if (stateCheckLikeResponse != null) {
				if (stateCheckLikeResponse.getMeta().getCode() == 0) {
					// Only a successful reply replaces the adapter's like states; otherwise the
					// previous states remain.
					checkStateLikeInfolistresult = stateCheckLikeResponse.getData();
					myadpter.setLikeState(checkStateLikeInfolistresult);
				}
			}
		}
	}

	//获取动态列表
	private class GetDynamicsListTask extends AsyncTask{

		private DynamicsExecutor dynamicsExecutor = new DynamicsExecutor("https://api.service.example/");
		private DynamicsListCircleRequest dynamicsListCircleRequest = new DynamicsListCircleRequest();
		private DynamicsListCircleResponse dynamicsListCircleResponse;

		public GetDynamicsListTask() {
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			// The current user is both the requester and the author filter.
			dynamicsListCircleRequest.setUserId(Utils.getUserId(mcontext));
			dynamicsListCircleRequest.setAuthorId(Utils.getUserId(mcontext));
			dynamicsListCircleRequest.setCurrent(currentPage);
			dynamicsListCircleRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
			try {
				dynamicsListCircleResponse = dynamicsExecutor.listcircle(dynamicsListCircleRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			if (dynamicsListCircleResponse != null) {
				if (dynamicsListCircleResponse.getMeta().getCode() == 0) {
					pb = dynamicsListCircleResponse.getData();
					if (pb != null) {
						// Page 1 always replaces the list through SUCCESS, whatever the page
						// count.
						if (currentPage == 1) {
							isrequestData = true;
							msg = Message.obtain();
							msg.what = SUCCESS;
							msg.obj = pb.getDataList();
							handler.sendMessage(msg);
						} else {
							// Past the last page, nothing is appended. For example, with getLast()
							// = 3, after page 3 loads currentPage is 4, and the next request gives
							// 4 > 3, so NO_MORE is sent.
							if (currentPage > pb.getLast()) {
								msg = Message.obtain();
								msg.what = NO_MORE;
								handler.sendMessage(msg);
							} else {
								// Appended here on the main thread before LOAD_MORE is handled, so
								// the handler only has to notify the adapter.
								dynamicsInfo.addAll(pb.getDataList());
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
			} else {
				msg = Message.obtain();
				msg.what = FAIL;
				handler.sendMessage(msg);
			}
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is kept as the context for the tasks, toasts, dialogs and intents.
		mcontext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_circle_layout,container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
		initListView();
		isPrepared = true;
		// Together with setUserVisibleHint, this covers both orders: whichever of view creation
		// and becoming visible happens last starts the first load.
		if (!isrequestData && !isLoading && getUserVisibleHint()) {
			onRefresh();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isPrepared keeps a visibility hint that arrives before the views exist from reaching
		// requestData, which uses progressView.
		if (getUserVisibleHint() && isPrepared && !isrequestData && !isLoading) {
			onRefresh();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so a recreated view loads again, and queued messages are dropped so they cannot
		// touch views that no longer exist.
		isPrepared = false;
		isrequestData = false;
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void findViews() {
		// Requires getView() to be non-null, so this runs only after onCreateView has returned the
		// layout.
		progressView= (ProgressView)getView().findViewById(R.id.progressView);
		mSwipeLayout = (SwipeRefreshLayout)getView().findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setOnRefreshListener(this);
		listView = (ListView)getView().findViewById(R.id.page_tab_listview);
		//标题
		getView().findViewById(R.id.title_bar).setOnClickListener(this);
		getView().findViewById(R.id.title_bar).findViewById(R.id.back).setVisibility(View.GONE);
		((TextView)getView().findViewById(R.id.title_bar).findViewById(R.id.title)).setText("关注圈");
		statepublish = (TextView)getView().findViewById(R.id.title_bar).findViewById(R.id.action);
		statepublish.setText("发布");
		statepublish.setOnClickListener(this);
	}

	/**
	 * Time of the last title-bar tap. A second tap within 2000 ms scrolls to the top, for example
	 * taps at 10000 ms and 11500 ms. That second tap does not reset the time.
	 */
	private long mkeyTime = 0;
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.title_bar:
				//双击回到顶部
				if ((System.currentTimeMillis() - mkeyTime) > 2000) {
					mkeyTime = System.currentTimeMillis();
				} else {
					if (listView.getCount() > 0) {
						listView.smoothScrollToPosition(0);
					}
				}
				break;
			case R.id.action:
				// Publishing requires a signed-in user; otherwise the login screen opens.
				if (Utils.getIsLogin(mcontext)) {
					Intent intent = new Intent(mcontext, PublishStateActivity.class);
					startActivity(intent);
				} else {
					startActivity(new Intent(mcontext, LoginActivity.class));
				}
				break;
		}
	}

	private void initListView(){
		setListViewListener();
	}

	//动态点赞取消点赞
	private void likeorUnlike(Boolean isLike, int authorUserId, int stateId) {
		// The Boolean is unboxed here, so it must not be null.
		if (isLike) {
			new GetStateLikeTask(authorUserId,stateId).execute();
		} else {
			new GetStateUnLikeTask(authorUserId,stateId).execute();
		}
	}

	private void setListViewListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				// 接近底部、未在加载且还有更多时加载下一页
				if (absListView.getLastVisiblePosition() >=absListView.getCount()- 3 && !isLoading && !isNomore) {
					requestData();
				}
			}
			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
			}
		});
	}

	protected void stopRefresh() {
		mSwipeLayout.setRefreshing(false);
	}

	/**
	 * Created without a Looper, it uses the looper of the thread that builds the fragment; all
	 * list-state updates happen in handleMessage.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case SUCCESS://第一页请求成功
					isLoading = false;
					isNomore = false;
					currentPage++;
					stopRefresh();
					// A fresh adapter is built on every page-1 result, replacing the previous one
					// along with its callbacks.
					dynamicsInfo = (List<CircleDynamicsInfo>)msg.obj;
					myadpter = new CircleDynamicAdapter(mcontext,dynamicsInfo);
					myadpter.setBottomCallback(new CircleDynamicAdapter.BottomoreCallback() {
						@Override
						public void onLogoClick(UserSimpleInfo userSimpleInfo) {
							Intent intent = new Intent(mcontext, UserSpaceActivity.class);
							intent.putExtra("userSimpleInfo",userSimpleInfo);
							startActivity(intent);
						}

						@Override
						public void onLikeClick(Boolean isLike,int position, int authorUserId, int stateId) {
							// Liking or unliking needs a signed-in user; otherwise the login
							// screen opens and no request is sent.
							if (Utils.getIsLogin(mcontext)) {
								likeorUnlike(isLike,authorUserId,stateId);
							} else {
								startActivity(new Intent(mcontext, LoginActivity.class));
							}
						}

						@Override
						public void onDeleteClick(int position, int authorUserId, int stateId) {
							// Deletion runs only after the user confirms in this dialog.
							new AlertDialog.Builder(mcontext)
									.setTitle("是否删除该动态")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											new DeleteStateTask(authorUserId,stateId).execute();
										}
									})
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									})
									.create()
									.show();
						}

						@Override
						public void onReportClick(int position,String tipType, int tipUserId, int tipThemeId, int tipResourceId) {
							Intent intent = new Intent(mcontext, ReportActivity.class);
							// The report fields are packed into one TipAddInfo extra for
							// ReportActivity.
							TipAddInfo info = new TipAddInfo();
							info.setTipType(tipType);
							info.setTipUserId(tipUserId);
							info.setTipThemeId(tipThemeId);
							info.setTipResourceId(tipResourceId);
							intent.putExtra("TipAddInfo",info);
							startActivity(intent);
						}
					});
					listView.setAdapter(myadpter);
					// Like flags are fetched after the adapter is set, because the task's result
					// goes to myadpter.
					getStateCheckLikeTask = new GetStateCheckLikeTask();
					getStateCheckLikeTask.execute();
					progressView.setVisibility(View.GONE);
					break;
				case FAIL://失败
					isLoading = false;
					isNomore = false;
					stopRefresh();
					Toast.makeText(mcontext,"连接失败，请检查网络",Toast.LENGTH_SHORT).show();
					progressView.setVisibility(View.GONE);
					break;
				case LOAD_MORE://加载更多
					isLoading = false;
					isNomore = false;
					currentPage++;
					// dynamicsInfo already holds the new page; after that, the like check is
					// repeated for the whole list, not just the new items.
					myadpter.setData(dynamicsInfo);
					progressView.setVisibility(View.GONE);
					getStateCheckLikeTask = new GetStateCheckLikeTask();
					getStateCheckLikeTask.execute();
					break;
				case NO_MORE://没有更多
					isLoading = false;
					// currentPage is not advanced, so a later refresh still starts from page 1.
					isNomore = true;
					progressView.setVisibility(View.GONE);
					break;
				case REFRESH:
					// Resets to page 1 and loads, like onRefresh but without cancelling a running
					// task or clearing queued messages.
					currentPage = 1;
					requestData();
					break;
			}
		}
	};

	@Override
	public void onRefresh() {
		if (getDynamicsListTask != null) {
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so an older
			// in-flight request cannot post its result.
			getDynamicsListTask.cancel(false);
		}
		// Drops results already queued from earlier requests so they cannot be applied after this
		// refresh.
		handler.removeCallbacksAndMessages(null);
		currentPage = 1;
		requestData();
	}

	private void requestData() {
		// Set before the task starts; the progress view stays shown until the handler hides it.
		isLoading = true;
		progressView.setVisibility(View.VISIBLE);
		getDynamicsListTask = new GetDynamicsListTask();
		getDynamicsListTask.execute();
	}
}
