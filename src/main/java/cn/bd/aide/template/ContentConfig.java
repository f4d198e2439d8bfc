/*
 * Holds app-wide static settings: three category lists, the labels of three tabs, and the view
 * modes for the list, tab and content screens. The static block fills the lists once, when the
 * class is first loaded. The five training entries each carry a name, a numeric id and a drawable.
 * The news and album lists each get a single entry with no drawable. Every field is public and
 * mutable, so any code can change these values at runtime.
 */
package cn.bd.aide.template;

import cn.bd.aide.familyjianshen.R;

import java.util.ArrayList;

public class ContentConfig {
	public static ArrayList<CategoryItem> trainingItems = new ArrayList<CategoryItem>();
	public static ArrayList<CategoryItem> newsItems = new ArrayList<CategoryItem>();
	public static ArrayList<CategoryItem> albumItems = new ArrayList<CategoryItem>();
	public static String firstTabName = "视频";
	public static String secondTabName = "资讯";
	public static String thirdTabName = "图集";
	
	public static ViewMode listMode = ViewMode.List;
	public static ViewMode tabMode = ViewMode.ContentList;
	public static ViewMode contentMode = ViewMode.ContentList;
	
	static {
		trainingItems.add(new CategoryItem("腹肌人鱼线", 51, R.drawable.item_1));
		trainingItems.add(new CategoryItem("强壮胸肌", 52, R.drawable.item_2));
		trainingItems.add(new CategoryItem("背部肌肉", 53, R.drawable.item_3));
		trainingItems.add(new CategoryItem("肩部训练", 84, R.drawable.item_4));
		trainingItems.add(new CategoryItem("手臂肌肉", 85, R.drawable.item_5));
		newsItems.add(new CategoryItem("资讯", 54));
		albumItems.add(new CategoryItem("图集", 102));
	}
	
}
