/*
 * Plain bean for one recommended member, holding three strings (name, level and reward) that are
 * read and written only through their getters and setters, with no checks.
 */
package com.talretia.shop.model;

/**
 * A member recommended by the user, with the reward earned.
 */
public class Recommend {

    private String name;
    private String level;
    private String reward;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }
}
