/*
 * Describes the device to register: callers set channel, version, screen size and the other
 * fields, none of which have getters, while id can only be read.
 */
package cn.quavotia.model;

/**
 * 设备信息，登记到配置服务器
 */
public class UserDevice {

    /**
     * id has no setter, so it stays 0 on an instance built in code and carries a value only on one
     * filled by deserialization, such as the one from MainConfig.getDevice().
     */
    private long id;
    private String channel;
    private String version;
    private String brand;
    private String model;
    private String device;
    private int height;
    private int width;
    private String unionid;

    public long getId() {
        return id;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
