/*
 * Shows goods categories as pages of five icon slots in a ViewPager, with one dot indicator per
 * page. Each constructor inflates the banner layout, binds the adapter to the shared viewsList and
 * calls loadData. The HTTP callback trims the rows into a list that initData turns into pages
 * before notifying the adapter. isJFSC picks the request's columnType, adds a leading 全部 entry and
 * routes slot clicks to an ActivityIntegralStore host. Auto-scrolling starts only when
 * setAutoPageScrolled is called; a timer then advances currentPage, which the page listener also
 * updates on swipes, and detaching cancels the timer.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.activity.ActivityGoodsCategoryList;
import cn.velnorex.mobile.owner.activity.ActivityIntegralStore;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.util.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GoodsCategoryView extends LinearLayout{
    private final String TAG = "GoodsCategoryView";
    /**
     * Slots per page; matches the five entries of llIds, ivIds and tvIds, which initData indexes
     * with i % pageSize.
     */
    private static final int pageSize = 5;//固定五个
    /**
     * Rows requested per call, and the cap on list entries built from them, counting the 全部 entry
     * in JFSC mode.
     */
    private static final int totals = 10;
	private Context mContext;
    private Handler handlerBanner;
    private ViewPager viewPager;
    private Timer timerBanner;
    private TimerTask timerTaskBanner;
    private LinearLayout ll_icon;
    /**
     * Page views, shared by reference with AdPagerAdapter, so initData clears and refills this
     * same list instead of replacing it.
     */
    private ArrayList<View> viewsList = new ArrayList<View>();
    /**
     * Indicator dots, one per page, in page order; onPageSelected highlights the one at the
     * selected index.
     */
    private List<View> icons = new ArrayList<View>();
    private PagerAdapter  pagerAdapter;
    public static final int AD_LOAD_SUCCESS = 1;
    public static final int ID_TIMER = 2;
    /**
     * Delay before the first auto-scroll tick and the interval between ticks, in milliseconds.
     */
    private static final int PEROID = 3500;
    /**
     * Index of the page shown; written both by the timer handler and by onPageSelected.
     */
    private int currentPage = 0;
    private boolean isJFSC = false;
    TextView tv_loading;
    public GoodsCategoryView(Context context) {
        super(context);
        mContext = context;
        isJFSC = false;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_ad_banner, null);
        viewPager = (ViewPager) view.findViewById(R.id.ad_viewpager);
        ll_icon = (LinearLayout)view.findViewById(R.id.ll_icon);
        tv_loading = (TextView)view.findViewById(R.id.tv_loading);
        addView(view);
        // The adapter must be set before loadData, because the callback's initData calls
        // pagerAdapter.notifyDataSetChanged.
        initViewPager();
        loadData();
    }
    public GoodsCategoryView(Context context,boolean isJFSC) {
        super(context);
        mContext = context;
        this.isJFSC = isJFSC;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_ad_banner, null);
        viewPager = (ViewPager) view.findViewById(R.id.ad_viewpager);
        ll_icon = (LinearLayout)view.findViewById(R.id.ll_icon);
        tv_loading = (TextView)view.findViewById(R.id.tv_loading);
        addView(view);
        initViewPager();
        loadData();
    }
	/**
	 * The constructors don't call this, so pages only auto-scroll after the owner does; each call
	 * replaces any running timer.
	 */
	public void setAutoPageScrolled() {
        setTimer();
	}	
    void loadData(){
    	tv_loading.setVisibility(View.VISIBLE);
    	String requestUrl = "http://app.shop.example:6868/web/shopapp/category/categoryList";
    	 RequestParams params = new RequestParams();
         params.put("page", "1");
         params.put("pageSize", totals);
         // columnType 2 requests the categories used in JFSC mode, 1 the regular ones.
         if(isJFSC)
         {
        	 params.put("columnType", "2");//积分商城的
         }else{
        	 params.put("columnType", "1");
         }
        
         HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {
     		
     		@Override
     		public void success(String response) {
     			tv_loading.setVisibility(View.GONE);
     				try {
     					JSONObject result = new JSONObject(response);
						// A response without obj builds nothing, though the loading text has
						// already been hidden above.
						if (result.has("obj")) {
							String datas = result.getJSONObject("obj").getString("rows");
							Gson gson = new Gson();
						 	List<GoodsCategoryVO> list = gson.fromJson(datas, new TypeToken<List<GoodsCategoryVO>>(){}.getType());	
						 	
						 	if(list!=null)
						 	{
						 		List<GoodsCategoryVO> newList = new ArrayList<GoodsCategoryVO>();
							 	// JFSC: 全部 first, then the rows, capped at totals entries.
							 	// Example: 4 rows give 全部, the 4 rows and a blank entry, 6 in all;
							 	// 12 rows give 全部 and the first 9, with no blank entry.
							 	if(isJFSC)
							 	{
							 		GoodsCategoryVO g = new GoodsCategoryVO();
							 		g.setCatName("全部");
							 		newList.add(g);
							 		
							 		if (list.size() < (totals -1)) {
							 			newList.addAll(list);
							 			newList.add(new GoodsCategoryVO());
									}else{
										for (int i = 0; i < totals - 1; i++) {
									 		newList.add(list.get(i));
									 	}
									}
							 	}else{
							 		// Regular mode: fewer than 10 rows get a blank entry appended,
							 		// so every real row keeps its own slot; with 10 or more rows
							 		// the first 10 are taken and the tenth becomes the last entry.
							 		if (list.size() < totals) {
										newList.addAll(list);
										newList.add(new GoodsCategoryVO());
									}else{
										 for(int i = 0;i < totals;i++)
										 {
											 newList.add(list.get(i));
										 }
									}
							 		
							 	}
							 	initData(newList);
						 	}
							}
							 
     					} catch (Exception e) {
     						Log.e(TAG, e.getMessage());
     						ToastUtil.showL(mContext, "数据异常，请联系管理员");
     					}
     				}

     		@Override
     		public void failed(Throwable error) {
     			ToastUtil.showL(mContext, "无法连接服务器，请稍候再试");	
     		}
     	});
    	
    }
    int[] llIds = new int[]{
			   R.id.ll_1,R.id.ll_2,R.id.ll_3,
			   R.id.ll_4,R.id.ll_5
	   };
    int[] ivIds = new int[]{
			   R.id.iv_1,R.id.iv_2,R.id.iv_3,
			   R.id.iv_4,R.id.iv_5
	   };
    int[] tvIds = new int[]{
			   R.id.tv_1,R.id.tv_2,R.id.tv_3,	
                R.id.tv_4,R.id.tv_5
	   };
    /**
     * Rebuilds all pages from the list. The last element never shows its own image or name. It
     * only reveals slot five of the page being filled. Example: 8 entries give page 1 with slots
     * 0–4, then page 2 with slots 0, 1 and 4; 6 entries give page 1 with slots 0–4, then page 2
     * with slot 4.
     */
    public void initData(List<GoodsCategoryVO> list) {
    	try 
    	{
    		// Detaches the old pages from the pager before the backing list is cleared.
    		viewPager.removeAllViews();
            ll_icon.removeAllViews();
            icons.clear();
            viewsList.clear();
            View view = null;
            int idIndex = -1;
			for (int i = 0; i < list.size(); i++) {
				final GoodsCategoryVO vo = list.get(i);
				// Slot within the current page; for example entry 7 goes to slot 2 of the second
				// page.
				idIndex = i % pageSize;
				// Every fifth entry starts a new page with all five slots hidden, so a partly
				// filled page shows only the slots set visible below.
				if (idIndex == 0) {
					view = LayoutInflater.from(mContext).inflate(
							R.layout.view_goods_category, null);
					for (int llId : llIds) {
						view.findViewById(llId).setVisibility(View.GONE);
					}
					viewsList.add(view);
				}
				// The last entry shows slot five of its page, a new one when the page before is full.
				if (i == list.size() - 1) {
					View ll = view.findViewById(llIds[4]);
					ll.setVisibility(View.VISIBLE);
					ll.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the category list for a result through the host, which must be
							// an ActivityIntegralStore in JFSC mode or the cast fails.
							if (isJFSC) {
								Intent intent = new Intent(mContext,ActivityGoodsCategoryList.class);
								intent.putExtra("isonActivityResult", true);
								intent.putExtra("columnType", 2);
								((ActivityIntegralStore)mContext).startActivityForResult(intent, ActivityIntegralStore.requestCode_JFSC);
								
							}
							
						}
					});
				} else {
					ImageView iv = (ImageView) view
							.findViewById(ivIds[idIndex]);
					if (isJFSC) {
						// The 全部 entry built in loadData has no picture path, so it gets a local
						// drawable.
						if(i == 0)//全部
                        {
                        	iv.setImageDrawable(getResources().getDrawable(R.drawable.mall_all));	
                        }else{
                        	String imageUrl = "http://app.shop.example:6868/web" + vo.getPicturePath();
    						ImageLoader.getInstance().displayImage(imageUrl,iv);
                        }
						
					}else{
						String imageUrl = "http://app.shop.example:6868/web" + vo.getPicturePath();
						ImageLoader.getInstance().displayImage(imageUrl,iv);
					}
					TextView tv = (TextView) view.findViewById(tvIds[idIndex]);
					tv.setText(vo.getCatName());
					
					View ll = view.findViewById(llIds[idIndex]);
					ll.setVisibility(View.VISIBLE);
					// The entry is stored on the slot's tag so the click handler can read it back
					// from the clicked view.
					ll.setTag(vo);
					ll.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							GoodsCategoryVO vo = (GoodsCategoryVO) v.getTag();
							// In JFSC mode the host reloads its content for the tapped category.
							if (isJFSC) {
								((ActivityIntegralStore)mContext).reloadData(vo);
							}
							
						}
					});
				}
			}
			    // One dot per page, the first highlighted to match page 0.
			    for(int i = 0;i < viewsList.size(); i ++){
	                ImageView ivIcon = new ImageView(mContext);
	                if(i == 0){
	                    ivIcon.setBackgroundResource(R.drawable.activity_main_new_tab_curr);
	                }else{
	                    ivIcon.setBackgroundResource(R.drawable.activity_main_new_tab);
	                }
	                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	                lp.setMargins( 5, 2, 5, 2 );
	                ll_icon.addView(ivIcon, lp);
	                icons.add(ivIcon);
			    }			
			// Because getItemPosition returns POSITION_NONE, this makes the pager drop and rebuild
			// every page from the refilled list.
			pagerAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 初始化viewPager
     */
    private void initViewPager(){
        pagerAdapter =new AdPagerAdapter(mContext,viewsList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private void setTimer(){
        // Cancels the previous timer so repeated calls don't leave two tick sources running.
        if (timerBanner != null) {
            timerBanner.cancel();
        }
        timerBanner = new Timer();
        // The no-argument Handler binds to the calling thread's Looper, so setTimer must run on
        // the UI thread for page changes to happen there.
        handlerBanner = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // From the last page the next tick wraps back to the first page.
                    if(currentPage>=viewsList.size()-1){
                        viewPager.setCurrentItem(0,true);
                        currentPage = 0;
                    }else{
                        // With 3 pages currentPage goes 0, 1, 2, then the wrap above sets it back
                        // to 0.
                        viewPager.setCurrentItem(currentPage+1,true);
                        currentPage +=1;
                    }

                } catch (Exception e) {
                    Log.e("timer",e.getMessage());
                }
            }
        };

        timerTaskBanner = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it only posts a message and the handler does the
                // view work.
                Message msg = new Message();
                msg.what = ID_TIMER;
                handlerBanner.sendMessage(msg);
            }
        };

        // First tick after PEROID ms, then one every PEROID ms.
        timerBanner.schedule(timerTaskBanner,PEROID,PEROID);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks once the view leaves the window, so the handler no longer drives a
        // detached pager.
        if (timerBanner != null) {
            timerBanner.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 适配器
     */
    class AdPagerAdapter extends PagerAdapter {
        //界面列表
        private List<View> views = null;

        /**
         * Keeps the caller's list itself, so later clear and add calls on viewsList change what
         * getCount reports.
         */
        public AdPagerAdapter (Context mContext,List<View> views){
            this.views = views;
        }
        @Override
        public int getCount() {
            return views.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
            // With a single page the view stays in the container.
            if (getCount() > 1) {
                ((ViewPager) container).removeView(views.get(position));
            }
        }
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }
        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as gone, so notifyDataSetChanged re-instantiates all of
            // them from views.
            return POSITION_NONE;
        }
    }

    /**
     * 页面监听
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            for(int i = 0; i < icons.size(); i++ ){
                if(position==i){
                    icons.get(i).setBackgroundResource(R.drawable.activity_main_new_tab_curr);
                }else{
                    icons.get(i).setBackgroundResource(R.drawable.activity_main_new_tab);
                }
            }
            currentPage = position;
        }
    }



}
