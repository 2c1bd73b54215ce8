/*
 * Shows a banner carousel and a grid of the user's machines. onCreateView wires the pager and grid
 * and requests banners. onResume rebuilds the grid adapter by login state and requests products.
 * Banner results size four radio indicators and, with more than one banner, start a shared static
 * timer whose messages go through a static Handler to the static onClickIndex, which moves the
 * pager. The grid always begins with a null entry that opens the add screen.
 */
package com.bribetia.vv3c.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RadioButton;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.activity.AddAcitivity;
import com.bribetia.vv3c.activity.ProductDetailActivity;
import com.bribetia.vv3c.adapter.MainPagerAdapter;
import com.bribetia.vv3c.adapter.MyMachineAdapter;
import com.bribetia.vv3c.adapter.TiyanMachineAdapter;
import com.bribetia.vv3c.bean.ArrayModel;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.Banner;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Machine;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.localdata.DBMyMachine;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.net.ActionUtil;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 *
 */
public class FragmentMy extends BaseFragment {

	private GridView gridView;
	@SuppressWarnings("rawtypes")
	private ArrayAdapter mMachineadapter;
	/**
	 * Backing list for the grid: index 0 always holds null (the add tile), then one Machine per
	 * product.
	 */
	private ArrayList<Machine> list3;
	@SuppressWarnings("unused")
	private DBMyMachine dbMyMachine;
	private MainPagerAdapter mPagerAdapter;
	/**
	 * Static so the static onClickIndex, reached from the timer's Handler, can use the pager and
	 * indicators; they refer to the widgets of the most recently created view.
	 */
	private static ViewPager mViewPager;
	static RadioButton[] rb_indicator;
	
	//=================刷新=================
	private int page = 1;
	private int size = 10;
	private String search = "";
	
    private Machine[] caches;
    
    SharedStore mSharedStore;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	    	// Starts with only the add tile so the grid is usable before products arrive.
	    	list3 = new ArrayList<Machine>();
	    	list3.add(0, null);
	    
	    	
	    	// A non-empty stored UNAME picks the signed-in adapter, otherwise the trial adapter. A
	    	// new adapter is made on each resume, and the click listener reads the field, so it
	    	// always sees the current adapter.
	    	if (isLogin()) {
	    		mMachineadapter = new MyMachineAdapter(getActivity());
	    	} else {
	    		mMachineadapter = new TiyanMachineAdapter(getActivity());
	    	}
	        
	        mMachineadapter.clear();
            gridView.setAdapter(mMachineadapter);
            mMachineadapter.addAll(list3);
            mMachineadapter.notifyDataSetChanged();
            

            initProduct();
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_my, null);
        mSharedStore = new SharedStore(getActivity());
		
        // Must exist before initlayout, which attaches it to the ViewPager.
        mPagerAdapter=new MainPagerAdapter(getChildFragmentManager());
        
        dbMyMachine=new DBMyMachine(getActivity());
        dbMyMachine.open();
        
        initlayout(layout);
        
        initBanner();
        
		return layout;
	}

	@Override
	public void onDestroyView() {
		// Clearing the static timer lets timer3 start a new one later, and dropping queued
		// messages keeps onClickIndex from moving a pager whose view is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	
	private void initProduct(){
		ActionUtil2 mActionUtil = new ActionUtil2(getActivity());
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

			@Override
			public void passBack(BaseModel2 model) {
				if (null != model) {
					ArrayModel3 mArrayModel = (ArrayModel3) model;
					List<Product> mBean = (List<Product>) mArrayModel.arraylist;
					if (mBean != null) {
						// 更新adapter
						mMachineadapter.clear();
						System.out.println(mBean.size());
						
						// Rebuilt from scratch: null add tile first, then each product's Machine,
						// so 3 products give 4 cells.
						list3 = new ArrayList<Machine>();
				    	list3.add(0, null);
						for (Product mProduct : mBean) {
							list3.add(mProduct.getMachine());
						}
						System.out.println(list3.size());
			            mMachineadapter.addAll(list3);
			            mMachineadapter.notifyDataSetChanged();
					}
				}
			}

			
		});
		// 获取数据
		mActionUtil.getUserProducts(page, size,search);
	}
	
	
	private void initBanner() {
		ActionUtil mActionUtil = new ActionUtil(getActivity());
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				ArrayModel mArrayModel = (ArrayModel) model;
		        ArrayList<Banner> mBanners = (ArrayList<Banner>) mArrayModel.arraylist;
				// 最多4个
				if (mBanners.size() > 4) {
					// Only four indicator buttons exist, so 6 banners are cut to the first 4.
					ArrayList<Banner> mBanners2 = new ArrayList<Banner>();
					for (int i = 0; i < 4; i++) {
						mBanners2.add(mBanners.get(i));
					}
					mBanners = mBanners2;
				}
		        for (Banner mBanner : mBanners) {
		        	mPagerAdapter.add(new FragmentBanner(mBanner));
                }
                mPagerAdapter.notifyDataSetChanged();
                initIndicator(mBanners.size());
			}

		});
		mActionUtil.getBanner(Strs.KEY_index);
	}
	
	/**
	 * Shared by all instances: startPage is the index the timer last moved to, and pagesize is how
	 * many pages it cycles through.
	 */
	static int startPage = 0;
	static int pagesize = 0;

	private void initIndicator(int size) {
		// Clamped to the 4 buttons. For example, size 2 shows buttons 0 and 1 and hides 2 and 3.
		if (size > rb_indicator.length) {
			size = rb_indicator.length;
		}
		for (int i = 0; i < size; i++) {
			rb_indicator[i].setVisibility(View.VISIBLE);
		}
		if(rb_indicator.length - size >0){
			for (int i = rb_indicator.length - 1; i >size - 1; i--) {
				rb_indicator[i].setVisibility(View.GONE);
			}
		}
		// At least 1, so the timer's modulo never divides by zero. A single banner starts no
		// timer.
		pagesize = Math.max(size, 1);
		if (size > 1) {
			timer3();
		}
	}

	/**
	 * Checks indicator i when it exists and jumps the pager there without animation. Called from
	 * swipes and from timer messages.
	 */
	public static void onClickIndex(int i) {
		if (i < rb_indicator.length) {
			rb_indicator[i].setChecked(true);
		}
		mViewPager.setCurrentItem(i,false);

	}

	private static Timer timer;

	private void initlayout(View layout) {
		
		// Four buttons, which caps the banner count in initBanner.
		rb_indicator=new RadioButton[4];
		rb_indicator[0]=(RadioButton)layout.findViewById(R.id.rb_indicator_1);
		rb_indicator[1]=(RadioButton)layout.findViewById(R.id.rb_indicator_2);
		rb_indicator[2]=(RadioButton)layout.findViewById(R.id.rb_indicator_3);
		rb_indicator[3]=(RadioButton)layout.findViewById(R.id.rb_indicator_4);
		
		mViewPager = (ViewPager) layout.findViewById(R.id.rank_pager);
		mViewPager.setAdapter(mPagerAdapter);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {// arg0 ==1的时候表示正在滑动，arg0==2的时候表示滑动完毕了，arg0==0的时候表示什么都没做，就是停在那
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pos) {
				onClickIndex(pos);

			}
			
		});
        
		gridView = (GridView) layout.findViewById(R.id.gv_mymachine);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 holds the null add tile and opens AddAcitivity. Any other cell opens
				// the detail screen with a Product built from the machine's category, name and id.
				Machine mbean=(Machine) mMachineadapter.getItem(position);
				if (mbean==null) {
					Intent intent = new Intent(getActivity(),
							AddAcitivity.class);
					startActivity(intent);
				} else {
					final Product mProduct = new Product();

					Intent mIntent = new Intent(getActivity(),
							ProductDetailActivity.class);
					Bundle b = new Bundle();
					mProduct.setCategory_id(mbean.getCategoryId());
					mProduct.setName(mbean.getProductname());
					mProduct.setId(mbean.getProductid());
					b.putString(Strs.KEY_productId, mbean.getProductid());
					b.putString(Strs.KEY_productName, mbean.getProductname());
					b.putSerializable(Strs.KEY_product, mProduct);
					System.out.println(mbean.getCategoryId());
					mIntent.putExtras(b);
					startActivity(mIntent);
				}
			}
		});
        // Default adapter until onResume replaces it according to login state.
        mMachineadapter = new MyMachineAdapter(getActivity());
        
		gridView.setAdapter(mMachineadapter);
		// temp data
		list3 = new ArrayList<Machine>();
		list3.add(0, null);
		
        mMachineadapter.addAll(list3);
        mMachineadapter.notifyDataSetChanged();
        
        

	}
	
    public static void  timer3(){
		// Only one timer runs. After 1 s, then every 5 s, it advances startPage modulo pagesize:
		// with 3 pages that gives 0, 1, 2, 0. The task runs on the timer's own thread, so it hands
		// the index to myHandler instead of touching the pager.
		if(timer==null){
			timer = new Timer();  
			timer.scheduleAtFixedRate(new TimerTask() {  
			    public void run() { 
			        startPage=(startPage+1)%pagesize;  
			        Message message = new Message();  
			        message.what =startPage; 
			        myHandler.sendMessage(message);  
			    }  
			}, 1000, 5000); 
		}
    }
    
    
     /**
      * Built without a Looper argument, so it binds to the Looper of the thread that initializes
      * the class. msg.what carries the page index.
      */
     static Handler myHandler = new Handler() {

    	 @Override
    	 public void handleMessage(Message msg) {
    		 FragmentMy.onClickIndex(msg.what);
    	 }
  
     };
     
     private boolean isLogin() {
    	 // Signed in means a stored UNAME that is present and not empty.
    	 String username = mSharedStore.getString("UNAME", "");
    	 return username != null && !username.equals("");
     }
}
