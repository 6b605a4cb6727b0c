package com.valrario.sharing;

/**
 * What ShareHelper shares: the texts, the link and the picture of one post.
 */
public class ShareContent {
    public String title;
    public String caption;
    public String description;
    /**
     * The text for Twitter; title is used when empty.
     */
    public String shortText;
    public String link;
    public String pictureUrl;
}
