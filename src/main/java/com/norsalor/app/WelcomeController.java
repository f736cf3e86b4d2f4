/*
 * Runs the launch screen. It first shows a single splash image, then after two seconds either
 * opens the home activity directly or reveals a four-page swipeable guide, depending on a stored
 * preference. initView builds the pager and queues a delayed message on mainHandler, and
 * processMainHandleMessage acts on that message when it arrives. A click on the last guide page
 * saves the install flag and leaves for the home screen, so later launches skip the guide.
 */
package com.norsalor.app;

import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.util.CommUtils;

public class WelcomeController  extends BaseController {
    
	private ViewPager viewPager;
	/**
	 * Drawable ids for the guide pages, in display order. The adapter's page count and its
	 * last-page check both read this array, so it must be filled before the adapter is attached.
	 */
	private int imags[];
	private ImageView welcomeImage;
	
	public WelcomeController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
   
    	imags = new int[] {
    			R.mipmap.loading1, R.mipmap.loading22,
    			R.mipmap.loading3, R.mipmap.loading4 };
    	
    	viewPager = (ViewPager) currAct.findViewById(R.id.vp_welcom);
    	welcomeImage = (ImageView)currAct.findViewById(R.id.iv_welcome);
    	WelcomePagerAdapter adapter = new WelcomePagerAdapter();
    	viewPager.setAdapter(adapter);
    	// The splash image starts visible and the pager hidden; the delayed message decides which
    	// of the two replaces the other.
    	welcomeImage.setVisibility(View.VISIBLE);
    	viewPager.setVisibility(View.GONE);
    	
    	// Only the exact value "installed" skips the guide; a missing or any other value shows it.
    	// Both branches wait 2000 ms before acting.
    	if (CommUtils.getPreference("isinstall").length() > 0 && CommUtils.getPreference("isinstall").equals("installed")) { 
    		mainHandler.sendEmptyMessageDelayed(9999, 2000);
    	} else {
    		mainHandler.sendEmptyMessageDelayed(1111, 2000);
    	}
    }
    
	@Override
	public void processMainHandleMessage(Message msg) {
		super.processMainHandleMessage(msg);
		// 1111 swaps the splash for the guide. 9999 opens home and finishes this activity.
		if (msg.what == 1111) {
			welcomeImage.setVisibility(View.GONE);
        	viewPager.setVisibility(View.VISIBLE);
        } else if (msg.what == 9999) {
        	currAct.startDataActivity(HomeFragActivity.class);
        	currAct.finishDataActivity();
        }
	}
	
	class WelcomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imags.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(currAct);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(imags[position]);

			container.addView(imageView);

			// Only the final page gets a click listener. Saving the flag there is what sends later
			// launches down the 9999 branch in initView.
			if (position == imags.length - 1) {
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
 
						CommUtils.savePreference("isinstall", "installed");//设置为非第一次启动

						currAct.startDataActivity(HomeFragActivity.class);
						currAct.finishDataActivity();
					}
				});
			}

			return imageView;
		}

	}

	@Override
	protected void initEventListener() {

	}

	@Override
	public void onViewClick(View v) {

	}

}
