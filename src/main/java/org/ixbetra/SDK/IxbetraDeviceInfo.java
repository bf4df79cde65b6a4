/*
 * Plain data record of device and GPU properties that IxbetraCollector fills and then serializes
 * for sending. The constructor starts every string empty, every flag false and both limits at
 * zero, so a record that was never filled still serializes with no null values. toString writes
 * comma-separated name=value pairs in a fixed order with no trailing comma. Values are written
 * unescaped, so a comma inside a value such as a renderer string appears in the output as it
 * stands.
 */
package org.ixbetra.SDK;

public class IxbetraDeviceInfo {
    public String model;
    public String systemVersion;
    public String onlyId;
    public String cpuModel;
    public String packageName;
    public String gpuRender;
    public String gpuVendor;
    public String glVersion;
    public boolean isSupportETC1;
    public boolean isSupportPVRTC;
    public boolean isSupportATITC;
    public boolean isSupportS3TC;
    public boolean isSupportETC2;
    public boolean isSupportASTC;
    public boolean isSupportNPOT;
    public boolean isSupportVAO;
    public int maxTextureSize;
    public int maxTextureUnits;
    
    /**
     * The explicit defaults match Java's for the primitives, while the strings start empty rather
     * than null.
     */
    public IxbetraDeviceInfo() {
        super();
        model = new String();
        systemVersion = new String();
        onlyId = new String();
        cpuModel = new String();
        packageName = new String();
        gpuRender = new String();
        gpuVendor = new String();
        glVersion = new String();
        isSupportETC1 = false;
        isSupportPVRTC = false;
        isSupportATITC = false;
        isSupportS3TC = false;
        isSupportETC2 = false;
        isSupportASTC = false;
        isSupportNPOT = false;
        isSupportVAO = false;
        maxTextureSize = 0;
        maxTextureUnits = 0;
    }
    
    
    @Override
    public String toString() {
        // The field order here is the text that sendInfo encodes and sends; changing it changes
        // the reported payload.
        StringBuilder sb = new StringBuilder();
        sb.append("model=" + model + ",");
        sb.append("systemVersion=" + systemVersion + ",");
        sb.append("onlyId=" + onlyId + ",");
        sb.append("cpuModel=" + cpuModel + ",");
        sb.append("packageName=" + packageName + ",");
        sb.append("gpuRender=" + gpuRender + ",");
        sb.append("gpuVendor=" + gpuVendor + ",");
        sb.append("glVersion=" + glVersion + ",");
        sb.append("isSupportETC1=" + isSupportETC1 + ",");
        sb.append("isSupportPVRTC=" + isSupportPVRTC + ",");
        sb.append("isSupportATITC=" + isSupportATITC + ",");
        sb.append("isSupportS3TC=" + isSupportS3TC + ",");
        sb.append("isSupportETC2=" + isSupportETC2 + ",");
        sb.append("isSupportASTC=" + isSupportASTC + ",");
        sb.append("isSupportNPOT=" + isSupportNPOT + ",");
        sb.append("isSupportVAO=" + isSupportVAO + ",");
        sb.append("maxTextureSize=" + maxTextureSize + ",");
        sb.append("maxTextureUnits=" + maxTextureUnits);
        return sb.toString();
    }
}
