/*
 * Home page data: guide and iGuide lists of FindListType.FindType, rank and iRank lists of
 * RankListType, and one BgImge of background strings.
 */
package com.obsavo.app.type;

import com.obsavo.app.two.type.FindListType;
import com.obsavo.app.two.type.RankListType;

import java.util.ArrayList;

public class HomeType {
	public ArrayList<FindListType.FindType> guide;
	public ArrayList<FindListType.FindType> iGuide;
	public ArrayList<RankListType> rank;
	public ArrayList<RankListType> iRank;

	public BgImge bgImg;
	/**
	 * Non-static inner class, so creating a BgImge by new needs a HomeType instance.
	 */
	public class BgImge{
		public String index;//首页背景
		public String hotel;//首页酒店
		public String plane;//机票背景
		public String travel;//定制背景
		public String activity;//活动背景
		public String logo;//定制的icon
		public String slogan;
	}
}
