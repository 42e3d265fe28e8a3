/*
 * Ad placement kinds; FeedArticleList is the only one declared.
 */
package app.web.model;

public enum AdPlacement {
    FeedArticleList
}
