package com.obsavo.app.type;

public class FavType {
	public String id;
	public String type;//1,票务
	//                2,酒店
	//				3,美食
	//				4,城市出行
	//				5,城市地标
	//				6,旅游
	//				7,社区活动
	public String user_id;
	public String data;// id
	public String create_time;
	/**
	 * info reuses EventListType for every type listed above.
	 */
	public EventListType info;
}
