package telderia.com.infobidding;

/**
 * 版本更新信息: the address of the new version.
 */
public class UpdateInfo {

	private String url;

	public String getUrl() {
		return url;
	}
}
