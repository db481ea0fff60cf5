/*
 * Holds one conversation's state and maps a row of the conversation table to fields and back. The
 * Cursor constructor reads a stored row, and the String constructor starts a new conversation.
 * toContentValues writes the persisted fields under the same column names, so the two must be kept
 * in step when a column is added. Only some fields take part in that round trip: title, localTag,
 * draft and lastMessage live only in memory, and the row id is read but never written back.
 */
package com.alibaba.mobileim.gingko.model.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.database.BaseModel;

/**
 * 会话Model，每一个会话和该Model一一对应
 */
public class ConversationModel extends BaseModel {
    /**
     * 会话Id
     */
    private String conversationId;

    /**
     * 会话的简短介绍
     */
    private String title;

    /**
     * 本地标签
     */
    private String localTag;

    /**
     * 会话的草稿
     */
    private String draft;

    /**
     * 会话中包含的人员
     */
    private String[] userIds;

    /**
     * 最后一条消息的时间戳
     */
    private long messageTime;

    /**
     * 未读消息数
     */
    private int unreadCount;

    /**
     * 本地未读消息数
     */
    private int localUnreadCount;

    /**
     * 会话开始读的时间戳
     */
    private long readTimestamp;

    /**
     * 会话置顶。top>0则为置顶会话，top=0，非置顶
     */
    private long top;

    /**
     * Null until setType is called or a stored row carries a positive type value. A null type is
     * left out of toContentValues and makes hasValidType false.
     */
    private YWConversationType type;

    /**
     * Kept only in memory; neither the Cursor constructor nor toContentValues touches it.
     */
    private YWMessage lastMessage;

    private String content;

    /**
     * 从数据库中加载
     * 
     * @param c
     *            数据库Cursor指针
     */
    public ConversationModel(Cursor c) {
        // A null cursor is rejected at once. The cursor must already sit on a row, since every
        // read below takes the current row.
        if (c == null) {
            throw new IllegalArgumentException("cursor null");
        }
        this.id = c.getInt(c.getColumnIndex("_id"));
        this.conversationId = c.getString(c.getColumnIndex("conversationId"));
        this.content = c.getString(c.getColumnIndex("content"));
        // Ids are stored as one string, with each id followed by "\r" (see toContentValues). split
        // drops the trailing empty piece, so "a\rb\r" comes back as {"a","b"}. A null or empty
        // column leaves userIds null rather than an empty array.
        String tmpUserIds = c.getString(c.getColumnIndex("userIds"));
        if (!TextUtils.isEmpty(tmpUserIds)) {
            String[] ids = tmpUserIds.split("\r");
            if (ids.length > 0) {
                this.userIds = ids;
            }
        }
        this.messageTime = c.getLong(c.getColumnIndex("messageTime"));
        this.unreadCount = c.getInt(c.getColumnIndex("unReadCount"));
        this.readTimestamp = c.getLong(c.getColumnIndex("readTimestamp"));
        // The local unread count has no column of its own and is kept in extendInt1;
        // toContentValues writes it to the same column.
        this.localUnreadCount = c.getInt(c.getColumnIndex("extendInt1"));
        this.top = c.getLong(c.getColumnIndex("top"));
        int typeValue = c.getInt(c.getColumnIndex("type"));
        // Zero or negative stored values are not mapped, so type stays null for them.
        if (typeValue > 0) {
            this.type = YWConversationType.valueOf(typeValue);
        }
    }

    /**
     * 创建新的ConversationModel
     * 
     * @param conversationId
     *            该会话的Id
     */
    public ConversationModel(String conversationId) {
        // Both null and "" are rejected, so a model built this way starts with a usable id.
        // setConversationId does not repeat this check.
        if (TextUtils.isEmpty(conversationId)) {
            throw new IllegalArgumentException("empty cvsId");
        }
        this.conversationId = conversationId;
    }

    /**
     * 转化为ContentValues,方便对数据库进行操作
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("conversationId", this.conversationId);
        values.put("content", this.content);
        // When userIds is null the column is left out, so an update built from these values keeps
        // the stored ids instead of clearing them. An empty array writes "", which the Cursor
        // constructor reads back as null.
        if (this.userIds != null) {
            String value = "";
            // Example: {"a","b"} becomes "a\rb\r"; every id, the last included, gets a trailing
            // "\r".
            for (int i = 0; i < this.userIds.length; i++) {
                value = value + this.userIds[i];
                value = value + "\r";
            }
            values.put("userIds", value);
        }
        values.put("messageTime", this.messageTime);
        values.put("unReadCount", this.unreadCount);
        values.put("extendInt1", this.localUnreadCount);
        values.put("readTimestamp", this.readTimestamp);
        // As with userIds, a null type leaves the stored type untouched on update.
        if (this.type != null) {
            values.put("type", this.type.getValue());
        }
        values.put("top", this.top);
        return values;
    }

    /**
     * 更新未读消息数。
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * 设置最近一条消息的时间。
     */
    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    /**
     * 设置类型
     */
    public void setType(YWConversationType ywConversationType) {
        this.type = ywConversationType;
    }

    /**
     * 设置最近的一条消息
     */
    public void setLastMessage(YWMessage recentMsg) {
        this.lastMessage = recentMsg;
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 设置该会话中包含的角色
     */
    public void setUserIds(String[] userIds) {
        this.userIds = userIds;
    }

    /**
     * 返回会话id
     */
    public String getConversationId() {
        return conversationId;
    }

    /**
     * 设置本地未读消息数
     */
    public void setLocalUnreadCount(int localUnreadCount) {
        this.localUnreadCount = localUnreadCount;
    }

    /**
     * 设置置顶
     */
    public void setTop(long top) {
        this.top = top;
    }

    /**
     * 设置会话Id
     */
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * 返回简短介绍
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置开始读的时间
     */
    public void setReadTimestamp(long readTimestamp) {
        this.readTimestamp = readTimestamp;
    }

    /**
     * 设置本地标签
     */
    public void setLocalTag(String localTag) {
        this.localTag = localTag;
    }

    /**
     * 返回会话内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 设置草稿
     */
    public void setDraft(String draft) {
        this.draft = draft;
    }

    /**
     * 返回会话中包含的人员
     */
    public String[] getUserIds() {
        return userIds;
    }

    /**
     * 获取最近一次消息的时间。
     */
    public long getMessageTime() {
        return messageTime;
    }

    /**
     * 返回未读消息数据，负数按0处理。
     */
    public int getUnreadCount() {
        // The clamp writes 0 back into the field, so after one call a negative count is gone,
        // including from the next toContentValues.
        if (unreadCount < 0) {
            unreadCount = 0;
        }
        WxLog.i("ConversationModel", "getUnreadCount count=" + unreadCount);
        return unreadCount;
    }

    /**
     * 获取会话置顶标志位，top==0表示不置顶。
     */
    public long getTop() {
        return top;
    }

    /**
     * 获取内部类型
     */
    public YWConversationType getType() {
        return type;
    }

    /**
     * 返回该会话是否为有效的会话类型
     */
    public boolean hasValidType() {
        // Besides null, the unknow constant also counts as invalid.
        return type != null && type != YWConversationType.unknow;
    }

    /**
     * 是否置顶.
     * <p>
     * 如果top为0，判定为不置顶。
     * </p>
     * 
     * @return true：置顶， false:非置顶
     */
    public boolean isTop() {
        // Negative top values also count as not pinned, although getTop returns them unchanged.
        return top > 0;
    }

    /**
     * 群会话ID.
     * <p>
     * 如果会话类型为群消息，getTribeId会返回该会话对应的群id，否则返回0。
     * </p>
     */
    public long getTribeId() {
        // Only Tribe conversations are parsed; every other type, null included, logs a warning and
        // returns 0.
        long tribeId = 0;
        if (type != YWConversationType.Tribe) {
            WxLog.w("ConversationModel", "conversation is not a tribe type=" + type);
            return tribeId;
        } else {
            // Removes the first "tribe" and parses the rest as a long, e.g. "tribe12345" gives
            // 12345. A remainder that is not a number makes Long.valueOf throw
            // NumberFormatException.
            tribeId = Long.valueOf(conversationId.replaceFirst("tribe", ""));
        }
        return tribeId;
    }

    /**
     * 本地标签
     */
    public String getLocalTag() {
        return localTag;
    }

    /**
     * 开始读的时间戳
     */
    public long getReadTimestamp() {
        return readTimestamp;
    }

    /**
     * Unlike getUnreadCount, no clamp is applied, so a negative local count is returned as stored.
     */
    public int getLocalUnreadCount() {
        WxLog.i("ConversationModel", "getLocalUnreadCount count=" + localUnreadCount);
        return localUnreadCount;
    }

    public YWMessage getLastMessage() {
        return lastMessage;
    }

}
