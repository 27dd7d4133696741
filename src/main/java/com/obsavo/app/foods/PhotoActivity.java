/*
 * Shows a photo album as a grid of square thumbnails, three per row, and opens a full-screen
 * viewer on the tapped photo. ensureUi reads the type and id extras, shows a loading layout and
 * requests the list through Api. The callback parses the JSON into Photo objects, copies each
 * image URL into two lists and passes one of them to setList, which builds the rows inside
 * llayoutsort. The display metrics filled in onCreate must be ready before setList runs, because
 * the thumbnail size and margins are derived from them.
 */
package com.obsavo.app.foods;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.two.dynamic.PhotoViewActivity;
import com.obsavo.app.type.Photo;
import com.obsavo.app.util.AsyncImageUtils;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PhotoActivity extends FLActivity{
	private LinearLayout llayoutsort;
	/**
	 * URLs for the thumbnails, in response order. imagesbig receives the same URLs and is passed
	 * whole to the viewer, so a thumbnail's index is also its index there.
	 */
	private ArrayList<String> images=new ArrayList<String>();
	private ArrayList<String> imagesbig=new ArrayList<String>();
	/**
	 * Holds the last parsed response. It can be null after parsing, which the success handler
	 * checks before using it.
	 */
	private ArrayList<Photo> imagesAll;
	ScrollView mScrollView;
	int type=0;
	String id;
	int widthPixels;
	DisplayMetrics dm;
	int btnwidth;
	float density;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		navSetContentView(R.layout.activity_photo);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		dm = new DisplayMetrics();
		// Filled once here and read later by setList for the density and the screen width.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		llayoutsort=(LinearLayout) findViewById(R.id.llayoutsort);
		mScrollView=(ScrollView) findViewById(R.id.mScrollView);
	}

	@Override
	public void bindListener() {

	}
   CallBack callback=new CallBack(){
	   @SuppressWarnings("unchecked")
	public void onSuccess(String json) {
		   Gson gson = new Gson();
		   Type listType = new TypeToken<ArrayList<Photo>>(){}.getType();
		   try {
			   imagesAll  =gson.fromJson(json,listType);
			   if(null!=imagesAll&&imagesAll.size()>0){
				   for (int i = 0; i < imagesAll.size(); i++) {
					   images.add(imagesAll.get(i).image);
					   imagesbig.add(imagesAll.get(i).image);
				   }
				   setList(images);
			   } 
		   } catch (JsonSyntaxException e) {
			   e.printStackTrace();
		   }
		   mScrollView.setVisibility(View.VISIBLE);
		   dismissLoadingLayout();
	   }

	   @Override
	   public void onFailure(String m) {
		   super.onFailure(m);
		   showMessage(m);
		   ((FLActivity)mActivity).dismissLoadingLayout();
	   }

   };
	
	@Override
	public void ensureUi() {
		setNavbarTitleText("相册展示");
		showLoadingLayout("努力加载中...");
		mScrollView.setVisibility(View.GONE);
		type=getIntent().getIntExtra("type", 0);
		id=getIntent().getStringExtra("id");
		new Api(callback,mApp).photo_list(id,type,1,100);
	}
	   /**
	    * Lays the thumbnails out in rows of three, each btnwidth pixels square with a 10dp left
	    * margin. Subtracting 40dp covers the three margins plus 10dp to spare. For example, on a
	    * 1080px-wide screen at density 3, btnwidth = (1080 - 120) / 3 = 320px.
	    */
	   private void setList(ArrayList<String> images) {
			density = dm.density;
			widthPixels = dm.widthPixels;
			btnwidth = (widthPixels - (int) (40 * density)) / 3;
			LinearLayout linearLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(linearParams);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			// The first row is added before the loop so that indices 0 to 2 land in it.
			llayoutsort.addView(linearLayout);
			for (int i = 0; i < images.size(); i++) {
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(btnwidth, btnwidth);
				para.leftMargin=(int) (10 * dm.density);
				imageView.setLayoutParams(para);
				imageView.setTag(images.get(i));
				imageView.setBackgroundResource(R.drawable.default_bg200x200);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				AsyncImageUtils.setImagePicasso(mContext, imageView, images.get(i), R.drawable.default_bg200x200);
				// Copied into a final local so the listener reports this thumbnail's position,
				// which is its index in imagesbig.
				final int index=i;
				imageView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						
						Intent photoIntent=new Intent();
						photoIntent.setClass(mContext, PhotoViewActivity.class);
						photoIntent.putExtra("images",imagesbig);
						photoIntent.putExtra("index",index);
						startActivity(photoIntent);
						
					}
					
				});
				// Starts a new row, 10dp below the previous one, at indices 3, 6, 9 and so on. The
				// image is then added to whichever row is current.
				if (i > 2 && i % 3 == 0) {
					linearLayout = new LinearLayout(mContext);
					LinearLayout.LayoutParams linearParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					linearParams0.topMargin=(int) (10 * dm.density);
					linearLayout.setLayoutParams(linearParams0);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					llayoutsort.addView(linearLayout);
				}
				linearLayout.addView(imageView);
			}
		}
}
