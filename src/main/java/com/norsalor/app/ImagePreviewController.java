/*
 * Shows a swipeable full-screen gallery of the images whose addresses arrive as a comma-separated
 * "IMAGE" extra, with one indicator dot per image. initView builds the pager and dots, then
 * initData jumps to the "INDEX" extra and prepares the bitmap loader; the page listener keeps one
 * dot selected by tracking preIndex. Tapping any image closes the screen.
 */
package com.norsalor.app;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.imageview.TouchImageView;

public class ImagePreviewController extends BaseController {
	private BitmapUtils bitmapUtils;
	private ViewPager mViewPager;
	private LinearLayout dots;
	/**
	 * Position of the dot currently selected; starts at 0 to match the dot selected in initView.
	 */
	private int preIndex;
	private String[] imageUrls;//图片地址

	public ImagePreviewController(BaseActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		String urlStr = currAct.getIntent().getStringExtra("IMAGE");
		// E.g. "a.jpg,b.jpg,c.jpg" gives three pages and three dots; the extra must be present,
		// since split is called on it directly.
		imageUrls = urlStr.split(",");
		mViewPager = (ViewPager) currAct.findViewById(R.id.vp_image);
		mViewPager.setAdapter(new SamplePagerAdapter());
		int width;
		dots = (LinearLayout) currAct.findViewById(R.id.ll_dots);
		for (int i = 0; i < imageUrls.length; i++) {
			View view = new View(currAct);
			view.setBackgroundResource(R.drawable.dot_bg_selector);
			width = CommUtils.dp2px(currAct, 8);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			// Dots are 8dp squares spaced by an 8dp left margin on all but the first.
			if (i != 0) {
				params.leftMargin = width;
			}
			view.setLayoutParams(params);
			dots.addView(view);
		}
		dots.getChildAt(0).setSelected(true);
		initData();
	}

	private void initData() {
		// INDEX defaults to 0 and must be below the number of images, since the dot at that
		// position is looked up.
		int index = currAct.getIntent().getIntExtra("INDEX", 0);
		mViewPager.setCurrentItem(index);
		dots.getChildAt(preIndex).setSelected(false);
		dots.getChildAt(index).setSelected(true);
		preIndex = index;
		bitmapUtils = new BitmapUtils(currAct);
		// RGB_565 stores each pixel in 2 bytes instead of 4, without transparency.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	protected void initEventListener() {
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int position) {
				dots.getChildAt(preIndex).setSelected(false);
				dots.getChildAt(position).setSelected(true);
				preIndex = position;

			}
		});
	}

	@Override
	public void onViewClick(View v) {

	}

	private class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			TouchImageView photoView = new TouchImageView(container.getContext());
			bitmapUtils.display(photoView, imageUrls[position]);
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currAct.finishDataActivity();
				}
			});
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page object, so identity comparison
			// matches them.
			return view == object;
		}

	}
}
