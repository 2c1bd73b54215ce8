/*
 * Lets the user rate and comment on a repair order passed in the intent. It shows the order id and
 * loads the product thumbnail through Universal Image Loader, fading the image in the first time
 * each URL appears. The commit button checks the text and the star rating before sending
 * getRepairCommentDo. The pass-back listener shows the server's tips and closes the screen when rs
 * is "1".
 */
package com.bribetia.vv3c.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Repair;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: RepairTalkActivity
 * @Description: 维修评价
 * 
 */
public class RepairTalkActivity extends BaseActivity {
	private ActionUtil2 mActionUtil; // 请求类

	/** 订单实体的对象，用于接收参数 */
	private Repair mRepair;
	
	
	// 声明图片加载类对象
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	// 重写图片动画效果
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	// 图片加载设置
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			// 正在加载的图片
			.showImageOnLoading(R.drawable.progress_res)
			// 空图片
			.showImageForEmptyUri(R.drawable.empty_img)
			// 加载失败图片
			.showImageOnFail(R.drawable.empty_img)
			// 内存缓存
			.cacheInMemory(true)
			// SD卡缓存
			.cacheOnDisc(true)
			// 考虑EXIF信息
			.considerExifParams(true).build();

	/**
	 * @Description: 初始化方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_talk);

		mActionUtil = new ActionUtil2(this);

		mRepair = (Repair) getIntent().getSerializableExtra(
				Strs.KEY_Repair);

		// 初始化页面
		initLayou();
	}

	/**
	 * @Description:初始化页面
	 */
	private void initLayou() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(getResources().getString(R.string.title_repair_talk));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ImageView repair_logo = (ImageView) findViewById(R.id.repair_logo);
		TextView repair_note = (TextView) findViewById(R.id.repair_note);
		// Putting focus on the logo keeps it away from the comment box when the screen opens.
		repair_logo.setFocusable(true);
		repair_logo.setFocusableInTouchMode(true);
		repair_logo.requestFocus();
		repair_logo.requestFocusFromTouch();

		repair_note.setText("请对您的单号" + mRepair.getId() + "的服务进行评价!");
		//链接网络下载图片
		if (mRepair.getProduct_thumb() != null
				&& !mRepair.getProduct_thumb().equals("")) {
			imageLoader.displayImage(mRepair.getProduct_thumb(),
					repair_logo, options, animateFirstListener);
		}
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			public void passBack(BaseModel2 model) {
				toast(model.getTips());
				// Any other rs keeps the screen open after the tip, so the user can change the
				// input and submit again.
				if (model.getRs().equals("1")) {
				finish();
				}
			};
		});
		findViewById(R.id.btn_commit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						commit();
					}
				});
	}

	/**
	 * @Description:提交评价
	 */
	private void commit() {
		
		// 评分
		RatingBar repair_rating = (RatingBar) findViewById(R.id.repair_rating);
		// 评价内容
		EditText repair_talk = (EditText) findViewById(R.id.repair_talk);
		// The text is trimmed, so a comment of only spaces is rejected as empty.
		String talk = repair_talk.getText().toString().trim();
		if (talk.equals("")) {
			toast("请输入评价内容！");
		} else {
			// The rating is truncated to an int. For example, 3.5 stars are sent as 3, and 0.5
			// becomes 0, which is rejected.
			int rating = (int) repair_rating.getRating();
			if (rating == 0) {
				toast("请给本次服务评分！");
			} else {
				mActionUtil.getRepairCommentDo(mRepair.getId(), rating + "", talk);
			}
		}
	}

	/**
	 * @Description:土司的短提示
	 * @param note
	 *            显示信息
	 */
	private void toast(String note) {
		Toast.makeText(this, note, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @Title: AnimateFirstDisplayListener
	 * @Description: 图片显示监听setImageBitMap, 继承SimpleImageLoadingListener类
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * The list is static and synchronized, so it is shared by every listener instance. It
		 * gains one entry per distinct URL that loads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		/**
		 * 图片加载完毕时调用
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The fade of 500 ms plays only the first time a URI is shown in this process;
				// later loads of the same URI appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);

				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}

		}
	}

}
