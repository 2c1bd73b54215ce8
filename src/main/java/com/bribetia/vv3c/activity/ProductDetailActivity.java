/*
 * Shows one product's detail screen: it takes a Product from the launching intent, fetches the
 * full record by its id, and builds the three-page pager, tab bar and bottom action buttons only
 * once that reply arrives. Tab taps, pager swipes and the first selection all go through
 * onClickIndex, which keeps the selected fragment, the pager page and the highlighted tab in step.
 * An embedded page can call Visible to toggle a full-screen landscape mode that hides the header
 * and bottom bars. Back leaves that mode first, then closes the share panel, then the screen.
 * After layout, a second request asks whether the logged-in user owns the product, and the add
 * button's selected state mirrors that answer and the result of each add.
 */
package com.bribetia.vv3c.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.adapter.MainPagerAdapter;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.fragment.BaseFragment;
import com.bribetia.vv3c.fragment.FragmentFound2;
import com.bribetia.vv3c.fragment.FragmentGuide;
import com.bribetia.vv3c.fragment.FragmentGuide5;
import com.bribetia.vv3c.fragment.FragmentUtil;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.net.ActionUtil;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.uiview.MyViewPager;
import com.bribetia.vv3c.uiview.ShareDialog;
import com.bribetia.vv3c.util.Strs;

/**
 * Serves as the button listener through onClickIndex and as the web-visibility callback through
 * Visible.
 */
public class ProductDetailActivity extends FragmentActivity implements Interface.OnClickButtonListener,
        Interface.WebVisible {

    /**
     * Page to select when the layout is first built; onClickIndex overwrites it on each selection,
     * so afterwards it holds the current page.
     */
    private int initIndex = 0;

    private BaseFragment[] fragments;

    private TextView[] tv_menu;

    private MyViewPager viewPager;

    private MainPagerAdapter adapter;

    private String productName;

    private TextView addProduct;

    private BaseModel2 userProduct;

    LinearLayout share_panel;
    TableLayout share_table;

    private Product mProduct = null;

    private String categoryId;

    /**
     * Kept as a field because initLayout sets its reply listener and the add button sends its
     * request through this same instance, so every add reply lands in that listener.
     */
    private ActionUtil mActionUtil1;

    private View head;

    private View blow;

    /**
     * True while the header and bottom bars are shown in portrait, false in full-screen landscape;
     * onVisible flips it and onBackPressed reads it.
     */
    private boolean visible = true;

    /**
     * Created with the looper of the thread that builds the activity, the main thread, so a
     * message posted from any thread still changes the views on the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // message 1 toggles the full-screen mode
            switch (msg.what) {
                case 1:
                    onVisible();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Switches between shown bars in portrait and hidden bars in landscape, with each branch
     * setting the flag, both bar views and the orientation together. head and blow are looked up
     * in onCreate, so this must not run before that.
     */
    public void onVisible() {
        if (visible) {
            visible = false;
            head.setVisibility(View.GONE);
            blow.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            visible = true;
            head.setVisibility(View.VISIBLE);
            blow.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in portrait to match visible being true.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_product_detail);
        // The intent must carry a Product under this key, because getProductDetal reads its id
        // straight away and a missing extra leaves mProduct null.
        Product nProduct = (Product) getIntent().getSerializableExtra(Strs.KEY_product);
        if (nProduct != null) {
            mProduct = nProduct;
        }
        mActionUtil1 = new ActionUtil(this);
        head = findViewById(R.id.ll_head);
        blow = findViewById(R.id.ll_botton);
        // The rest of the screen is built only when the detail reply arrives.
        getProductDetal();
    }

    void getProductDetal() {
        ActionUtil2 proUtil = new ActionUtil2(this);
        proUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

            @Override
            public void passBack(BaseModel2 model) {
                try {
                    Product option = (Product) model;
                    mProduct = option;
                    categoryId = mProduct.getCategory_id();
                    productName = mProduct.getName();
                    initLayout();
                    isUser();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ProductDetailActivity.this, model.getTips(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        proUtil.getProductDetail(mProduct.getId());
    }

    // Checks whether the logged-in user already owns this product
    private void isUser() {
        SharedStore store = new SharedStore(getBaseContext());
        // A missing or empty stored user name means nobody is logged in, so no request is made and
        // the add button stays unselected.
        String username = store.getString("UNAME", "");
        if (username == null || username.equals("")) {
            return;
        }
        ActionUtil mActionUtil = new ActionUtil(this);
        mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

            @Override
            public void passBack(BaseModel model) {
                String isuser = model.getResultValue();
                // parseBoolean yields true only for "true" in any letter case; null or any other
                // text counts as not owned.
                Boolean isusers = Boolean.parseBoolean(isuser);
                initAddProduct(isusers);
            }
        });
        mActionUtil.getIsuser(mProduct.getId());
    }

    private void initAddProduct(Boolean isuser) {
        addProduct.setSelected(isuser);
    }

    /**
     * Records the index, notifies that fragment, jumps the pager without animation and selects
     * only the matching tab. index must lie within 0..2, the size of both fragments and tv_menu.
     */
    @Override
    public void onClickIndex(int index) {
        initIndex = index;
        fragments[index].OnSelected();
        viewPager.setCurrentItem(index, false);
        if (tv_menu != null) {
            for (int i = 0; i < tv_menu.length; i++) {
                if (index == i) {
                    tv_menu[i].setSelected(true);
                } else {
                    tv_menu[i].setSelected(false);
                }
            }
        }
    }

    private void initLayout() {
        // Share panel
        share_panel = (LinearLayout) findViewById(R.id.share_panel);
        share_table = (TableLayout) findViewById(R.id.share_table);
        ShareFun();
        TextView tv_head = (TextView) findViewById(R.id.tv_head);
        tv_head.setText(productName);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        share_panel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ShareClose();

            }
        });

        // Reply to an add request: the server message is always toasted, and only error code "1"
        // marks the button selected, while any other code unselects it.
        mActionUtil1.setOnPassBackListener(new Interface.OnPassBackListener() {

            @Override
            public void passBack(BaseModel model) {
                Toast.makeText(ProductDetailActivity.this, model.getErrormsg(), Toast.LENGTH_SHORT).show();
                Boolean isusers;
                if (model.getErrorCode().equals("1")) {
                    isusers = true;
                } else {
                    isusers = false;
                }
                initAddProduct(isusers);
            }
        });

        viewPager = (MyViewPager) findViewById(R.id.main_pager);
        adapter = new MainPagerAdapter(getSupportFragmentManager());

        fragments = new BaseFragment[3];
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        System.out.println("--------------" + currentapiVersion);
        // SDK levels above 20 get FragmentGuide5, so for example 21 picks FragmentGuide5 and 19
        // picks FragmentGuide.
        if (currentapiVersion > 20) {
            fragments[0] = new FragmentGuide5(mProduct.getId(), mProduct.getName());
        } else {
            fragments[0] = new FragmentGuide(mProduct.getId(), mProduct.getName());
        }
        fragments[1] = new FragmentFound2(categoryId);
        fragments[2] = new FragmentUtil(mProduct);

        adapter.add(fragments[0]);
        adapter.add(fragments[1]);
        adapter.add(fragments[2]);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Swipes take the same path as tab taps so the tab highlight follows the page.
                onClickIndex(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // With three pages the limit is 3, which covers every neighbour, so once a page is created
        // it is not torn down when the user moves away.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);

        tv_menu = new TextView[3];
        tv_menu[0] = (TextView) findViewById(R.id.tv_tab_menu0);
        tv_menu[1] = (TextView) findViewById(R.id.tv_tab_menu1);
        tv_menu[2] = (TextView) findViewById(R.id.tv_tab_menu2);
        for (int i = 0; i < tv_menu.length; i++) {
            // A final copy of the loop index is captured so each listener keeps its own tab
            // number.
            final int cur = i;
            tv_menu[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onClickIndex(cur);
                }
            });
        }
        // initIndex is 0 on the first build, so page 0 and its tab start selected.
        onClickIndex(initIndex);
        // Home
        findViewById(R.id.tv_bottm_menu0).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(ProductDetailActivity.this, MainActivity.class);
                startActivity(mIntent);
            }
        });
        // Add to the user's products
        addProduct = (TextView) findViewById(R.id.tv_bottm_menu2);
        addProduct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Sends through mActionUtil1, so the reply reaches the listener set earlier in
                // this method.
                mActionUtil1.getAdduserproduct(mProduct.getId());
            }
        });
        // Share
        findViewById(R.id.tv_bottm_menu3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The dialog gets a link built from the product id, the app name as title, the
                // product's show name and its thumbnail.
                ShareDialog as = new ShareDialog(ProductDetailActivity.this, "http://shop.example/product/detail?id=" + mProduct.getId(),
                        getString(R.string.app_name), mProduct.getShow_name(), mProduct.getThumb());
                as.show();
            }
        });
        // Repair shops for this product
        findViewById(R.id.tv_bottm_menu1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(ProductDetailActivity.this, RepairShopActivity.class);
                Bundle b = new Bundle();
                // The whole product goes to the repair-shop screen as a serializable extra under
                // the same key this screen reads.
                b.putSerializable(Strs.KEY_product, mProduct);
                mIntent.putExtras(b);
                startActivity(mIntent);
                overridePendingTransition(R.anim.small_2_big, R.anim.fade_out);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen mode, then closes an open share panel, and only then
        // closes the screen. share_panel is null until the detail reply has built the layout, in
        // which case back just finishes.
        if (visible) {
            if (share_panel != null && share_panel.getVisibility() != View.GONE) {
                ShareClose();
            } else {
                finish();
            }
        } else {
            onVisible();
        }
    }

    void ShareFun() {
        findViewById(R.id.util_logo_qq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.util_weibo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.util_logo_douban).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.util_wechat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.util_wechatmoments).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.util_other).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    void ShareClose() {
        // The panel is hidden only when the out animation on the table ends, so it stays visible
        // while the table animates away.
        Animation anout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shar_out);
        anout.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                share_panel.setVisibility(View.GONE);
            }
        });
        share_table.startAnimation(anout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void Visible() {
        // Posts message 1 instead of toggling directly so the change runs on the handler's thread.
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);

    }
}
