/*
 * Lets the user pick a repair-service package for one product and pay for it through Alipay. The
 * product and the list of packages both come in the launching intent, and the packages fill the
 * list adapter and an id-to-package map. The adapter reports the chosen package id back through a
 * callback. The submit button sends the product id and that package id to the server. A successful
 * order reply is turned into an AliProduct and paid, and the screen closes when payment reports
 * back.
 */
package com.bribetia.vv3c.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.AliPayUtil;
import com.alipay.AliProduct;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.adapter.ProductServiceAdapter;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Order;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.bean.ProductService;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ProductServiceActivity extends BaseActivity {

    private Product mProduct;

    private ArrayList<ProductService> mList;

    private ProductServiceAdapter mAdapter;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading. The URI list is
     * static and synchronized, so the record is shared by every instance and thread in the
     * process, and later loads of the same URI show without animation.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Shows a progress drawable while loading and the empty image for an empty URI or a failed
     * load; results are cached in memory and on disk, and EXIF orientation is applied.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.progress_res) // resource
            .showImageForEmptyUri(R.drawable.empty_img) // resource or drawable
            .showImageOnFail(R.drawable.empty_img) // resource or drawable
            .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();

    /**
     * Id of the selected package; it stays null until the adapter's callback sets it, which
     * buyrepair_do checks first.
     */
    private String ServiceId;
    
    /**
     * Maps package id to package, filled in initLayout, so the order reply can recover the chosen
     * package's name; for two packages with the same id the later one wins.
     */
    HashMap<String,ProductService> mMap=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_service);
        mAdapter = new ProductServiceAdapter(this, new ProductServiceAdapter.ProductServiceSelect() {

            @Override
            public void select(String type) {
                ServiceId = type;
                // Redraws the rows after a pick so the adapter can show the new selection.
                mAdapter.notifyDataSetChanged();
            }
        });
        mProduct = (Product) getIntent().getSerializableExtra(Strs.KEY_product);
        // Both extras are required: model3 is dereferenced at once, and initLayout reads
        // mProduct's thumbnail.
        ArrayModel3 model3=(ArrayModel3) getIntent().getSerializableExtra(Strs.KEY_productServices);
        mList=(ArrayList<ProductService>) model3.arraylist;
        initLayout();
    }

    private void initLayout() {
        TextView tv_head = (TextView) findViewById(R.id.tv_head);
        tv_head.setText(getString(R.string.title_buyrepair));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ListView mListView = (ListView) findViewById(R.id.lv);
        mListView.setAdapter(mAdapter);


        for (ProductService mbean : mList) {

            mAdapter.add(mbean);
            mMap.put(mbean.getId(), mbean);
        }
        mAdapter.notifyDataSetChanged();
        String iamgeUrl = mProduct.getThumb();
        ImageView product_img = (ImageView) findViewById(R.id.product_img);
        // The thumbnail is requested only for a non-empty URL; otherwise the view keeps its layout
        // image.
        if (iamgeUrl != null && !iamgeUrl.equals("")) {
            imageLoader.displayImage(iamgeUrl, product_img, options, animateFirstListener);
        }

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                buyrepair_do();
            }
        });
    }

    private void buyrepair_do() {
        if (ServiceId == null || ServiceId.equals("")) {
            Toast("请先选择套餐！");
            return;
        }
        ActionUtil2 mActionUtil2 = new ActionUtil2(this);
        mActionUtil2.setOnPassBackListener(new Interface.OnPassBackListener2() {

            @Override
            public void passBack(BaseModel2 model) {
                Order order = (Order) model;
                // A null reply or result code "0" counts as failure; any other code goes on to
                // payment.
                if (order == null || "0".equals(order.getRs())) {
                    Toast("购买失败，请稍后重试！");
                    return;
                }
                // ServiceId is read when the reply arrives, not when the request was sent.
                ProductService mBean=mMap.get(ServiceId);
                
                AliPayUtil mAlipayUtil = new AliPayUtil(ProductServiceActivity.this);
                mAlipayUtil.setmListener(new AliPayUtil.OnPayBackListener() {

                    @Override
                    public void payBalck() {
                        finish();
                    }
                });
                // This local AliProduct shadows the mProduct field inside the callback. The order
                // serial number and total come from the server reply, and the name comes from the
                // chosen package.
                AliProduct mProduct = new AliProduct();
                mProduct.setBody(mBean.getName());
                mProduct.setSubject(mBean.getName()+"-购买延保");
                mProduct.setOrderID(order.getOrder_sn());
                mProduct.setPrice(order.getTotal());
                mAlipayUtil.pay(mProduct);

            }
        });
        mActionUtil2.getBuyrepair_do(mProduct.getId(), ServiceId);
    }

    /**
     * Named like the widget class; inside it, Toast.makeText still refers to android.widget.Toast.
     */
    protected void Toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }
}
