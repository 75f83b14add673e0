/*
 * Builds lists of NewShareType for share panels and turns them into parallel arrays of titles,
 * share ids and icon resource ids. The static block fills allShareTypes with every constant except
 * 举报, in enum order. It also maps every constant, 举报 included, to an id and an icon. Presets
 * either copy allShareTypes and remove some types, or list types explicitly, and several presets
 * return equal lists. Passing one preset list to toTitles, toShareIds and toIconResIds gives
 * arrays where index i refers to the same type.
 */
package com.priritor.platform.utils;

import com.gctv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: 根据需求枚举的具体分享对应的类型组合实例</p>
 */
public final class ShareTypes {
	
	/**{@link NewShareType}中除举报外的所有类型*/
	private static final List<NewShareType> allShareTypes = new ArrayList<NewShareType>();
	
	/**{@link NewShareType}对应的shareIds*/
	private static final Map<NewShareType, Integer> shareIds = new HashMap<NewShareType, Integer>();
	
	/**{@link NewShareType}对应的分享平台图标*/
	private static final Map<NewShareType, Integer> shareIcons = new HashMap<NewShareType, Integer>();
	
	static {
		
		// Enum order is kept, so every preset list follows NewShareType's declaration order.
		for (NewShareType type : NewShareType.values()) {
			if (type != NewShareType.举报)
				allShareTypes.add(type);
		}
		
		shareIds.put(NewShareType.搜悦好友, 9);
		shareIcons.put(NewShareType.搜悦好友, R.drawable.new_ic_souyuefriends_icon);

		shareIds.put(NewShareType.QQ, 11);
		shareIcons.put(NewShareType.QQ, R.drawable.new_ic_tencent_qq_friend_icon);

		shareIds.put(NewShareType.QQ空间, 12);
		shareIcons.put(NewShareType.QQ空间, R.drawable.new_ic_tencent_qq_zone_icon);

		shareIds.put(NewShareType.微信, 2);
		shareIcons.put(NewShareType.微信, R.drawable.new_ic_weix_icon);

		shareIds.put(NewShareType.朋友圈, 3);
		shareIcons.put(NewShareType.朋友圈, R.drawable.new_ic_friends_quan_icon);

		shareIds.put(NewShareType.微博, 1);
		shareIcons.put(NewShareType.微博, R.drawable.new_ic_sina_icon);
		
		shareIds.put(NewShareType.兴趣圈, 10);
		shareIcons.put(NewShareType.兴趣圈, R.drawable.new_circle_primeicon);
		
		// 举报 gets an id and an icon although it is left out of allShareTypes; only
		// allTypesWithReport includes it.
		shareIds.put(NewShareType.举报, 14);
		shareIcons.put(NewShareType.举报, R.drawable.new_icon_share_jubao);
		
	}
	
	
	/**从{@link #allShareTypes}中排除excludes,得到新的集合*/
	private static List<NewShareType> excludeTypes(NewShareType... excludes) {
		// A fresh copy on every call, so changing the result leaves allShareTypes untouched.
		List<NewShareType> list = new ArrayList<NewShareType>(allShareTypes);
		// Removing a type that is absent, or already removed, leaves the list as it is.
		for (NewShareType t : excludes)
			list.remove(t);
		return list;
	}
	
	/**ShareType集合转成分享平台图标*/
	public static int[] toIconResIds(List<NewShareType> types) {
		// Each type must have an entry in shareIcons, or unboxing null throws. Every NewShareType
		// constant is mapped, so any preset list converts.
		int[] ids = new int[types.size()];
		for (int i = 0; i < types.size(); i++)
			ids[i] = shareIcons.get(types.get(i));
		return ids;
	}
	
	/**ShareType集合转成shareIds*/
	public static int[] toShareIds(List<NewShareType> types) {
		int[] ids = new int[types.size()];
		// For example, weixinWeiboFriends() gives [2, 3, 1].
		for (int i = 0; i < types.size(); i++)
			ids[i] = shareIds.get(types.get(i));
		return ids;
	}
	
	/**转成集合*/
	private static List<NewShareType> typesOf(NewShareType... types) {
		List<NewShareType> list = new ArrayList<NewShareType>();
		for (NewShareType t : types)
			list.add(t);
		return list;
	}
	
	/**取标题*/
	public static String[] toTitles(List<NewShareType> types) {
		String[] titles = new String[types.size()];
		for (int i = 0; i < types.size(); i++)
            titles[i] = types.get(i).name();
		return titles;
	}
	
	/**
	 * Returns all types except 兴趣圈. onlyCircle and onlyCircleAlt return the same list.
	 */
	public static List<NewShareType> excludeCircle() {
		return excludeTypes(NewShareType.兴趣圈);
	}
	
	public static List<NewShareType> weixinWeiboFriends() {
		return typesOf(NewShareType.微信, NewShareType.朋友圈, NewShareType.微博);
	}
	
	public static List<NewShareType> weiboOnly() {
		return typesOf(NewShareType.微博);
	}
	
	/**
	 * Leaves 微博, 微信, 朋友圈 and 兴趣圈, in that order.
	 */
	public static List<NewShareType> excludePriritorQqZone() {
		return excludeTypes(NewShareType.搜悦好友, NewShareType.QQ, NewShareType.QQ空间);
	}
	
	public static List<NewShareType> weiboOnlyShare() {
		return typesOf(NewShareType.微博);
	}
	
	public static List<NewShareType> allTypes() {
		// Excludes nothing, so it returns a copy of all seven types other than 举报.
		// allTypesForPanel and allTypesForPicker do the same.
		return excludeTypes();
	}
	
	public static List<NewShareType> allTypesForPanel() {
		return excludeTypes();
	}
	
	public static List<NewShareType> excludeQqZone() {
		// Leaves 搜悦好友, 微博, 微信, 朋友圈 and 兴趣圈. excludeQqZonePopup returns the same list.
		return excludeTypes(NewShareType.QQ, NewShareType.QQ空间);
	}
	
	public static List<NewShareType> excludeQqAndWeixin() {
		// Leaves 搜悦好友, 微博 and 兴趣圈. excludeQqAndWeixinPop returns the same list.
		return excludeTypes(NewShareType.QQ, NewShareType.QQ空间, NewShareType.微信, NewShareType.朋友圈);
	}

	/**除搜悦好友外的全部种类*/
	public static List<NewShareType> onlyPriritorFriends() {
		return excludeTypes(NewShareType.搜悦好友);
	}
	
	public static List<NewShareType> excludePriritorAndCircle() {
		// Leaves 微博, 微信, 朋友圈, QQ and QQ空间.
		return excludeTypes(NewShareType.搜悦好友, NewShareType.兴趣圈);
	}
	
	/**除兴趣圈外的全部种类*/
	public static List<NewShareType> onlyCircle() {
		return excludeTypes(NewShareType.兴趣圈);
	}
	
	public static List<NewShareType> allTypesForPicker() {
		return excludeTypes();
	}

	public static List<NewShareType> excludeQqZonePopup() {
		return excludeTypes(NewShareType.QQ, NewShareType.QQ空间);
	}

    public static  List<NewShareType> excludeQqAndWeixinPop() {
        return excludeTypes(NewShareType.QQ, NewShareType.QQ空间, NewShareType.微信, NewShareType.朋友圈);
    }
    
    public static List<NewShareType> onlyPriritorFriendsAlt() {
		// Same list as onlyPriritorFriends: everything except 搜悦好友 and 举报.
		return excludeTypes(NewShareType.搜悦好友);
	}

	public static List<NewShareType> allTypesWithReport() {
		// An explicit list of seven types, with 举报 last and 兴趣圈 left out.
		return typesOf(NewShareType.搜悦好友, NewShareType.微博, NewShareType.微信, NewShareType.朋友圈,
					   NewShareType.QQ, NewShareType.QQ空间, NewShareType.举报);
	}
    
	public static List<NewShareType> onlyCircleAlt() {
		return excludeTypes(NewShareType.兴趣圈);
	}
    
}
