/*
 * Shows one theme's comments in a pull-to-refresh list that loads more as the user scrolls, and
 * lets the user post a comment, reply to another user, or delete their own comment.
 * GetThemeListCommentTask fetches pages of 10 in the background and posts a SUCCESS, LOAD_MORE,
 * NO_MORE or FAIL message to the handler. The handler then updates currentPage, the isLoading and
 * isNomore flags, and the adapter on the handler's thread. getRootView must run before setThemeId,
 * because the load that setThemeId starts writes to swipeView and recyclerView. setBottomCallback
 * must be called before a comment is posted or another user's row is tapped, since both paths call
 * commentCallback.
 */
package com.milevan.tobestar.pagerview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.api.executor.ThemeExecutor;
import com.milevan.tobestar.api.model.entity.ThemeCommentInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.ThemeCommentRequest;
import com.milevan.tobestar.api.model.request.ThemeDeleteCommentRequest;
import com.milevan.tobestar.api.model.request.ThemeListCommentRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.ThemeCommentResponse;
import com.milevan.tobestar.api.model.response.ThemeListCommentResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.UserIconImageView;

import java.util.List;

/**
 * 专题动态 评论
 */
public class CommentsView extends BaseView implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Values of Message.what that the list task sends to the handler; each one selects a branch in
	 * handleMessage.
	 */
	private final int SUCCESS = 1;
	private final int FAIL = 2;
	private final int LOAD_MORE = 3;
	private final int NO_MORE = 4;
	private final int REFRESH = 5;

	// 加载
	private boolean isLoading;
	// 没有更多
	private boolean isNomore;
	// 下拉刷新
	private SwipeRefreshLayout swipeView;
	// 开启线程消息处理
	private Message msg;
	// 列表
	private RecyclerView recyclerView;
	/**
	 * Replaced by a new adapter each time page 1 arrives; for later pages it is only notified of
	 * inserted rows.
	 */
	private MyAdapter mAdapter;
	// 专题Id
	private int themeId = 0;
	// 当前页
	private int currentPage = 1;
	/**
	 * The list task started most recently, kept so that onRefresh can cancel it before starting a
	 * fresh page-1 load.
	 */
	private GetThemeListCommentTask getThemeListCommentTask;
	// 数据
	private List<ThemeCommentInfo> themeCommentInfo;
	// 数据分页
	private PaginationBean<ThemeCommentInfo> pb;

	// 评论回调函数
	private CommentCallback commentCallback;

	// 是否需要回复回复的用户
	public boolean replyFlag = false;
	// 回复的用户
	private UserSimpleInfo replyUserInfo;

	public CommentsView(Context mContext) {
		super(mContext);
	}

	/**
	 * Receives the prompt updates and hide requests that go to the comment input area.
	 */
	public void setBottomCallback(CommentCallback commentCallback) {
		this.commentCallback = commentCallback;
	}

	/**
	 * 获取评论列表
	 */
	private void requestData() {
		// Blocks the scroll listener from starting a second load; the handler clears it on
		// SUCCESS, FAIL, LOAD_MORE and NO_MORE.
		isLoading = true;
		getThemeListCommentTask = new GetThemeListCommentTask();
		getThemeListCommentTask.execute();
	}

	public void sendComment(String comments) {

		// Input of only spaces is dropped; otherwise the text is posted as typed. comments must
		// not be null.
		if (comments.replace(" ", "").length() < 1) {
			return;
		}

		// Whether this is a reply is decided inside the task from replyFlag and replyUserInfo, not
		// here.
		ThemeCommentTask themeCommentTask = new ThemeCommentTask(comments);
		themeCommentTask.execute();
	}

	@Override
	public View getRootView() {
		// Inflates a new layout on every call and reassigns swipeView and recyclerView, which the
		// handler and tasks then use.
		rootView = View.inflate(mContext, R.layout.pager_comments, null);
		// 下拉刷新
		swipeView = (android.support.v4.widget.SwipeRefreshLayout) rootView.findViewById(R.id.consol_swipe);
		swipeView.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeView.setOnRefreshListener(this);

		// RecycleView 设置
		recyclerView = (RecyclerView) rootView.findViewById(R.id.console_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// 实现上拉加载
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Only downward scrolls can trigger paging, so scrolling back up never loads more.
				if (dy > 0) {
					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					int visibleItemCount = layoutManager.findLastVisibleItemPosition();
					// The value is the 0-based position of the last visible row. With 10 rows,
					// position 8 gives 8 + 2 = 10 >= 10, so the next page loads two rows before
					// the end.
					if (visibleItemCount + 2 >= recyclerView.getLayoutManager().getItemCount() && !isLoading) {
						if (!isNomore) {
							requestData();
						}
					}
				}
			}
		});
		return rootView;
	}

	/**
	 * 获取专题id 并初始化数据
	 * 
	 * @param themeId
	 */
	public void setThemeId(int themeId) {
		// Loads page 1 for the new theme at once, discarding any list already shown.
		this.themeId = themeId;
		this.onRefresh();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the list task take its page-1 branch, which replaces the list
		// instead of appending to it.
		this.currentPage = 1;
		if (getThemeListCommentTask != null) {
			// cancel(false) does not interrupt a request already in flight, but a cancelled
			// AsyncTask skips onPostExecute, so its stale page is never delivered.
			getThemeListCommentTask.cancel(false);
		}
		requestData();
	}

	@Override
	public void initView() {

	}

	/**
	 * 消息处理
	 */
	private Handler handler = new Handler() {
		// The Handler is bound to the looper of the thread that constructs this view, so these
		// updates run there.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				isLoading = false;
				isNomore = false;
				// After page 1 loads, currentPage becomes 2, so the next scroll-triggered request
				// asks for page 2.
				currentPage++;
				swipeView.setRefreshing(false);
				// Takes the page-1 list as the backing list; LOAD_MORE and DeleteCommentTask later
				// modify this same list in place.
				themeCommentInfo = (List<ThemeCommentInfo>) msg.obj;
				mAdapter = new MyAdapter();
				recyclerView.setAdapter(mAdapter);
				break;
			case FAIL:
				isLoading = false;
				isNomore = false;
				swipeView.setRefreshing(false);
				Toast.makeText(mContext, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case LOAD_MORE:
				isLoading = false;
				isNomore = false;
				currentPage++;
				// The task has already appended the rows, so the start index is the new size minus
				// the count. For example, 10 rows plus 10 more gives size 20, so 10 rows are
				// inserted starting at index 10.
				mAdapter.notifyItemRangeInserted(themeCommentInfo.size() - msg.arg1, msg.arg1);
				break;
			case NO_MORE:
				isLoading = false;
				// Stops the scroll listener from requesting pages until a later SUCCESS, FAIL or
				// LOAD_MORE clears the flag.
				isNomore = true;
				swipeView.setRefreshing(false);
				break;
			case REFRESH:
				requestData();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 内部 Adapter
	 */
	class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = View.inflate(mContext, R.layout.list_comments_item_layout, null);
			return new ViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			try {
				// The logo is stored as the icon's tag, so a recycled holder that is bound again
				// to the same logo skips reloading the image.
				if (holder.usericon.getTag() == null || !holder.usericon.getTag().equals(themeCommentInfo.get(position).getUserSimpleInfo().getLogo())) {
					holder.usericon.setUserIconImage(themeCommentInfo.get(position).getUserSimpleInfo().getLogo(), themeCommentInfo.get(position)
							.getUserSimpleInfo().getRole());
					holder.usericon.setTag(themeCommentInfo.get(position).getUserSimpleInfo().getLogo());
				}
				holder.username.setText(themeCommentInfo.get(position).getUserSimpleInfo().getNickName());
				holder.commentstime.setText(Utils.formatIntervalTime(themeCommentInfo.get(position).getAddDatetime()));
				// A reply is shown as "回复 " + nickname + ": " + text; a missing reply user, or one
				// with id 0, shows the plain text.
				if (themeCommentInfo.get(position).getReplyUserInfo() != null && themeCommentInfo.get(position).getReplyUserInfo().getUserId() != 0) {
					SpannableString spannableString = new SpannableString("回复 " + themeCommentInfo.get(position).getReplyUserInfo().getNickName() + ": "
							+ themeCommentInfo.get(position).getCommentText());
					// Indexes 0 to 3 cover "回复 ". The second span runs from 3 to 3 + nickname
					// length + 2 and covers the nickname plus ": ". For nickname "Ann", that is 3
					// to 8, which covers "Ann: ".
					spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.comments_content)), 0, 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.spiro_disco_ball)), 3, 3
							+ themeCommentInfo.get(position).getReplyUserInfo().getNickName().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.commentscontent.setText(spannableString);
				} else {
					holder.commentscontent.setText(themeCommentInfo.get(position).getCommentText());
				}
				// 跳转到用户空间
				holder.usericon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, UserSpaceActivity.class);
						intent.putExtra("userSimpleInfo", themeCommentInfo.get(position).getUserSimpleInfo());
						mContext.startActivity(intent);
					}
				});
				// 评论用户
				holder.userlayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping your own comment offers deletion; tapping anyone else's switches
						// the input into reply mode for that user.
						if (Utils.getUserId(mContext) == themeCommentInfo.get(position).getUserSimpleInfo().getUserId()) {
							new AlertDialog.Builder(mContext)
									.setItems(new String[] { "删除", "取消" }, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if (which == 0) {
												// The position captured at bind time selects the
												// comment that will be deleted.
												DeleteCommentTask deleteCommentTask = new DeleteCommentTask(position);
												deleteCommentTask.execute();
											}
										}
									}).show();
						} else {
							// Puts "回复:" and the nickname in the input prompt; replyUserInfo and
							// replyFlag are then read by the next ThemeCommentTask.
							commentCallback.onReplay("回复:" + themeCommentInfo.get(position).getUserSimpleInfo().getNickName());
							replyUserInfo = themeCommentInfo.get(position).getUserSimpleInfo();
							replyFlag = true;
						}
					}
				});
			} catch (Exception e) {
			}
		}

		@Override
		public int getItemCount() {
			// themeCommentInfo is always assigned in SUCCESS before an adapter is created, so it
			// is set whenever this runs.
			return themeCommentInfo.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			UserIconImageView usericon;
			TextView username;
			TextView commentscontent;
			TextView commentstime;
			RelativeLayout userlayout;

			public ViewHolder(View itemView) {
				super(itemView);
				usericon = (UserIconImageView) itemView.findViewById(R.id.comments_list_user_icon);
				username = (TextView) itemView.findViewById(R.id.comments_list_user_name_text);
				commentscontent = (TextView) itemView.findViewById(R.id.comments_list_content_text);
				commentstime = (TextView) itemView.findViewById(R.id.comments_list_time_text);
				userlayout = (RelativeLayout) itemView.findViewById(R.id.comments_list_user_layout);
			}

		}

	}

	/**
	 * 获取数据
	 */
	private class GetThemeListCommentTask extends AsyncTask {

		private ThemeExecutor themeExecutor = new ThemeExecutor("http://api.example/");
		private ThemeListCommentRequest themeListCommentRequest = new ThemeListCommentRequest();
		private ThemeListCommentResponse themeListCommentResponse;

		public GetThemeListCommentTask() {

		}

		@Override
		protected Object doInBackground(Object[] params) {
			// themeId and currentPage are read when the task runs, not when it is created, so this
			// request uses the values current at that moment.
			themeListCommentRequest.setThemeId(themeId);
			themeListCommentRequest.setCurrent(currentPage);
			themeListCommentRequest.setPageSize(10);
			try {
				// If the call throws, the response stays null, and onPostExecute reports FAIL.
				themeListCommentResponse = themeExecutor.listComment(themeListCommentRequest);
			} catch (Exception e) {
				e.printStackTrace();// 数据异常
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			/**
			 * 对获得的数据的处理
			 */
			if (themeListCommentResponse != null) {
				// A meta code of 0 means the request succeeded; any other code is handled the same
				// as a network failure.
				if (themeListCommentResponse.getMeta().getCode() == 0) {
					pb = themeListCommentResponse.getData();
					// Page 1 replaces the list. A page past pb.getLast() means the end was
					// reached: with last = 3, currentPage 4 sends NO_MORE. Any other page is
					// appended.
					if (currentPage == 1) {
						msg = Message.obtain();
						msg.what = SUCCESS;
						msg.obj = pb.getDataList();
						handler.sendMessage(msg);
					} else if (currentPage > pb.getLast()) {
						msg = Message.obtain();
						msg.what = NO_MORE;
						handler.sendMessage(msg);
					} else {
						// Appending here, before the message is handled, is what lets LOAD_MORE
						// work out the insert start from the list's new size.
						themeCommentInfo.addAll(pb.getDataList());
						msg = Message.obtain();
						msg.what = LOAD_MORE;
						msg.arg1 = pb.getDataList().size();
						handler.sendMessage(msg);
					}
				} else {
					msg = Message.obtain();
					msg.what = FAIL;
					handler.sendMessage(msg);
				}
			} else {
				msg = Message.obtain();
				msg.what = FAIL;// 错误信息
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 评论提交任务
	 * 
	 */
	private class ThemeCommentTask extends AsyncTask {

		private ThemeExecutor themeExecutor = new ThemeExecutor("http://api.example/");
		private ThemeCommentRequest themeCommentRequest = new ThemeCommentRequest();
		private ThemeCommentResponse themeCommentResponse;
		private String commentText;

		public ThemeCommentTask(String commentText) {
			this.commentText = commentText;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			themeCommentRequest.setUserId(Utils.getUserId(mContext));
			themeCommentRequest.setThemeId(themeId);
			// Every comment is sent with the fixed type "chart".
			themeCommentRequest.setCommentType("chart");
			themeCommentRequest.setCommentText(commentText);// 评论内容
			// replyUserInfo is the user last picked in the list, used only while replyFlag is set; 0 asks for a plain comment.
			themeCommentRequest.setReplyUserId(!replyFlag || replyUserInfo == null ? 0 : replyUserInfo.getUserId());// 回复目标用户，为0时不回复任何用户
			try {
				// An exception leaves themeCommentResponse null, which onPostExecute reports as a
				// failed post.
				themeCommentResponse = themeExecutor.comment(themeCommentRequest);
			} catch (Exception e) {
				e.printStackTrace();// 数据异常
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (themeCommentResponse != null) {
				if (themeCommentResponse.getMeta().getCode() == 0) {
					// On success the prompt is reset, the input is hidden, reply mode ends, and
					// the list reloads from page 1 so the new comment appears.
					Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
					commentCallback.onReplay("请输入评论……");
					commentCallback.onHidelayout();
					// Resetting the flag makes the next comment a plain one.
					replyFlag = false;
					// 进行数据 刷新
					onRefresh();
				} else {
					Toast.makeText(mContext, "评论失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "评论失败,请稍后重试", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 删除评论提交任务
	 * 
	 */
	private class DeleteCommentTask extends AsyncTask {

		private ThemeExecutor themeExecutor;
		private ThemeDeleteCommentRequest themeDeleteCommentRequest;
		private CommonResponse themeDeleteCommentResponse;
		private int position;

		public DeleteCommentTask(int position) {
			// The position is taken from the row at click time; the comment id is looked up from
			// it on the background thread.
			this.position = position;
			themeExecutor = new ThemeExecutor("http://api.example/");
			themeDeleteCommentRequest = new ThemeDeleteCommentRequest();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			themeDeleteCommentRequest.setThemeId(themeId);
			themeDeleteCommentRequest.setThemeCommentId(themeCommentInfo.get(position).getThemeCommentId());
			try {
				themeDeleteCommentResponse = themeExecutor.deleteComment(themeDeleteCommentRequest);
			} catch (Exception e) {
				e.printStackTrace();// 数据异常
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (themeDeleteCommentResponse != null) {
				if (themeDeleteCommentResponse.getMeta().getCode() == 0) {
					// Removes by the captured position. notifyDataSetChanged rebinds every row, so
					// the click listeners pick up the shifted positions.
					themeCommentInfo.remove(position);
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, "删除失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "删除失败,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * onReplay receives the prompt text for the comment input: "回复:" plus a nickname when
	 * replying, or a default prompt after a post. onHidelayout is called after a successful post.
	 */
	public interface CommentCallback {
		void onReplay(String comm);

		void onHidelayout();
	}

}
