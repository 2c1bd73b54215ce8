/*
 * Submits a repair request for a product passed in the intent under Strs.KEY_product. On start it
 * shows that product, then asks the server for its details and for the address list, showing the
 * first address returned. The user can replace the address through RepairAddressActivity, whose
 * result arrives in onActivityResult. The commit button sends the product id and the id of
 * mAddress, which initAddress sets. On success RepairActivity opens and this screen closes.
 */
package com.bribetia.vv3c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Address;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;

import java.util.ArrayList;

public class RepairCommitActivity extends BaseActivity {
	/**
	 * Must be non-null from onCreate on, because initLayout and getProductDetal read it directly.
	 */
	private Product mProduct;
	/**
	 * Null until initAddress runs; the commit button refuses to send while it is null or its id is
	 * empty.
	 */
	private Address mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_commit);
		mProduct = (Product) getIntent().getSerializableExtra(Strs.KEY_product);
		// the passed product is shown and the buttons wired at once; a product reply refills it
		initLayout();
		getProductDetal();
		loadAddress();
	}

	/**
	 * 访问网络获取收货地址默认地址
	 */
	private void loadAddress() {
		ActionUtil2 mActionUtil = new ActionUtil2(this);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

			@Override
			public void passBack(BaseModel2 model) {
				// The address-list reply is cast to ArrayModel3. A null or empty list leaves the
				// address area as laid out, and only the first entry is shown.
				ArrayModel3 mArrayModel = (ArrayModel3) model;
				@SuppressWarnings("unchecked")
				ArrayList<Address> list = (ArrayList<Address>) mArrayModel.arraylist;
				if (list != null && (list.size() != 0)) {
					Address mBean = list.get(0);
					initAddress(mBean);
				}
			}
		});
		mActionUtil.getAddress_list(1, 2);
	}

	/**
	 * 初始化
	 */
	private void initLayout() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(getString(R.string.title_repair_commit));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView product_class = (TextView) findViewById(R.id.product_class);
		product_class.setText(mProduct.getCategory_name());
		TextView product_father = (TextView) findViewById(R.id.product_father);
		product_father.setText(mProduct.getBrand_name());
		TextView product_model = (TextView) findViewById(R.id.product_model);
		product_model.setText(mProduct.getModel());
		findViewById(R.id.repair_address).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(RepairCommitActivity.this,RepairAddressActivity.class);
						// The request code is not checked on return; onActivityResult reacts to
						// result code 1001 instead, the code RepairAddressActivity sets.
						startActivityForResult(intent, 1001);
					}
				});
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionUtil2 proUtil = new ActionUtil2(RepairCommitActivity.this);
				// The listener is set before the address check, so a missing address only shows a
				// toast and no request goes out.
				proUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

					@Override
					public void passBack(BaseModel2 model) {
						if (model.getRs().equals("1")) {
							Toast.makeText(RepairCommitActivity.this, "申报成功！",
									Toast.LENGTH_SHORT).show();
                           Intent intent = new Intent(RepairCommitActivity.this,RepairActivity.class);
                           startActivity(intent);
							RepairCommitActivity.this.finish();
						} else {
							Toast.makeText(RepairCommitActivity.this,
									model.getTips(), Toast.LENGTH_SHORT)
									.show();
						}

					}
				});
				if (mAddress == null
						|| mAddress.getId().isEmpty()) {
					Toast.makeText(RepairCommitActivity.this, "请选择地址！",
							Toast.LENGTH_SHORT).show();
				} else {
					proUtil.getAddRepair_do(mProduct.getId(),
							mAddress.getId());
				}

			}
		});
	}

	/**
	 * 访问网络获取产品详细信息
	 */
	private void getProductDetal() {
		ActionUtil2 proUtil = new ActionUtil2(this);
		proUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

			@Override
			public void passBack(BaseModel2 model) {
				// a reply without a product keeps the one passed in
				if (model instanceof Product) {
					Product option = (Product) model;
					mProduct = option;
					// Running initLayout again refills the product texts and rebinds the click
					// listeners on the same views.
					initLayout();
				}
			}
		});
		proUtil.getProductDetail(mProduct.getId());

	}

	/**
	 * 设置地址
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1001 comes with the chosen Address under "address"; any other result, such
		// as a back press, keeps the current address.
		if (resultCode == 1001) {
			Address mBean = (Address) data.getSerializableExtra("address");
			initAddress(mBean);
		}
	}

	/**
	 * 显示选中的地址
	 */
	private void initAddress(Address mBean) {
		// Stored first so that the commit button sends this address's id.
		mAddress = mBean;
		TextView address_name = (TextView) findViewById(R.id.address_name);
		address_name.setText(mBean.getName());
		TextView address_phone = (TextView) findViewById(R.id.address_phone);
		address_phone.setText(mBean.getPhone());
		TextView address_father = (TextView) findViewById(R.id.address_father);
		address_father.setText(mBean.getCity());
		TextView et_address_detail = (TextView) findViewById(R.id.et_address_detail);
		et_address_detail.setText(mBean.getAddress());
	}

}
