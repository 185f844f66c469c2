/*
 * Shows a system-alert overlay window whose children (text, a still image or an animated GIF) are
 * built from the fields of a `c` entity, and moves that window in several ways. Every movement
 * mode mutates the shared `wmParams` and ends in `WindowManager.updateViewLayout`. Background
 * threads post messages to `mHandler`, so those layout calls happen on the handler's thread. The
 * constructor builds the children; `showView` must then attach the window, and when `isFrist` is
 * true it starts the random-wander thread after 2 seconds. Touches drag the window and call
 * `FloatViewListener.onPress` on release.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.data.c;
import cn.jpush.android.util.l;
import cn.jpush.android.util.s;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class MyFloatView extends LinearLayout {
	/**
	 * Final copy of the constructor context; the `onPress` listener built in `initFloatView`
	 * passes it to `c.b` and `l.a`.
	 */
	final Context fianlContext;
	private Context context;
    /**
     * Milliseconds between `dataRefresh` steps posted by `task`; with 5 px per step the window
     * slides about 250 px per second.
     */
    long delaytime=20;
	
	private static final String TAG = "MyFloatView";

	/**
	 * Local coordinates of the touch-down and of the latest move; their difference is the drag
	 * delta passed to `updateViewPosition`.
	 */
	private float downX, downY, moveX, moveY;
	private float downRawX, downRawY;		//相对于屏幕坐标系的坐标
	
	private int winSizeHeight;
	private int winSizeWidth;
	public c entity;
	/**
	 * When true, `initViews` leaves out the text view, `showView` starts the wander thread, and
	 * drags and handler position updates take effect.
	 */
	public boolean isFrist = false; // 当前是否是悬浮窗
	/**
	 * Set false when `initViews` throws in the constructor; `showView` then skips attaching the
	 * window.
	 */
	private boolean isNormal = true; // 初始化是否成功
	public TextView left;
	private ImageView msgCloud;
	private WindowManager.LayoutParams wmParams;
	private WindowManager mWindowManager;
	/**
	 * Written by the `CustomGifView` constructor; when false on a non-`isFrist` view, a release
	 * outside `D == 3` removes the window.
	 */
	private boolean removeable; // 悬浮窗能否被移除标志
	private FloatViewListener mFloatViewListener;
	
	private Thread playThread;
	private Random mRandom = new Random();
	/**
	 * The play thread moves 5 px on each axis every 200 ms, i.e. 25 px per second diagonally.
	 */
	private static final int sleepTime = 200;
	private static final int distance = 5;
	/**
	 * Set only by the `D == 5` branch of `initViews`; otherwise both stay 0, and `play` turns back
	 * at once.
	 */
	private int boundaryWidth;
	private int boundaryHeight;
	/**
	 * Diagonal direction of the play thread: 0 down-right, 1 up-left, 2 up-right, 3 down-left;
	 * screen y grows downward.
	 */
	private int index = 0;
	/**
	 * Loop condition of the play thread. Once `stopPlay` clears it, no code here sets it back, so
	 * a later `play` thread exits immediately.
	 */
	private boolean playFlag = true;

	/**
	 * Message codes for `mHandler`; the literal 999 is used separately by the play thread to push
	 * the layout.
	 */
	private static final int HANDLER_MSG_START_THREAD=21;
	private static final int HANDLER_MSG_UPDATE_WINDOW_PARAMS=23;
	private static final int HANDLER_MSG_UPDATE_POSITION=24;
	private static final int HANDLER_MSG_UPDATE_DIRECTION_ANIM = 25;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the view. Background threads reach `updateViewLayout` only through it.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_START_THREAD:
				{
					// A `Thread` cannot be started twice, so a terminated wander thread is
					// replaced. `threadRun` is set first so the new loop does not exit at once.
					if(!mThread.isAlive())
					{
						threadRun=true;
						if (mThread.getState() == Thread.State.TERMINATED) {
							mThread = new FloatviewThread();
						}
						mThread.start();
					}
				}
				break;
		case 999:
					
					// Locks the same object the play thread holds while changing `x` and `y`, so a
					// half-moved position is not pushed.
					synchronized (wmParams) {
						mWindowManager.updateViewLayout(MyFloatView.this, wmParams);
					}
			
		break;
		case HANDLER_MSG_UPDATE_DIRECTION_ANIM:
			updateDirectionAnim(msg.arg1);
			break;
			case HANDLER_MSG_UPDATE_WINDOW_PARAMS:
				try {
					updateViewPosition();
				} catch (Exception e) {
					e.getMessage();
					s.e();
				}
				break;
			case HANDLER_MSG_UPDATE_POSITION:
				// Each message moves the window one pixel on each axis toward the remaining
				// `randomX`/`randomY` budget and uses up one unit, clamping to the screen. For
				// example, `randomX = -3` at `x = 1` gives `x = 0` and `randomX = -2`. The next
				// step would reach -1, so it clamps to 0 and clears the budget.
				if(randomX <0)
				{
					wmParams.x--;
					randomX++;
					if(wmParams.x<0)
					{
						wmParams.x=0;
						randomX=0;
					}
				}else if(randomX>0)
				{
					wmParams.x++;
					randomX--;
					if(wmParams.x>winSizeWidth)
					{
						wmParams.x=winSizeWidth;
						randomX=0;
					}
				}
				if(randomY<0)
				{
					wmParams.y--;
					randomY++;
					if(wmParams.y<0){
						wmParams.y=0;
						randomY=0;
					}
				}else if(randomY>0)
				{
					wmParams.y++;
					randomY--;
					if(wmParams.y> winSizeHeight)
					{
						wmParams.y=winSizeHeight;
						randomY=0;
					}
				}
				//从randomX和randomY的值可以确定小窗口的运动方向，这里在mainHandler的线程里面运行
				mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MSG_UPDATE_DIRECTION_ANIM, 
						getFloatViewDirection(randomX,randomY), 0));
				// The position is copied into `l.c`/`l.d`, which `initViews` reads back as the
				// starting position of the next float view.
				l.c=wmParams.x;
				l.d=wmParams.y;
				// Applied through a separate message so `updateViewPosition()` runs it, which acts
				// only when `isFrist` is true and swallows failures.
				mHandler.sendEmptyMessage(HANDLER_MSG_UPDATE_WINDOW_PARAMS);
				break;
			}
		}

		// Codes run clockwise from west: 1 left, 2 up-left, 3 up, 4 up-right, 5 right, 6
		// down-right, 7 down, 8 down-left, and 0 for no motion. For example, `dx = -4, dy = 6`
		// gives 8.
		private int getFloatViewDirection(int dx, int dy) {
			int direction = 0;
			// True only when both deltas are 0.
			if (dy == 0 && dx == dy) // stand still
			{
				direction = 0;
			} else if (dy == 0 && dx != 0) // horizontal
			{
				direction = dx > 0 ? 5 : 1;
			} else if (dx == 0 && dy != 0) // vertical
			{
				direction = dy > 0 ? 7 : 3;
			} else if (dx < 0 && dy < 0)// nw
			{
				direction = 2;
			} else if (dx > 0 && dy < 0)// ne
			{
				direction = 4;
			} else if (dx > 0 && dy > 0)// se
			{
				direction = 6;
			} else if (dx < 0 && dy > 0) {
				direction = 8;
			}
			return direction;
		}
	};
	/**
	 * Reposts itself every `delaytime` ms while `flag` holds; once `dataRefresh` clears `flag`,
	 * the chain stops.
	 */
	private Runnable task =new Runnable(){
		public void run(){
			if(flag){
				dataRefresh();
				mHandler.postDelayed(this, delaytime);}
		}
	};

	/**
	 * Screen size is read once here from the default display; later rotation does not update the
	 * bounds. A failure in `initViews` is recorded in `isNormal` rather than thrown.
	 */
	public MyFloatView(final Context context,c entity, boolean isFrist) {
		super(context);
	
		this.isFrist = isFrist;
		fianlContext = context;
		this.context=context;
		this.entity = entity;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
 		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		winSizeHeight=dm.heightPixels;
		winSizeWidth=dm.widthPixels;
 		try {
			initViews(entity);
		} catch (Exception e) {
			isNormal = false;
			s.i();
		}
	}
     


	/**
	 * The start message is sent even when attaching was skipped.
	 */
	public void showView() {
		if (isNormal)
			mWindowManager.addView(this, wmParams);
		if (isFrist)
			mHandler.sendEmptyMessageDelayed(HANDLER_MSG_START_THREAD, 2000);
	}
	
	/**
	 * Starts a background loop that bounces the window diagonally between 0 and
	 * `boundaryWidth`/`boundaryHeight`, changing `index` at each edge. After each step it sleeps
	 * 200 ms, then posts 999 so the handler pushes the layout.
	 */
	public void play(){
		playThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (playFlag) {
					synchronized (wmParams) {
					switch (index) {
					//右下
					case 0:
						wmParams.x = wmParams.x + distance;
						wmParams.y = wmParams.y + distance;
						// For example, with `index` 0, `x = boundaryWidth - 3` and `y = 10`, the
						// step puts `x` past the right bound while `y` is still inside. The
						// direction then turns to down-left (3).
						if (wmParams.x >= boundaryWidth
								&& wmParams.y < boundaryHeight) {
							index = 3;
						} else if (wmParams.x < boundaryWidth
								&& wmParams.y >= boundaryHeight) {
							index = 2;
						} else if (wmParams.x >= boundaryWidth
								&& wmParams.y >= boundaryHeight) {
							index = 1;
						}
						break;
					//左上
					case 1:
						wmParams.x = wmParams.x - distance;
						wmParams.y = wmParams.y - distance;
						if (wmParams.x <= 0 && wmParams.y > 0) {
							index = 2;
						} else if (wmParams.x <= 0 && wmParams.y <= 0) {
							index = 0;
						} else if (wmParams.x > 0 && wmParams.y <= 0) {
							index = 3;
						}
						break;
					//右上
					case 2:
						wmParams.x = wmParams.x + distance;
						wmParams.y = wmParams.y - distance;
						if (wmParams.x >= boundaryWidth && wmParams.y > 0) {
							index = 1;
						} else if (wmParams.x >= boundaryWidth
								&& wmParams.y <= 0) {
							index = 3;
						} else if (wmParams.x < boundaryWidth
								&& wmParams.y <= 0) {
							index = 0;
						}
						break;
					//左下
					case 3:
						wmParams.x = wmParams.x - distance;
						wmParams.y = wmParams.y + distance;
						if (wmParams.x < boundaryWidth
								&& wmParams.y >= boundaryHeight) {
							index = 1;
						} else if (wmParams.x <= 0
								&& wmParams.y >= boundaryHeight) {
							index = 2;
						} else if (wmParams.x <= 0 && wmParams.y < boundaryHeight) {
							index = 0;
						}
						break;
					}
					
					}
					try {
						Thread.sleep(sleepTime);
						mHandler.sendEmptyMessage(999);
					} catch (InterruptedException e) {
						e.getMessage();
						s.e();
					}
				}
				
			}
		}); 
		playThread.start();
	}
	
	
	/**
	 * The interrupt wakes the 200 ms sleep. The caught exception returns to the loop test, which
	 * now sees `playFlag` false.
	 */
	public void stopPlay(){
		playFlag = false;
		if (playThread != null && playThread.isAlive()) {
			playThread.interrupt();
		}
	}

	/**
	 * 偏移量
	 */
	private float offsetX = 0, offsetY = 0;

	/**
	 * Must run while the window is attached, since `updateViewLayout` fails for a view that is not
	 * attached. It adds a 100×100 image at the top, grows the window to 100×200, and scales the
	 * image in from nothing over 500 ms.
	 */
	public void setNewMsg() throws Exception{
		
		
		msgCloud = new ImageView(context);
		InputStream istr = getResources().getAssets().open("cloud.png");
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		msgCloud.setImageBitmap(bitmap);			
		istr.close();
		
		LayoutParams params = new LayoutParams(100, 100);
		params.gravity = Gravity.TOP;
		addView(msgCloud, params);

		wmParams.width = 100;
		wmParams.height = 200;
		mWindowManager.updateViewLayout(this, wmParams);
		
		ScaleAnimation animation = new ScaleAnimation(0, 1.0f, 0, 1.0f);
		animation.setDuration(500);
		msgCloud.startAnimation(animation);
	}
	
	public void setMsgView(c entity) {
		this.entity = entity;
	}

 
	
	/**
	 * Overwrites this view's entity in place (`D` 0, `E` 400, `F` 300). It then builds a
	 * non-`isFrist` float view, stores it in `l.a`, attaches it and wires `onPress`.
	 */
	public void initFloatView(Context context){
		 s.b();
		 
		
			 entity.D = 0;
			 entity.E = 400;
			 entity.F = 300;
		 
		 l.a=new MyFloatView(context,entity, false) ;
		 l.a.setFloatViewListener(new FloatViewListener() {
				@Override
				public void onPress() {
					s.b();
					c.b(fianlContext, entity);
					l.a( fianlContext);
					
				}
			});
		 l.a.showView();
			
		
	}

	/**
	 * Rebuilds all children and a fresh `wmParams`. The start position comes from `l.c`/`l.d`, and
	 * the layout is chosen by `D`: 0 is text plus image, 1 or 2 a wrap-content image, 3 an asset
	 * GIF, 5 a small top-left image. Any other `D` leaves no children and a 200-wide window.
	 */
	public void initViews(c entityTemp) throws Exception {

		removeAllViews();
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.format = PixelFormat.TRANSPARENT;
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		wmParams.y=l.d;
		wmParams.x=l.c;
		wmParams.width = 200;
		// `Integer.MIN_VALUE` in `J` means no x override.
		if(entityTemp.J!=Integer.MIN_VALUE)
		wmParams.x=entityTemp.J;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);

		if (entityTemp.D == 0) {
			// Either dimension ≤ 0 falls back to 200×100 dp.
			if (entityTemp.E > 0 && entityTemp.F > 0) {
				wmParams.width = entityTemp.E;
				wmParams.height = entityTemp.F;
			} else {
				wmParams.width = dip2px(context, 200);
				wmParams.height = dip2px(context, 100);
			}
			LayoutParams params = new LayoutParams(100, LayoutParams.MATCH_PARENT);
			
			left = new TextView(context);

			left.setEllipsize(TextUtils.TruncateAt.END);
			left.setGravity(Gravity.CENTER);
			int padding = dip2px(context, 10);
			left.setPadding(padding, padding, padding, padding);
			left.setText(entityTemp.A);

			InputStream istr = getResources().getAssets().open("cloud.png");
			Bitmap bitmap = BitmapFactory.decodeStream(istr);
			if (bitmap == null) {
				throw new RuntimeException("get bitmap failed - float_view_left.9.png");
			}
			// With `isFrist` the text view is built but never added, so only the image shows.
			if(isFrist){
				left.setVisibility(GONE);				
			}
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
			left.setBackgroundDrawable(bitmapDrawable);
			
			if(!isFrist){
				addView(left, params);				
			}
			
				istr.close();
			LayoutParams params2 = new LayoutParams(100, LayoutParams.MATCH_PARENT);
			ImageView imgView = new ImageView(context);
			imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
			// `decodeFile` returns null for a missing or undecodable path, which selects the
			// bundled asset instead.
			Bitmap b=BitmapFactory.decodeFile(entityTemp.H);
			if(b==null){
				b=decodeAsset("feiji.gif");
			}
			imgView.setImageBitmap(b);
			addView(imgView, params2);
			
			
		}else if (entityTemp.D == 1 || entityTemp.D == 2) {
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
 
			ImageView imageView = new ImageView(context);
			Bitmap bitmap=BitmapFactory.decodeFile(entityTemp.H);
			if(bitmap==null){
				bitmap=decodeAsset("demo.gif");
			}
			imageView.setImageBitmap(bitmap);
			addView(imageView, params);
		}else if (entityTemp.D == 3) {
			
			if (entityTemp.E > 0 && entityTemp.F > 0) {
				wmParams.width = entityTemp.E;
				wmParams.height = entityTemp.F;
			} else {
				wmParams.width = 300;
				wmParams.height = 300;
			}
			
			 
			LayoutParams params = new LayoutParams( LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
			params.gravity=Gravity.CENTER;
			// The constructor also resets `wmParams` x and y to 0, overriding the start position
			// set above, and with `removeable` false it does not start `task`.
			CustomGifView imgView = new CustomGifView( context,getResources().getAssets().open("feiji.gif"),false);
			
			imgView.setBackgroundColor(Color.TRANSPARENT);
			
			addView(imgView, params);
		
		}else if(entityTemp.D == 5){
			   wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			    wmParams.format = PixelFormat.TRANSPARENT;
 
			    wmParams.gravity = Gravity.LEFT|Gravity.TOP;
			    wmParams.x=0;
			    wmParams.y=0;
			    wmParams.width=100;
			    wmParams.height=100;

			  
			    
			    setOrientation(LinearLayout.VERTICAL);
			    
			    LayoutParams possodParams=new LayoutParams(100, 100);
			    possodParams.gravity = Gravity.BOTTOM;
			    ImageView possod=new ImageView(context);
			    Bitmap bs;
			     
					bs=BitmapFactory.decodeFile(entityTemp.H);
			    	 if(bs==null){
			    		 bs=decodeAsset("feiji.gif");
			    	 }
			    
			    possod.setImageBitmap(bs);
			    addView(possod, possodParams);
			    
			    // For example, on a 1080×1920 screen with a 100×100 window this gives
			    // `boundaryWidth` 980 and `boundaryHeight` 1920 − 200 − 25 = 1695.
			    boundaryWidth = this.winSizeWidth - wmParams.width;
			    boundaryHeight = this.winSizeHeight - wmParams.height*2-25;
			 
			
		}

	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The cast truncates: 200 dp at density 2.75 gives 550, and 10 dp at density 1.5 gives 15.
		return (int) (dpValue * scale);
	}

	private Bitmap decodeAsset(String name) throws IOException {
		// The stream is closed in `finally` even if decoding throws; a non-image asset yields
		// null.
		InputStream in = getResources().getAssets().open(name);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	public interface FloatViewListener {
		public void onPress();
	}

	public void setFloatViewListener(FloatViewListener listener) {
		mFloatViewListener = listener;
	}

	public void setGifViewInputStream(InputStream filePaht){
		// Detaches first, because adding an already attached view fails; the exception when not
		// attached is ignored. The children are replaced by a removable GIF view, whose
		// constructor starts the rightward slide, and the window is re-added at the left edge, y
		// 100, 160 wide.
		wmParams.width = 160;
		
		try{
			mWindowManager.removeView(this);
		}catch(Exception e)
		{
			
		}
		wmParams.gravity=Gravity.LEFT|Gravity.TOP;
		wmParams.y=100;
		removeAllViews();
		LayoutParams params2 = new LayoutParams( LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.CENTER;
		
		CustomGifView gifView = new CustomGifView(context,filePaht,true);
		gifView.setBackgroundColor(Color.TRANSPARENT);

		addView(gifView, params2);	
		wmParams.x = 0;
		mWindowManager.addView(this, wmParams);
	}
	
	public void removeFloatViewAllView(){
		// Removes the window held in `l.a`; a failure such as it not being attached is swallowed.
		try {
			if(l.a!=null)
			mWindowManager.removeView(l.a);
		} catch (Exception e) {
			s.b();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (entity.D == 3 || entity.D == 0) {
				downX = event.getX();
				downY = event.getY();
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				// The window position is captured so the move deltas accumulate from where the
				// window was.
				offsetX = wmParams.x;
				offsetY = wmParams.y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (entity.D == 3 ) {
				float upRawX = event.getRawX();
				float upRawY=event.getRawY();
				// The squared raw distance must be under 3: a 1 px move on both axes gives 2 and
				// counts; a 2 px move on one axis gives 4 and does not.
				if (((upRawX - downRawX) * (upRawX - downRawX) + (upRawY - downRawY) * (upRawY - downRawY)) < 3) {
					if (mFloatViewListener != null) {
						mFloatViewListener.onPress();
					}
				}
			} else {
				if (!isFrist && !removeable) {
					mWindowManager.removeView(this);
				}
				if (mFloatViewListener != null) {
					mFloatViewListener.onPress();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (entity.D == 3 ||  entity.D == 0) {
				moveX = event.getX();
				moveY = event.getY();
				float dx = moveX - downX;
				float dy = moveY - downY;
				if(isFrist)
					updateViewPosition(dx, dy);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Each move delta is added to offsets that start at the window's x and y on touch down.
	 */
	private void updateViewPosition(float dx, float dy) {
		offsetX += dx;
		offsetY += dy;
		wmParams.x = (int) offsetX;
		wmParams.y = (int) offsetY;
		mWindowManager.updateViewLayout(this, wmParams);
	}

	/**
	 * Called from the handler; acts only when `isFrist` is true and ignores failures such as a
	 * detached window.
	 */
	private void updateViewPosition() {
		try {
			if(isFrist)
				mWindowManager.updateViewLayout(this, wmParams);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Pixels left to travel on each axis; the sign gives the direction. Written by the wander
	 * thread and decremented on the handler thread.
	 */
	private volatile int randomX,randomY;
	/**
	 * 向右移动悬浮窗，超过220后改为显示小窗口
	 */
	public void dataRefresh(){
		// 5 px per 20 ms step: starting at `x = 0`, the test passes at the 45th step (`x = 225`),
		// about 0.9 s in.
		wmParams.x+=5;
		wmParams.y+=0;
		s.b();
		   if( wmParams.x>220&&flag){
			   
			    // `flag` is cleared before rebuilding so `task` stops reposting and no further
			    // layout update is pushed for this view.
			    flag=false;
			    removeFloatViewAllView();
		     	 initFloatView(context);
		     	 return ;
		
		   }
		   if(flag){
		try{
			mWindowManager.updateViewLayout(this, wmParams);
		}catch(Exception e)
		{
			 s.i();
		}
		   }
	}
	/**
	 * Cleared by `dataRefresh` and set by the `CustomGifView` constructor; `task` and
	 * `dataRefresh` run only while it holds.
	 */
	boolean flag=true;
	
	/**
	 * Loop flag of the wander thread, written from other threads, hence `volatile`.
	 */
	private volatile boolean threadRun =false;
	/**
	 * Created up front; first started by `HANDLER_MSG_START_THREAD`.
	 */
	private FloatviewThread mThread = new FloatviewThread();
	private  class  FloatviewThread extends Thread{

		@Override
		public void run() {
			// Every 100 ms it picks a new random target once both budgets are spent, then posts a
			// one-pixel step. A 300 px target therefore takes about 30 s.
			while (threadRun ) {
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						e.getMessage();
						s.e();
					}
				if (!randomIsPause) {
					if (randomX == 0 && randomY == 0) {
						autoRandomMove = true;
						randomX = getRandomPostion(true);
						randomY = getRandomPostion(false);
					}
					mHandler.sendEmptyMessage(HANDLER_MSG_UPDATE_POSITION);
				}
			}
		}
		
	}
	// 随机移动的最大幅度为屏幕宽（高）的三分之一
	private int getRandomPostion(boolean isWidth) {
		// Returns a random offset of magnitude below a third of the screen size, with a random
		// sign. The sign is flipped if it would leave `[0, size]`. For example, with width 1080,
		// `x = 100` and offset -250, the result would be -150, so +250 is returned. The size must
		// be at least 3, since `nextInt` rejects a bound of 0.
		int width = winSizeWidth;
		if (!isWidth) {
			width = winSizeHeight;
		}
		int position = mRandom.nextInt(width/3);
		position = mRandom.nextBoolean() ? position : -position;

		
		
		if ( (isWidth ? wmParams.x : wmParams.y) + position < 0
				|| (isWidth ? wmParams.x : wmParams.y) + position > (isWidth ? this.winSizeWidth
						: winSizeHeight)) {
			position = -position;
		}
		return position;
	}
	private boolean randomIsPause=false ;
    public boolean autoRandomMove=true;
	/**
	 * The thread is not interrupted, so it finishes its current sleep and may post one more step
	 * before exiting.
	 */
	public void stopThread()
	{
		
		threadRun=false;
	}
	public void startThread()
	{
		// If the old thread has not yet exited, the start message finds it alive and it simply
		// keeps running.
		threadRun=true;
		mHandler.sendEmptyMessageDelayed(HANDLER_MSG_START_THREAD, 200);
	}
	private void updateDirectionAnim(int direction) {
		
	}
	
	
	
	/**
	  * 通过InputStream输入流播放GIF动画的视图
	  */
	class CustomGifView extends View {

	    /** 图片movie对象 */
	    private Movie mMovie;
	    /** 开始播放的时间,用于控制动画 */
	    private long mMovieStart;

	    /**
	     * Consumes and closes the given stream. It writes the outer `removeable`, resets the
	     * window position, and when removable starts the rightward slide through `task`.
	     */
	    public CustomGifView(Context context,InputStream movieUri, boolean removeable) {
	        super(context);
	        MyFloatView.this.removeable = removeable;

	        InputStream istr = movieUri;
	        try {
	            mMovie = Movie.decodeStream(istr);
	        } finally {
	            if(istr!=null){
	                try {
	                    istr.close();
	                } catch (IOException e) {
	                	e.getMessage();
	                	s.e();
	                }
	            }
	        }
	        wmParams.x = 0;
	        if(!removeable){
	        	wmParams.y = 0;
	        	
	        }else {
	        	 wmParams.y = 100;
			}
	        flag = true;

	        if (MyFloatView.this.removeable) {
	        	 mHandler.postDelayed(task, delaytime);
			}

	    }

	    @Override
	    public void onDraw(Canvas canvas) {
	        final long now = SystemClock.uptimeMillis();
	        if (mMovieStart == 0) {
	            mMovieStart = now;
	        }
	        if (mMovie != null) {

	            // A duration of 0 (e.g. a single-frame image) is treated as 1000 ms. For example,
	            // 2500 ms after the first draw with a 1000 ms duration, frame 500 is drawn.
	            // `invalidate` keeps scheduling redraws.
	            int duration = mMovie.duration();

	            if (duration == 0) {
	                duration = 1000;
	            }

	            int relTime = (int) ((now - mMovieStart) % duration);// 当前动画应该画的帧

	            mMovie.setTime(relTime);
	            mMovie.draw(canvas, 0, 0);
	            this.invalidate();
	        } else {
	            // when mMovie is null,just tip

	            s.e();
	        }
	    }
	}


}
