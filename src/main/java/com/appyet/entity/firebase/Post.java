/*
 * A post's id, title, body and link, read through getters; commentsDisabled can only be written
 * here, and the posts collection is queried on that field.
 */
package com.appyet.entity.firebase;

/**
 * A user's post, stored in the collection "posts" under its postId.
 */
public class Post {
    private String postId;
    private String title;
    private String content;
    private String link;
    private boolean commentsDisabled;

    public String getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public void setCommentsDisabled(boolean commentsDisabled) {
        this.commentsDisabled = commentsDisabled;
    }
}
