/*
 * Shows the plot parts of one micro film as a paged, pull-to-refresh list, and lets the user open
 * the publish flow for any part not yet shot. Each load runs GetMicroLPlotInfoTask, which fetches
 * page currentPage in the background and then posts SUCCESS, LOAD_MORE, NO_MORE or FAIL from
 * onPostExecute. The handler clears isLoading, advances the page and updates the adapter. The
 * parts live in the static microFilmPlotInfos list, which MicroPublishActivity also writes through
 * Constant.sign, set here when a part's shoot button is tapped. Scrolling near the end asks for
 * the next page, and refresh resets paging to page one.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.executor.MicrocinemaExecutor;
import com.milevan.tobestar.api.model.entity.MicroFilmPlotInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.MicroPlotRequest;
import com.milevan.tobestar.api.model.response.MicroPlotResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.constant.Constant;
import com.milevan.tobestar.view.BackImageButton;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 微电影拍摄列表
 */
public class MicroShootActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	private BackImageButton backBt;
	private RecyclerView recyclerView;
	private MyAdapter adapter;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * isLoading blocks overlapping scroll-triggered loads while a task is out; isNomore stops
	 * paging once the last page is passed, until refresh clears it.
	 */
	private boolean isLoading, isNomore;
	private GetMicroLPlotInfoTask getMicroLPlotInfoTask;
	private MicroPlotRequest microPlotRequest;
	private MicrocinemaExecutor microcinemaExecutor;
	private MicroPlotResponse microPlotResponse;
	/**
	 * currentPage is the next page to request, not the one shown: it starts at 1, and each SUCCESS
	 * or LOAD_MORE moves it on by one.
	 */
	private int currentPage = 1, lastPage = 1;
	/**
	 * Static so that MicroPublishActivity can mark a part as shot; SUCCESS replaces the whole
	 * list, while LOAD_MORE appends to it.
	 */
	public static List<MicroFilmPlotInfo> microFilmPlotInfos;
	private PaginationBean<MicroFilmPlotInfo> pb;
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private static final int LOAD_MORE = 3;
	private static final int NO_MORE = 4;
	private static final int REFRESH = 5;
	private Intent toUserSpaceIntent;
	private Message msg;
	private int themeId, microFilmId;
	private TextView title;
	private String microFilmTitle;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				isLoading = false;
				isNomore = false;
				currentPage++;
				mSwipeLayout.setRefreshing(false);
				microFilmPlotInfos = (List<MicroFilmPlotInfo>) msg.obj;
				// A fresh adapter is set for the first page, so rows bound from an earlier list
				// are discarded.
				adapter = new MyAdapter();
				recyclerView.setAdapter(adapter);
				break;
			case FAIL:
				isLoading = false;
				isNomore = false;
				Toast.makeText(MicroShootActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				mSwipeLayout.setRefreshing(false);
				break;
			case LOAD_MORE:
				isLoading = false;
				isNomore = false;
				currentPage++;
				// arg1 holds the number of items appended by onPostExecute, so the inserted range
				// ends at the end of the list.
				adapter.notifyItemRangeInserted(microFilmPlotInfos.size() - msg.arg1, msg.arg1);
				mSwipeLayout.setRefreshing(false);
				break;
			case NO_MORE:
				isLoading = false;
				// After NO_MORE the scroll listener stops requesting, and currentPage stays one
				// past the last page.
				isNomore = true;
				Toast.makeText(MicroShootActivity.this, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
				mSwipeLayout.setRefreshing(false);
				break;

			case REFRESH:
				// Posted by refresh after it has reset the page to 1, so this load goes down the
				// SUCCESS path.
				requestData();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_shoot);
		// A missing themeId reads as -1, which the request sends as 0; microFilmId defaults to 0.
		themeId = getIntent().getIntExtra("themeId", -1);
		microFilmId = getIntent().getIntExtra("microFilmId", 0);
		microFilmTitle = getIntent().getStringExtra("microFilmTitle");
		setupView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush
		JPushInterface.onResume(this);

		// UMEng
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// JPush
		JPushInterface.onPause(this);

		// UMEng
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化
	 */
	public void setupView() {
		backBt = (BackImageButton) findViewById(R.id.micro_shoot_back_ibtn);
		backBt.setOnClickListener(this);
		title = (TextView) findViewById(R.id.micro_shoot_title);
		title.setText(microFilmTitle);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		// 每次下拉刷新, 这几种颜色交替显示
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setOnRefreshListener(this);
		recyclerView = (RecyclerView) this.findViewById(R.id.lv_pager_rankings);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		requestData();
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int lastPosition = layoutManager.findLastVisibleItemPosition();
				// Loads when one of the last two rows becomes visible while scrolling down; with
				// 10 rows, a last visible position of 8 or 9 triggers it. The flags keep a second
				// task from starting while one runs or after the end.
				if (lastPosition >= layoutManager.getItemCount() - 2 && dy > 0 && isLoading == false && isNomore == false) {
					requestData();
				}// if
			}// onScrolled

		});
	}

	private void requestData() {
		// Set before execute, so scroll events that arrive while the task runs cannot start
		// another.
		isLoading = true;
		getMicroLPlotInfoTask = new GetMicroLPlotInfoTask();
		getMicroLPlotInfoTask.execute();
	}

	private void toUserSpace(UserSimpleInfo userSimpleInfo) {
		toUserSpaceIntent = new Intent();
		toUserSpaceIntent.setClass(MicroShootActivity.this, UserSpaceActivity.class);
		toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
		MicroShootActivity.this.startActivity(toUserSpaceIntent);
	}

	/**
	 * 异步获取微电影剧情
	 */
	private class GetMicroLPlotInfoTask extends AsyncTask {
		/**
		 * Each task builds its own executor and request and stores them in the activity's fields,
		 * which the background step then uses.
		 */
		public GetMicroLPlotInfoTask() {
			super();
			microcinemaExecutor = new MicrocinemaExecutor("http://api.example/");
			microPlotRequest = new MicroPlotRequest();
		}

		@Override
		protected Object doInBackground(Object... params) {

			// The page number is read when the task runs, so it reflects a reset that refresh made
			// before execution.
			microPlotRequest.setThemeId(themeId == -1 ? 0 : themeId);
			microPlotRequest.setMicroFilmId(microFilmId);
			microPlotRequest.setCurrent(currentPage);
			microPlotRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
			try {
				// Any exception from the call leaves the response null, which onPostExecute
				// reports as FAIL.
				microPlotResponse = microcinemaExecutor.getPlot(microPlotRequest);
			} catch (Exception e) {
				microPlotResponse = null;
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs on the main thread. A nonzero meta code is a failure; otherwise page 1 replaces
			// the list, a page beyond pb.getLast() means no more, and any other page is appended
			// here before LOAD_MORE is posted. With last = 3, pages 1 to 3 load and currentPage
			// becomes 4, so the next request yields NO_MORE.
			if (microPlotResponse != null) {
				if (microPlotResponse.getMeta().getCode() != 0) {
					msg = Message.obtain();
					msg.what = FAIL;
					handler.sendMessage(msg);
				} else {
					pb = microPlotResponse.getData();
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
						microFilmPlotInfos.addAll(pb.getDataList());
						msg = Message.obtain();
						msg.what = LOAD_MORE;
						msg.arg1 = pb.getDataList().size();
						handler.sendMessage(msg);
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
	 * 请求重新刷新 才会重新刷新
	 */
	@Override
	public void onRefresh() {
		// Constant.shoot is set by MicroPublishActivity after a publish. While it is false, a pull
		// resets to page 1; otherwise setupView rebinds the views and requests with the current
		// page value.
		if (Constant.shoot == false) {
			refresh();
		} else {
			setupView();
		}
	}

	/**
	 * UI 按钮点击监听
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.micro_shoot_back_ibtn:
			finish();
			break;

		default:
			break;
		}
	}

	public void refresh() {
		if (getMicroLPlotInfoTask != null) {
			// A task that has not yet finished never reaches onPostExecute once cancelled, so a
			// stale page cannot be applied after the reset.
			getMicroLPlotInfoTask.cancel(true);
		}
		isNomore = false;
		msg = Message.obtain();
		msg.what = REFRESH;
		currentPage = 1;
		lastPage = 1;
		handler.sendMessage(msg);
	}

	public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
		@Override
		public int getItemCount() {
			if (microFilmPlotInfos == null) {
				return 0;
			} else {
				return microFilmPlotInfos.size();
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
			View view = View.inflate(MicroShootActivity.this, R.layout.item_recycle_micro_shoot, null);
			return new ViewHolder(view);
		}

		/**
		 * viewholder 与位置绑定
		 * 
		 * @param viewHolder
		 * @param i
		 */
		@Override
		public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
			try {
				// The title is "Part" plus the sequence number, so sequenceNo 2 shows Part2.
				viewHolder.tv_title.setText("Part" + microFilmPlotInfos.get(i).getSequenceNo());// 序号
				viewHolder.shrink_up_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shrinkUp(viewHolder);
					}
				});
				viewHolder.details_more_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						detailsMore(viewHolder);
					}
				});
				// Two-character backslash-n sequences in the text become real line breaks.
				viewHolder.tv_content.setText(microFilmPlotInfos.get(i).getInstr().replace("\\n", "\n"));// 内容
				// A selected shoot button marks a part already shot (ifAllowShot nonzero); only an
				// unselected one launches the publish flow below.
				if (microFilmPlotInfos.get(i).getIfAllowShot() == 0) {
					viewHolder.img_shoot.setSelected(false);
				} else {
					viewHolder.img_shoot.setSelected(true);
				}
				viewHolder.img_shoot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPublish;
						// Records which part is being shot, so that MicroPublishActivity can set
						// its ifAllowShot to 1 after release.
						Constant.sign = i;
						if (microFilmPlotInfos.get(i).getIfAllowShot() == 0) {
							toPublish = new Intent(MicroShootActivity.this, PublishFirstActivity.class);
							// A themeId of 0 is sent on as -1, the reverse of the -1 to 0 mapping
							// in the request.
							toPublish.putExtra("themeId", themeId == 0 ? -1 : themeId);
							toPublish.putExtra("themename", microFilmTitle);
							toPublish.putExtra("shotDuration", microFilmPlotInfos.get(i).getShotDuration());
							toPublish.putExtra("areaId", microFilmPlotInfos.get(i).getMicroFilmId());
							toPublish.putExtra("sequenceNo", microFilmPlotInfos.get(i).getSequenceNo());
							// partQuantity is the number of parts loaded so far, which can be
							// fewer than the film's total if more pages remain.
							toPublish.putExtra("partQuantity", microFilmPlotInfos.size());
							toPublish.putExtra("film", true);
							startActivity(toPublish);
						}
					}
				});
			} catch (Exception e) {
			}
		}

		/**
		 * Expands a row by hiding the more button and showing the collapse button, the shoot
		 * button and the text; shrinkUp undoes exactly these four changes.
		 */
		public void detailsMore(ViewHolder viewHolder) {
			viewHolder.details_more_layout.setVisibility(View.GONE);
			viewHolder.shrink_up_layout.setVisibility(View.VISIBLE);
			viewHolder.img_shoot.setVisibility(View.VISIBLE);
			viewHolder.tv_content.setVisibility(View.VISIBLE);
		}

		public void shrinkUp(ViewHolder viewHolder) {
			viewHolder.details_more_layout.setVisibility(View.VISIBLE);
			viewHolder.shrink_up_layout.setVisibility(View.GONE);
			viewHolder.img_shoot.setVisibility(View.GONE);
			viewHolder.tv_content.setVisibility(View.GONE);
		}

		// viewHolder内部类
		public class ViewHolder extends RecyclerView.ViewHolder {
			public TextView tv_title;
			public TextView tv_content;
			public ImageView img_shoot, img_delete;
			public RelativeLayout details_more_layout, shrink_up_layout;

			public ViewHolder(View itemView) {
				super(itemView);
				tv_title = (TextView) itemView.findViewById(R.id.item_micro_shoot_title);
				tv_content = (TextView) itemView.findViewById(R.id.item_micro_shoot_content);
				img_delete = (ImageView) itemView.findViewById(R.id.item_micro_shoot_delete);
				img_shoot = (ImageView) itemView.findViewById(R.id.item_micro_shoot_bt);
				details_more_layout = (RelativeLayout) itemView.findViewById(R.id.details_more_layout);
				shrink_up_layout = (RelativeLayout) itemView.findViewById(R.id.shrink_up_layout);
			}
		}
	}
}
