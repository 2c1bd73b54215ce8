/*
 * Order detail screen: it takes the order id from the "orderid" extra, asks the server for
 * GetMyRepairOrderDetail with the session user id, and fills the labels from the returned
 * OrderBean. The views are looked up before the request goes out, because handleMessage writes
 * into them once the Result arrives. A non-zero status, or a body that gives no bean, ends in the
 * same error display as a missing id. The after-sale button opens OrderApplyAftermarketAct for the
 * loaded order.
 */
package com.bribetia.vv3c.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.android.lib.utils.ImageLoaderUtil;
import com.android.lib.utils.ResourceUtil;
import com.android.lib.utils.StringUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.OrderBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;

/**
 * 订单详细信息
 *
 *
 */
public class OrderInforAct extends BaseActivity {
	/**维修状态**/
	private TextView mTvState;
	/**应付价**/
	private TextView mTvOrder;
	/**上门费**/
	private TextView mTvSitefee;
	/**联系人**/
	private TextView mTvContacts;
	/**电话**/
	private TextView mTvCall;
	/**地址**/
	private TextView mTvAddress;
	/**产品图片**/
	private ImageView mImgProduct;

	/** 产品名称**/
	private TextView mTvName;
	/**维修价格**/
	private TextView mTvPrice;
	/**客服热线**/
	private TextView mTvCustomerService;
	/**订单号**/
	private TextView mTvOrderNo;
	/**交易时间**/
	private TextView mTvTransactiontime;
	/**申请售后**/
	private Button mBtnApplyAftermarket;

	/**
	 * Comes only from the launching extras; it is sent as repairorderid and also shown as the
	 * order number.
	 */
	private String orderId;
	@Override
	public int getContentView() {
		return R.layout.order_infor_view;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("订单详情");
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			orderId = bundle.getString("orderid");
		}
		showLoading("正在加载...");
		// A null or empty id shows the error and never sends a request or binds the views.
		if(StringUtils.isEmpty(orderId)){
			showError("数据获取失败!");
		}else{
			// Binding comes first: bindData dereferences these fields with no null check.
			bindViews();
			AsyncHttp client = new AsyncHttp(this);
			RequestParams pa = new RequestParams();
			pa.put("op", "GetMyRepairOrderDetail");
			pa.put("userid", SessionUtil.getInstance(mContext).getUserid());
			pa.put("repairorderid", orderId);
			client.setRequestParams(pa);
			client.execute();
		}

	}
	private void bindViews(){
		mTvState =(TextView) findViewById(R.id.tvState);
		mTvOrder = (TextView) findViewById(R.id.tvOrder);
		mTvSitefee = (TextView) findViewById(R.id.tvSitefee);
		mTvContacts = (TextView) findViewById(R.id.tvContacts);
		mTvCall = (TextView) findViewById(R.id.tvCall);
		mTvAddress = (TextView) findViewById(R.id.tvAddress);
		mImgProduct = (ImageView)findViewById(R.id.imgProduct);
		mTvName = (TextView) findViewById(R.id.tvName);
		mTvPrice = (TextView) findViewById(R.id.tvPrice);
		mTvCustomerService = (TextView) findViewById(R.id.tvCustomerService);
		mTvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
		mTvTransactiontime = (TextView) findViewById(R.id.tvTransactiontime);
		mBtnApplyAftermarket = (Button) findViewById(R.id.btnApplyAftermarket);
	}

	private void bindData(final OrderBean orderbean){
		// The label is looked up by name, e.g. orderstatus 3 gives "orderstatus_3"; when that
		// lookup does not return a positive id, the label keeps its layout text.
		int strId = ResourceUtil.getResId("orderstatus_"+orderbean.orderstatus, R.string.class);
		if(strId>0){
			mTvState.setText(strId);
		}
		// The price and site-fee strings are parsed as HTML after formatting, so markup in those
		// resources renders; the other labels are plain text.
		mTvOrder.setText(Html.fromHtml(getString(R.string.order_price, orderbean.repairfee)));
		mTvSitefee.setText(Html.fromHtml(getString(R.string.order_Sitefee, orderbean.servicefee)));
		mTvContacts.setText(getString(R.string.order_contacts, orderbean.realname));
		mTvCall.setText(getString(R.string.order_call, orderbean.phone));
		mTvAddress.setText(getString(R.string.order_address, orderbean.address));
		ImageLoaderUtil.getImageLoader(mContext).loader(orderbean.logo, mImgProduct);
		// String.valueOf and StringBuilder.append both write "null" for a missing value, e.g. a
		// null model gives "Phone X\nnull".
		mTvName.setText(new StringBuilder(String.valueOf(orderbean.productname)).append("\n").append(orderbean.model).toString());
		mTvPrice.setText("￥"+orderbean.repairfee);
		mTvCustomerService.setText(getString(R.string.order_customerService, orderbean.telephone));
		mTvCustomerService.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		// The order number shown is the id from the extras, not a field of the returned bean.
		mTvOrderNo.setText(getString(R.string.order_orderNo, orderId));
		mTvTransactiontime.setText(getString(R.string.order_Transactiontime, orderbean.repairtime));

		mBtnApplyAftermarket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, OrderApplyAftermarketAct.class);
				// The after-sale screen gets the bean's orderid, not the id this screen was opened
				// with.
				it.putExtra("orderid", orderbean.orderid);
				startActivity(it);
			}
		});
	}

	@Override
	public void handleMessage(int what, Object obj) {
		// Only one request is issued here, so what is ignored; status 0 means success, and every
		// other path falls through to the error.
		Result result = (Result) obj;
		if(result.status==0){
			OrderBean orderbean = result.toObject(OrderBean.class);
			if(orderbean != null){
				bindData(orderbean);
				return;
			}
		}
		showError("数据获取失败!");
	}
}
