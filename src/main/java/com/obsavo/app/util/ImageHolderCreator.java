/*
 * Builds one banner page per item: inflates the recommendation layout, then fills its image,
 * title, description and price from the item passed as data.
 */
package com.obsavo.app.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.type.CustomListBean;
import com.squareup.picasso.Picasso;
import com.to.aboomy.banner.HolderCreator;

public class ImageHolderCreator implements HolderCreator {
    /**
     * These fields are overwritten on every createView call, so they only refer to the most
     * recently built page.
     */
    private ImageView img_goods;
    private TextView tv_name;
    private TextView tv_description;
    private TextView tv_price;

    @Override
    public View createView(Context context, int position, Object data) {
        View view = View.inflate(context, R.layout.item_custom_recommand, null);
        // The data must be a SimpleCustomlBean, otherwise the cast throws ClassCastException.
        CustomListBean.SimpleCustomlBean customlBean = (CustomListBean.SimpleCustomlBean) data;
        img_goods = (ImageView)view.findViewById(R.id.img_goods);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_description = (TextView) view.findViewById(R.id.tv_description);
        tv_price = (TextView)view.findViewById(R.id.tv_price);

        // With null data the inflated view is returned unfilled.
        if(customlBean != null){
            Picasso.with(context).load(customlBean.picture)
                    .placeholder(R.drawable.default_bg180x180)
                    .transform(new RoundTransform(context,10))
                    .fit()
                    .centerInside()
                    .into(img_goods);

            tv_name.setText(customlBean.title);
            tv_description.setText(customlBean.description);
            // Price is shown after a yen sign, e.g. 99 becomes ¥99.
            tv_price.setText("¥"+customlBean.price);
        }

        return view;
    }

}
