/*
 * Shows one hotel's prices from several third-party booking sources in a ListView. Each row is
 * filled either from the price its ThirdType already carries or from a live HTTP lookup chosen by
 * the row's numeric type. The adapter's convert starts the lookups. Each OkHttp callback parses
 * the page or JSON off the main thread, then posts a runnable that finds the row view, shows
 * either the live price or the row's stored third_price, and records that price in pricelist under
 * the row position. Each of those runnables then calls setMinPrice, which uses the shared
 * pricelist, minPrice and minKey to highlight the cheapest row and bind the row's click to
 * setWebView. lv_third must be bound and okHttpClient built before setList runs, and onDestroy
 * cancels calls still in flight.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obsavo.app.R;
import com.obsavo.app.adapter.CommonAdapter;
import com.obsavo.app.type.ViewType.ThirdType;
import com.obsavo.app.type.lvmmPrice;
import com.obsavo.app.type.lyPrice;
import com.obsavo.app.type.orderInfo;
import com.obsavo.app.type.qunaerPrice;
import com.obsavo.app.type.thirdUrlInfo;
import com.obsavo.app.type.xcPrices;
import com.obsavo.app.type.ylPrice;
import com.obsavo.app.viewHolder.ViewHolder;
import com.obsavo.app.webview.HotelWebviewActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Suppresses the lint check that wants fragments to have a public no-argument constructor; every
 * field this class reads is supplied only through the constructor below.
 */
@SuppressLint("ValidFragment")
public class PriceFragment extends BaseFragment {
	/**
	 * Rows shown by the list, shared by reference with the adapter and read back by position
	 * inside every callback runnable for the fallback price and currency; setMinPrice sets enable
	 * on the row it finds cheapest.
	 */
	private ArrayList<ThirdType> mDataList;
	private ListView lv_third;
	/**
	 * Binds each ThirdType to list_item_third through convert; built once in setList.
	 */
	private CommonAdapter<ThirdType> adapter;
	private Context mContext;
	/**
	 * Built in initData with fixed timeouts and used by every price lookup; onDestroy cancels its
	 * pending calls, so initData must have run before the fragment is destroyed.
	 */
	private OkHttpClient okHttpClient;
	/**
	 * Maps row position to the price currently shown for that row; SparseArray keeps keys in
	 * ascending order, and a later put for the same position replaces the earlier price, so each
	 * row has at most one entry.
	 */
	private SparseArray<Double> pricelist = new SparseArray<Double>();
	/**
	 * Position of the row holding minPrice; it is also used as an index into mDataList and as the
	 * child index passed to lv_third.getChildAt.
	 */
	private int minKey;
	/**
	 * Lowest price seen so far; 0 means no price has been recorded yet, and setMinPrice only ever
	 * lowers it.
	 */
	private double minPrice;
	private int jiudianIndex;
	private int htmlIndex;
	/**
	 * Passed unchanged into thirdUrlInfo.id when a booking page is opened.
	 */
	private String id;
	/**
	 * Stay dates, used verbatim in request URLs and parsed by getdate, which expects the
	 * yyyy-MM-dd pattern; the type-1 lookup needs both to parse.
	 */
	private String checkOut;
	private String checkin;
	/**
	 * When greater than zero, type-1 rows show the price they already carry instead of fetching
	 * one.
	 */
	private int flag;
	/**
	 * Overwritten in convert just before starting the type 3, 4 and 6 lookups, which receive its
	 * value as an argument at once, so a later row overwriting it does not affect a request
	 * already started.
	 */
	private String hotel_id;
	/**
	 * Sent as orderInfo.title when a booking page is opened.
	 */
	private String hotel_name;


	/**
	 * Stores the rows, context, hotel id, dates, flag and hotel name; no view work happens here
	 * because the layout is not inflated yet.
	 */
	@SuppressLint("ValidFragment")
	public PriceFragment(Context context, ArrayList<ThirdType> dataList, String id, String checkOut, String checkin, int flag, String hotel_name) {
		this.mDataList=dataList;
		this.mContext=context;
		this.id=id;
		this.checkOut=checkOut;
		this.checkin=checkin;
		this.flag=flag;
		this.hotel_name=hotel_name;
	}

	@Override
	protected int getLayoutId() {
		// The layout must contain a ListView with id lv_third, which linkUiVar looks up.
		return R.layout.fragment_price;
	}

	@Override
	protected void initView() {
		// Binds lv_third; setList calls setAdapter on it, so this must run before initData.
		linkUiVar();
	}

	@Override
	protected void initData() {
		// Connect waits up to 15 seconds, reads and writes up to 10; a timeout reaches the
		// callbacks' onFailure, which shows the row's stored price instead.
		okHttpClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();
		// Must follow the client build, because binding rows in convert can immediately enqueue
		// requests on okHttpClient.
		setList();
	}

	private void linkUiVar() {
		// findView is supplied by BaseFragment and resolves against the inflated fragment_price
		// layout.
		lv_third = (ListView) findView(R.id.lv_third);
	}

	private void setList() {
		// convert runs each time the list binds a row, including re-binds while scrolling, so rows
		// that fetch prices start a new request every time they are bound.
		adapter = new CommonAdapter<ThirdType>(mContext, mDataList, R.layout.list_item_third) {

			@Override
			public void convert(ViewHolder holder, final ThirdType item, final int position) {
				// The reserve background is reset to the non-highlighted shape on each bind, so a
				// recycled row view does not keep the cheapest-row highlight from another
				// position.
				holder.setImageUrl(R.id.img_icon, item.picture);
				holder.setViewBG(R.id.tv_reserve, R.drawable.shape_reserve_false);
				// item.type is a numeric string; Integer.valueOf throws for anything non-numeric,
				// and numbers outside 1 to 7 fall to default, leaving only the icon and background
				// set.
				switch (Integer.valueOf(item.type)) {
				// Type 1 hides the price, info and reserve views first; they stay hidden until
				// either the flag branch below or the lookup callback shows them.
				case 1:
					holder.setViewVisable(R.id.tv_currency, false);
					holder.setViewVisable(R.id.tv_price, false);
					holder.setViewVisable(R.id.tv_text, false);
					holder.setViewVisable(R.id.rl_info, false);
					holder.setViewVisable(R.id.tv_reserve, false);
					// With a positive flag the row shows its own price at once and never calls
					// setMinPrice, so it enters pricelist without changing the highlight until
					// another row's callback runs setMinPrice.
					if (flag>0) {
						holder.setViewVisable(R.id.progressBar, false);
						holder.setViewVisable(R.id.tv_currency, true);
						holder.setViewVisable(R.id.tv_price, true);
						holder.setViewVisable(R.id.tv_text, true);
						holder.setViewVisable(R.id.rl_info, false);
						holder.setViewVisable(R.id.tv_reserve, true);
						holder.setText(R.id.tv_currency, item.currency);
						holder.setText(R.id.tv_price, item.third_price);
						// third_price must parse as a double here, or the bind itself throws.
						double tmpPrice = Double.parseDouble(item.third_price);
						pricelist.put(position, tmpPrice);
						// The reserve button opens the booking page with only the row's own URL
						// and price; room style and breakfast are passed as empty strings.
						holder.setViewOnclick(R.id.tv_reserve, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								setWebView(item.third_url, id, checkOut, checkin, "", item.third_price, "", hotel_name, item.type);
							}
						});
					}else {
						// With flag at 0 the price is fetched live, keyed by the row's third_id.
						getXCprice(item.third_id, position, item);
					}
					break;
				// Type 2 never fetches: it shows the stored currency and price directly and
				// records them, but leaves the highlight to later setMinPrice calls made by other
				// rows.
				case 2:
					holder.setViewVisable(R.id.progressBar, false);
					holder.setViewVisable(R.id.rl_info, false);
					holder.setViewVisable(R.id.tv_reserve, true);
					holder.setText(R.id.tv_currency, item.currency);
					holder.setText(R.id.tv_price, item.third_price);
					double tmpPrice = Double.parseDouble(item.third_price);
					pricelist.put(position, tmpPrice);
					holder.setViewOnclick(R.id.tv_reserve, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							setWebView(item.third_url, id, checkOut, checkin, "", item.third_price, "", hotel_name, item.type);
						}
					});
					break;
				// Type 3 hides the price views and fetches live, passing the row's stored cookies
				// on to the request headers.
				case 3:
					holder.setViewVisable(R.id.tv_currency, false);
					holder.setViewVisable(R.id.tv_price, false);
					holder.setViewVisable(R.id.tv_text, false);
					holder.setViewVisable(R.id.rl_info, false);
					holder.setViewVisable(R.id.tv_reserve, false);
					jiudianIndex = item.third_url.indexOf("jiudian_");
					htmlIndex = item.third_url.indexOf(".html?");
					hotel_id = item.third_id;
					// hotel_id is passed by value, so the request uses this row's third_id even if
					// a later bind overwrites the field.
					getLYprice(hotel_id, position, item.cookies, item);
					break;
				// Type 4 hides the price views and fetches a JSON price keyed by third_id.
				case 4:
					holder.setViewVisable(R.id.tv_currency, false);
					holder.setViewVisable(R.id.tv_price, false);
					holder.setViewVisable(R.id.tv_text, false);
					holder.setViewVisable(R.id.rl_info, false);
					holder.setViewVisable(R.id.tv_reserve, false);
					hotel_id = item.third_id;
					getQNEPrice(hotel_id, position, item);
					break;
				// Type 5 hides the price views and fetches a JSON goods list keyed by third_id.
				case 5:
					holder.setViewVisable(R.id.tv_currency, false);
					holder.setViewVisable(R.id.tv_price, false);
					holder.setViewVisable(R.id.tv_text, false);
					holder.setViewVisable(R.id.rl_info, false);
					holder.setViewVisable(R.id.tv_reserve, false);
					getLVMMPrice(item.third_id, position, item);
					break;
				// Type 6 hides the price views and fetches a room list keyed by third_id.
				case 6:
					holder.setViewVisable(R.id.tv_reserve, false);
					holder.setViewVisable(R.id.tv_currency, false);
					holder.setViewVisable(R.id.tv_price, false);
					holder.setViewVisable(R.id.tv_text, false);
					holder.setViewVisable(R.id.rl_info, false);
					hotel_id = item.third_id;
					getYLprice(hotel_id, position, item);
					break;
				// Type 7 fetches using the row's full third_url instead of an id, and scrapes the
				// price from the returned page.
				case 7:
					holder.setViewVisable(R.id.tv_currency, false);
					holder.setViewVisable(R.id.tv_price, false);
					holder.setViewVisable(R.id.tv_text, false);
					holder.setViewVisable(R.id.rl_info, false);
					holder.setViewVisable(R.id.tv_reserve, false);	
					getAgodaprice(item.third_url, position, item);
					break;

				// Unknown types start no request and never enter pricelist.
				default:
					break;
				}
			}
		};
		// Attaching the adapter triggers the first binds, and with them the first requests.
		lv_third.setAdapter(adapter);
	}
	
	/**
	 * Fetches the page at agoda_url, cuts the cheapest price out of its text, normalizes it to two
	 * decimals in yuan and shows it in the row at position; any missing marker, bad text,
	 * exception or network failure shows the row's stored price instead.
	 */
	private void getAgodaprice(final String agoda_url, final int position, final ThirdType item) {
		Request request = new Request.Builder().url(agoda_url).build();
		okHttpClient.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				try {
					String str = "";
					// The body can be read only once, so the whole page is taken as one string
					// here.
					String data = arg1.body().string();
					// the cheapest price is embedded in the page as a quoted string after this marker
					int tmp = data.indexOf("cheapestPriceWithCurrency: ");
					// A marker found at index 0 is treated the same as a missing one, because only
					// a positive index is accepted.
					if (tmp>0) {
						// Takes the 10 characters that follow the marker and its opening quote.
						// For page text cheapestPriceWithCurrency: "RMB1,280", the slice is
						// RMB1,280", which still holds the closing quote.
						str=data.substring("cheapestPriceWithCurrency: \"".length()+tmp,tmp+"cheapestPriceWithCurrency: \"".length()+10);
					}else {
						// When the marker is missing, the stored price is shown; str stays empty,
						// so the substring call below throws and the catch block posts the same
						// fallback a second time.
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// The row is found by passing the adapter position to
									// getChildAt, which indexes the views the ListView currently
									// holds as children.
									LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
									final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
									final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
									final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
									final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
									final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
									// mDataList.get(position) is the same item the callback
									// captured, so the fallback shows the row's own stored price
									// and currency.
									tv_price.setText(mDataList.get(position).third_price);
									tv_currency.setText(mDataList.get(position).currency);
									tv_reserve.setVisibility(View.VISIBLE);
									tv_price.setVisibility(View.VISIBLE);
									tv_currency.setVisibility(View.VISIBLE);
									tv_text.setVisibility(View.VISIBLE);
									pb.setVisibility(View.GONE);
									double tmpPrice= Double.parseDouble(mDataList.get(position).third_price);
									pricelist.put(position, tmpPrice);
									setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
								}
							});
						}
					}
					// Cuts the slice at its closing quote; continuing the example, RMB1,280"
					// becomes RMB1,280. If no quote falls within the 10 characters, indexOf
					// returns -1, substring throws, and the catch block shows the fallback.
					int index = str.indexOf("\"");
					str=str.substring(0,index);
					// Strips the currency prefix and thousands separators so the text can parse:
					// RMB1,280 becomes 1280, which getDoublePrice then formats as 1280.00.
					if (str.contains("RMB")||str.contains(",")) {
						str = str.replace("RMB", "").replace(",", "");
					}
					
					// Only a non-empty result is shown; otherwise nothing is posted from this
					// branch.
					if (str!=""&&str.length()>0) {
						final String tmpStr=str;
						// Formatting and parsing happen on the worker thread, so a malformed
						// number throws here and reaches the catch block before any view is
						// touched.
						final String resultPrice = getDoublePrice(tmpStr);
						final double tmpPrice = Double.parseDouble(resultPrice);
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
									final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
									final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
									final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
									final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
									final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
									tv_reserve.setVisibility(View.VISIBLE);
									tv_price.setText(resultPrice);
									// The currency is fixed to the yuan sign, because the scraped
									// text had its own currency prefix removed above.
									tv_currency.setText("¥");
									pricelist.put(position, tmpPrice);
									// setMinPrice receives the stripped text tmpStr (for example
									// 1280), while the row shows the formatted resultPrice
									// (1280.00); the booking page later gets the unformatted one.
									setMinPrice(position, item.third_url, id, checkin, checkOut, "", tmpStr, "", hotel_name, item.type);
									tv_price.setVisibility(View.VISIBLE);
									tv_currency.setVisibility(View.VISIBLE);
									tv_text.setVisibility(View.VISIBLE);
									pb.setVisibility(View.GONE);
								}
							});
						}
					}
				} catch (Exception e) {
					// Any exception while reading or parsing ends here and shows the row's stored
					// price.
					e.printStackTrace();
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_price.setText(mDataList.get(position).third_price);
								tv_currency.setText(mDataList.get(position).currency);
								tv_reserve.setVisibility(View.VISIBLE);
								tv_price.setVisibility(View.VISIBLE);
								tv_currency.setVisibility(View.VISIBLE);
								tv_text.setVisibility(View.VISIBLE);
								pb.setVisibility(View.GONE);
								double tmpPrice= Double.parseDouble(mDataList.get(position).third_price);
								pricelist.put(position, tmpPrice);
								setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
							}
						});
					}
				}
			}
			
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				arg1.printStackTrace();
				try {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_price.setText(mDataList.get(position).third_price);
								tv_currency.setText(mDataList.get(position).currency);
								tv_reserve.setVisibility(View.VISIBLE);
								tv_price.setVisibility(View.VISIBLE);
								tv_currency.setVisibility(View.VISIBLE);
								tv_text.setVisibility(View.VISIBLE);
								pb.setVisibility(View.GONE);
								double tmpPrice= Double.parseDouble(mDataList.get(position).third_price);
								pricelist.put(position, tmpPrice);
								setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Builds a mobile hotel-detail page URL from the stay length and check-in date, extracts the
	 * JSON object embedded in the page, and shows the lowest bookable price plus the first room's
	 * name and breakfast in the row's info area.
	 */
	private void getXCprice(String hotelId, final int position, final ThirdType item) {
		// Both dates go through getdate; a date that does not match yyyy-MM-dd yields null, and
		// computing the day count then throws during the bind itself.
		Date fromD = getdate(checkOut);
		// The stay length in whole days; for example, a check-out exactly 172800000 ms after
		// check-in gives 2 nights.
		final int days = differentDaysByMillisecond(getdate(checkin), fromD);
		String price_url="http://m.ctrip.com/webapp/hotel/hoteldetail/"+hotelId+".html?days="+days+"&atime="+checkin;
		Request request = new Request.Builder().url(price_url).build();
		okHttpClient.newCall(request).enqueue(new Callback() {
			// Holds the page text after the data marker; it stays null when the marker is missing.
			private String substart;

			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				try {
					// One Gson instance per response, used once for the embedded page data.
					Gson gs = new Gson();
					String data = arg1.body().string();
					// the page embeds its data as a JSON object assigned to this variable
					int tmp = data.indexOf("var __HOTEL_PAGE_DATA__ =");
					// A marker found at index 0 counts as missing; in that case the fallback is
					// posted, and substart stays null, so the indexOf below throws and the catch
					// block posts it again.
					if (tmp > 0) {
						substart = data.substring("var __HOTEL_PAGE_DATA__ =".length() + tmp);
					} else {
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
									final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
									final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
									final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
									final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
									final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
									tv_price.setText(mDataList.get(position).third_price);
									tv_currency.setText(mDataList.get(position).currency);
									tv_reserve.setVisibility(View.VISIBLE);
									tv_price.setVisibility(View.VISIBLE);
									tv_currency.setVisibility(View.VISIBLE);
									tv_text.setVisibility(View.VISIBLE);
									pb.setVisibility(View.GONE);
									double tmpPrice= Double.parseDouble(mDataList.get(position).third_price);
									pricelist.put(position, tmpPrice);
									setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
								}
							});
						}
					}

					// Cuts at the first "};" and adds back the brace. For = {"a":{"b":1}}; the
					// text up to that point is {"a":{"b":1}, and appending } gives {"a":{"b":1}}
					// for Gson to parse.
					int xcInt = substart.indexOf("};");
					String xc_price = substart.substring(0, xcInt);
					// Checks that some text remained between the marker and the first "};"; the
					// else branch shows the stored price.
					if (xc_price != "" && xc_price.length() > 0) {
						final xcPrices xcbean = gs.fromJson(xc_price + "}", xcPrices.class);
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
									final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
									final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
									final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
									final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
									final RelativeLayout rl_info = (RelativeLayout) ll.findViewById(R.id.rl_info);
									final TextView tv_style = (TextView) ll.findViewById(R.id.tv_style);
									final TextView tv_breakfast = (TextView) ll.findViewById(R.id.tv_breakfast);
									final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
									tv_reserve.setVisibility(View.VISIBLE);
									// The live values are used only when the lowest bookable price
									// and bookable room count are both positive, and the first
									// room has a non-empty name and breakfast text; otherwise the
									// stored price is shown with the info area hidden.
									if (xcbean != null
											&& xcbean.roomlistinfo != null
											&& xcbean.roomlistinfo.rooms != null
											&& xcbean.roomlistinfo.rooms.size()>0
											&& xcbean.roomlistinfo.searchServiceBookableLowestPrice > 0
											&& xcbean.roomlistinfo.searchServiceBookableRoomCount > 0
											&& xcbean.roomlistinfo.rooms.get(0).bname != null
											&& xcbean.roomlistinfo.rooms.get(0).bname.length()>0
											&& xcbean.roomlistinfo.rooms.get(0).breakfast != null
											&& xcbean.roomlistinfo.rooms.get(0).breakfast.length()>0
											) {
										
										// The price is a number in the parsed object; it is turned
										// into text and then formatted to two decimals, so 358.0
										// is shown as 358.00.
										String resultPrice = getDoublePrice(xcbean.roomlistinfo.searchServiceBookableLowestPrice+"");
										tv_price.setText(resultPrice);
										tv_currency.setText("¥");
										tv_breakfast.setText(xcbean.roomlistinfo.rooms.get(0).breakfast);
										tv_style.setText(xcbean.roomlistinfo.rooms.get(0).bname);

										// The raw lowest price goes into pricelist, while the
										// two-decimal text goes to the screen and to setMinPrice.
										pricelist.put(position, xcbean.roomlistinfo.searchServiceBookableLowestPrice);
										// The breakfast text and room name reach setMinPrice, so a
										// click on this row sends them to the booking page.
										setMinPrice(position, item.third_url, id, checkin, checkOut, xcbean.roomlistinfo.rooms.get(0).breakfast, resultPrice, xcbean.roomlistinfo.rooms.get(0).bname, hotel_name, item.type);
										rl_info.setVisibility(View.VISIBLE);
										tv_price.setVisibility(View.VISIBLE);
										tv_currency.setVisibility(View.VISIBLE);
										tv_text.setVisibility(View.VISIBLE);
										pb.setVisibility(View.GONE);
									} else {

										tv_price.setText(mDataList.get(position).third_price);
										tv_currency.setText(mDataList.get(position).currency);
										double tmpPrice = Double.parseDouble(mDataList.get(position).third_price);
										pricelist.put(position, tmpPrice);
										setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
										rl_info.setVisibility(View.GONE);
										tv_price.setVisibility(View.VISIBLE);
										tv_currency.setVisibility(View.VISIBLE);
										tv_text.setVisibility(View.VISIBLE);
										pb.setVisibility(View.GONE);
									}

								}
							});
						}
					} else {
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
									final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
									final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
									final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
									final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
									final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
									tv_price.setText(mDataList.get(position).third_price);
									tv_currency.setText(mDataList.get(position).currency);
									tv_reserve.setVisibility(View.VISIBLE);
									tv_price.setVisibility(View.VISIBLE);
									tv_currency.setVisibility(View.VISIBLE);
									tv_text.setVisibility(View.VISIBLE);
									pb.setVisibility(View.GONE);
									double tmpPrice= Double.parseDouble(mDataList.get(position).third_price);
									pricelist.put(position, tmpPrice);
									setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
								}
							});
						}
					}
				} catch (Exception e) {
					// Covers a missing body, a null substart, a missing "};", Gson errors and
					// formatting errors.
					e.printStackTrace();
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_price.setText(mDataList.get(position).third_price);
								tv_currency.setText(mDataList.get(position).currency);
								tv_reserve.setVisibility(View.VISIBLE);
								tv_price.setVisibility(View.VISIBLE);
								tv_currency.setVisibility(View.VISIBLE);
								tv_text.setVisibility(View.VISIBLE);
								pb.setVisibility(View.GONE);
								double tmpPrice= Double.parseDouble(mDataList.get(position).third_price);
								pricelist.put(position, tmpPrice);
								setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
							}
						});
					}
				}
			}
			
			@Override
			public void onFailure(Call arg0, IOException e) {
				e.printStackTrace();
				try {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_reserve.setVisibility(View.VISIBLE);
								tv_price.setText(mDataList.get(position).third_price);
								tv_currency.setText(mDataList.get(position).currency);
								tv_price.setVisibility(View.VISIBLE);
								tv_currency.setVisibility(View.VISIBLE);
								tv_text.setVisibility(View.VISIBLE);
								pb.setVisibility(View.GONE);
								double tmpPrice= Double.parseDouble(mDataList.get(position).third_price);
								pricelist.put(position, tmpPrice);
								setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
							}
						});
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Requests a JSON price for the row's third_id and stay dates; it shows the first price
	 * entry's low price in that entry's own currency, or the row's stored price when the response
	 * is unusable.
	 */
	private void getQNEPrice(String qne_id, final int position, final ThirdType item) {
		// Most query parameters are sent empty; only the id and the two dates vary between rows.
		String price_url = "http://touch.qunar.com/api/hotel/hoteldetail/price?seq="+qne_id+"&checkInDate="+checkin+"&checkOutDate="+checkOut+"&type=0&sleepTask=&productId=&fromSource=&reqReferer=";
		Request request = new Request.Builder().url(price_url).build();
		okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				Gson gson = new Gson();
				String data = arg1.body().string();
				try {
					// The whole body is mapped onto qunaerPrice; malformed JSON throws here, and
					// the catch block shows the stored price.
					final qunaerPrice bean = gson.fromJson(data, qunaerPrice.class);
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_reserve.setVisibility(View.VISIBLE);
								// Live values are accepted only when msg is exactly the empty
								// string and the first price entry has a low price; a null msg
								// fails the equals check.
								if (bean != null 
										&& "".equals(bean.msg) 
										&& bean.getData() != null
										&& bean.getData().getPrice() != null
										&& bean.getData().getPrice().size()>0
										&& bean.getData().getPrice().get(0).getLowPrice() != null
										) {
									
									// getLowPrice must hold a numeric string; otherwise parsing
									// throws inside the runnable on the main thread.
									String resultPrice = getDoublePrice(bean.getData().getPrice().get(0).getLowPrice());
									tv_price.setText(resultPrice);
									// Unlike the other live lookups, the currency comes from the
									// response instead of being fixed to the yuan sign.
									tv_currency.setText(bean.getData().getPrice().get(0).getCurrency());

									double tmpPrice = Double.parseDouble(resultPrice);
									pricelist.put(position, tmpPrice);
									setMinPrice(position, item.third_url, id, checkin, checkOut, "", resultPrice, "", hotel_name, item.type);
									tv_price.setVisibility(View.VISIBLE);
									tv_currency.setVisibility(View.VISIBLE);
									tv_text.setVisibility(View.VISIBLE);
									pb.setVisibility(View.GONE);
								} else {

									tv_price.setText(mDataList.get(position).third_price);
									tv_currency.setText(mDataList.get(position).currency);
									double tmpPrice = Double.parseDouble(mDataList.get(position).third_price);
									pricelist.put(position, tmpPrice);
									setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
									tv_price.setVisibility(View.VISIBLE);
									tv_currency.setVisibility(View.VISIBLE);
									tv_text.setVisibility(View.VISIBLE);
									pb.setVisibility(View.GONE);
								}
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_price.setText(mDataList.get(position).third_price);
								tv_currency.setText(mDataList.get(position).currency);
								tv_reserve.setVisibility(View.VISIBLE);
								tv_price.setVisibility(View.VISIBLE);
								tv_currency.setVisibility(View.VISIBLE);
								tv_text.setVisibility(View.VISIBLE);
								pb.setVisibility(View.GONE);
								double tmpPrice= Double.parseDouble(mDataList.get(position).third_price);
								pricelist.put(position, tmpPrice);
								setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
							}
						});
					}
				}
			}
			
			@Override
			public void onFailure(Call arg0, IOException e) {
				e.printStackTrace();
				try {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_reserve.setVisibility(View.VISIBLE);
								tv_price.setText(mDataList.get(position).third_price);
								tv_currency.setText(mDataList.get(position).currency);
								tv_price.setVisibility(View.VISIBLE);
								tv_currency.setVisibility(View.VISIBLE);
								tv_text.setVisibility(View.VISIBLE);
								pb.setVisibility(View.GONE);
								double tmpPrice= Double.parseDouble(mDataList.get(position).third_price);
								pricelist.put(position, tmpPrice);
								setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
							}
						});
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}	
			}
		});
	}
	
	/**
	 * Requests a room list for the row's third_id and stay dates; it shows the first room's
	 * minimum average price, with the room name as the style and the first rate plan's product
	 * name as the breakfast text.
	 */
	private void getYLprice(String yl_id, final int position, final ThirdType item) {
		// Apart from the hotel id and the two dates, every query parameter is a constant.
		String price_url = "http://m.elong.com/hotel/api/hoteldetailroomlist?_rt=1512452091226&hotelid="
				+ yl_id
				+ "&indate="
				+ checkin
				+ "&outdate="
				+ checkOut
				+ "&actionName=h5%3D%3Ebrand%3D%3EgetHotelDetail&ctripToken=&elongToken=ELONG_TOKEN_PLACEHOLDER&esdnum=7223830";
		Request request = new Request.Builder().url(price_url).build();
		okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				Gson gson = new Gson();
				String data = arg1.body().string();
				try {
					// Gson maps the whole body onto ylPrice; malformed JSON throws into the catch
					// block.
					final ylPrice bean = gson.fromJson(data, ylPrice.class);
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final RelativeLayout rl_info = (RelativeLayout) ll.findViewById(R.id.rl_info);
								final TextView tv_style = (TextView) ll.findViewById(R.id.tv_style);
								final TextView tv_breakfast = (TextView) ll.findViewById(R.id.tv_breakfast);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_reserve.setVisibility(View.VISIBLE);
								// Requires a first room with a price, a non-empty room name, and a
								// first rate plan with a non-empty product name; the != "" tests
								// compare references, so the length checks are what reject empty
								// text.
								if (bean != null
										&& bean.getRoomInfoList() != null
										&& bean.getRoomInfoList().size()>0
										&& bean.getRoomInfoList().get(0).getMinAveragePriceSubTotal() != null
										&&bean.getRoomInfoList().get(0).getRoomInfoName()!=""
										&& bean.getRoomInfoList().get(0).getRoomInfoName().length()>0
										&& bean.getRoomInfoList().get(0).getRpList()!=null
										&& bean.getRoomInfoList().get(0).getRpList().size()>0
										&& bean.getRoomInfoList().get(0).getRpList().get(0).getProductName()!=""
										&& bean.getRoomInfoList().get(0).getRpList().get(0).getProductName().length()>0
										) {
									
									// The minimum average price is a string that must parse as a
									// number; 299 becomes 299.00 on screen.
									String resultPrice = getDoublePrice(bean.getRoomInfoList().get(0).getMinAveragePriceSubTotal());
									tv_price.setText(resultPrice);
									tv_currency.setText("¥");
									tv_style.setText(bean.getRoomInfoList().get(0).getRoomInfoName());
									// The rate plan's product name fills the breakfast field and
									// is also passed to setMinPrice as the breakfast text.
									tv_breakfast.setText(bean.getRoomInfoList().get(0).getRpList().get(0).getProductName());
									double tmpPrice = Double.parseDouble(resultPrice);
									pricelist.put(position, tmpPrice);
									setMinPrice(position, item.third_url, id, checkin, checkOut, bean.getRoomInfoList().get(0).getRpList().get(0).getProductName(), resultPrice, bean.getRoomInfoList().get(0).getRoomInfoName(), hotel_name, item.type);
									rl_info.setVisibility(View.VISIBLE);
									tv_price.setVisibility(View.VISIBLE);
									tv_currency.setVisibility(View.VISIBLE);
									tv_text.setVisibility(View.VISIBLE);
									pb.setVisibility(View.GONE);
								} else {

									tv_price.setText(mDataList.get(position).third_price);
									tv_currency.setText(mDataList.get(position).currency);
									double tmpPrice = Double.parseDouble(mDataList.get(position).third_price);
									pricelist.put(position, tmpPrice);
									setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
									rl_info.setVisibility(View.GONE);
									tv_price.setVisibility(View.VISIBLE);
									tv_currency.setVisibility(View.VISIBLE);
									tv_text.setVisibility(View.VISIBLE);
									pb.setVisibility(View.GONE);
								}

							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_price.setText(mDataList.get(position).third_price);
								tv_currency.setText(mDataList.get(position).currency);
								tv_reserve.setVisibility(View.VISIBLE);
								tv_price.setVisibility(View.VISIBLE);
								tv_currency.setVisibility(View.VISIBLE);
								tv_text.setVisibility(View.VISIBLE);
								pb.setVisibility(View.GONE);
								double tmpPrice= Double.parseDouble(mDataList.get(position).third_price);
								pricelist.put(position, tmpPrice);
								setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
							}
						});
					}
				}
			}

			@Override
			public void onFailure(Call arg0, IOException e) {
				e.printStackTrace();
				try {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final RelativeLayout rl_info = (RelativeLayout) ll.findViewById(R.id.rl_info);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_reserve.setVisibility(View.VISIBLE);
								tv_price.setText(mDataList.get(position).third_price);
								tv_currency.setText(mDataList.get(position).currency);
								double tmpPrice = Double.parseDouble(mDataList.get(position).third_price);
								pricelist.put(position, tmpPrice);
								setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
								rl_info.setVisibility(View.GONE);
								tv_price.setVisibility(View.VISIBLE);
								tv_currency.setVisibility(View.VISIBLE);
								tv_text.setVisibility(View.VISIBLE);
								pb.setVisibility(View.GONE);
							}
						});
					}
				} catch (Exception e1) {
					e.printStackTrace();
				}	
			}
		});
	}
	
	/**
	 * Requests a goods list for the row's third_id and stay dates; it shows the first goods
	 * entry's sell price, with its branch name as the room style and its breakfast description as
	 * the breakfast text.
	 */
	private void getLVMMPrice(String lv_id, final int position, final ThirdType item) {
		String price_url = "https://m.lvmama.com/other/router/rest.do?method=api.com.csa.resorthotel.getGoodsList&arrivalDate="+checkin+"&departureDate="+checkOut+"&lvversion=7.9.7&productId="+lv_id+"&udid=wap&version=1.0.0&firstChannel=TOUCH&secondChannel=LVMM&iuf=1514269834316554036&signal=LVMM_SIGNAL_PLACEHOLDER&signal=LVMM_SIGNAL_PLACEHOLDER";
		// The request carries the same signal value both in the query string and as a header.
		Request request = new Request.Builder().url(price_url).addHeader("signal", "LVMM_SIGNAL_PLACEHOLDER").build();
		okHttpClient.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				Gson gson = new Gson();
				String data = arg1.body().string();
				try {
					// Gson maps the body onto lvmmPrice; malformed JSON throws into the catch
					// block below.
					final lvmmPrice bean = gson.fromJson(data, lvmmPrice.class);
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final RelativeLayout rl_info = (RelativeLayout) ll.findViewById(R.id.rl_info);
								final TextView tv_style = (TextView) ll.findViewById(R.id.tv_style);
								final TextView tv_breakfast = (TextView) ll.findViewById(R.id.tv_breakfast);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_reserve.setVisibility(View.VISIBLE);
								// Requires message to be exactly the empty string, a first list
								// entry with at least one goods item, a non-empty branch name, and
								// a sell price that isNumber accepts.
								if (bean != null 
										&& "".equals(bean.message)
										&& bean.data != null
										&& bean.data.list != null
										&& bean.data.list.size()>0
										&& bean.data.list.get(0).ropGoodsResponseList!=null
										&&bean.data.list.get(0).ropGoodsResponseList.size()>0
										&& bean.data.list.get(0).ropGoodsResponseList.get(0).branchName!=""
										&& bean.data.list.get(0).ropGoodsResponseList.get(0).branchName.length()>0
										&& isNumber(bean.data.list.get(0).ropGoodsResponseList.get(0).sellPrice)
										) {
									
									// isNumber has already accepted sellPrice, so the formatting
									// here cannot fail on parsing; 199.5 is shown as 199.50.
									String resultPrice = getDoublePrice(bean.data.list.get(0).ropGoodsResponseList.get(0).sellPrice);
									tv_price.setText(resultPrice);
									tv_currency.setText("¥");
									// breakFastDesc is not checked by the condition above, so it
									// is shown as whatever the response holds.
									tv_breakfast.setText(bean.data.list.get(0).ropGoodsResponseList.get(0).breakFastDesc);
									tv_style.setText(bean.data.list.get(0).ropGoodsResponseList.get(0).branchName);

									double tmpPrice = Double.parseDouble(resultPrice);
									pricelist.put(position, tmpPrice);
									setMinPrice(position, item.third_url, id, checkin, checkOut, bean.data.list.get(0).ropGoodsResponseList.get(0).breakFastDesc, resultPrice, bean.data.list.get(0).ropGoodsResponseList.get(0).branchName, hotel_name, item.type);
									rl_info.setVisibility(View.VISIBLE);
									tv_price.setVisibility(View.VISIBLE);
									tv_currency.setVisibility(View.VISIBLE);
									tv_text.setVisibility(View.VISIBLE);
									pb.setVisibility(View.GONE);
								} else {

									tv_price.setText(mDataList.get(position).third_price);
									tv_currency.setText(mDataList.get(position).currency);
									double tmpPrice = Double.parseDouble(mDataList.get(position).third_price);
									pricelist.put(position, tmpPrice);
									setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
									rl_info.setVisibility(View.GONE);
									tv_price.setVisibility(View.VISIBLE);
									tv_currency.setVisibility(View.VISIBLE);
									tv_text.setVisibility(View.VISIBLE);
									pb.setVisibility(View.GONE);
								}

							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_price.setText(mDataList.get(position).third_price);
								tv_currency.setText(mDataList.get(position).currency);
								tv_reserve.setVisibility(View.VISIBLE);
								tv_price.setVisibility(View.VISIBLE);
								tv_currency.setVisibility(View.VISIBLE);
								tv_text.setVisibility(View.VISIBLE);
								pb.setVisibility(View.GONE);
								double tmpPrice= Double.parseDouble(mDataList.get(position).third_price);
								pricelist.put(position, tmpPrice);
								setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
							}
						});
					}
				}
			}
			
			@Override
			public void onFailure(Call arg0, IOException e) {
				e.printStackTrace();
				try {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final RelativeLayout rl_info = (RelativeLayout) ll.findViewById(R.id.rl_info);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_reserve.setVisibility(View.VISIBLE);
								tv_price.setText(mDataList.get(position).third_price);
								tv_currency.setText(mDataList.get(position).currency);
								double tmpPrice = Double.parseDouble(mDataList.get(position).third_price);
								pricelist.put(position, tmpPrice);
								setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
								rl_info.setVisibility(View.GONE);
								tv_price.setVisibility(View.VISIBLE);
								tv_currency.setVisibility(View.VISIBLE);
								tv_text.setVisibility(View.VISIBLE);
								pb.setVisibility(View.GONE);
							}
						});
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * Requests room prices for the row's hotel id and stay dates, sending the row's stored cookies
	 * and a referer built from the same id; it shows the first policy of the first room with its
	 * average price, room name and breakfast count.
	 */
	private void getLYprice(final String ly_hotelId, final int position, final String cookie, final ThirdType item) {
		String price_url = "http://m.ly.com/hotel/HotelPriceHandler.ashx?plant=11&ResFormat=json&HotelId=" + ly_hotelId
				+ "&nt=1&comedate=" + checkin + "&leavedate=" + checkOut
				+ "&IsShowCPayment=true&IsByPromo=1&IsShowWF=1&Refid=&AlliancePlatId=651&CCashBack=1&pic=1&IsShowAllGuarantee=true&Random=&ptUse=1&_=1513661991485";
		// The cookie string comes from item.cookies; OkHttp's addHeader rejects a null value,
		// which would throw here during the bind.
		Request request = new Request.Builder().url(price_url).addHeader("Referer", "https://m.ly.com/hotel/jiudian_" + ly_hotelId + ".html").addHeader("Cookie", cookie).build();
		okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				Gson gson = new Gson();
				String data = arg1.body().string();
				try {
					// Gson maps the body onto lyPrice; malformed JSON throws into the catch block
					// below.
					final lyPrice bean = gson.fromJson(data, lyPrice.class);

					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final RelativeLayout rl_info = (RelativeLayout) ll.findViewById(R.id.rl_info);
								final TextView tv_style = (TextView) ll.findViewById(R.id.tv_style);
								final TextView tv_breakfast = (TextView) ll.findViewById(R.id.tv_breakfast);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_reserve.setVisibility(View.VISIBLE);
								// Rejects responses whose iframe flag is set, and requires a first
								// room with a non-null first policy, a positive average price and
								// a room name different from the empty string.
								if (bean != null 
										&& !bean._leonid___isiframe___
										&& bean.HotelInfo != null
										&&bean.HotelInfo.RoomInfo != null
										&&bean.HotelInfo.RoomInfo.size() > 0
										&&bean.HotelInfo.RoomInfo.get(0).PolicyInfo != null
										&&bean.HotelInfo.RoomInfo.get(0).PolicyInfo.size()>0
										&&bean.HotelInfo.RoomInfo.get(0).PolicyInfo.get(0)!=null
										&&bean.HotelInfo.RoomInfo.get(0).PolicyInfo.get(0).AvgPriceCNY>0
										&&bean.HotelInfo.RoomInfo.get(0).PolicyInfo.get(0).RoomSub!=null
										&&!"".equals(bean.HotelInfo.RoomInfo.get(0).PolicyInfo.get(0).RoomSub.RoomName)
										) {
									
									// The average price is a number in the parsed object; it is
									// formatted to two decimals, so 268.0 becomes 268.00.
									String resultPrice = getDoublePrice(bean.HotelInfo.RoomInfo.get(0).PolicyInfo.get(0).AvgPriceCNY+"");
									tv_price.setText(resultPrice);
									tv_currency.setText("¥");
									// A breakfast count of 0 shows a fixed no-breakfast label; any
									// other count is shown followed by a breakfast suffix, so 2 is
									// shown as 2 followed by that suffix. The same text goes to
									// setMinPrice.
									tv_breakfast.setText(bean.HotelInfo.RoomInfo.get(0).PolicyInfo.get(0).RoomSub.Breakfast==0?"不含早餐":bean.HotelInfo.RoomInfo.get(0).PolicyInfo.get(0).RoomSub.Breakfast + "份早餐");
									tv_style.setText(bean.HotelInfo.RoomInfo.get(0).PolicyInfo.get(0).RoomSub.RoomName);

									double tmpPrice = Double.parseDouble(resultPrice);
									pricelist.put(position, tmpPrice);
									setMinPrice(position, item.third_url, id, checkin, checkOut, bean.HotelInfo.RoomInfo.get(0).PolicyInfo.get(0).RoomSub.Breakfast==0?"不含早餐":bean.HotelInfo.RoomInfo.get(0).PolicyInfo.get(0).RoomSub.Breakfast + "份早餐", resultPrice, bean.HotelInfo.RoomInfo.get(0).PolicyInfo.get(0).RoomSub.RoomName, hotel_name, item.type);
									rl_info.setVisibility(View.VISIBLE);
									tv_price.setVisibility(View.VISIBLE);
									tv_currency.setVisibility(View.VISIBLE);
									tv_text.setVisibility(View.VISIBLE);
									pb.setVisibility(View.GONE);
								} else {

									tv_price.setText(mDataList.get(position).third_price);
									tv_currency.setText(mDataList.get(position).currency);
									double tmpPrice = Double.parseDouble(mDataList.get(position).third_price);
									pricelist.put(position, tmpPrice);
									setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
									rl_info.setVisibility(View.GONE);
									tv_price.setVisibility(View.VISIBLE);
									tv_currency.setVisibility(View.VISIBLE);
									tv_text.setVisibility(View.VISIBLE);
									pb.setVisibility(View.GONE);
								}
							}
						});
					}

				} catch (Exception e) {
					// JSON, parsing and cookie-related failures all take the stored-price
					// fallback.
					e.printStackTrace();
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_price.setText(mDataList.get(position).third_price);
								tv_currency.setText(mDataList.get(position).currency);
								tv_reserve.setVisibility(View.VISIBLE);
								tv_price.setVisibility(View.VISIBLE);
								tv_currency.setVisibility(View.VISIBLE);
								tv_text.setVisibility(View.VISIBLE);
								pb.setVisibility(View.GONE);
								double tmpPrice= Double.parseDouble(mDataList.get(position).third_price);
								pricelist.put(position, tmpPrice);
								setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
							}
						});
					}
				}
			}

			@Override
			public void onFailure(Call arg0, IOException e) {
				// Network failures also hide the info area and show the stored price.
				e.printStackTrace();
				try {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LinearLayout ll = (LinearLayout) lv_third.getChildAt(position);
								final TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
								final TextView tv_currency = (TextView) ll.findViewById(R.id.tv_currency);
								final TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
								final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.progressBar);
								final RelativeLayout rl_info = (RelativeLayout) ll.findViewById(R.id.rl_info);
								final TextView tv_reserve = (TextView) ll.findViewById(R.id.tv_reserve);
								tv_reserve.setVisibility(View.VISIBLE);
								tv_price.setText(mDataList.get(position).third_price);
								tv_currency.setText(mDataList.get(position).currency);
								double tmpPrice = Double.parseDouble(mDataList.get(position).third_price);
								pricelist.put(position, tmpPrice);
								setMinPrice(position, item.third_url, id, checkin, checkOut, "", item.third_price, "", hotel_name, item.type);
								rl_info.setVisibility(View.GONE);
								tv_price.setVisibility(View.VISIBLE);
								tv_currency.setVisibility(View.VISIBLE);
								tv_text.setVisibility(View.VISIBLE);
								pb.setVisibility(View.GONE);
							}
						});
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}	
			}
		});
	}
	
	// Highlights the row with the lowest known price and makes the given row open its booking page.
	private void setMinPrice(int position, String url, String id, String checkin, String checkOut, String bBreakfast, String price, String describeRoom, String title, String type) {
		// Scans every recorded price in ascending position order, so the result is computed from
		// the whole of pricelist, not just the row that triggered the call.
		int size = pricelist.size();
		for (int i = 0; i < size; i++) {
			int key = pricelist.keyAt(i);
			Double obj = pricelist.get(key);
			// A zero minPrice means nothing has been recorded yet, so the first entry seeds it.
			// Example: with {0: 320.0, 2: 289.0, 3: 305.0}, position 0 sets the minimum to 320,
			// position 2 takes over at 289, and position 3 leaves it there.
			if (minPrice == 0) {
				minPrice = obj;
				minKey = key;
			} else {
				// Strict less-than keeps the earlier position on ties, and minPrice never goes up,
				// even if a row's price later rises.
				if (obj < minPrice) {
					// The previous cheapest row loses its highlight only if its view is currently
					// a child of the list.
					View oldMinRow = lv_third.getChildAt(minKey);
					if (oldMinRow != null) {
						final TextView tv_reserveMin = (TextView) oldMinRow.findViewById(R.id.tv_reserve);
						tv_reserveMin.setBackgroundResource(R.drawable.shape_reserve_false);
					}
					minPrice = obj;
					minKey = key;
				}
			}
		}
		// Marks the cheapest item in the shared list; this loop never clears enable on rows that
		// were cheaper before.
		mDataList.get(minKey).enable=true;
		// Highlights the cheapest row's reserve button, if that row's view is currently a child of
		// the list.
		View minRow = lv_third.getChildAt(minKey);
		if (minRow != null) {
			final TextView tv_reserveMin = (TextView) minRow.findViewById(R.id.tv_reserve);
			tv_reserveMin.setBackgroundResource(R.drawable.shape_reserve_true);
		}
		// Only the row that triggered the call gets a click listener, and it captures the values
		// passed in, so clicking opens the booking page with that row's price and room details.
		View row = lv_third.getChildAt(position);
		if (row != null) {
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setWebView(url, id, checkOut, checkin, bBreakfast, price, describeRoom, title, type);
				}
			});
		}
	}

	/**
	 * Reports whether Double.parseDouble accepts str; a null or non-numeric value returns false
	 * instead of throwing.
	 */
	private boolean isNumber(String str) {
		try {
			Double.parseDouble(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Parses str and formats it with at least one integer digit and exactly two decimals, so 1280
	 * becomes 1280.00 and 199.5 becomes 199.50; non-numeric input throws NumberFormatException.
	 */
	private String getDoublePrice(String str) {
		double tmpPrice = Double.parseDouble(str);
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(tmpPrice);
	}

	/**
	 * Opens the booking page. The type parameter receives item.type from every
	 * caller. Note the checkOut-before-checkin parameter order, which all callers follow. This
	 * needs an attached activity.
	 */
	private void setWebView(String url, String id, String checkOut, String checkin, String bBreakfast, String price, String describeRoom, String title, String type) {
		// The intent carries the raw URL plus two objects describing the stay and the selected
		// room.
		Intent intent = new Intent(mContext, HotelWebviewActivity.class);
		thirdUrlInfo urlInfo = new thirdUrlInfo();
		orderInfo info = new orderInfo();

		urlInfo.id = id;
		// levelData receives the check-in date and toData the check-out date.
		urlInfo.levelData = checkin;
		urlInfo.toData = checkOut;
		info.breakfast = bBreakfast;
		info.price = price;
		info.style = describeRoom;
		info.title = title;
		info.type = type;
		info.checkIn = checkin;
		info.checkOut = checkOut;

		// The extra keys url, info and orderInfo are what HotelWebviewActivity reads back.
		intent.putExtra("url", url);
		intent.putExtra("info", urlInfo);
		intent.putExtra("orderInfo", info);
		// getActivity() is dereferenced directly, so this may only run while the fragment is
		// attached.
		getActivity().startActivity(intent);
	}

	/**
	 * Parses a yyyy-MM-dd date using the device's default time zone.
	 */
	private Date getdate(String str) {
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return sim.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only after a ParseException, so callers receive null for a malformed date.
		return null;
	}
	/**
	 * Whole days from date1 to date2, truncated toward zero; both dates must be non-null.
	 */
	public int differentDaysByMillisecond(Date date1, Date date2) {
		// Divides the millisecond difference by 86,400,000 ms per day, so 1.5 days becomes 1 and a
		// reversed pair gives a negative count.
		return (int) ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));
	}
	
	@Override
	public void onDestroy() {
		// Calls super first so the base fragment's teardown runs before the calls are cancelled.
		super.onDestroy();
		// Cancels every queued and running call on this client; cancelled calls end in onFailure,
		// whose view updates run only while getActivity() is non-null.
		okHttpClient.dispatcher().cancelAll();
	}
}
