/*
 * Shows one guide's detail screen. ensureUi requests the record using the intent's id and the
 * stored latitude and longitude. callback parses the JSON into findViewType and fills the cover or
 * banner, the title, the HTML body, the counters and the like state, then builds recommendation
 * sections through the two setRecommend methods. The like button sends goodAction using the shared
 * type field, and callback2 reads that same field to update the button and the count. The share
 * button also reads findViewType, so it does nothing until the detail has loaded.
 */
package com.obsavo.app.two.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsavo.app.R;
import com.obsavo.app.WebviewActivity3;
import com.obsavo.app.api.Api;
import com.obsavo.app.country.CountryViewActivity;
import com.obsavo.app.event.EventViewActivity;
import com.obsavo.app.foods.FoodsViewActivity;
import com.obsavo.app.hotel.HotelViewActivity2;
import com.obsavo.app.shop.ShopViewActivity;
import com.obsavo.app.two.type.FindViewType;
import com.obsavo.app.type.HomeBanner;
import com.obsavo.app.type.ViewType;
import com.obsavo.app.util.ImageLoaderUtil;
import com.obsavo.app.util.Validate;
import com.obsavo.app.view.ViewActivity;
import com.obsavo.app.widget.BannerLayout;
import com.obsavo.app.widget.FLActivity;
import com.mslibs.api.CallBack;
import com.mslibs.utils.MsStringUtils;

import java.util.ArrayList;

public class FindViewActivity extends FLActivity {

	/**
	 * Guide id taken from the intent's "id" extra; it is used for the detail request, the share
	 * link and every like action.
	 */
	String id;
	ScrollView mScrollView;
	ImageView imageCover;
	TextView textTitle;
	TextView textContent;
	TextView textReadNum;
	TextView textGoodNum;
	ImageButton imageGood;
	LinearLayout llayoutFuns;
	LinearLayout llayoutList;
	WebView webview;
	BannerLayout banner;
	/**
	 * Pending like action, set by the like button just before goodAction: 1 likes, 2 unlikes.
	 * callback2 reads it only when the reply arrives, so the latest click decides how that reply
	 * is shown.
	 */
	int type;
	/**
	 * Parsed detail. It stays null until callback succeeds, and the share listener returns early
	 * while it is null.
	 */
	FindViewType findViewType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navSetContentView(R.layout.activity_two_find_view);
		getbar().setBackgroundColor(getResources().getColor(R.color.nav_two_bg));
		// The inflater has to be set before ensureUi starts the request, because the reply's
		// recommendation sections are inflated through it.
		mInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Views are bound before ensureUi, whose callbacks write to them.
		linkUiVar();
		bindListener();
		ensureUi();
	}

	@Override
	public void linkUiVar() {
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		imageCover = (ImageView) findViewById(R.id.imageCover);
		imageGood = (ImageButton) findViewById(R.id.imageGood);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textContent = (TextView) findViewById(R.id.textContent);
		textReadNum = (TextView) findViewById(R.id.textReadNum);
		textGoodNum = (TextView) findViewById(R.id.textGoodNum);
		llayoutFuns = (LinearLayout) findViewById(R.id.llayoutFuns);
		llayoutList = (LinearLayout) findViewById(R.id.llayoutList);
		webview = (WebView) findViewById(R.id.webview);
		banner = (BannerLayout) findViewById(R.id.banner);
		banner.update(mActivity);
		// One full-width 16:9 params object is shared by banner and cover. For example, a width of
		// 1080 gives a height of 1080*9/16 = 607 after integer division.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth(), getWidth()
				* 9 / 16);
		banner.setLayoutParams(params);
		imageCover.setLayoutParams(params);
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void ensureUi() {
		setNavbarTitleText("详情");
		id = getIntent().getStringExtra("id");
		// The content stays hidden behind the loading indicator until callback has filled it. Only
		// onSuccess shows it again; onFailure just hides the indicator.
		mScrollView.setVisibility(View.GONE);
		showloading();
		new Api(callback, mApp).guideDetail(id, mApp.getPreference("local.obsavo.lat"),
				mApp.getPreference("local.obsavo.lng"));
		getRightPic().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://app.example/wap/share/guideShare?id=" + id;
				if (findViewType == null) {
					return;
				}
				// Shares the first picture when there is one, otherwise null. The title is passed
				// as both the share title and the text.
				String pic = findViewType.pics != null && findViewType.pics.size() > 0
						? findViewType.pics.get(0) : null;
				showShare(mContext, null, false, findViewType.title, url, findViewType.title,
						pic, 4);
			}
		});
	}

	LayoutInflater mInflater;
	/**
	 * Handles the detail reply. A JsonSyntaxException is only printed, and the share button and
	 * content are shown afterwards in every case, with whatever the views already held.
	 */
	CallBack callback = new CallBack() {
		@SuppressLint("NewApi")
		@Override
		public void onSuccess(String json) {
			Gson gson = new Gson();
			try {
				findViewType = gson.fromJson(json, FindViewType.class);
				if (findViewType != null) {
					if (findViewType.pics != null && findViewType.pics.size() > 0) {
						// Several pictures go to the sliding banner and exactly one goes to the
						// static cover. With no pictures neither view's visibility is changed, so
						// the layout's defaults stay.
						if (findViewType.pics.size() > 1) {
							ArrayList<HomeBanner> data = new ArrayList<HomeBanner>();
							for (int i = 0; i < findViewType.pics.size(); i++) {
								data.add(new HomeBanner(findViewType.pics.get(i)));
							}
							banner.refresh(data);
							banner.setVisibility(View.VISIBLE);
							imageCover.setVisibility(View.GONE);
						} else {
							ImageLoaderUtil.setImage(imageCover, findViewType.pics.get(0),
									R.drawable.default_bg640x320);
							banner.setVisibility(View.GONE);
							imageCover.setVisibility(View.VISIBLE);
						}

					}
					textTitle.setText(findViewType.title);

					// Transparent, so the page background shows through.
					webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
					// '%' and '#' are escaped, since loadData reads the data as a URL.
					String data = Validate.getHtmlData(findViewType.content).replace("%", "%25").replace("#", "%23");
					webview.loadData(data, "text/html; charset=utf-8", "utf-8"); // 这种写法可以正确解码

					// Sections are built only when the combined recommend list is non-empty. Each
					// typed list is then checked on its own, and an empty typed list adds no
					// section. Old sections are cleared first so that a repeated reply does not
					// stack them.
					if (findViewType.recommend != null && findViewType.recommend.size() > 0) {
						llayoutList.removeAllViews();

						// flag 0 orders the sections hotel (1), travel (3), activity (2); any
						// other flag puts activity before travel. The second argument picks the
						// section's title and colour in setRecommend.
						if (findViewType.flag == 0) {
							if (findViewType.recommend_hotel != null
									&& findViewType.recommend_hotel.size() > 0) {
								setRecommend(findViewType.recommend_hotel, 1);
							}
							if (findViewType.recommend_travel != null
									&& findViewType.recommend_travel.size() > 0) {
								setRecommend(findViewType.recommend_travel, 3);
							}
							if (findViewType.recommend_activity != null
									&& findViewType.recommend_activity.size() > 0) {
								setRecommend(findViewType.recommend_activity, 2);
							}
						} else {
							if (findViewType.recommend_hotel != null
									&& findViewType.recommend_hotel.size() > 0) {
								setRecommend(findViewType.recommend_hotel, 1);
							}
							if (findViewType.recommend_activity != null
									&& findViewType.recommend_activity.size() > 0) {
								setRecommend(findViewType.recommend_activity, 2);
							}
							if (findViewType.recommend_travel != null
									&& findViewType.recommend_travel.size() > 0) {
								setRecommend(findViewType.recommend_travel, 3);
							}
						}

					} else {
						// With no recommendations the whole function block is hidden, not just the
						// list.
						llayoutFuns.setVisibility(View.GONE);
					}

					// Shows the server's read count plus one, so the current view is counted on
					// screen. For example, "41" is shown as 42.
					if (findViewType.read_num != null && findViewType.read_num.length() > 0) {
						textReadNum.setText(""
								+ (MsStringUtils.str2int(findViewType.read_num) + 1));
					}
					if (findViewType.good_num != null && findViewType.good_num.length() > 0) {
						textGoodNum.setText(findViewType.good_num);
					}

					// is_good 0 shows the button unselected; any other value shows it selected.
					if (findViewType.is_good == 0) {
						imageGood.setSelected(false);
					} else {
						imageGood.setSelected(true);
					}

					imageGood.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// A selected button sends an unlike (2) and an unselected one sends a
							// like (1). The button's state is changed only later, in callback2.
							if (!imageGood.isSelected()) {
								type = 1;
							} else {
								type = 2;
							}
							new Api(callback2, mApp).goodAction(id, "" + type);

						}
					});

				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			hideRightPic(false);
			getRightPic().setBackground(getResources().getDrawable(R.drawable.two_share2));
			mScrollView.setVisibility(View.VISIBLE);
			hideloading();
		}

		@Override
		public void onFailure(String error) {
			showMessage(error);
			hideloading();
		}
	};

	CallBack callback2 = new CallBack() {
		@Override
		public void onSuccess(String json) {

			// The count is recomputed from the text now on screen rather than from findViewType.
			// For example, "7" becomes 8 after a like and 6 after an unlike.
			if (type == 1) {
				showMessage("点赞成功");
				imageGood.setSelected(true);
				textGoodNum.setText(""
						+ (MsStringUtils.str2int(textGoodNum.getText().toString()) + 1));
			} else {
				showMessage("取消点赞");
				textGoodNum.setText(""
						+ (MsStringUtils.str2int(textGoodNum.getText().toString()) - 1));
				imageGood.setSelected(false);
			}
		}

		@Override
		public void onFailure(String error) {
			showMessage(error);
		}
	};

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Inflates one titled section and appends it to llayoutList. Types 1, 2 and 3 each set their
	 * own title text and colour bar; any other type leaves both as inflated. The rows are filled
	 * by the three-argument overload.
	 */
	protected void setRecommend(ArrayList<FindViewType.ViewType> recommend, int type) {
		View viewItem = mInflater.inflate(R.layout.list_item_find_recommend, null);
		View view = viewItem.findViewById(R.id.view);
		TextView textTitle = (TextView) viewItem.findViewById(R.id.textTitle);
		LinearLayout llayoutALL = (LinearLayout) viewItem.findViewById(R.id.llayoutALL);
		if (type == 1) {
			textTitle.setText("酒店推荐");
			view.setBackgroundColor(Color.parseColor("#3c60ff"));
		} else if (type == 2) {
			textTitle.setText("活动推荐");
			view.setBackgroundColor(Color.parseColor("#ffae2d"));
		} else if (type == 3) {
			textTitle.setText("景点推荐");
			view.setBackgroundColor(Color.parseColor("#00b136"));
		}
		setRecommend(recommend, llayoutALL, type);
		llayoutList.addView(viewItem);
	}

	/**
	 * Fills llayout with one row per recommended place, replacing any earlier rows. Inside the
	 * listeners, type refers to this method's parameter, the section type, not the like field of
	 * the same name.
	 */
	protected void setRecommend(ArrayList<FindViewType.ViewType> recommend, LinearLayout llayout,
			int type) {
		llayout.removeAllViews();
		for (int i = 0; i < recommend.size(); i++) {
			final FindViewType.ViewType viewType = recommend.get(i);
			View view = mInflater.inflate(R.layout.list_item_hotel4, null);
			LinearLayout llayout_food = (LinearLayout) view.findViewById(R.id.llayout_food);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Gives each row a 2dp bottom gap.
			params.setMargins(0, 0, 0, Validate.dip2px(mContext, 2));
			llayout_food.setLayoutParams(params);
			ImageView image = (ImageView) view.findViewById(R.id.imageIcon);
			TextView textDistance = (TextView) view.findViewById(R.id.textDistance);
			TextView textName = (TextView) view.findViewById(R.id.textName);
			TextView textDesc = (TextView) view.findViewById(R.id.textDesc);
			TextView textCommentNum = (TextView) view.findViewById(R.id.textCommentNum);
			TextView textNum = (TextView) view.findViewById(R.id.textNum);
			Button btnLook = (Button) view.findViewById(R.id.btnLook);
			TextView textReply = (TextView) view.findViewById(R.id.textReply);
			ImageView imageComment = (ImageView) view.findViewById(R.id.imageComment);

			LinearLayout llayoutMoney = (LinearLayout) view.findViewById(R.id.llayoutMoney);
			TextView textType = (TextView) view.findViewById(R.id.textType);
			TextView textMoney = (TextView) view.findViewById(R.id.textMoney);

			TextView textNone = (TextView) view.findViewById(R.id.textNone);
			TextView textCurrency = (TextView) view.findViewById(R.id.textCurrency);

			textName.setText(viewType.title);
			textNum.setText(viewType.shop_count + "家供应商");

			// shopCategory 2, 3 and 6 always show the comment and its average. Other categories
			// drop the average when comment is the literal "暂无评价".
			if (viewType.shopCategory == 2 || viewType.shopCategory == 3
					|| viewType.shopCategory == 6) {
				textCommentNum.setText(viewType.comment + " " + viewType.comment_avg);
			} else {
				if (!viewType.comment.equals("暂无评价")) {
					textCommentNum.setText(viewType.comment + " " + viewType.comment_avg);
				} else {
					textCommentNum.setText("" + viewType.comment);
				}
			}

			if (viewType.comment_icon != null && viewType.comment_icon.length() > 0) {

				ImageLoaderUtil.setImage(imageComment, viewType.comment_icon,
						R.drawable.default_bg100x100);
				imageComment.setVisibility(View.VISIBLE);
			} else {
				imageComment.setVisibility(View.GONE);
			}
			// Grey is the default for both views. A non-empty comment_color then overrides it on
			// both.
			textReply.setTextColor(Color.parseColor("#666666"));
			textCommentNum.setTextColor(Color.parseColor("#666666"));
			if (viewType.comment_color != null && viewType.comment_color.length() > 0) {

				textReply.setTextColor(Color.parseColor(viewType.comment_color));
				textCommentNum.setTextColor(Color.parseColor(viewType.comment_color));
			}

			if (viewType.low_currency != null && viewType.low_currency.length() > 0) {
				textCurrency.setText(viewType.low_currency);
			}
			textReply.setText(viewType.comment_num + "条点评");
			// A positive shop_count shows the lowest shop and price, plus a button that opens
			// low_url in WebviewActivity3. Otherwise textNone is shown in place of the price
			// block.
			if (viewType.shop_count != null && MsStringUtils.str2int(viewType.shop_count) > 0) {
				textType.setText(viewType.low_shop);
				textMoney.setText(viewType.low_price);
				btnLook.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewType.ThirdType thirdType = new ViewType.ThirdType();
						thirdType.third_url = viewType.low_url;
						thirdType.title = viewType.low_shop;
						Intent intent = new Intent(mActivity, WebviewActivity3.class);
						intent.putExtra("thirdType", thirdType);
						// Sections of type 3 pass the id with type 13, and type 1 sections pass it
						// with type 11. Type 2 sections send only thirdType.
						if (type == 3) {//景点
							intent.putExtra("id", viewType.id);
							intent.putExtra("type", 13);
						} else if (type == 1) {//酒店
							intent.putExtra("id", viewType.id);
							intent.putExtra("type", 11);
						}
						if (type == 6) {
							intent.putExtra("type", 2);

						}
						mActivity.startActivity(intent);
					}
				});
				llayoutMoney.setVisibility(View.VISIBLE);
				textNone.setVisibility(View.GONE);
			} else {
				llayoutMoney.setVisibility(View.GONE);
				textNone.setVisibility(View.VISIBLE);
			}

			ImageLoaderUtil.setImage(image, viewType.image, R.drawable.default_bg100x100);
			// A missing distance is shown as "0km".
			if (viewType.distance != null) {
				textDistance.setText(viewType.distance + "km");
			} else {
				textDistance.setText("0" + "km");
			}

			String desc;
			// Category titles are joined, each followed by a space. For example, ["Park","Museum"]
			// gives "Park Museum ". A null or empty list gives a single space.
			if (viewType.category_list != null && viewType.category_list.size() > 0) {
				desc = "";
				for (int j = 0; j < viewType.category_list.size(); j++) {
					desc = desc + viewType.category_list.get(j).title + " ";
				}
			} else {
				desc = " ";
			}
			textDesc.setText(desc);
			if (viewType.shopCategory == 3) {
				textDesc.setText(desc);
			}

			llayout_food.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// category_id picks the detail screen, and each branch passes id and distance.
					// A value outside 1 to 6 ignores the tap.
					if (viewType.category_id == 1) {

						Intent intent = new Intent();
						intent.setClass(mContext, CountryViewActivity.class);
						intent.putExtra("id", viewType.id);
						intent.putExtra("distance", viewType.distance);
						mActivity.startActivity(intent);
					} else if (viewType.category_id == 2) {
						Intent intent = new Intent();
						intent.setClass(mContext, ViewActivity.class);
						intent.putExtra("id", viewType.id);
						intent.putExtra("distance", viewType.distance);
						mActivity.startActivity(intent);

					} else if (viewType.category_id == 3) {
						// Category 3 also passes today's date as toDate and the following day as
						// levelDate, both formatted by Validate.
						String fromDate = Validate.timeToString4(System.currentTimeMillis());
						String leveDate = Validate.getSpecifiedDayAfter(fromDate);
						Intent intent = new Intent();
						intent.setClass(mContext, HotelViewActivity2.class);
						intent.putExtra("id", viewType.id);
						intent.putExtra("toDate", fromDate);
						intent.putExtra("levelDate", leveDate);
						intent.putExtra("distance", viewType.distance);
						mActivity.startActivity(intent);
					} else if (viewType.category_id == 4) {
						Intent intent = new Intent();
						intent.setClass(mContext, FoodsViewActivity.class);
						intent.putExtra("id", viewType.id);
						intent.putExtra("distance", viewType.distance);
						mActivity.startActivity(intent);
					} else if (viewType.category_id == 5) {
						Intent intent = new Intent();
						intent.setClass(mContext, ShopViewActivity.class);
						intent.putExtra("id", viewType.id);
						intent.putExtra("distance", viewType.distance);
						mActivity.startActivity(intent);
					} else if (viewType.category_id == 6) {
						Intent intent = new Intent();
						intent.setClass(mContext, EventViewActivity.class);
						intent.putExtra("id", viewType.id);
						intent.putExtra("distance", viewType.distance);
						mActivity.startActivity(intent);
					}
				}
			});

			llayout.addView(view);
		}

	}
}
