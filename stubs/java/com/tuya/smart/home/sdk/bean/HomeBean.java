package com.tuya.smart.home.sdk.bean;

import java.util.List;

// Stand-in for the Tuya home SDK: a home with its rooms.
public class HomeBean {
    private final long homeId;
    private final String name;
    private final List<RoomBean> rooms;

    public HomeBean(long homeId, String name, List<RoomBean> rooms) {
        this.homeId = homeId;
        this.name = name;
        this.rooms = rooms;
    }

    public long getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }

    public List<RoomBean> getRooms() {
        return rooms;
    }
}
