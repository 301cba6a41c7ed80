/*
 * Request bean that extends BaseRequestBean with a single DeviceBean; the accessors hand over the
 * same object reference rather than a copy.
 */
package telderia.com.infobidding.thread.bean;

public class SessionIdRequertBean extends BaseRequestBean {

    private DeviceBean deviceInfo;


    public DeviceBean getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }


}
