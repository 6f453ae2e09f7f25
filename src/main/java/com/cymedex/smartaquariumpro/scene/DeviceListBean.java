/*
 * One titled group of devices, shown as one expandable-list group.
 */
package com.cymedex.smartaquariumpro.scene;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class DeviceListBean {
    public String title;
    public List<DeviceBean> deviceBeanList;
}
