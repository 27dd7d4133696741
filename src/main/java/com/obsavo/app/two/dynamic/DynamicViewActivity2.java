/*
 * Shows a swipeable pager of FragmentDynamic pages, one for each id in the "ids" string-array
 * extra, and each page carries its id under "id" in its arguments. MyAdapter reads fmlist live, so
 * changing fmlist and then calling notifyDataSetChanged changes the pages. callback does this by
 * dropping the first page and appending one for the server's next id. The activity extends
 * FragmentActivity directly and reads MainApplication itself, and its back button finishes it.
 */
package com.obsavo.app.two.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.MainApplication;
import com.obsavo.app.R;
import com.obsavo.app.two.type.PrevNextType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.mslibs.api.CallBack;

import java.util.ArrayList;
import java.util.List;

public class DynamicViewActivity2  extends FragmentActivity {
	private ViewPager viewPager;
	private FragmentDynamic fragmentDynamic;
	List<Fragment> fmlist;
	private MyAdapter adapter;
	private ImageButton btnBack;
	String[] ids;
	public MainApplication mainApp;
	String said_id;
	String u_uuid;
	private int items;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_dynamic_view2);
		mainApp = (MainApplication) this.getApplication();
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		init();
		listener();
	}
	
	private void init() {
		fmlist = new ArrayList<Fragment>();
		said_id = getIntent().getStringExtra("id");
		Intent intent = getIntent();
		items = intent.getIntExtra("items", 0);
		ids = getIntent().getStringArrayExtra("ids");
		// The intent must carry "ids"; without it ids is null and this loop throws.
		for(int i=0;i<ids.length;i++){
			fragmentDynamic = new FragmentDynamic();
			Bundle bundle = new Bundle();
			bundle.putString("id", ids[i]);
			fragmentDynamic.setArguments(bundle);
			fmlist.add(fragmentDynamic);
		}
		adapter = new MyAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Up to two pages on each side of the current one are kept alive, so neighbours are built
		// before a swipe reaches them.
		viewPager.setOffscreenPageLimit(2);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				int length = ids.length;
			}
	
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
	
			@Override
			public void onPageSelected(int arg0) {
			}
		});
	}
	
	private void listener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Appends a page for the next id and drops the first page.
	 */
	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			try{
				PrevNextType models = gson.fromJson(
						result, PrevNextType.class);
				// A null next_id or "0" leaves the pages unchanged. Example: ids {a,b,c} with
				// next_id d gives idsWithNext {a,b,c,d}, then shiftedIds {b,c,d}, and the new page gets d.
				if(models != null && models.next_id != null && !models.next_id.equals("0")){
					String[] idsWithNext = new String[ids.length+1];
					for(int i=0;i<ids.length;i++){
						idsWithNext[i] = ids[i];
					}
					idsWithNext[idsWithNext.length-1] = models.next_id;
					
					String[] shiftedIds = new String[idsWithNext.length-1];
					for(int i=0;i<shiftedIds.length;i++){
						shiftedIds[i] = idsWithNext[i+1];
					}
					fragmentDynamic = new FragmentDynamic();
					Bundle bundle = new Bundle();
					bundle.putString("id", shiftedIds[shiftedIds.length-1]);
					fragmentDynamic.setArguments(bundle);
					// Removing index 0 and then appending keeps the page count at its starting
					// size, while the ids array itself stays unchanged.
					fmlist.remove(0);
					fmlist.add(fmlist.size(), fragmentDynamic);
					// Because getItemPosition returns POSITION_NONE, the pager re-requests every
					// page here, not only the changed ones.
					adapter.notifyDataSetChanged();
				}
				
			}catch(JsonSyntaxException e){
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(String error) {
			super.onFailure(error);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoaderUtil.clreaCache();
	}
	
	
	
	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fmlist.get(arg0);
		}

		@Override
		public int getCount() {
			return fmlist.size();
		}

		@Override
		public long getItemId(int position) {
			// FragmentPagerAdapter tags the fragments it adds with this id. Keying it on the
			// page's id string instead of its position keeps each tag tied to the same id after
			// the list shifts. Every fragment in fmlist is given arguments with "id", so this
			// lookup finds one.
			return fmlist.get(position).getArguments().getString("id").hashCode();
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks each existing page as stale, so notifyDataSetChanged removes all
			// of them and builds them again.
			return super.POSITION_NONE;
		}

	}

}
