package com.dranonix.lollipop.model.socket.stream_room;

/**
 * One row of a room's chat. Type 1 is a chat message, 2 a join, 3 a leave and 4 a gift notice.
 */
public class RoomMessageModel {
    private int roomId;
    private String content;
    private UserModelSocket sender;
    private int type;

    public RoomMessageModel(int roomId, String content, UserModelSocket sender, int type) {
        this.roomId = roomId;
        this.content = content;
        this.sender = sender;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public UserModelSocket getSender() {
        return sender;
    }

    public int getType() {
        return type;
    }
}
