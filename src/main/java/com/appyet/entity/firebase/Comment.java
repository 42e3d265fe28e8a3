package com.appyet.entity.firebase;

/**
 * A comment on a post, stored in the collection "comments" under its commentId.
 */
public class Comment {
    private String commentId;
    private String postId;
    private String userId;
    private String userDispName;
    private String content;
    /**
     * Milliseconds since the epoch; the comments are listed in this order.
     */
    private long createdTime;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserDispName() {
        return userDispName;
    }

    public void setUserDispName(String userDispName) {
        this.userDispName = userDispName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}
