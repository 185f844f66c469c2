/*
 * Lets the user pick photos from device albums and passes them to the publish screen. onCreate
 * stops at once when there is no external storage; otherwise it shows a loading dialog and starts
 * a background thread that fetches the album buckets. The handler then fills the grid with the
 * first bucket, tracks the selection through the adapter callback and builds the album popup. The
 * send label shows the selected count over the allowed size, and tapping it forwards the selected
 * items to PublishStateActivity and closes this screen.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.adapter.ImageBucketAdapter;
import com.milevan.tobestar.adapter.ImageGridAdapter;
import com.milevan.tobestar.constant.CustomConstants;
import com.milevan.tobestar.entity.ImageBucket;
import com.milevan.tobestar.entity.ImageItem;
import com.milevan.tobestar.util.ImageDisplayer;
import com.milevan.tobestar.util.ImageFetcher;
import com.milevan.tobestar.view.BackImageButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 图片选择界面
 */
public class ImageChooseActivity extends Activity {

	private GridView mGridView;
	private ProgressDialog mProgressDialog;
	private TextView sendTv;

	/**
	 * 显示相册
	 */
	private TextView mBucketNameTv;

	/**
	 * 返回
	 */
	private BackImageButton cancelTv;

	/**
	 * 相册选择按钮
	 */
	private Button mFinishBtn;

	/**
	 * GridView的适配器
	 */
	private ImageGridAdapter mAdapter;

	/**
	 * 数据
	 */
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Replaced as a whole by the loader thread. The handler and the popup read it only after the
	 * load message arrives.
	 */
	private List<ImageBucket> mBucketList = new ArrayList<ImageBucket>();

	/**
	 * The starting label is also the name that the popup click handler compares against to mark
	 * the all-images bucket.
	 */
	private String mBucketName = "所有图片";

	/**
	 * 已选择图片的列表
	 */
	private LinkedHashMap<String, ImageItem> selectedImgs = new LinkedHashMap<String, ImageItem>();

	private PopupWindow popupWindow;
	/**
	 * Used to make the album popup half the screen tall.
	 */
	private int mScreenHeight;
	/**
	 * Most images that may be picked, taken from the can_add_image_size extra or else
	 * CustomConstants.MAX_IMAGE_SIZE. It is shown as the denominator in the send label.
	 */
	private int availableSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String sdState = Environment.getExternalStorageState();
        // Without mounted external storage the screen closes before the layout is set, so no views
        // or loader are ever created.
        if(!sdState.equals(Environment.MEDIA_MOUNTED)){
        	Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
        	this.finish();
        	return;
        }
		setContentView(R.layout.act_image_choose);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenHeight = outMetrics.heightPixels;
		availableSize = getIntent().getIntExtra("can_add_image_size",CustomConstants.MAX_IMAGE_SIZE);
		// The dialog must exist before initData starts the thread, because the handler dismisses
		// it.
		mProgressDialog = ProgressDialog.show(this,null,"正在加载图片...");
		// The handler runs on the main thread and cannot process the load message until onCreate
		// returns, so initView and initListener have finished when it arrives.
		initData();
		initView();
		initListener();
	}


	/**
	 * 加载完图片之后执行这个handler
	 */
	private Handler mHandler = new Handler() {
		// Any message triggers the full setup, whatever its what value. Bucket 0 becomes the
		// starting grid, so the fetched list needs at least one bucket.
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			mDataList = mBucketList.get(0).imageList;
			// The true flag matches what the popup passes when the bucket named like the starting
			// label is picked.
			mAdapter = new ImageGridAdapter(ImageChooseActivity.this, mDataList,availableSize,true);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnScrollListener(new AbsListView.OnScrollListener(){
				@Override
				public void onScroll(AbsListView view,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState)
				{
				}
		    });
			
			
			mAdapter.setImageCallback(new ImageGridAdapter.ImageCallback() {
				
				@Override
				public void onImageClick(LinkedHashMap<String, ImageItem> selectedImgs) {
					// The adapter hands over its selection map, which replaces this activity's map
					// and is therefore what the send button forwards.
					ImageChooseActivity.this.selectedImgs =selectedImgs;
					sendTv.setText("发布("+ImageChooseActivity.this.selectedImgs.size()+"/"+availableSize+")");
				}

				@Override
				public void onCameraClick() {
					Toast.makeText(ImageChooseActivity.this, "这是里拍照", Toast.LENGTH_SHORT).show();
					
				}
			});
			// The popup is built only here, after loading, because its adapter is given
			// mBucketList at this point.
			initPopWindow();
			
		}
	};

	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImageFetcher imageFetcher = ImageFetcher
						.getInstance(getApplicationContext());
				
					mBucketList = imageFetcher.getImagesBucketList(true);
					mHandler.sendEmptyMessage(0x110);
			}

		}).start();

	}

	@Override
	public void finish() {
		super.finish();
		// Pending image display work is cancelled whenever the screen closes, including the early
		// return in onCreate and the send path.
		ImageDisplayer.getInstance(this).cancelTask();
	}
	
	
	/**
	 * 初始化View
	 */
	private void initView() {
		mBucketNameTv = (TextView) findViewById(R.id.title);
		mBucketNameTv.setText("相册");
		mGridView = (GridView) findViewById(R.id.gridview);
		// Friction five times the default makes flings stop sooner.
		mGridView.setFriction(5*ViewConfiguration.getScrollFriction()); 
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState)
			{
			}
	    });
		cancelTv = (BackImageButton) findViewById(R.id.back);
		mFinishBtn = (Button) findViewById(R.id.finish_btn);
		mFinishBtn.setText(mBucketName);
		
		sendTv = (TextView)findViewById(R.id.action);
		// Starts at 0 selected, for example 0/9 when 9 images may be added.
		sendTv.setText("发布("+ImageChooseActivity.this.selectedImgs.size()+"/"+availableSize+")");
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {

		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The window is dimmed to 30% alpha while the popup is open, and the popup's
				// dismiss listener restores full alpha.
				popupWindow.showAsDropDown(mFinishBtn,0,0);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.3f;
				getWindow().setAttributes(lp);				
			}
		});
		
		cancelTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		sendTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ImageChooseActivity.this,PublishStateActivity.class);
				// The selected items are copied into an ArrayList for the extra, in the map's
				// insertion order.
				intent.putExtra("image_list",new ArrayList<ImageItem>(selectedImgs.values()));
				startActivity(intent);
				ImageChooseActivity.this.finish();
			}
		});
		
	}

	
	private void initPopWindow()
	{
		View contentView = LayoutInflater.from(this).inflate(R.layout.list_dir,null);
		// Full width and half the screen height: on a 1920-pixel screen the popup is 960 pixels
		// tall.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight*0.5));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() { 
	        @Override  
	        public void onDismiss() {  
	        	WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
	        }  
	    });  
		ListView dirListView = (ListView) contentView.findViewById(R.id.id_list_dir);
		dirListView.setAdapter(new ImageBucketAdapter(this,mBucketList));
		dirListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Picking an album relabels the button and swaps the grid's data. The flag is true
				// only for the bucket whose name equals the starting all-images label.
				mBucketName = mBucketList.get(position).bucketName;
				popupWindow.dismiss();
				mFinishBtn.setText(mBucketName);
				mAdapter.mynotify(mBucketList.get(position).imageList, mBucketName.equals("所有图片"));
			}
			
		});
		
		// Being focusable and touchable outside, with a background drawable, lets the popup close
		// on outside taps or back, which also runs the alpha restore.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.anim_popup_dir);
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back without key repeat closes through finish, so the display task is cancelled. Repeats
		// from a held key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {  
	        this.finish();  
	        return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
}
