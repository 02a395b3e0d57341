package com.mivevio.live.data.bean;

/**
 * A room activity (red packet). amount_type "3" is the fixed lucky bag; any other value, or none,
 * is a red packet.
 */
public class LiveRoomActivityBean {

    private String amount_type;

    public String getAmount_type() {
        return amount_type;
    }
}
