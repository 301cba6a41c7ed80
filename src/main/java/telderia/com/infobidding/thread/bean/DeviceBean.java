/*
 * Carries the description of the client device: model, network type, operating system and version,
 * screen density and size, a device id and a jpushId, each held as a string that stays null until
 * set. Nothing here reads the device itself; the caller fills each field, and DeviceUtil offers
 * matching values such as Build.MODEL, the SDK level, the IMEI or Android id and the window size
 * in pixels.
 */
package telderia.com.infobidding.thread.bean;

/**
 * Device description sent as deviceInfo inside SessionIdRequertBean.
 */
public class DeviceBean {
    private String clientModel;
    private String clientNetworkType;
    private String clientOs;
    private String clientOsVersion;
    /**
     * Screen density, height and width are strings, so numbers such as the int from
     * DeviceUtil.getWindowW must be turned into text, for example with String.valueOf, before they
     * are set.
     */
    private String clientScreenDensity;
    private String clientScreenHeight;
    private String clientScreenWidth;
    private String deviceId;
    private String jpushId;

    public String getClientModel() {
        return clientModel;
    }

    public void setClientModel(String clientModel) {
        this.clientModel = clientModel;
    }

    public String getClientNetworkType() {
        return clientNetworkType;
    }

    public void setClientNetworkType(String clientNetworkType) {
        this.clientNetworkType = clientNetworkType;
    }

    public String getClientOs() {
        return clientOs;
    }

    public void setClientOs(String clientOs) {
        this.clientOs = clientOs;
    }

    public String getClientOsVersion() {
        return clientOsVersion;
    }

    public void setClientOsVersion(String clientOsVersion) {
        this.clientOsVersion = clientOsVersion;
    }

    public String getClientScreenDensity() {
        return clientScreenDensity;
    }

    public void setClientScreenDensity(String clientScreenDensity) {
        this.clientScreenDensity = clientScreenDensity;
    }

    public String getClientScreenHeight() {
        return clientScreenHeight;
    }

    public void setClientScreenHeight(String clientScreenHeight) {
        this.clientScreenHeight = clientScreenHeight;
    }

    public String getClientScreenWidth() {
        return clientScreenWidth;
    }

    public void setClientScreenWidth(String clientScreenWidth) {
        this.clientScreenWidth = clientScreenWidth;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getJpushId() {
        return jpushId;
    }

    public void setJpushId(String jpushId) {
        this.jpushId = jpushId;
    }
}
