package telderia.com.infobidding.bean;

/**
 * 栏目实体: one tab of the tender information list.
 */
public class ChannelItem {

	/** ID **/
	private int id;

	/** 栏目名称 **/
	private String name;

	public ChannelItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
