/*
 * Shows one points-mall item fetched by its id and lets the user exchange points for it. onCreate
 * reads the id, builds the views, then requests the detail. The reply either fills the header,
 * name, score, HTML description and picture, or shows a not-found toast. The exchange button sends
 * a separate request with the same id and reports the server's tips text, or a default success or
 * failure message.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Mall;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 积分商城商品详情: 图片、名称、所需积分、说明, 底部兑换
 */
public class MallDetailActivity extends BaseActivity {

	/**
	 * Item id from the intent, used by both the detail and the exchange requests; it is null if
	 * the extra was missing.
	 */
	private String id;
	private ImageView mall_img;
	private TextView mall_name;
	private TextView mall_score;
	private TextView mall_content;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Loading shows a progress image, and a missing or failed picture shows the empty placeholder;
	 * images are cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.progress_res)
			.showImageForEmptyUri(R.drawable.empty_img)
			.showImageOnFail(R.drawable.empty_img).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_detail);
		// 商城页和轮播图传入的都是商品编号字符串
		id = getIntent().getStringExtra(Strs.KEY_mall_id);
		initLayout();
		getDetail();
	}

	private void initLayout() {
		((TextView) findViewById(R.id.tv_head)).setText("商品详情");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mall_img = (ImageView) findViewById(R.id.mall_img);
		mall_name = (TextView) findViewById(R.id.mall_name);
		mall_score = (TextView) findViewById(R.id.mall_score);
		mall_content = (TextView) findViewById(R.id.mall_content);

		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exchange();
			}
		});
	}

	// 商品详情
	private void getDetail() {
		// Each request builds its own ActionUtil2, so the detail and exchange replies go to
		// different listeners.
		ActionUtil2 mActionUtil = new ActionUtil2(this);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				// 解析失败时返回的是不带数据的BaseModel2
				if (!(model instanceof Mall) || !"1".equals(model.getRs())) {
					Toast.makeText(MallDetailActivity.this, "兑换商品不存在！", Toast.LENGTH_SHORT).show();
					return;
				}
				show((Mall) model);
			}
		});
		mActionUtil.getMall_Detail1(id);
	}

	private void show(Mall mall) {
		((TextView) findViewById(R.id.tv_head)).setText(mall.getName());
		mall_name.setText(mall.getName());
		// A null score prints just the label rather than the word null.
		mall_score.setText("所需积分：" + (mall.getScore() == null ? "" : mall.getScore()));
		if (mall.getContent() != null) {
			mall_content.setText(Html.fromHtml(mall.getContent()));
		}
		if (mall.getPicture() != null && !mall.getPicture().equals("")) {
			imageLoader.displayImage(mall.getPicture(), mall_img, options);
		}
	}

	// 兑换, 服务器扣除积分
	private void exchange() {
		ActionUtil2 mActionUtil = new ActionUtil2(this);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				String tips = model.getTips();
				// Server tips take priority; only an empty tips text falls back to a message
				// chosen from rs, where "1" means success.
				if (tips == null || tips.equals("")) {
					tips = "1".equals(model.getRs()) ? "兑换成功！" : "兑换失败！";
				}
				Toast.makeText(MallDetailActivity.this, tips, Toast.LENGTH_SHORT).show();
			}
		});
		mActionUtil.getMall_Exchange(id);
	}
}
