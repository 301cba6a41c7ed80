package telderia.com.infobidding.bean;

import java.util.ArrayList;
import java.util.List;

import telderia.com.infobidding.db.SQLHelper;

/**
 * 招标信息栏目管理类. The tabs are fixed: their names are the ones TenderInfoFragment maps to
 * info types, and nothing in the app reorders or saves them.
 */
public class ChannelManage {

	public static ChannelManage channelManage;

	private ChannelManage() {
	}

	/** 获取栏目管理实例 **/
	public static ChannelManage getManage(SQLHelper paramSQLHelper) {
		if (channelManage == null) {
			channelManage = new ChannelManage();
		}
		return channelManage;
	}

	/**
	 * 获取用户栏目列表: a new ArrayList each call, as the caller casts it.
	 */
	public List<ChannelItem> getUserChannel() {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		list.add(new ChannelItem(1, "招标预告"));
		list.add(new ChannelItem(2, "招标公告"));
		list.add(new ChannelItem(3, "变更公告"));
		list.add(new ChannelItem(4, "中标公告"));
		return list;
	}
}
