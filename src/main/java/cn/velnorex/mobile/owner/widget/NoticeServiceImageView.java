/*
 * Loads notice images from the server and shows them in an auto-rotating ViewPager with one dot
 * indicator per image. The constructor inflates the layout, binds NoticePagerAdpater to viewsList,
 * sends the request, then starts a timer that posts page advances through mHandler.
 * requestListener parses the reply and, when it has results, turns the first entry's
 * comma-separated file paths into image pages and dots. currentPage is shared by the timer
 * runnable and the page listener, and detaching cancels the timer.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.NoticePagerAdpater;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.NoticeServiceVO;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NoticeServiceImageView extends LinearLayout{
    private static final String TAG = "NoticeServiceImageView";
	private Context mContext;
	private Handler mHandler = null;
	private ViewPager mViewPager = null;
	private PagerAdapter  mPagerAdapter = null;
	private Timer timerBanner = null;
	private LinearLayout ll_icon = null;
	private TextView tv_loading = null;
	private List<View> viewsList = new ArrayList<View>();
    private List<View> icons = new ArrayList<View>();
    private final int PEROID = 3500;
    private int currentPage = 0;
	public NoticeServiceImageView(Context context) throws Exception {
		super(context);
		this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_ad_layout,null);
        mViewPager = (ViewPager) view.findViewById(R.id.ad_viewpager);
        ll_icon = (LinearLayout)view.findViewById(R.id.ll_icon);
        tv_loading = (TextView)view.findViewById(R.id.tv_loading);
        tv_loading.setText("正在加载图片...");
        tv_loading.setVisibility(View.VISIBLE);
        addView(view);
        initViewPager();
        // The request is asynchronous, so pages appear later; until then timer ticks see an empty
        // list and keep selecting page 0.
        adLoad();
        // mHandler must be assigned before the timer starts, since timerTaskBanner uses it on
        // every tick; timerTaskBanner, a field initializer, already exists at this point.
        mHandler = new Handler();
        timerBanner = new Timer();
        timerBanner.schedule(timerTaskBanner,PEROID,PEROID);
	}
	
	/**
	 * viewpager适配器
	 */
	private void initViewPager() throws Exception{
		mPagerAdapter = new NoticePagerAdpater(mContext, viewsList);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(PageChangeListener);
	}
	/**
	 * ad广告加载
	 * @throws Exception
	 */
	private void adLoad() throws Exception{
		// agentId and mId are read from stored preferences and sent as query parameters.
		String agentId = UtilPreference.getStringValue(mContext, "agentId");
		String mId = UtilPreference.getStringValue(mContext, "mId");
		RequestParams params = new RequestParams();
		params.add("agentId", agentId);
		params.add("mId", mId);		
		HttpUtil.get("http://shop.example/appQService.do", params, requestListener);
		
	}
    /**
     * 请求监听器
     */
    private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			try {
				JSONObject jobj = new JSONObject(response);
				JSONObject result = jobj.getJSONObject("body");
				// A body with result carries a message to toast instead of data, and the loading
				// text then stays visible.
				if (result.has("result")) {
					// 如果没有数据显示
					Toast.makeText(mContext, result.getString("result"), Toast.LENGTH_SHORT).show();
				} else if (result.has("results")) {
					// 如果有对应数据则加载出数据。
					tv_loading.setVisibility(View.GONE);
					String datas = result.getString("results");
					 Gson gson = new Gson();
					 List<NoticeServiceVO> list = gson.fromJson(datas, new TypeToken<List<NoticeServiceVO>>(){}.getType());	
					 // Only the first entry is used; an empty results array throws here and is
					 // caught below.
					 NoticeServiceVO  vo = list.get(0);
					 createADImageView(vo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failed(Throwable error) {
		}
		
		
		private void createADImageView(NoticeServiceVO vo) throws Exception {
			try {
				mViewPager.removeAllViews();
				ll_icon.removeAllViews();
				icons.clear();
				viewsList.clear();
				// Each comma-separated path becomes one page, so "a.jpg,b.jpg" gives two pages and
				// two dots, the first dot highlighted.
				String[] list = vo.getFilePath().split(",");
                for(int i = 0;i < list.length; i ++){
                	//填充图标
	                ImageView ivIcon = new ImageView(mContext);
	                if(i==0){
	                    ivIcon.setBackgroundResource(R.drawable.activity_main_new_tab_curr);
	                }else{
	                    ivIcon.setBackgroundResource(R.drawable.activity_main_new_tab);
	                }
	                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	                lp.setMargins( 5, 2, 5, 2 );
	                ll_icon.addView(ivIcon, lp);
	                icons.add(ivIcon);
	                //填充VIEWPAGER的数据
	                ImageView iv=new ImageView(mContext);
                    iv.setTag(vo);
					iv.setScaleType( ImageView.ScaleType.CENTER_CROP);                	
                	String imageUrl = "http://shop.example"+list[i];
                	ImageLoader.getInstance().displayImage(imageUrl,iv);
                	viewsList.add(iv);
                	// Notifies after each added page, so the pager sees the list grow one image at
                	// a time.
                	mPagerAdapter.notifyDataSetChanged();
                }
				
				
			} catch (Exception e) {
				 e.printStackTrace();
			}
			
		}		
	};
	
    private TimerTask timerTaskBanner = new TimerTask() {
        @Override
        public void run() {
            // TimerTask.run executes on the Timer thread; posting hands the page change to
            // mHandler's thread, the one that built the view.
            mHandler.post(new Runnable() {
				@Override
				public void run() {
					  try {
		                    // From the last page the next tick returns to the first page.
		                    if(currentPage>=viewsList.size()-1){
		                        mViewPager.setCurrentItem(0,true);
		                        currentPage = 0;
		                    }else{
		                        // With 2 images currentPage goes 0, 1, then the wrap above returns
		                        // it to 0.
		                        mViewPager.setCurrentItem(currentPage+1,true);
		                        currentPage +=1;
		                    }

		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
					
				}

               
            });
        }
    };
    
    @Override
    protected void onDetachedFromWindow() {
        // Stops the rotation; the timer is scheduled only in the constructor.
        timerBanner.cancel();
        super.onDetachedFromWindow();
    }

    ViewPager.OnPageChangeListener PageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
            for(int i = 0; i < icons.size(); i++ ){
                if(position==i){
                    icons.get(i).setBackgroundResource(R.drawable.activity_main_new_tab_curr);
                }else{
                    icons.get(i).setBackgroundResource(R.drawable.activity_main_new_tab);
                }
            }
            // Keeps currentPage in step with manual swipes, so the next tick advances from the
            // page shown.
            currentPage = position;			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
}
