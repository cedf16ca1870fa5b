/*
 * Comment row for the goods comment list. The user's name, avatar and comment text can be read,
 * while id and score have setters only and so cannot be read back here.
 */
package com.talretia.shop.model;

/**
 * One goods comment: title holds the comment text, score its level.
 */
public class Comments {

    private int id;
    private String userName;
    private String title;
    private int score;
    private String userImg;

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}
