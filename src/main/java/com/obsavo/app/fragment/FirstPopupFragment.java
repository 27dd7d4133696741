/*
 * Builds a hotel filter popup from the FilterBean given to the constructor. It has four sort
 * buttons, four comment-level toggles, four star toggles and four price choices. The sort buttons
 * and the price choices each act as a single-choice group. Each click looks up the view clicked
 * before through a tag string kept in a small holder object and deselects it, or toggles itself
 * when the same view is clicked again. The comment and star views are independent toggles, and
 * their public string fields hold a fixed code while selected and "" otherwise. Callers read sort,
 * those strings and getPrice() after initView has looked up the views that the listeners and
 * getPrice use.
 */
package com.obsavo.app.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obsavo.app.R;
import com.obsavo.app.type.FilterBean;

@SuppressLint("ValidFragment")
public class FirstPopupFragment extends BaseFragment {
	//优惠	距离	价格	评分
	private Button btn_youhui,btn_juli,btn_jiage,btn_pingfen;
	private TextView tv_jihao, tv_hao, tv_yiban, tv_cha;
	private TextView tv_3s, tv_4s, tv_5s, tv_0s;
	private TextView tv_p1, tv_p2, tv_p3, tv_p4; // 价格区间
	/**
	 * Type of the last sort entry that was selected, starting at 0; deselecting a sort button
	 * leaves the previous value in place.
	 */
	public int sort=0;
	public String jihao="",hao="",yiban="",cha="";//极好 好，一般，差
	public String s3="",s4="",s5="",s0="";  // 星级
	/**
	 * One holder for the sort group and one for the price group; each Tag starts null, so the
	 * first click in a group just selects the clicked view.
	 */
	private paiBtnTag paiBtnTag,prcBtnTag;
	private FilterBean filter;
	/**
	 * A null filter makes initView keep the layout's own labels, but the sort click handlers still
	 * read filter.sort.
	 */
	public FirstPopupFragment(FilterBean filter){
		this.filter=filter;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.popup_hotel_first;
	}
	@Override
	protected void initData() {
	}
	@Override
	protected void initView() {
		btn_youhui=(Button) findView(R.id.btn_youhui);
		btn_juli=(Button) findView(R.id.btn_juli);
		btn_jiage=(Button) findView(R.id.btn_jiage);
		btn_pingfen=(Button) findView(R.id.btn_pingfen);
		
		tv_jihao=(TextView) findView(R.id.tv_jihao);
		tv_hao=(TextView) findView(R.id.tv_hao);
		tv_yiban=(TextView) findView(R.id.tv_yiban);
		tv_cha=(TextView) findView(R.id.tv_cha);
		
		tv_3s=(TextView) findView(R.id.tv_3s);
		tv_4s=(TextView) findView(R.id.tv_4s);
		tv_5s=(TextView) findView(R.id.tv_5s);
		tv_0s=(TextView) findView(R.id.tv_0s);
		
		tv_p1=(TextView) findView(R.id.tv_p1);
		tv_p2=(TextView) findView(R.id.tv_p2);
		tv_p3=(TextView) findView(R.id.tv_p3);
		tv_p4=(TextView) findView(R.id.tv_p4);
		
		paiBtnTag=new paiBtnTag();
		prcBtnTag=new paiBtnTag();
		
		// Listeners are bound before the labels are set; both steps only need the views looked up
		// above.
		bindListener();
//		0优惠1距离2价格3评分
		if(filter!=null){
			if(filter.sort!=null&&filter.sort.size()>0)
			{
				btn_youhui.setText(filter.sort.get(0).title);
				btn_juli.setText(filter.sort.get(1).title);
				btn_jiage.setText(filter.sort.get(2).title);
				btn_pingfen.setText(filter.sort.get(3).title);
			}
			if(filter.comment!=null&&filter.comment.size()>0)
			{
				tv_jihao.setText(filter.comment.get(0).title);
				tv_hao.setText(filter.comment.get(1).title);
				tv_yiban.setText(filter.comment.get(2).title);
				tv_cha.setText(filter.comment.get(3).title);
			}
			if(filter.star!=null&&filter.star.size()>0)
			{
				// Star labels use a different order: index 3 goes to tv_0s, and indices 0, 1 and 2
				// go to tv_3s, tv_4s and tv_5s.
				tv_0s.setText(filter.star.get(3).title);
				tv_3s.setText(filter.star.get(0).title);
				tv_4s.setText(filter.star.get(1).title);
				tv_5s.setText(filter.star.get(2).title);
			}
		}
	}
	/**
	 * Wires all sixteen views; the three groups of four sort and price handlers repeat one pattern
	 * and differ only in their view, index and tag.
	 */
	private void bindListener() {
		btn_youhui.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				btn_youhui.setTag("btn_youhui");
				String Tag=paiBtnTag.Tag;
				// Example: the holder says "btn_juli" and btn_youhui is clicked, so btn_juli is
				// deselected and btn_youhui selected; clicking btn_youhui again takes the else
				// branch and toggles it off.
				if(Tag!=null){
					final Button btnGet=tagGetView(Tag);
					if(btnGet!=btn_youhui){
						btnGet.setSelected(false);
						btn_youhui.setSelected(true);
					}else{
						if(btn_youhui.isSelected()){
							btn_youhui.setSelected(false);
						}else{
							btn_youhui.setSelected(true);
						}
				}}else{
					btn_youhui.setSelected(true);
				}
				// The selected button copies the type of the sort entry at the matching index;
				// this needs a non-null filter with a populated sort list.
				if(btn_youhui.isSelected())
				{sort=filter.sort.get(0).type;}
				// The tag is saved even when the click deselected the button, so the next click on
				// it goes back through the toggle branch.
				paiBtnTag.Tag="btn_youhui";
			}
		});
		btn_juli.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				btn_juli.setTag("btn_juli");
				String Tag=paiBtnTag.Tag;
				if(Tag!=null){
					final Button btnGet=tagGetView(Tag);
					if(btnGet!=btn_juli){
						btnGet.setSelected(false);
						btn_juli.setSelected(true);
					}else{
						if(btn_juli.isSelected()){
							btn_juli.setSelected(false);
						}else{
							btn_juli.setSelected(true);
						}
				}}else{
					btn_juli.setSelected(true);
				}
				// Same rule as above, using sort entry 1.
				if(btn_juli.isSelected())
				{sort=filter.sort.get(1).type;}
				paiBtnTag.Tag="btn_juli";
			}
		});
		btn_jiage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				btn_jiage.setTag("btn_jiage");
				String Tag=paiBtnTag.Tag;
				if(Tag!=null){
					final Button btnGet=tagGetView(Tag);
					if(btnGet!=btn_jiage){
						btnGet.setSelected(false);
						btn_jiage.setSelected(true);
					}else{
						if(btn_jiage.isSelected()){
							btn_jiage.setSelected(false);
						}else{
							btn_jiage.setSelected(true);
						}
				}}else{
					btn_jiage.setSelected(true);
				}
				if(btn_jiage.isSelected())
				{sort=filter.sort.get(2).type;}
				paiBtnTag.Tag="btn_jiage";
			}
		});
		btn_pingfen.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				btn_pingfen.setTag("btn_pingfen");
				String Tag=paiBtnTag.Tag;
				if(Tag!=null){
					final Button btnGet=tagGetView(Tag);
					if(btnGet!=btn_pingfen){
						btnGet.setSelected(false);
						btn_pingfen.setSelected(true);
					}else{
						if(btn_pingfen.isSelected()){
							btn_pingfen.setSelected(false);
						}else{
							btn_pingfen.setSelected(true);
						}
				}}else{
					btn_pingfen.setSelected(true);
				}
				if(btn_pingfen.isSelected())
				{sort=filter.sort.get(3).type;}
				paiBtnTag.Tag="btn_pingfen";
			}
		});
		tv_jihao.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Comment toggles do not clear each other, so any combination can be selected;
				// each field holds its code only while its view is selected.
				if(tv_jihao.isSelected()){
					tv_jihao.setSelected(false);
					jihao="";
				}else{
					tv_jihao.setSelected(true);
					jihao="1";
				}
			}
		});
		tv_hao.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(tv_hao.isSelected()){
					tv_hao.setSelected(false);
					hao="";
				}else{
					tv_hao.setSelected(true);
					hao="2";
				}
			}
		});
		tv_yiban.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(tv_yiban.isSelected()){
					tv_yiban.setSelected(false);
					yiban="";
				}else{
					tv_yiban.setSelected(true);
					yiban="3";
				}
			}
		});
		tv_cha.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(tv_cha.isSelected()){
					tv_cha.setSelected(false);
					cha="";
				}else{
					tv_cha.setSelected(true);
					cha="4";
				}
			}
		});
		//星级
		tv_3s.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Star codes are fixed per view and do not follow view order: tv_3s gives "7",
				// tv_4s "6", tv_5s "5" and tv_0s "10".
				if(tv_3s.isSelected()){
					tv_3s.setSelected(false);
					s3="";
				}else{
					tv_3s.setSelected(true);
					s3="7";
				}
			}
		});
		tv_4s.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(tv_4s.isSelected()){
					tv_4s.setSelected(false);
					s4="";
				}else{
					tv_4s.setSelected(true);
					s4="6";
				}
			}
		});
		tv_5s.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(tv_5s.isSelected()){
					tv_5s.setSelected(false);
					s5="";
				}else{
					tv_5s.setSelected(true);
					s5="5";
				}
			}
		});
		tv_0s.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(tv_0s.isSelected()){
					tv_0s.setSelected(false);
					s0="";
				}else{
					tv_0s.setSelected(true);
					s0="10";
				}
			}
		});
		//价格选择
		tv_p1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The price group uses prcBtnTag and tagGetView2 in the same single-choice way but
				// sets no field; getPrice reads the selection state afterwards.
				tv_p1.setTag("tv_p1");
				String Tag=prcBtnTag.Tag;
				if(Tag!=null){
					final TextView btnGet=tagGetView2(Tag);
					if(btnGet!=tv_p1){
						btnGet.setSelected(false);
						tv_p1.setSelected(true);
					}else{
						if(tv_p1.isSelected()){
							tv_p1.setSelected(false);
						}else{
							tv_p1.setSelected(true);
						}
				}}else{
					tv_p1.setSelected(true);
				}
				prcBtnTag.Tag="tv_p1";
			}
		});
		tv_p2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tv_p2.setTag("tv_p1");
				String Tag=prcBtnTag.Tag;
				if(Tag!=null){
					final TextView btnGet=tagGetView2(Tag);
					if(btnGet!=tv_p2){
						btnGet.setSelected(false);
						tv_p2.setSelected(true);
					}else{
						if(tv_p2.isSelected()){
							tv_p2.setSelected(false);
						}else{
							tv_p2.setSelected(true);
						}
				}}else{
					tv_p2.setSelected(true);
				}
				prcBtnTag.Tag="tv_p2";
			}
		});
		tv_p3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tv_p3.setTag("tv_p3");
				String Tag=prcBtnTag.Tag;
				if(Tag!=null){
					final TextView btnGet=tagGetView2(Tag);
					if(btnGet!=tv_p3){
						btnGet.setSelected(false);
						tv_p3.setSelected(true);
					}else{
						if(tv_p3.isSelected()){
							tv_p3.setSelected(false);
						}else{
							tv_p3.setSelected(true);
						}
				}}else{
					tv_p3.setSelected(true);
				}
				prcBtnTag.Tag="tv_p3";
			}
		});
		tv_p4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tv_p4.setTag("tv_p4");
				String Tag=prcBtnTag.Tag;
				if(Tag!=null){
					final TextView btnGet=tagGetView2(Tag);
					if(btnGet!=tv_p4){
						btnGet.setSelected(false);
						tv_p4.setSelected(true);
					}else{
						if(tv_p4.isSelected()){
							tv_p4.setSelected(false);
						}else{
							tv_p4.setSelected(true);
						}
				}}else{
					tv_p4.setSelected(true);
				}
				prcBtnTag.Tag="tv_p4";
			}
		});
	}
	/* 将上一次保存的tag与该控件相连 */
	private Button tagGetView(String tag) {
		// Maps a saved tag string back to its sort button; a string outside the four cases returns
		// null.
		Button btn = null;
		switch (tag) {
		case "btn_youhui":
			btn = btn_youhui;
			break;
		case "btn_juli":
			btn = btn_juli;
			break;
		case "btn_jiage":
			btn = btn_jiage;
			break;
		case "btn_pingfen":
			btn = btn_pingfen;
			break;
		default:
			break;
		}
		return btn;
	}
	/**
	 * Same lookup for the four price views, also returning null for an unmatched string.
	 */
	private TextView tagGetView2(String tag) {
		TextView btn = null;
		switch (tag) {
		case "tv_p1":
			btn = tv_p1;
			break;
		case "tv_p2":
			btn = tv_p2;
			break;
		case "tv_p3":
			btn = tv_p3;
			break;
		case "tv_p4":
			btn = tv_p4;
			break;
		default:
			break;
		}
		return btn;
	}
	
	/**
	 * Checks tv_p1 to tv_p4 in order and returns the bounds for the first selected one, as {lower,
	 * upper}. Example: with only tv_p3 selected the result is {"801", "1500"}; with none selected
	 * it is {"", ""}.
	 */
	public String[] getPrice() {
		String p1="",p2="";
		if(tv_p1.isSelected()){
			p1="1";
			p2="300";
		}else if(tv_p2.isSelected()){
			p1="301";
			p2="800";
		}else if(tv_p3.isSelected()){
			p1="801";
			p2="1500";
		}else if(tv_p4.isSelected()){
			p1="1501";
			p2="20000";
		}
		return new String[]{p1, p2};
	}
	/**
	 * Holds the tag string of the last clicked view in one group; it is null until that group's
	 * first click.
	 */
	private class paiBtnTag{
		String Tag;
	}
}
