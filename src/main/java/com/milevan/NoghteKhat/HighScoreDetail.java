package com.milevan.NoghteKhat;

/**
 * One high-score entry: a player's name, the total of the winning scores and the number of wins.
 */
public class HighScoreDetail {
    private String personName;
    private int score;
    private int count;

    public HighScoreDetail(String personName, int score, int count) {
        this.personName = personName;
        this.score = score;
        this.count = count;
    }

    public String getPersonName() {
        return personName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
