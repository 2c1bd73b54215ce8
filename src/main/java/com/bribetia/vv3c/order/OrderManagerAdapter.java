/*
 * List adapter for order rows: each row shows the product logo, name and model, and repair fee
 * from an OrderListBean, using a ViewHolder kept in the row's tag. The delete button posts
 * DelRepairOrder for that row's order and, on status 0, drops the bean from the adapter; a
 * progress dialog shows only when the context is a BaseActivity.
 */
package com.bribetia.vv3c.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.adapter.AdapterHelper;
import com.android.lib.app.BaseActivity;
import com.android.lib.os.AbsHandlerCallBack;
import com.android.lib.utils.ImageLoaderUtil;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.OrderListBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;

public class OrderManagerAdapter extends AdapterHelper<OrderListBean> {

	private ImageLoaderUtil imageloder;
	public OrderManagerAdapter(Context context) {
		super(context);
		imageloder = ImageLoaderUtil.getImageLoader(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its views cached; a recycled row reuses the holder from its
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.fragment_order_manager_item, null);
			holder = new ViewHolder();
			holder.imgProduct = (ImageView) convertView.findViewById(R.id.imgProduct);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.delImgBtn = (ImageButton) convertView.findViewById(R.id.delImgBtn);
			holder.pinlunImgBtn = (ImageButton) convertView.findViewById(R.id.pinlunImgBtn);
			// The review button is hidden only here, and nothing makes it visible again, so
			// recycled rows keep it hidden too.
			holder.pinlunImgBtn.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are re-set on every bind and capture this final bean, so a recycled row
		// deletes the order it now shows, not the one it first held.
		final OrderListBean orBean = getItem(position);
		if(orBean!=null){
			imageloder.loader(orBean.logo, holder.imgProduct);
			holder.tvName.setText(new StringBuilder(String.valueOf(orBean.productname)).append("\n").append(orBean.model).toString());
			holder.tvPrice.setText("￥"+orBean.repairfee);
			holder.delImgBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback is made per click and captures this row's bean, so the reply is
					// applied to the right item even if the row has been recycled meanwhile.
					AsyncHttp client = new AsyncHttp(new AbsHandlerCallBack(){
						@Override
						public void showProgress(boolean isShow) {
							// With any other context type the request still runs but no progress
							// dialog appears.
							if(mContext instanceof BaseActivity){
								if(isShow){
									((BaseActivity)mContext).showProgressDialog("请稍等...");
								}else{
									((BaseActivity)mContext).dismissProgressDialog();
								}
							}
						}
						@Override
						public void handleMessage(int what, Object obj) {
							Result res = (Result) obj;
							if(res.status==0){
								showToast("订单删除成功!");
								// Removes this bean from the adapter's data; failure leaves the
								// list unchanged.
								remove(orBean);
							}else{
								showToast("订单删除失败!");
							}
						}
					});
					RequestParams p = new RequestParams();
					p.put("op", "DelRepairOrder");
					p.put("userid",SessionUtil.getInstance(mContext).getUserid());
					p.put("repairorderid",orBean.repairorderid);
					client.setRequestParams(p);
					client.execute();
				}
			});

			holder.pinlunImgBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
		return convertView;
	}

	public static class ViewHolder {
		/**产品图片**/
		public ImageView imgProduct;
		/**产品名称**/
		public TextView tvName;
		/**维修费用**/
		public TextView tvPrice;
		/**删除**/
		public ImageButton delImgBtn;
		/**评价**/
		public ImageButton pinlunImgBtn;
	}
}
