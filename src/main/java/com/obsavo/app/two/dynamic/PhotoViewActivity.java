/*
 * Full-screen gallery on a ViewPager: onCreate sets the layout, then finds views, attaches the
 * page listener and finally loads the list and adapter, an order needed because the last two steps
 * use the views found first. Each page is an ImageView made on demand and filled by Picasso, and
 * tapping any page finishes the activity.
 */
package com.obsavo.app.two.dynamic;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.widget.FLActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 全屏看图：extra "images" 是图片地址表，"index" 是先显示的一张（默认第一张）。左右滑动翻页，点图片关闭。
 */
public class PhotoViewActivity extends FLActivity {

	private ViewPager vp_photo;
	private TextView tv_photo_index;
	private ArrayList<String> images;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		vp_photo = (ViewPager) findViewById(R.id.vp_photo);
		tv_photo_index = (TextView) findViewById(R.id.tv_photo_index);
	}

	@Override
	public void bindListener() {
		vp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position is 0-based, so the second page reads 2/N.
				tv_photo_index.setText((position + 1) + "/" + images.size());
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void ensureUi() {
		images = (ArrayList<String>) getIntent().getSerializableExtra("images");
		// A missing extra becomes an empty list, giving zero pages and a blank label.
		if (images == null) {
			images = new ArrayList<String>();
		}
		vp_photo.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				String url = images.get(position);
				if (url != null && url.length() > 0) {
					Picasso.with(mContext).load(url).into(image);
				}
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		int index = getIntent().getIntExtra("index", 0);
		// An out-of-range start falls back to the first page, e.g. index 5 with three images opens
		// page 1.
		if (index < 0 || index >= images.size()) {
			index = 0;
		}
		vp_photo.setCurrentItem(index);
		// Set directly because onPageSelected is not guaranteed to run for the starting page; an
		// empty list leaves the label blank.
		tv_photo_index.setText(images.isEmpty() ? "" : (index + 1) + "/" + images.size());
	}
}
