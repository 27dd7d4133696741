/*
 * Shows a four-column grid of gallery pictures for one category, loaded once through NewApi when
 * the view is set up. The raw JSON response is read by hand: its "data" field is parsed with Gson
 * into the list, and the grid is built only when that list has items. Tapping a picture opens
 * CustomMadeImgActivity with the product details given to the constructor plus the picture URL,
 * then finishes the host activity. Parse failures and request errors both show a short "加载失败"
 * toast.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavo.app.R;
import com.obsavo.app.adapter.BaseRecyclerAdapter;
import com.obsavo.app.api.NewApi;
import com.obsavo.app.fashion.CustomMadeImgActivity;
import com.obsavo.app.type.FashionGallery;
import com.obsavo.app.viewHolder.BaseRecyclerHolder;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxStringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FashionGalleryFragment extends NewBaseFragment {
    private SwipeMenuRecyclerView rcy;

    /**
     * Gallery category sent with the request; null when the no-argument constructor is used.
     */
    private String type;
    private BaseRecyclerAdapter<FashionGallery> adapter;
    /**
     * Product details handed in by the host and forwarded to CustomMadeImgActivity on a tap. Those
     * the two-argument constructor does not take stay as empty strings.
     */
    private String productUrl = "";
    private String productColorId = "";
    private String productCount = "";
    private String productName = "";
    private String productType = "";
    private String productPrice = "";

    private int page = 1;
    private List<FashionGallery> list = new ArrayList<>();
    public FashionGalleryFragment() {
    }

    public FashionGalleryFragment(String type, String productUrl) {
        this.type =type;
        this.productUrl = productUrl;
    }

    public FashionGalleryFragment(String type, String productUrl,String productColorId,String productCount,
                                  String productName,String productType,String productPrice) {
        this.type =type;
        this.productUrl = productUrl;
        this.productColorId = productColorId;
        this.productCount = productCount;
        this.productName = productName;
        this.productType = productType;
        this.productPrice = productPrice;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hotel_foot_mark;
    }

    @Override
    protected void initView() {
        rcy = (SwipeMenuRecyclerView) findView(R.id.rcy);
        // The request is sent once, when the view is created; there is no refresh or paging, so
        // page is never advanced.
        new NewApi(getActivity()).getFashionGalleryList(type, callBack);
    }

    @Override
    protected void initData() {

    }


    private void initXrv() {
        // Four columns, unlike the two-column grids of the other lists.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        rcy.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerAdapter<FashionGallery>(getActivity(), list, R.layout.item_fashion_gallery_list) {
            @Override
            public void convert(BaseRecyclerHolder holder, FashionGallery item, int position, boolean isScrolling) {
                holder.setRoundImageByUrl(R.id.img_pic, item.picture, R.drawable.default_bg100x100, 5);
                holder.setText(R.id.tv_name, item.title);
                holder.setViewClickLisenter(R.id.main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CustomMadeImgActivity.class);
                        // isGallery true tells the started activity the picture comes from this
                        // gallery.
                        intent.putExtra("isGallery",true);
                        intent.putExtra("productUrl",productUrl);
                        intent.putExtra("productColorId",productColorId);
                        intent.putExtra("productCount",productCount);

                        intent.putExtra("productName",productName);
                        intent.putExtra("productType",productType);
                        intent.putExtra("productPrice",productPrice);

                        // The tapped picture's URL is passed as "url", next to the product
                        // details.
                        intent.putExtra("url",item.picture);
                        startActivity(intent);
                        // The host activity is finished right after the start, so returning from
                        // CustomMadeImgActivity does not show this gallery again.
                        getActivity().finish();
                    }
                });
            }
        };
        rcy.setAdapter(adapter);

    }


    private RxStringCallback callBack = new RxStringCallback() {
        @Override
        public void onNext(Object tag, String response) {
            if (!(response == null)) {
                try {
                    JSONObject object = new JSONObject(response);
                    // getString throws a JSONException when "data" is missing, which the catch
                    // below turns into the error toast.
                    String data = object.getString("data");
                    Gson gson = new Gson();
                    // The field is replaced by the parsed list before initXrv runs, so the adapter
                    // is built over the new list rather than the empty initial one.
                    list = gson.fromJson(data, new TypeToken<ArrayList<FashionGallery>>() {
                    }.getType());
                    // A null or empty result leaves the grid unbuilt, and no message is shown.
                    if (!(list == null || list.size() <= 0)) {
                        initXrv();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadError();
                }
            }
        }

        @Override
        public void onCancel(Object tag, Throwable e) {

        }

        @Override
        public void onError(Object tag, Throwable e) {
            showLoadError();
        }
    };

    private void showLoadError() {
        // The response can arrive after the fragment is detached, when getActivity returns null
        // and a toast cannot be shown.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
