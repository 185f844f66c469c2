package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.entity.MicroAtmeInfo;
import com.milevan.tobestar.pagerview.MicroAtmeFansView;
import com.milevan.tobestar.pagerview.MicroAtmeFollowsView;
import com.milevan.tobestar.view.KyIndicator;
import com.milevan.tobestar.view.OnSelectedListener;
import com.milevan.tobestar.view.UserIconImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 微博@功能
 */
public class MicroAtmeActivity extends Activity implements View.OnClickListener {

    /**
     * Selection flags keyed by user id. An icon tap in the strip removes that user's key.
     */
    public static HashMap<Integer,Boolean> isSelected;
    /**
     * Chosen users in the order shown in the strip. Its size drives the "n/10" confirm label.
     */
    public static List<MicroAtmeInfo> microAtmeInfos = new ArrayList<MicroAtmeInfo>();

    private LayoutInflater inflate;
    private MyAdapter adapter;
    private RecyclerView recyclerView;

    private TextView backBt;
    private TextView confirmTv;
    private EditText keywordstext;
    private KyIndicator yIndicator;
    private ViewPager viewPager;
    private List<View> pagerLists = null;
    private int type = 0;
    private Intent backMicroPublishActivityIntent;
    private Intent toUserSpaceIntent;
    private MicroAtmeFansView microAtmeFansView;
    private MicroAtmeFollowsView microAtmeFollowsView;

    /**
     * Lets checkCallBack run once more when the count reaches exactly 10, then skip further calls
     * at 10 until the count drops.
     */
    private boolean isFirst;

    static{
        isSelected = new HashMap<Integer, Boolean>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_atme);

        // Both page views must exist before setupView, because requestData and addTab use them.
        microAtmeFollowsView = new MicroAtmeFollowsView(this);
        microAtmeFansView = new MicroAtmeFansView(this);

        setupView();

    }

    private void setupView() {

        backBt = (TextView) findViewById(R.id.micro_atme_cancle);
        backBt.setOnClickListener(this);

        confirmTv = (TextView) findViewById(R.id.micro_atme_confirm);
        confirmTv.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.lv_pager_rankings);
        // One span with horizontal orientation makes the grid a single scrolling row of icons.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1,RecyclerView.HORIZONTAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);
        requestData();

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }


        });
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);

        yIndicator = (KyIndicator) findViewById(R.id.kyIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        bindEvent();
        addTab();
    }

    /**
     * Redraws the strip and label, scrolls to the last icon and refreshes both pages. Trace: at
     * size 9 it shows "确定(9/10)", scrolls to index 8 and sets isFirst true. A call at size 10
     * still runs because isFirst is true, then clears it. A further call at 10 does nothing.
     */
    public void checkCallBack(){
        if(isFirst||microAtmeInfos.size()!=10){

            adapter.notifyDataSetChanged();
            confirmTv.setText("确定("+ microAtmeInfos.size()+"/10)");
            recyclerView.scrollToPosition(microAtmeInfos.size()-1);

            if(microAtmeInfos.size()==10){
                isFirst = false;
            }else{
                isFirst = true;
            }


            requestCheck();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    private void bindEvent() {
        yIndicator.setOnSelectedListener(new OnSelectedListener() {

            @Override
            public void OnSelected(View tab, int position) {
                // 选择中
                TextView text = (TextView) tab.findViewById(R.id.text);
                text.setTextColor(0xFF4BD9CD);

                viewPager.setCurrentItem(position);
            }

            @Override
            public void OnNoSelected(View tab, int position) {
                // 未选择
                TextView text = (TextView) tab.findViewById(R.id.text);
                text.setTextColor(0xFF000000);
            }

        });
    }

    /**
     * Tab order and pagerLists order must match, so that indicator position i and page i are the
     * same list.
     */
    private void addTab() {
        pagerLists = new ArrayList<View>();

        if (inflate == null) {
            // Obtained lazily and kept in the field for reuse.
            inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View tab = null;
        TextView tabText = null;

        tab = inflate.inflate(R.layout.kyindicator_tab, null);
        yIndicator.addTab(tab);
        tabText = (TextView) tab.findViewById(R.id.text);
        tabText.setText("关注我的");
        // The first tab starts in the selected colour used by OnSelected, since type 0 selects it
        // below.
        tabText.setTextColor(0xFF4BD9CD);
        tabText.setTextSize(15);
        pagerLists.add(microAtmeFansView.getRootView());

        tab = inflate.inflate(R.layout.kyindicator_tab, null);
        yIndicator.addTab(tab);
        tabText = (TextView) tab.findViewById(R.id.text);
        tabText.setText("我关注的");
        tabText.setTextSize(15);
        pagerLists.add(microAtmeFollowsView.getRootView());

        // Uses type (0 here) for both indicator and pager so they start on the same page.
        yIndicator.setCurrentTab(type);

        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(type);
    }

    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pagerLists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            container.addView(pagerLists.get(position));
            // Reports the page index as the page name to the analytics SDK each time a page is
            // instantiated.
            MobclickAgent.onPageStart(String.valueOf(position));
            return pagerLists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pagerLists.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-create every page instead of
            // keeping existing ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator in step when the user swipes rather than taps a tab, and
            // refreshes both pages on every page change.
            yIndicator.setCurrentTab(position);
            requestCheck();
        }
    }

    /**
     * Asks both page views to load their user lists.
     */
    private void requestData() {
        microAtmeFollowsView.getDate();
        microAtmeFansView.getDate();
    }

    /**
     * Refreshes both pages, whichever one is visible.
     */
    private void requestCheck(){
        microAtmeFollowsView.refresh();
        microAtmeFansView.refresh();
    }

    /**
     * Removes entries whose userId matches the given id from the shared list.
     */
    private void deleteCheckDate(int userId){
        for(int i=0;i<microAtmeInfos.size();i++){
            if(microAtmeInfos.get(i).userId==userId){
                microAtmeInfos.remove(i);
            }
        }

    }

    public class MyAdapter
            extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {

            public UserIconImageView iv_user_icon;

            public ViewHolder(View view) {
                super(view);
                iv_user_icon = (UserIconImageView) view.findViewById(R.id.atme_recycleview_item_usericon);
            }
        }

        @Override
        public int getItemCount() {
            // Yields the list size in both branches, so an empty list gives 0 icons.
            return microAtmeInfos.size()!=0?microAtmeInfos.size():0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = View.inflate(MicroAtmeActivity.this, R.layout.atme_usericon_recycleview_item, null);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // Any exception while loading the icon is ignored, leaving that holder's icon as it
            // was.
            try{
                holder.iv_user_icon.setUserIconImage(microAtmeInfos.get(position).getLogo(),microAtmeInfos.get(position).getRole());
            }catch (Exception e){
            }
            // position is captured when the holder is bound and used when the icon is tapped.
            holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the flag, removes the user from the list, then refreshes the strip,
                    // count and pages, in that order, so checkCallBack sees the reduced size.
                    isSelected.remove(microAtmeInfos.get(position).getUserId());
                    MicroAtmeActivity.this.deleteCheckDate(microAtmeInfos.get(position).getUserId());
                    MicroAtmeActivity.this.checkCallBack();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.micro_atme_cancle:
                // Finishes without calling setResult, so the caller gets no list back.
                finish();
            break;
            case R.id.micro_atme_confirm:
                // Reuses the launching Intent as the result, adding the chosen list under
                // "microAtmeInfos".
                backMicroPublishActivityIntent = getIntent();
                backMicroPublishActivityIntent.putExtra("microAtmeInfos",(Serializable) microAtmeInfos);
                // The caller can use result code 0x10000 to tell a confirmed selection from a
                // cancel.
                setResult(0x10000,backMicroPublishActivityIntent);
                finish();
                break;
            default:
                break;
        }
    }
}
