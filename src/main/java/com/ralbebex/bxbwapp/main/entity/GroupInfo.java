/*
 * Describes one group in the Q&A circle list: icon, name, owner, follow state, type, and post and
 * member counts. It is a serializable bean whose fields start at "" or 0. The exception is
 * groupType, which starts at 1 and so equals GROUP_MINE until it is set.
 */
package com.ralbebex.bxbwapp.main.entity;

import java.io.Serializable;

/**
 * 答疑圈 群组类
 */
public class GroupInfo implements Serializable {
    
    /**
     * Fixed version ID; changing it breaks reading back previously serialized groups.
     */
    private static final long serialVersionUID = -7681127579407861761L;
    
    /**群组类型：推荐群组**/
    public static final int   GROUP_RECOMMEND = 0;
    /**群组类型：我的群组**/
    public static final int   GROUP_MINE = 1;
    
    private String icon      = "";    // 群组图标
    private int    groupId   = 0;     // 群组ID
    private String groupName = "";    // 群组名
    private int    authorId  = 0;     // 群主的ID
    /**
     * Stored as an int rather than a boolean, and the class defines no named values for it.
     */
    private int    isFollow  = 0;     // 判断是否关注了
    /**
     * GROUP_RECOMMEND (0) and GROUP_MINE (1) name values for this field, but setGroupType stores
     * any int without checking.
     */
    private int    groupType = 1;     // 判断群组类型
    /**
     * updateNum and postNum are separate counters, and neither setter adjusts the other.
     */
    private int    updateNum = 0;     // 新增帖子数量  
    private int    postNum   = 0;     // 总帖子数量
    private int    groupPeople = 0;   // 群人数 
    
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public int getGroupId() {
        return groupId;
    }
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
    public String getGroupName() {
        return groupName;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public int getAuthorId() {
        return authorId;
    }
    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }    
    
    public int getIsFollow() {
        return isFollow;
    }
    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }
    public int getGroupType() {
        return groupType;
    }
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
    public int getUpdateNum() {
        return updateNum;
    }
    public void setUpdateNum(int updateNum) {
        this.updateNum = updateNum;
    }
    public int getPostNum() {
        return postNum;
    }
    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public int getGroupPeople() {
        return groupPeople;
    }
    public void setGroupPeople(int groupPeople) {
        this.groupPeople = groupPeople;
    }

    @Override
    public String toString() {
        // The label reads "Group", not the class name.
        return "Group [icon=" + icon + ", groupId=" + groupId + ", groupName="
                + groupName + ", authorId=" + authorId + ", isFollow="
                + isFollow + ", groupType=" + groupType + ", updateNum="
                + updateNum + ", postNum=" + postNum + ", groupPeople=" + groupPeople + "]";
    }
    
}
