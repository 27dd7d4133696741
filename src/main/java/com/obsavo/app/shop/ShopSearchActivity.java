/*
 * Lets the user pick shopping categories from rows of up to three buttons and passes the chosen
 * ids on to ShopListActivity. ensureUi reads the location and mode extras from the launching
 * intent and, only while items is still null, hides the scroll view, shows a loading layout and
 * requests the category list. The callback parses the JSON, cuts it into rows of three, and
 * inflates one row layout per row through setCategorys. Each button carries its CategoryType as
 * its tag, and selectBtn toggles the button while adding its category to subitems or removing it.
 * The submit button joins the ids in subitems with commas, forwards the location extras unchanged
 * and finishes this screen.
 */
package com.obsavo.app.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.api.Api;
import com.obsavo.app.type.CategoryType;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShopSearchActivity extends FLActivity{

    LinearLayout llayoutCategory;
    float density;
    /**
     * type is read from the intent in ensureUi and only forwarded to ShopListActivity.
     */
    int widthPixels,btnwidth,type = 0;
    String lat,lng,flag;
    Button btnSub;
    int near_type;
	/**
	 * Categories currently selected, in tap order; the submit button joins their ids in this same
	 * order.
	 */
	ArrayList<CategoryType> subitems = new ArrayList<CategoryType>();
	/**
	 * Stays null until a list is parsed; ensureUi only requests the list while it is null, and a
	 * parse error sets it back to null so a later ensureUi asks again.
	 */
	ArrayList<CategoryType> items = null;
    private LayoutInflater mInflater;
	ScrollView mScrollView;
	
	DisplayMetrics dm;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        navSetContentView(R.layout.activity_country_search);
        getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
        dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Used by setCategorys to inflate one row layout per group of categories.
        mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // linkUiVar must run first, because bindListener and ensureUi both use the views it looks
        // up.
        linkUiVar();
        bindListener();
        ensureUi();
        
    }

    @Override
    public void linkUiVar() {
    	mScrollView = (ScrollView) findViewById(R.id.mScrollView);
    	btnSub = (Button) findViewById(R.id.btnSub);
    	llayoutCategory = (LinearLayout) findViewById(R.id.llayoutCategory);
    }

    @Override
    public void bindListener() {
    	btnSub.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Builds the comma-separated id string with no trailing comma: ids 3, 7 and 9 give
				// "3,7,9", and an empty selection gives an empty string.
				String tag = "";
                for (int i = 0; i < subitems.size(); i++) {
                    if (i == subitems.size()-1){
                        tag += subitems.get(i).id;
                    }else{
                        tag += subitems.get(i).id+",";
                    }
                }

				 Intent intent = new Intent(mContext, ShopListActivity.class);
				  intent.putExtra("category", tag);
				  intent.putExtra("lat", lat);
				  intent.putExtra("lng", lng);
				  intent.putExtra("type", type);
				  intent.putExtra("near_type", near_type);
				  intent.putExtra("flag", flag);
				 startActivity(intent);
				 // Finishes this screen after starting the list, so going back from the list does
				 // not return here.
				 finish();
				
			}
		});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so ensureUi reads the new extras; once items is set, the
        // category list is not fetched again.
        setIntent(intent);
        ensureUi();
    }

    @Override
    public void ensureUi() {
        setNavbarTitleText("购物筛选");
        // type and near_type default to 0 when the extra is absent, while lat, lng and flag stay
        // null and are forwarded as null.
        type = getIntent().getIntExtra("type", 0);
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        flag = getIntent().getStringExtra("flag");
        near_type = getIntent().getIntExtra("near_type", 0);
        // Only the first load hides the scroll view and shows the loading layout; onSuccess makes
        // the view visible again.
        if (items == null) {
			mScrollView.setVisibility(View.GONE);
			showLoadingLayout("努力加载中...");
			new Api(callback,mApp).get_shopping_category_lists();
		}

    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Receives the category request's response; onSuccess builds the rows and onFailure shows the
	 * reason.
	 */
	CallBack callback = new CallBack() {

		@Override
		public void onSuccess(String result) {
			Gson gson = new Gson();
			try {
				Type fd = new TypeToken<ArrayList<CategoryType>>() {
				}.getType();
				// Gson may return null here, and in that case no rows are built and the old rows
				// stay in place.
				items = gson.fromJson(result, fd);

				if (items != null) {
                    // split the categories into rows of at most three
                    List<List<CategoryType>> groupLists = new ArrayList<List<CategoryType>>();
                    // Cuts items into chunks of three: for 7 items it takes [0,3), then [3,6),
                    // then at i=6 the test 9 > 7 takes [6,7) and breaks, giving rows of 3, 3 and
                    // 1; for exactly 6 the loop ends at i=6 with no short row.
                    int i=0;
					while(i < items.size()){
                        if(i + 3 > items.size()){
                            // subList returns views backed by items, so the rows share the
                            // CategoryType objects stored in items.
                            groupLists.add(items.subList(i, items.size()));
                            break;
                        }
                        groupLists.add(items.subList(i, i + 3));
                        i = i + 3;
                    }

                    setCategorys(groupLists);
				}

			} catch (Exception e) {
				e.printStackTrace();
				items = null;
				showMessage("加载失败，请重试");
			}
			// Runs after the try block whether parsing worked or failed.
			mScrollView.setVisibility(View.VISIBLE);
			dismissLoadingLayout();
		}

		@Override
		public void onFailure(String reason) {
			// Shows the failure reason and removes the loading layout.
			super.onFailure(reason);
			showMessage(reason);
			dismissLoadingLayout();
		}

	};

    /**
     * Clears the container and adds one inflated row per group. Unused buttons are set INVISIBLE
     * rather than GONE, so they keep their space and the buttons of a short last row stay in the
     * same columns as the rows above.
     */
    private  void setCategorys(List<List<CategoryType>> items){
        llayoutCategory.removeAllViews();

        for(int i=0;i<items.size();i++){
            // Inflated with no parent; the row is attached by addView at the end of this loop
            // pass.
            View view = mInflater.inflate(R.layout.list_item_search2, null);
            List<CategoryType> mList = items.get(i);
            // The buttons are final so the click listeners below can pass them to selectBtn.
            final Button btn1 = (Button)view.findViewById(R.id.btn1);
            final Button btn2 = (Button)view.findViewById(R.id.btn2);
            final Button btn3 = (Button)view.findViewById(R.id.btn3);

            if(mList.size() == 1){
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.INVISIBLE);
                btn3.setVisibility(View.INVISIBLE);
                btn1.setTag(mList.get(0));
                btn1.setText(mList.get(0).title);
            }else if(mList.size() == 2){
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.INVISIBLE);
                btn1.setTag(mList.get(0));
                btn1.setText(mList.get(0).title);
                btn2.setTag(mList.get(1));
                btn2.setText(mList.get(1).title);

            }else if(mList.size() == 3){
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.VISIBLE);
                btn1.setTag(mList.get(0));
                btn1.setText(mList.get(0).title);
                btn2.setTag(mList.get(1));
                btn2.setText(mList.get(1).title);
                btn3.setTag(mList.get(2));
                btn3.setText(mList.get(2).title);
            }

            // All three buttons get listeners, but an INVISIBLE button cannot be clicked, so only
            // tagged buttons reach selectBtn.
            btn1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectBtn(btn1);
                }
            });

            btn2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectBtn(btn2);
                }
            });

            btn3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectBtn(btn3);
                }
            });

            llayoutCategory.addView(view);
        }



    }
	
	
	  private void setCategory(ArrayList<CategoryType> items) {
			density = dm.density;
		    widthPixels = dm.widthPixels;
		    btnwidth = (widthPixels - ((int) (density * 40))) / 3;
			llayoutCategory.removeAllViews();

          LinearLayout llayout = new LinearLayout(mContext);
          llayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
          llayout.setOrientation(LinearLayout.HORIZONTAL);
          llayoutCategory.addView(llayout);

          for (int i = 0; i < items.size(); i++) {
              final Button btnSort = new Button(mContext);
              LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btnwidth, (int)(dm.density*38));
              params.leftMargin = (int) (dm.density*10);
              btnSort.setLayoutParams(params);
			  btnSort.setBackgroundResource(R.drawable.btn_category_selector);
              btnSort.setTextColor(mContext.getResources().getColorStateList(R.color.gray666));
              btnSort.setTextSize(dm.density*14);
              btnSort.setGravity(Gravity.CENTER);
              btnSort.setText(items.get(i).title);
              btnSort.setTag(items.get(i));
              btnSort.setSelected(false);
              btnSort.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                      selectBtn(btnSort);

                  }
              });

              if(i>2 && i%3==0){
                  llayout = new LinearLayout(mContext);
                  LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                  params2.topMargin = (int) (dm.density*8);
                  llayout.setLayoutParams(params2);
                  llayout.setOrientation(LinearLayout.HORIZONTAL);
                  llayoutCategory.addView(llayout);
              }

              llayout.addView(btnSort);
          }
		}
	
		/**
		 * Reads the CategoryType stored in the button's tag by setCategorys. A second tap reverses
		 * the first: the selected state, the text colour and membership in subitems all flip back.
		 */
		public void selectBtn(Button btnSort){
			CategoryType mItem = (CategoryType) (btnSort.getTag());

			if(btnSort.isSelected()){
				btnSort.setSelected(false);
				btnSort.setTextColor(mContext.getResources().getColorStateList(R.color.gray666));
				removeCategory(subitems, mItem);
			}else{
				// Appends to subitems, so the order of taps decides the order of ids sent on
				// submit.
				subitems.add(mItem);
				btnSort.setTextColor(mContext.getResources().getColorStateList(R.color.nav_bg));
				btnSort.setSelected(true);
			}
		}

		/**
		 * Searches for an element whose id equals cat's id and, on a match, calls
		 * ArrayList.remove(Object), which removes the first element equal to cat. A null list or a
		 * null category leaves the list unchanged.
		 */
		public void removeCategory(ArrayList<CategoryType> arr, CategoryType cat) {
			if (arr != null && cat != null) {
				for (int i = 0; i < arr.size(); i++) {
					if (cat.id.equals(arr.get(i).id)) {
						arr.remove(cat);
					}
				}

			}
		}

}
