/*
 * Collects brand, model, OS and its version, device id, subscriber id, line number and SIM
 * operator into one shared instance that is created on first use. getDeviceInfo reads the build
 * constants and the telephony service, stores each non-empty value through its setter, then logs
 * every field through DebugUtil. Each getter returns "" when its field is null or empty. So
 * reading before getDeviceInfo runs, or on a device that reports nothing, yields empty strings
 * rather than null.
 */
package telderia.com.infobidding.bean;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import telderia.com.infobidding.uitl.DebugUtil;

public class DeviceInfo {
	/**
	 * Created on the first getInstance call and reused afterwards, so field values persist across
	 * calls to getDeviceInfo.
	 */
	private static DeviceInfo instance;

	private String brand; // 品牌
	private String model; // 型号
	private String os; // 系统
	private String osVersion; // 系统版本
	private String imei; // 手机串码
	private String simImsi; // sim串码
	private String simNumber; // sim号码
	private String simCarrier; // 运行商

	private DeviceInfo() {

	}

	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	/**
	 * @return 手机串码
	 */
	public String getImei() {
		return TextUtils.isEmpty(imei) ? "" : imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * @return 品牌
	 */
	public String getBrand() {
		return TextUtils.isEmpty(brand) ? "" : brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * @return 型号
	 */
	public String getModel() {
		return TextUtils.isEmpty(model) ? "" : model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * @return 系统
	 */
	public String getOs() {
		return TextUtils.isEmpty(os) ? "" : os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	/**
	 * @return 系统版本
	 */
	public String getOsVersion() {
		return TextUtils.isEmpty(osVersion) ? "" : osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	/**
	 * @return sim串码
	 */
	public String getSimImsi() {
		return TextUtils.isEmpty(simImsi) ? "" : simImsi;
	}

	public void setSimImsi(String simImsi) {
		this.simImsi = simImsi;
	}

	/**
	 * @return sim号码
	 */
	public String getSimNumber() {
		return TextUtils.isEmpty(simNumber) ? "" : simNumber;
	}

	public void setSimNumber(String simNumber) {
		this.simNumber = simNumber;
	}

	/**
	 * @return 运行商
	 */
	public String getSimCarrier() {
		return TextUtils.isEmpty(simCarrier) ? "" : simCarrier;
	}

	public void setSimCarrier(String simCarrier) {
		this.simCarrier = simCarrier;
	}

	/**
	 * A value that comes back empty leaves the field untouched, so a later call never clears data
	 * stored by an earlier one. The Context must be able to supply the telephony service, because
	 * its result is used without a null check.
	 */
	public void getDeviceInfo(Context context) {

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// getDeviceId is queried twice: once for the emptiness test and once for the value that is
		// stored.
		if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
			setImei(telephonyManager.getDeviceId());
		}

		if (!TextUtils.isEmpty(android.os.Build.BRAND)) {
			setBrand(android.os.Build.BRAND);
		}

		if (!TextUtils.isEmpty(android.os.Build.MODEL)) {
			setModel(android.os.Build.MODEL);
		}

		// os is the only field set unconditionally, always to the literal "android".
		setOs("android");

		if (!TextUtils.isEmpty(android.os.Build.VERSION.RELEASE)) {
			setOsVersion(android.os.Build.VERSION.RELEASE);
		}

		if (!TextUtils.isEmpty(telephonyManager.getSubscriberId())) {
			setSimImsi(telephonyManager.getSubscriberId());
		}

		if (!TextUtils.isEmpty(telephonyManager.getLine1Number())) {
			String number = telephonyManager.getLine1Number();
			// A leading "+86" is removed, so "+861234" is stored as "1234". A number without that
			// prefix is stored exactly as returned.
			if (number.startsWith("+86")) {
				number = number.substring(3, number.length());
			}
			setSimNumber(number);

		}

		String simOperator = telephonyManager.getSimOperator();
		if (!TextUtils.isEmpty(simOperator)) {
			// The trimmed code is compared, and 46000 and 46002 share one name. An unmatched code
			// is stored as returned, including any surrounding spaces, because simOperator is only
			// reassigned on a match.
			if ("46000".equals(simOperator.trim()) || "46002".equals(simOperator.trim())) {
				simOperator = "中国移动";
			} else if ("46001".equals(simOperator.trim())) {
				simOperator = "中国联通";

			} else if ("46003".equals(simOperator.trim())) {
				simOperator = "中国电信";
			}

			setSimCarrier(simOperator);
		}

		// The log lines go through the getters, so absent values print as empty text.
		DebugUtil.d("DevideInfo_w", "brand:" + this.getBrand());
		DebugUtil.d("DevideInfo_e", "model:" + this.getModel());
		DebugUtil.d("DevideInfo_d", "imei:" + this.getImei());
		DebugUtil.d("DevideInfo_v", "os:" + this.getOs());
		DebugUtil.d("DevideInfo", "osVersion:" + this.getOsVersion());
		DebugUtil.d("DevideInfo", "carrier:" + this.getSimCarrier());
		DebugUtil.d("DevideInfo", "number:" + this.getSimNumber());
		DebugUtil.d("DevideInfo", "imsi:" + this.getSimImsi());

	}
}
